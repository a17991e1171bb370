/*
 * Regex checks for sign-up input; null fails both.
 */
package com.zaldaren.util;

/**
 * 输入校验
 */
public class CheckUtil {

	/** 11位大陆手机号 */
	public static boolean isPhoneNum(String phone) {
		// E.g. 13812345678 passes; 12812345678 fails on the second digit.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 密码长度6-16，至少包含数字、字母、符号中的任意两种 */
	public static boolean isPassword(String password) {
		return password != null
				&& password.matches("(?![0-9]+$)(?![a-zA-Z]+$)(?![^0-9a-zA-Z]+$).{6,16}");
	}
}
