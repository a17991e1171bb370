/*
 * Base for the app's pages: it keeps the support fragment manager and the app object, builds a
 * shared title bar whose back button closes the page, and shows errors as a dialog.
 */
package com.zaldaren.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldaren.R;
import com.zaldaren.application.DCApplication;
import com.zaldaren.util.ShowErrorDialogUtil;

/**
 * 所有页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected FragmentManager mFragmentManager;
	protected FragmentTransaction mFragmentTransaction;
	protected DCApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
		// The cast holds only while the manifest names DCApplication as the application class.
		mApplication = (DCApplication) getApplication();
	}

	/** 带标题栏（返回 + 标题）的页面 */
	public void setContentViewWithActionBar(int layoutResID, String title) {
		setContentView(R.layout.activity_action_bar);
		((TextView) findViewById(R.id.action_title)).setText(title);
		// The page's own layout goes into the title bar frame's action_content container, so its
		// ids are still found with findViewById.
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.action_content));
		findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Resolves the string resource and shows it through the same dialog.
	 */
	public void showError(int resId) {
		showError(getString(resId));
	}

	public void showError(String message) {
		ShowErrorDialogUtil.showErrorDialog(this, message);
	}
}
