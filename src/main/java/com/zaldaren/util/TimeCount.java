/*
 * A CountDownTimer that disables a TextView and shows the remaining whole seconds on each tick.
 * When the countdown ends it restores the text captured by setTextView and enables the view again.
 * setTextView must be called before start(), because both callbacks use the view.
 */
package com.zaldaren.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码的倒计时：倒数期间控件不可点，结束后恢复原文字
 */
public class TimeCount extends CountDownTimer {
	private TextView textView;
	private CharSequence text;

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
		this.text = textView.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setEnabled(false);
		textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		textView.setText(text);
		textView.setEnabled(true);
	}
}
