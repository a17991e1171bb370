/*
 * Static helpers that build and immediately show AlertDialogs: a one-button notice, and a
 * two-button confirm. For the confirm, each press is adapted from the platform callback into an
 * OnDialogClickListener call that carries the dialog and the pressed button view.
 */
package com.zaldaren.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框
 */
public class ShowErrorDialogUtil {

	public interface OnDialogClickListener {
		void onDialogClick(Dialog dialog, View v);
	}

	/** 只有一个“确定”按钮的提示 */
	public static void showErrorDialog(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
	}

	/** “取消”和“确定”两个选择 */
	public static void showDoubleSelect(Context context, String message, OnDialogClickListener cancel,
			OnDialogClickListener ok) {
		new AlertDialog.Builder(context).setMessage(message).setNegativeButton("取消", forward(cancel))
				.setPositiveButton("确定", forward(ok)).show();
	}

	/**
	 * The which argument is the button id the dialog passes, so getButton(which) returns the
	 * Button that was pressed. The listener is called without a check, so it must not be null.
	 */
	private static DialogInterface.OnClickListener forward(final OnDialogClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onDialogClick((Dialog) dialog, ((AlertDialog) dialog).getButton(which));
			}
		};
	}
}
