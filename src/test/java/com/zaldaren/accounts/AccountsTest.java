/*
 * Robolectric tests of account flows, driven through the real activities against the server
 * AppTest starts for each test. They cover registration with a texted code, its input checks,
 * login and logout and how the home screen's name reflects them, and the login prompt shown to
 * visitors. canLogIn calls the network layer directly to show whether an account exists with a
 * given password.
 */
package com.zaldaren.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ld_zxbcontroller.net.Operation;
import com.zaldaren.AppTest;
import com.zaldaren.R;
import com.zaldaren.activity.forgetpw.ForgetPwActivity;
import com.zaldaren.activity.home.HomeActivity;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.activity.menu.MySettingActivity;
import com.zaldaren.activity.register.RegisterActivity;
import com.zaldaren.config.Command;
import com.zaldaren.config.Constants;
import com.zaldaren.util.SerialUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class AccountsTest extends AppTest {

	/**
	 * The helper casts to TextView so it reads buttons and edit fields alike, since both extend
	 * it.
	 */
	private static TextView view(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	private static void type(Activity activity, int id, String text) {
		view(activity, id).setText(text);
	}

	/** Clicks and waits for the alert with that message, then closes it. */
	private static void clickFor(Activity activity, int id, String message) throws Exception {
		view(activity, id).performClick();
		// Dismissing matters because awaitAlert checks only the latest dialog. A still-showing
		// alert with a repeated message would satisfy the next wait at once.
		awaitAlert(message).dismiss();
	}

	/**
	 * Reads back whatever SerialUtils saved for the application. The tests expect null when no
	 * user is stored, so they use it to see whether login saved the user or logout cleared it.
	 */
	private static String stored() {
		return new SerialUtils().getObject(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs the login request on the test thread and reports command.success. This checks an
	 * account and password without touching any screen or the stored user.
	 */
	private static boolean canLogIn(String mobile, String password) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("account", mobile);
		param.put("userPassword", password);
		Command command = new Command(Constants.LOGIN, null);
		command.param = param;
		new Operation().executeLogin(command);
		return command.success;
	}

	/**
	 * Fills all four registration fields together so each attempt starts from a known state; the
	 * email field is typed only in the successful case.
	 */
	private static void fillRegistration(Activity activity, String mobile, String code, String password,
			String again) {
		type(activity, R.id.et_regist_phone, mobile);
		type(activity, R.id.auth_code, code);
		type(activity, R.id.et_login_psw, password);
		type(activity, R.id.et_login_psw_again, again);
	}

	@Test
	public void newUserRegistersWithTheTextedCode() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_regist_phone, "13900000001");
		clickFor(register, R.id.get_auth_code, register.getString(R.string.have_get_phone_autocode));
		TextView getCode = view(register, R.id.get_auth_code);
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		type(register, R.id.et_regist_email, "new@example.com");
		// codeFor yields the code the server recorded when that number requested one.
		fillRegistration(register, "13900000001", server.codeFor("13900000001"), "abc123", "abc123");
		view(register, R.id.regist_but).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "注册成功欢迎登录！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("13900000001", login.getStringExtra("userName"));
		assertEquals("abc123", login.getStringExtra("userPwd"));
		assertTrue(canLogIn("13900000001", "abc123"));
	}

	@Test
	public void registrationRefusesBadInputAndCreatesNoAccount() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// An empty phone field is refused first. The invalid number after it must not reach the
		// server, which a null codeFor proves.
		clickFor(register, R.id.get_auth_code, register.getString(R.string.findpwd_phone));
		type(register, R.id.et_regist_phone, "12345678901");
		clickFor(register, R.id.get_auth_code, register.getString(R.string.input_right_phone));
		assertNull(server.codeFor("12345678901"));

		type(register, R.id.et_regist_phone, "13900000002");
		clickFor(register, R.id.get_auth_code, register.getString(R.string.have_get_phone_autocode));
		String code = server.codeFor("13900000002");
		// Each attempt corrects one field and breaks another, so every refusal has a single cause:
		// a code with an extra digit, then a digits-only password, then a mismatched confirmation.
		// None of these attempts may create the account.
		fillRegistration(register, "13900000002", code + "9", "abc123", "abc123");
		clickFor(register, R.id.regist_but, "验证码错误");
		fillRegistration(register, "13900000002", code, "123456", "123456");
		clickFor(register, R.id.regist_but, "密码长度6-16，至少包含数字、字母、符号组合任意两种");
		fillRegistration(register, "13900000002", code, "abc123", "abc124");
		clickFor(register, R.id.regist_but, register.getString(R.string.two_password_different));
		assertFalse(canLogIn("13900000002", "abc123"));

		// An already registered number still receives a code but is refused at registration. Its
		// password stays the seeded one, so the new password does not log in.
		type(register, R.id.et_regist_phone, "13800000000");
		clickFor(register, R.id.get_auth_code, register.getString(R.string.have_get_phone_autocode));
		fillRegistration(register, "13800000000", server.codeFor("13800000000"), "xyz789", "xyz789");
		clickFor(register, R.id.regist_but, "该手机号已注册");
		assertFalse(canLogIn("13800000000", "xyz789"));
	}

	@Test
	public void loginStoresTheUserAndHomeShowsTheMobile() throws Exception {
		// Home is built before login and taken through pause, stop, restart and resume afterwards.
		// This lets the test see the name refresh when Home returns to the foreground.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_account, "13800000000");
		type(login, R.id.et_login_pwd, "abc123");
		view(login, R.id.login_but).performClick();
		// Success is judged by the login screen finishing, which happens only after the request
		// completes on its own thread.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		home.pause().stop().restart().resume();
		assertEquals("13800000000", view(home.get(), R.id.user_name).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordAndLinksOnward() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each click must stop at its own alert: empty account, then empty password, then wrong
		// password. After all three, no user is stored and the screen stays open.
		clickFor(login, R.id.login_but, login.getString(R.string.findpwd_phone));
		type(login, R.id.et_login_account, "13800000000");
		clickFor(login, R.id.login_but, login.getString(R.string.input_login_psw));
		type(login, R.id.et_login_pwd, "wrong1");
		clickFor(login, R.id.login_but, "账号或密码错误");
		assertNull(stored());
		assertFalse(login.isFinishing());

		// The register and forgot-password links each start their activity. The last check only
		// shows that the forgot-password screen builds and displays its content.
		view(login, R.id.login_register).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
		view(login, R.id.login_forget).performClick();
		assertEquals(ForgetPwActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(ForgetPwActivity.class).setup().get().findViewById(android.R.id.content)
				.isShown());
	}

	@Test
	public void logoutFromSettingsShowsTheVisitorAgain() throws Exception {
		// login() stores the seeded user before Home is built, so Home shows the mobile from the
		// start. Logging out from settings must clear the store and close settings, and Home shows
		// the placeholder name again after it returns.
		login();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		assertEquals("13800000000", view(home.get(), R.id.user_name).getText().toString());
		home.get().findViewById(R.id.menu_setting).performClick();
		assertEquals(MySettingActivity.class.getName(), nextStarted().getComponent().getClassName());
		MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_logout).performClick();
		assertNull(stored());
		assertTrue(setting.isFinishing());
		home.pause().stop().restart().resume();
		assertEquals("姓名/昵称", view(home.get(), R.id.user_name).getText().toString());
	}

	@Test
	public void visitorIsAskedToLogInForMyCoursesAndPromotion() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Both menu entries ask a visitor to log in. The positive button leads to login, while the
		// negative button closes the dialog and starts nothing, so nextStarted is null.
		home.findViewById(R.id.menu_kecheng).performClick();
		press(awaitAlert("是否登录？"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		home.findViewById(R.id.menu_tuiguang).performClick();
		AlertDialog ask = awaitAlert("是否登录？");
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ask.isShowing());
		assertNull(nextStarted());
	}
}
