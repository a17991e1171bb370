/*
 * Login result with the user's id and mobile under body. Both levels are Serializable with a fixed
 * serialVersionUID, so the stored object can be read back.
 */
package com.zaldaren.vo;

import java.io.Serializable;

/**
 * 登录结果，登录后序列化保存
 */
public class UserLoginBodyVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Body body;

	public Body getBody() {
		return body;
	}

	public static class Body implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;
		private String mobile;

		public int getId() {
			return id;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
