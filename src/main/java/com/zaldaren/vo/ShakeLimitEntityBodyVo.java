/*
 * Carries the points one shake earned, exposed only through getFen.
 */
package com.zaldaren.vo;

public class ShakeLimitEntityBodyVo {
	private int fen;// 本次摇到的积分

	public int getFen() {
		return fen;
	}
}
