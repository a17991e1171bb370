/*
 * Gives several views one shared click listener, skipping views that a layout lacks.
 */
package com.zaldaren.util;

import android.view.View;

public class ClickUtil {

	/** 给每个不为null的控件设置同一个点击监听 */
	public static void setClickListener(View.OnClickListener listener, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}
}
