/*
 * Handler bound to the main looper, so results are handled on the UI thread; it keeps the Command
 * from the latest message for subclasses to read.
 */
package com.zaldaren.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.zaldaren.config.Command;

import java.lang.ref.WeakReference;

/**
 * 接收请求结果的Handler（主线程），只弱引用发起请求的页面
 */
public class BaseHandler extends Handler {
	protected WeakReference<Activity> mActivity;
	protected WeakReference<Fragment> mFragment;
	protected Command command;// 本次结果对应的请求

	public BaseHandler(Activity activity) {
		// Only one of mActivity and mFragment is set, depending on the constructor; the other
		// stays null.
		super(Looper.getMainLooper());
		mActivity = new WeakReference<Activity>(activity);
	}

	public BaseHandler(Fragment fragment) {
		super(Looper.getMainLooper());
		mFragment = new WeakReference<Fragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 取消请求的消息不带请求对象
		if (msg.obj instanceof Command) {
			command = (Command) msg.obj;
		}
	}
}
