/*
 * Promotion web page shown through WebEmbedActivity; the title and url extras, with the url ending
 * in the user id or 0 for a visitor, are set before super.onCreate reads them.
 */
package com.zaldaren.activity.menu;

import android.os.Bundle;

import com.zaldaren.activity.secondary.WebEmbedActivity;
import com.zaldaren.util.SerialUtils;

/**
 * 我的推广：网页，地址里带用户id
 */
public class MyGeneralizeActivity extends WebEmbedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", "推广").putExtra("url",
				"http://campus.example/u/255/my/tg/?uid=" + SerialUtils.getUserId(this, 0));
		super.onCreate(savedInstanceState);
	}
}
