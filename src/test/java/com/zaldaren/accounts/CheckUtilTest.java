/*
 * Checks the phone and password validators with boundary cases. A phone number must have 11
 * digits, only digits, and an accepted leading prefix. A password must be 6 to 16 characters
 * mixing at least two of digits, letters and symbols.
 */
package com.zaldaren.accounts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldaren.util.CheckUtil;

import org.junit.Test;

/** The rules that registration rests on. */
public class CheckUtilTest {

	@Test
	public void phoneIsAnElevenDigitMainlandMobile() {
		assertTrue(CheckUtil.isPhoneNum("13912345678"));
		assertFalse(CheckUtil.isPhoneNum("12912345678"));
		assertFalse(CheckUtil.isPhoneNum("1391234567"));
		assertFalse(CheckUtil.isPhoneNum("139123456789"));
		assertFalse(CheckUtil.isPhoneNum("1391234567a"));
	}

	@Test
	public void passwordIsSixToSixteenOfAtLeastTwoKinds() {
		assertTrue(CheckUtil.isPassword("abc123"));
		assertTrue(CheckUtil.isPassword("abc_def"));
		assertTrue(CheckUtil.isPassword("123-456"));
		assertTrue(CheckUtil.isPassword("a1i7z9g9m8a1f3s3"));
		assertFalse(CheckUtil.isPassword("ab12"));
		// Seventeen characters, one more than the sixteen accepted just above.
		assertFalse(CheckUtil.isPassword("a1z8d6d3p2i3l2p2m"));
		assertFalse(CheckUtil.isPassword("12345678"));
		assertFalse(CheckUtil.isPassword("abcdefgh"));
		assertFalse(CheckUtil.isPassword("!@#$%^&*"));
	}
}
