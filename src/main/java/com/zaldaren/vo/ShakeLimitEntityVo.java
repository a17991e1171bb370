/*
 * Wraps the shake points body; getEntity returns null while entity is unset.
 */
package com.zaldaren.vo;

/**
 * 摇一摇结果
 */
public class ShakeLimitEntityVo {
	private ShakeLimitEntityBodyVo entity;

	public ShakeLimitEntityBodyVo getEntity() {
		return entity;
	}
}
