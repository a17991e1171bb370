/*
 * Purchased-course list: a CoursePager fed by the purchase-course request adds the stored user id
 * to every page request, and a button leads to the favourites page.
 */
package com.zaldaren.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.secondary.CollectActivity;
import com.zaldaren.controller.CoursePager;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.SerialUtils;

import java.util.HashMap;

/**
 * 我的课程：已购买的课程，和我的收藏的入口
 */
public class MyCourseActivity extends BaseFragmentActivity {
	private CoursePager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_my_course, "我的课程");
		// Read once when the page is created; a visitor gets 0.
		final String userId = String.valueOf(SerialUtils.getUserId(this, 0));
		pager = new CoursePager(this, (PullToRefreshListView) findViewById(R.id.my_course_list),
				findViewById(R.id.my_course_empty)) {
			@Override
			protected void request(HashMap<String, String> param) {
				param.put("userId", userId);
				new RequestCommant().requestPurchaseCourse(this, MyCourseActivity.this, param);
			}
		};
		findViewById(R.id.my_course_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyCourseActivity.this, CollectActivity.class));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the page, so the list starts again from page one, e.g. after
		// coming back from the favourites page.
		pager.reload();
	}
}
