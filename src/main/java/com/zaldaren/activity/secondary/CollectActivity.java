/*
 * Paged list of the user's collected courses in a pull-to-refresh list, requested with the user's
 * id. With no stored login, onCreate shows a toast and opens LoginActivity but still builds the
 * list. onStart rereads the user id and reloads from page 1, so returning from login shows that
 * user's data. Responses are appended to courseLists, which the adapter shares, and pull-up stops
 * after the last page.
 */
package com.zaldaren.activity.secondary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.activity.video.PlayActivity;
import com.zaldaren.adapter.MyColectListAdapter;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.Logge;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.vo.CollectCourseEntityVo;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * *类名说明：     我的收藏界面
 */
public class CollectActivity extends BaseFragmentActivity {
	private MyColectListAdapter adapter;
	/**
	 * Holds only the most recent page received; courseLists keeps every loaded page.
	 */
	List<CollectCourseEntityVo.Entity.CourseList> courseList;
	private List<CollectCourseEntityVo.Entity.CourseList> courseLists;
	private int currentPage = 1;
	private PullToRefreshListView plMyCollect;
	private LinearLayout noCollectCourse;
	private int userId;
	private SerialUtils serialUtils;// 序列化工具

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_collect, "我的收藏");
		serialUtils = new SerialUtils();
		// With no stored login, userId stays 0 until onStart reads it again.
		if (serialUtils.getObject(this) == null) {
			Toast.makeText(this, "请先登录再查看视频列表！", Toast.LENGTH_LONG).show();
			startActivity(new Intent(CollectActivity.this, LoginActivity.class));
		} else {
			try {
				UserLoginBodyVo userinfo = SerialUtils
						.deSerialization(serialUtils.getObject(this));
				userId = userinfo.getBody().getId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		initview();
		bindViews();
	}

	private void bindViews() {
		plMyCollect.setMode(PullToRefreshBase.Mode.BOTH);
		plMyCollect.setAdapter(adapter);
		// 设置上下拉的提示文字
		ILoadingLayout startLabels = plMyCollect.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = plMyCollect.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("屏幕上拉,显示更多");
		// 设置刷新事件
		plMyCollect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down clears the data, restarts at page 1 and restores BOTH in case pull-up
				// was turned off.
				courseLists.clear();
				currentPage = 1;
				plMyCollect.setMode(PullToRefreshBase.Mode.BOTH);
				getCollectCourse();
			}

			// 上拉刷新
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for currentPage, which the last response has already advanced.
				getCollectCourse();
			}

		});
		plMyCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions are one ahead of the data indexes, so position 1 maps to courseLists
				// index 0.
				String courseId = String.valueOf(courseLists.get(position - 1)
						.getCourseId());
				Intent intent = new Intent(mApplication, PlayActivity.class);
				intent.putExtra("courseId", courseId);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 从登录页回来时用登录后的用户
		userId = SerialUtils.getUserId(this, 0);
		courseLists.clear();
		currentPage = 1;
		getCollectCourse();
	}

	private void initview() {
		noCollectCourse = (LinearLayout) findViewById(R.id.no_audition_collect);
		courseLists = new ArrayList<CollectCourseEntityVo.Entity.CourseList>();
		plMyCollect = (PullToRefreshListView) findViewById(R.id.my_collect_list);
		// The adapter holds this same list instance, so clearing and appending to courseLists is
		// what changes the display.
		adapter = new MyColectListAdapter(CollectActivity.this, courseLists);
	}

	// 访问我的收藏课程列表
	private void getCollectCourse() {
		Logge.LogI("我的收藏课程接口");
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("currentPage", String.valueOf(currentPage));
		hashmap.put("userId", String.valueOf(userId));
		RequestCommant requestController = new RequestCommant();
		requestController.getCollectCourse(new RequestHandler(this), this, hashmap);
	}

	private class RequestHandler extends BaseHandler {
		public RequestHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.GET_COLLECT_COURSE) {
				System.out.println(command.success);
				// The refresh indicator is closed whether or not the request succeeded.
				plMyCollect.onRefreshComplete();
				if (command.success) {
					CollectCourseEntityVo collectCourseEntityVo = (CollectCourseEntityVo) command.resData;
					courseList = collectCourseEntityVo.getEntity().getCourseList();
					courseLists.addAll(courseList);
					// The empty view shows only when nothing has been gathered across all loaded
					// pages.
					if (courseLists.size() <= 0) {
						plMyCollect.setVisibility(View.GONE);
						noCollectCourse.setVisibility(View.VISIBLE);
					} else {
						plMyCollect.setVisibility(View.VISIBLE);
						noCollectCourse.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					currentPage++;
					// The limit here comes from getTotalPageSize. For example, with a total of 2,
					// loading page 2 makes currentPage 3, and the mode becomes pull-down only.
					if (currentPage > collectCourseEntityVo.getEntity().getTotalPageSize()) {
						plMyCollect.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					// On failure the server message is shown and currentPage does not advance, so
					// the next pull-up asks for the same page.
					showError((String) command.message);
				}
			}
		}
	}
}
