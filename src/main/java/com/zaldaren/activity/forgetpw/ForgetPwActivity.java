/*
 * Inflates the activity_forget_pw layout when created; the activity adds no further behavior of
 * its own.
 */
package com.zaldaren.activity.forgetpw;

import android.app.Activity;
import android.os.Bundle;

import com.zaldaren.R;

public class ForgetPwActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pw);
	}
}
