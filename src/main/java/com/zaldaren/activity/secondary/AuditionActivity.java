/*
 * Paged list of trial courses in a pull-to-refresh list. Pages are appended to courseListVos,
 * which the adapter shares. onStart and pull-down reset to page 1, and pull-up asks for the
 * current currentPage. RequestHandler appends each page, switches between the list and the empty
 * view, advances currentPage, and turns off pull-up after the last page. Tapping an item opens
 * PlayActivity with that course's id.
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

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldaren.R;
import com.zaldaren.activity.BaseFragmentActivity;
import com.zaldaren.activity.video.PlayActivity;
import com.zaldaren.adapter.AuditionAdapter;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.Logge;
import com.zaldaren.vo.CourseEntityBodyVo;
import com.zaldaren.vo.CourseEntityVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * *类名说明：     试听课程界面
 */
public class AuditionActivity extends BaseFragmentActivity {
	
	private AuditionAdapter adapter;
	private int currentPage = 1;
	private PullToRefreshListView plListview;
	private List<CourseEntityBodyVo.CourseList> courseListVos;
	private LinearLayout noAuditionCourse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.activity_audition, "试听课程");

		initview();
		bindViews();
		plListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The list's positions are one ahead of the data indexes, so position 1 maps to
				// courseListVos index 0.
				String courseId = String.valueOf(courseListVos.get(position-1).getCourseId());
				Intent intent = new Intent(mApplication, PlayActivity.class);
				intent.putExtra("courseId", courseId);
				startActivity(intent);
			}
		});
	}

	private void bindViews() {
		// BOTH allows pull-down to refresh and pull-up to load more.
		plListview.setMode(PullToRefreshBase.Mode.BOTH);
		plListview.setAdapter(adapter);
		// 设置上下拉的提示文字
		ILoadingLayout startLabels = plListview.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = plListview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("屏幕上拉,显示更多");
		// 设置刷新事件
		plListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down clears the data and restarts at page 1. It also restores BOTH
						// in case pull-up was turned off after the last page.
						courseListVos.clear();
						currentPage = 1;
						plListview.setMode(PullToRefreshBase.Mode.BOTH);
						getAuditionCourse();
					}

					// 上拉刷新
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up uses currentPage as it is, since the previous response has
						// already advanced it.
						getAuditionCourse();
					}

				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when returning from PlayActivity, so the list is reloaded from page 1
		// each time the screen becomes visible.
		courseListVos.clear();
		currentPage = 1;
		getAuditionCourse();
	}

	private void initview() {
		noAuditionCourse = (LinearLayout) findViewById(R.id.no_audition_course);
		courseListVos = new ArrayList<CourseEntityBodyVo.CourseList>();
		plListview = (PullToRefreshListView) findViewById(R.id.audition_list);
		// The adapter holds this same list instance, so clear, addAll and notifyDataSetChanged
		// update the display; assigning a new list to courseListVos would detach it.
		adapter = new AuditionAdapter(AuditionActivity.this, courseListVos);
	}

	// 访问试听课程接口
	private void getAuditionCourse() {
		Logge.LogI("访问试听课程接口");
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("currentPage", String.valueOf(currentPage));
		hashmap.put("sellType", "COURSE");
		RequestCommant requestController = new RequestCommant();
		requestController.requestAuditionCourse(new RequestHandler(this), this,
				hashmap);
	}


	private class RequestHandler extends BaseHandler {
		public RequestHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.GET_AUDITION_COURSE) {
				System.out.println(command.success);
				// The refresh indicator is closed whether or not the request succeeded.
				plListview.onRefreshComplete();
				if (command.success) {
					CourseEntityVo courseEntityVo = (CourseEntityVo) command.resData;
					List<CourseEntityBodyVo.CourseList> courseList = courseEntityVo
							.getEntity().getCourseList();
					courseListVos.addAll(courseList);
					System.out.println(courseList);
					System.out.println(courseListVos);
					// The empty view shows only when nothing has been gathered across all loaded
					// pages.
					if (courseListVos.size() <= 0) {
						plListview.setVisibility(View.GONE);
						noAuditionCourse.setVisibility(View.VISIBLE);
					} else {
						plListview.setVisibility(View.VISIBLE);
						noAuditionCourse.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					// For example, with totalPage 3, loading page 3 makes currentPage 4, which is
					// greater than 3, so the mode becomes pull-down only and pull-up requests
					// stop.
					currentPage++;
					if (currentPage > courseEntityVo.getEntity().getTotalPage()) {
						plListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					showError((String) command.message);
				}
			}
		}
	}
}
