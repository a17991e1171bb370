/*
 * Info logging under one tag, silent in release builds.
 */
package com.zaldaren.util;

import android.util.Log;

import com.zaldaren.BuildConfig;

public class Logge {
	private static final String TAG = "zaldaren";

	/** 只在调试版输出 */
	public static void LogI(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, msg);
		}
	}
}
