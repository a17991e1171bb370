/*
 * Registration screen: it collects phone, email, password (entered twice) and an SMS verification
 * code, checks them locally, and sends either a verification-code request or a registration
 * request through RequestCommant. Each request gets a new RequestHandler, which reacts to the
 * response's message type. A successful code request starts a countdown on the get-code text. A
 * successful registration opens LoginActivity with the phone and password filled in. timeCount is
 * created in initview and cancelled in onDestroy, so it exists for the whole life of the activity.
 */
package com.zaldaren.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.application.DCApplication;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.CheckUtil;
import com.zaldaren.util.ClickUtil;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.TimeCount;

import java.util.HashMap;

/*
 * 类说明：注册界面
 * */
public class RegisterActivity extends BaseFragmentActivity {
	private SerialUtils serialUtils;// 序列化工具
	private DCApplication application;
	private Intent intent;
	private Button bt_regist;
	private EditText et_phoneNum, et_email, et_pwd, et_authCode, et_pwdTwo,
			et_confirmPwd, et_randomCode;
	private String email, mobile, randomCode, userPassword, accountPswd,
			confirmPwd;
	private TimeCount timeCount;
	private TextView tv_getAuthCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_register, "用户注册");

		initview();
	}

	private void initview() {
		// Counts down 120000 ms in 1000 ms ticks, which is 120 ticks. It is built here so
		// onDestroy can always cancel it, even if it was never started.
		timeCount = new TimeCount(120000, 1000);
		bt_regist = (Button) findViewById(R.id.regist_but);
		et_phoneNum = (EditText) findViewById(R.id.et_regist_phone);
		et_email = (EditText) findViewById(R.id.et_regist_email);
		et_authCode = (EditText) findViewById(R.id.auth_code);
		et_pwd = (EditText) findViewById(R.id.et_login_psw);
		et_pwdTwo = (EditText) findViewById(R.id.et_login_psw_again);
		tv_getAuthCode = (TextView) findViewById(R.id.get_auth_code);
		// The register button and the get-code text share one listener, which picks the action by
		// view id.
		ClickUtil.setClickListener(onClickListener, bt_regist, tv_getAuthCode);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.regist_but:
				registe();
				break;
			case R.id.get_auth_code:
				getPhoneVertifyCode();
			default:
				break;
			}
		}
	};

	/**
	 * Checks run in a fixed order and only the first failure is shown: empty phone, empty code,
	 * empty password, password format, phone format, then mismatch. For example, an empty phone
	 * and an empty code report only the phone message. Email is never checked and is sent even
	 * when empty.
	 */
	private void registe() {
		mobile = et_phoneNum.getText().toString();
		randomCode = et_authCode.getText().toString();
		userPassword = et_pwd.getText().toString();
		confirmPwd = et_pwdTwo.getText().toString();
		email = et_email.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		if (mobile.length() == 0) {
			showError(R.string.findpwd_phone);
		} else if (randomCode.length() == 0) {
			showError(R.string.input_auth_code);
		} else if (userPassword.length() == 0) {
			showError(R.string.input_login_psw);
		} else if (!(CheckUtil.isPassword(userPassword))) {
			showError("密码长度6-16，至少包含数字、字母、符号组合任意两种");
		} else if (!CheckUtil.isPhoneNum(mobile)) {
			showError(R.string.input_right_phone);
		} else if (!userPassword.equals(confirmPwd)) {
			showError(R.string.two_password_different);
		} else {
			// Map keys are the request parameter names, and both password fields are sent.
			map.put("mobile", mobile);
			map.put("email", email);
			map.put("userPassword", userPassword);
			map.put("confirmPwd", confirmPwd);
			map.put("randomCode", randomCode);
			RequestCommant requestController = new RequestCommant();
			requestController.requestRegiste(new RequestHandler(this), this,
					map);
		}
	}

	// 获取手机验证码
	private void getPhoneVertifyCode() {
		mobile = et_phoneNum.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		// Requesting a code needs only a well-formed phone number; the other fields are ignored.
		if (mobile.length() == 0) {
			showError(R.string.findpwd_phone);
		} else if (!CheckUtil.isPhoneNum(mobile)) {
			showError(R.string.input_right_phone);
		} else {
			map.put("phone", mobile);
			RequestCommant requestController = new RequestCommant();
			requestController.requestGetPhoneCode(new RequestHandler(this),
					this, map);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep ticking after the screen is destroyed.
		timeCount.cancel();
	}

	/**
	 * Handles both request types. Results are read from the inherited command field (success,
	 * message) after super.handleMessage runs.
	 */
	private class RequestHandler extends BaseHandler {
		public RequestHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			RegisterActivity activity = (RegisterActivity) mActivity.get();
			// Responses that arrive after the activity is gone or finishing are ignored.
			if (activity != null && !activity.isFinishing()) {
				if (msg.what == Constants.GET_PHONE_VERRIFYCODE) {
					if (command.success) {
						// The countdown is bound and started only on success, so after a failed
						// request the user can ask again right away.
						timeCount.setTextView(tv_getAuthCode);
						timeCount.start();
						showError(R.string.have_get_phone_autocode);
					} else {
						showError((String) command.message);
					}
				}

				if (msg.what == Constants.REGISTER) {
					if (command.success) {
						Toast.makeText(RegisterActivity.this, "注册成功欢迎登录！",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(RegisterActivity.this,
								LoginActivity.class);
						// The fields are read again at response time, so any edits made after
						// submitting are what reach the login screen.
						mobile = et_phoneNum.getText().toString();
						intent.putExtra("userName", mobile);
						userPassword = et_pwd.getText().toString();
						intent.putExtra("userPwd", userPassword);
						startActivity(intent);
					} else {
						showError((String) command.message);
					}
				}

			}

		}

		/**
		 * Builds a login request with account set to mobile and userPassword, using the values
		 * last read from the form.
		 */
		private void requestRegister() {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("account", mobile);
			map.put("userPassword", userPassword);
			RequestCommant requestController = new RequestCommant();
			requestController.requestlogin(new RequestHandler(RegisterActivity.this),
					RegisterActivity.this, map);
		}
	}
}
