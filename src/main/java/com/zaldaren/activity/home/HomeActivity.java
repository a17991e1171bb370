/*
 * Hosts the main screen: a bottom row of three radio buttons swaps the fragment shown in
 * content_layout, a SlidingMenu holds entries that open other screens, and a message icon opens an
 * embedded web page. One shared click listener handles every tab, menu and icon tap, and onclick
 * attaches it after initView has looked up the views. The int pre_position records which tab is
 * showing (0 home, 2 exam, 3 zxb) and picks which named back stack entry is popped before the next
 * replace. Login state is read through SerialUtils, where a null stored object means nobody is
 * logged in; this gates two menu entries and sets the name label.
 */
package com.zaldaren.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.activity.menu.MyCourseActivity;
import com.zaldaren.activity.menu.MyGeneralizeActivity;
import com.zaldaren.activity.menu.MySettingActivity;
import com.zaldaren.activity.menu.MyShakeActivity;
import com.zaldaren.activity.menu.MyWalletActivity;
import com.zaldaren.activity.secondary.WebEmbedActivity;
import com.zaldaren.application.DCApplication;
import com.zaldaren.fragment.main.ExamPageFragment;
import com.zaldaren.fragment.main.HomePageFragment;
import com.zaldaren.fragment.main.ZxbPageFragment;
import com.zaldaren.util.ClickUtil;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.view.SlidingMenu;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;

public class HomeActivity extends BaseFragmentActivity {
	SlidingMenu slidingMenu;
	private TextView tvTitle;
	private ImageView ivShowMenu;
	private ImageView ivMessage;
	private RadioButton mHomeBt, mExamBt, mZxbBt;
	private TextView tvUserName;// 姓名/昵称
	private TextView tvLogin;
	private String userlogin;
	private UserLoginBodyVo userLogingInfo;
	private String uid;
	private int userId;
	/**
	 * Current tab index: 0 for home, 2 for exam, 3 for zxb, and no other value is assigned here.
	 * It starts at 0, matching the home fragment that onCreate shows.
	 */
	private int pre_position = 0;
	// 侧滑菜单
	private Button btMenuCourse, btMenuShake, btMenuExam, btMenuGeneralize, btMenuSetting, btMenuWallet;
	private SerialUtils serialUtils;
	/**
	 * Static and shared across instances; onNewIntent switches tabs only once it holds "home",
	 * "exam" or "zxb".
	 */
	public static String type = null;
	private DCApplication application;

	/**
	 * Dispatches on the clicked view's id. Registered views with no case here, such as the user
	 * name label, fall through to default and do nothing.
	 */
	private Button.OnClickListener listener = new Button.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				// 首页
				case R.id.home_page_bt:
					tvTitle.setText("课程");
					// Pops the back stack entry named after the tab that was showing, then records
					// the new tab. The same three-way pop repeats in each tab case and in
					// switchFragment.
					if(pre_position==0){
						mFragmentManager.popBackStack("HomePageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
					}else if(2==pre_position){
						mFragmentManager.popBackStack("ExamPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
					}else if(3==pre_position){
						mFragmentManager.popBackStack("ZxbPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					pre_position=0;
					mHomeBt.setChecked(true);
					mExamBt.setChecked(false);
					mZxbBt.setChecked(false);
					HomePageFragment hpfragment = new HomePageFragment();
					mFragmentTransaction = mFragmentManager.beginTransaction();
					mFragmentTransaction.replace(R.id.content_layout, hpfragment, "HomePageFragment");
					mFragmentTransaction.commit();
					break;
				// 考证
				case R.id.exam_page_bt:
					tvTitle.setText("考证");
					if(pre_position==0){
						mFragmentManager.popBackStack("HomePageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
					}else if(2==pre_position){
						mFragmentManager.popBackStack("ExamPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
					}else if(3==pre_position){
						mFragmentManager.popBackStack("ZxbPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					pre_position=2;
					mHomeBt.setChecked(false);
					mExamBt.setChecked(true);
					mZxbBt.setChecked(false);
					ExamPageFragment epfragment = new ExamPageFragment();
					mFragmentTransaction = mFragmentManager.beginTransaction();
					// The exam and zxb pages are also tagged "HomePageFragment", so that tag
					// always names the current page, whichever tab is selected.
					mFragmentTransaction.replace(R.id.content_layout, epfragment, "HomePageFragment");
					mFragmentTransaction.commit();
					break;
				// 助学宝
				case R.id.zxb_page_bt:
					tvTitle.setText("助学宝");
					if(pre_position==0){
						mFragmentManager.popBackStack("HomePageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
					}else if(2==pre_position){
						mFragmentManager.popBackStack("ExamPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
					}else if(3==pre_position){
						mFragmentManager.popBackStack("ZxbPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					pre_position=3;
					mHomeBt.setChecked(false);
					mExamBt.setChecked(false);
					mZxbBt.setChecked(true);
					ZxbPageFragment zpfragment = new ZxbPageFragment();
					mFragmentTransaction = mFragmentManager.beginTransaction();
					mFragmentTransaction.replace(R.id.content_layout, zpfragment, "HomePageFragment");
					mFragmentTransaction.commit();
					break;
				// 侧滑菜单内容
				// 课程
				case R.id.menu_kecheng:
					// A fresh SerialUtils is built on each tap, and a null stored object counts as
					// no login. In the dialog, the first button only dismisses it, while the
					// second dismisses it and then opens LoginActivity.
					serialUtils = new SerialUtils();
					if (serialUtils.getObject(HomeActivity.this) == null) {
						ShowErrorDialogUtil.showDoubleSelect(HomeActivity.this, "是否登录？",
								new ShowErrorDialogUtil.OnDialogClickListener() {

									@Override
									public void onDialogClick(Dialog dialog, View v) {
										dialog.dismiss();
									}
								}, new ShowErrorDialogUtil.OnDialogClickListener() {

									@Override
									public void onDialogClick(Dialog dialog, View v) {
										dialog.dismiss();
										startActivity(new Intent(HomeActivity.this,
												LoginActivity.class));
									}
								});
					} else {
						startActivity(new Intent(HomeActivity.this,
								MyCourseActivity.class));
					}
					break;
				// 摇一摇
				case R.id.menu_yaoyiyao:
					// The shake, wallet and setting entries open their screens without any login
					// check.
					startActivity(new Intent(HomeActivity.this,
							MyShakeActivity.class));
					break;
				// 推广
				case R.id.menu_tuiguang:
					// Uses the same login gate as the course entry and leads to
					// MyGeneralizeActivity when a login is stored.
					serialUtils = new SerialUtils();
					if (serialUtils.getObject(HomeActivity.this) == null) {
						ShowErrorDialogUtil.showDoubleSelect(HomeActivity.this, "是否登录？",
								new ShowErrorDialogUtil.OnDialogClickListener() {

									@Override
									public void onDialogClick(Dialog dialog, View v) {
										dialog.dismiss();
									}
								}, new ShowErrorDialogUtil.OnDialogClickListener() {

									@Override
									public void onDialogClick(Dialog dialog, View v) {
										dialog.dismiss();
										startActivity(new Intent(HomeActivity.this,
												LoginActivity.class));
									}
								});
					} else {
						startActivity(new Intent(HomeActivity.this,
								MyGeneralizeActivity.class));
					}
					break;
				// 钱包
				case R.id.menu_wallet:
					startActivity(new Intent(HomeActivity.this,
							MyWalletActivity.class));
					break;
				// 设置
				case R.id.menu_setting:
					startActivity(new Intent(HomeActivity.this,
							MySettingActivity.class));
					break;
				// 消息
				case R.id.home_message:
					// Switches the icon to the no-message drawable before leaving. Reassigning the
					// view's own layout params requests a fresh layout. Only initView, run once
					// from onCreate, sets mail_message.
					ivMessage.setLayoutParams(ivMessage.getLayoutParams());
					ivMessage.setBackground(getResources().getDrawable(R.drawable.mail_nomessage));
					Intent intent = new Intent(HomeActivity.this, WebEmbedActivity.class);
					intent.putExtra("title", "助学宝");
					// The stored login is read on each tap; when nobody is logged in, uid is 1.
					intent.putExtra("url", "http://campus.example/u/255/my/news/?uid=" + SerialUtils.getUserId(HomeActivity.this, 1));
					startActivity(intent);
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Kept in the field because onStart also reads it, and onStart runs after onCreate.
		serialUtils=new SerialUtils();
		if (savedInstanceState != null) {
			// Restores the tab index only when the saved state carries the key. The home fragment
			// is still shown below, whatever index was restored.
			if (savedInstanceState.containsKey("pre_position")) {
				pre_position = savedInstanceState.getInt("pre_position");
				System.out.println("pre_position初始化"+pre_position);
			}
		}
		// With no stored login, userId is 1; otherwise the stored object is deserialized and its
		// body id is used. If deserialization throws, the stack trace is printed and userId keeps
		// its default of 0.
		if (serialUtils.getObject(HomeActivity.this) == null) {
			userId = 1;
		} else {
			try {
				UserLoginBodyVo userinfo = SerialUtils.deSerialization(serialUtils.getObject(this));
				userId = userinfo.getBody().getId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}


		// initView must run first, because setChecked and onclick below use the buttons and views
		// it looks up.
		initView();
		HomePageFragment fragment = new HomePageFragment();
		mFragmentTransaction = mFragmentManager.beginTransaction();
		mFragmentTransaction.replace(R.id.content_layout, fragment, "HomePageFragment");
		mFragmentTransaction.commit();
		mHomeBt.setChecked(true);
		onclick();
	}

	//初始化控件
	private void initView() {
		// 姓名/昵称
		tvUserName = (TextView) findViewById(R.id.user_name);
		ivMessage = (ImageView) findViewById(R.id.home_message);
		// 侧滑菜单
		slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
		tvTitle = (TextView) findViewById(R.id.title);
		ivShowMenu = (ImageView) findViewById(R.id.show_menu);
		mHomeBt = (RadioButton) findViewById(R.id.home_page_bt);
		mExamBt = (RadioButton) findViewById(R.id.exam_page_bt);
		mZxbBt = (RadioButton) findViewById(R.id.zxb_page_bt);
		// 侧滑菜单 我的课程
		btMenuCourse = (Button) findViewById(R.id.menu_kecheng);
		// 侧滑菜单 摇一摇
		btMenuShake = (Button) findViewById(R.id.menu_yaoyiyao);
		btMenuGeneralize = (Button) findViewById(R.id.menu_tuiguang);
		btMenuSetting = (Button) findViewById(R.id.menu_setting);
		btMenuWallet = (Button) findViewById(R.id.menu_wallet);
		// Starts with the unread-mail drawable; tapping the message icon replaces it.
		ivMessage.setLayoutParams(ivMessage.getLayoutParams());
		ivMessage.setBackground(getResources().getDrawable(R.drawable.mail_message));

	}

	// 判断登录
	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so returning from LoginActivity refreshes
		// the label. It shows placeholder text when no login is stored and the body's mobile
		// number otherwise. On a deserialization error, uid keeps its earlier value, which is null
		// on the first run.
		if (serialUtils.getObject(this)==null) {
			tvUserName.setText("姓名/昵称");
		} else {
			try {
				UserLoginBodyVo userinfo=SerialUtils.deSerialization(serialUtils.getObject(this));
				uid =userinfo.getBody().getMobile();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			tvUserName.setText(uid);
		}
	}

	private void onclick() {
		// Attaches the single listener to the message icon, the three tabs, the name label and the
		// menu buttons.
		ClickUtil.setClickListener(listener, ivMessage,
				mHomeBt, mExamBt, mZxbBt, tvUserName,
				btMenuCourse, btMenuShake, btMenuExam, btMenuGeneralize,
				btMenuWallet, btMenuSetting);
	}

	/**
	 * Opens or closes the side menu; the View argument is not used.
	 */
	public void toggleMenu(View view) {
		slidingMenu.toggle();
	}


	// 根据 type 切换到对应页面
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reads the static type, not the new intent's extras. The three checks are independent: a
		// value matching none of them leaves the tab alone, and a null type throws inside the try,
		// where it is caught and printed.
		try {
			if (type.equals("home")) {

				switchFragment(R.id.home_page_bt);
			}
			if (type.equals("exam")) {
				switchFragment(R.id.exam_page_bt);
			}
			if (type.equals("zxb")) {
				switchFragment(R.id.zxb_page_bt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Repeats the pop, checked-state and replace steps of the listener's tab cases but leaves
	 * tvTitle unchanged; other ids do nothing. For example, exam_page_bt with pre_position 0 pops
	 * "HomePageFragment", sets pre_position to 2, checks only mExamBt and shows a new
	 * ExamPageFragment.
	 */
	public void switchFragment(int id) {

		switch (id) {
			case R.id.home_page_bt:
				if(pre_position==0){
					mFragmentManager.popBackStack("HomePageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
				}else if(2==pre_position){
					mFragmentManager.popBackStack("ExamPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
				}else if(3==pre_position){
					mFragmentManager.popBackStack("ZxbPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				pre_position=0;
				mHomeBt.setChecked(true);
				mExamBt.setChecked(false);
				mZxbBt.setChecked(false);
				HomePageFragment hpfragment = new HomePageFragment();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.content_layout, hpfragment, "HomePageFragment");
				mFragmentTransaction.commit();
				break;
			case R.id.exam_page_bt:
				if(pre_position==0){
					mFragmentManager.popBackStack("HomePageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
				}else if(2==pre_position){
					mFragmentManager.popBackStack("ExamPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
				}else if(3==pre_position){
					mFragmentManager.popBackStack("ZxbPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				pre_position=2;
				mHomeBt.setChecked(false);
				mExamBt.setChecked(true);
				mZxbBt.setChecked(false);
				ExamPageFragment epfragment = new ExamPageFragment();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.content_layout, epfragment, "HomePageFragment");
				mFragmentTransaction.commit();
				break;
			case R.id.zxb_page_bt:
				if(pre_position==0){
					mFragmentManager.popBackStack("HomePageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
				}else if(2==pre_position){
					mFragmentManager.popBackStack("ExamPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
				}else if(3==pre_position){
					mFragmentManager.popBackStack("ZxbPageFragment", mFragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				pre_position=3;
				mHomeBt.setChecked(false);
				mExamBt.setChecked(false);
				mZxbBt.setChecked(true);
				ZxbPageFragment zpfragment = new ZxbPageFragment();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.content_layout, zpfragment, "HomePageFragment");
				mFragmentTransaction.commit();
				break;
			default:
				break;
		}
	}
}
