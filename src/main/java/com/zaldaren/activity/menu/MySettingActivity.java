/*
 * Settings page with an about entry and a logout entry that share one click listener.
 */
package com.zaldaren.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.secondary.AboutActivity;
import com.zaldaren.util.ClickUtil;
import com.zaldaren.util.SerialUtils;

/**
 * 设置：关于、退出登录
 */
public class MySettingActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_my_setting, "设置");
		// ClickUtil skips either id if the layout lacks it.
		ClickUtil.setClickListener(listener, findViewById(R.id.setting_about), findViewById(R.id.setting_logout));
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_about:
				startActivity(new Intent(MySettingActivity.this, AboutActivity.class));
				break;
			case R.id.setting_logout:
				// Removes the stored login, so from now on SerialUtils.getUserId gives callers
				// their visitor id; the page then closes.
				new SerialUtils().clearObject(MySettingActivity.this);
				finish();
				break;
			default:
				break;
			}
		}
	};
}
