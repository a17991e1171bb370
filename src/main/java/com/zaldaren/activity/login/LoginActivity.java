/*
 * Login page: it checks that account and password are filled in and sends them as account and
 * userPassword. On a successful reply it stores the user and closes the page. The register and
 * forgot-password buttons open those pages. The reply arrives on RequestHandler, which reads the
 * Command that BaseHandler keeps.
 */
package com.zaldaren.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.forgetpw.ForgetPwActivity;
import com.zaldaren.activity.register.RegisterActivity;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.ClickUtil;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;
import java.util.HashMap;

/*
 * 类说明：登录界面
 * */
public class LoginActivity extends BaseFragmentActivity {
	private EditText etAccount, etPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_login, "用户登录");
		etAccount = (EditText) findViewById(R.id.et_login_account);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		// 注册成功后带着手机号和密码过来
		etAccount.setText(getIntent().getStringExtra("userName"));
		// Without these extras getStringExtra gives null, and the fields show empty.
		etPwd.setText(getIntent().getStringExtra("userPwd"));
		// One listener serves all three buttons and tells them apart by view id.
		ClickUtil.setClickListener(listener, findViewById(R.id.login_but), findViewById(R.id.login_register),
				findViewById(R.id.login_forget));
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_but:
				login();
				break;
			case R.id.login_register:
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				break;
			case R.id.login_forget:
				startActivity(new Intent(LoginActivity.this, ForgetPwActivity.class));
				break;
			default:
				break;
			}
		}
	};

	private void login() {
		String account = etAccount.getText().toString();
		String password = etPwd.getText().toString();
		// Only emptiness is checked here; the account's format is left to the server.
		if (account.length() == 0) {
			showError(R.string.findpwd_phone);
		} else if (password.length() == 0) {
			showError(R.string.input_login_psw);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("account", account);
			map.put("userPassword", password);
			// A fresh handler is built for each login; it gets the result back on the main thread.
			new RequestCommant().requestlogin(new RequestHandler(this), this, map);
		}
	}

	private class RequestHandler extends BaseHandler {
		public RequestHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with other ids, such as a cancel, are ignored, so command is read only for
			// a login reply.
			if (msg.what == Constants.LOGIN) {
				if (command.success) {
					try {
						// resData is a UserLoginBodyVo because Operation parses the login reply
						// into that class; once it is saved, SerialUtils.getUserId returns its id.
						new SerialUtils().saveObject(LoginActivity.this, (UserLoginBodyVo) command.resData);
						finish();
					} catch (IOException e) {
						// If storing fails, the page stays open and shows the error.
						showError(e.getMessage());
					}
				} else {
					showError((String) command.message);
				}
			}
		}
	}
}
