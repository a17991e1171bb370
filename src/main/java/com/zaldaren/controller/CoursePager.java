/*
 * Paged course list shared by several pages: the constructor wires a pull-to-refresh list to an
 * adapter over courses. Pull-down calls reload, and pull-up requests currentPage. Subclasses only
 * add their own parameters and send the request with this as the handler. Each successful reply
 * appends a page, advances currentPage and turns pull-up off after the last page; failures show
 * the server message.
 */
package com.zaldaren.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldaren.activity.video.PlayActivity;
import com.zaldaren.adapter.AuditionAdapter;
import com.zaldaren.config.Constants;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.vo.CourseEntityBodyVo;
import com.zaldaren.vo.CourseEntityVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分页的课程列表（首页、我的课程）：下拉从第一页刷新，上拉加载下一页，最后一页之后关闭上拉；
 * 点击一行打开该课程的播放页。子类在request里发出对应接口的请求，结果回到本Handler
 */
public abstract class CoursePager extends BaseHandler {
	private final PullToRefreshListView listView;
	private final View emptyView;
	private final List<CourseEntityBodyVo.CourseList> courses = new ArrayList<CourseEntityBodyVo.CourseList>();
	private final AuditionAdapter adapter;
	/**
	 * The next page to fetch; a value of 1 means the next reply replaces the list.
	 */
	private int currentPage = 1;

	public CoursePager(final Activity activity, PullToRefreshListView listView, View emptyView) {
		super(activity);
		this.listView = listView;
		this.emptyView = emptyView;
		adapter = new AuditionAdapter(activity, courses);
		// Both ends are active at first; handleMessage narrows this once the last page has
		// arrived.
		listView.setMode(Mode.BOTH);
		listView.setAdapter(adapter);
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("屏幕上拉,显示更多");
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reload();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestPage();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是下拉刷新的头部
				Intent intent = new Intent(activity, PlayActivity.class);
				// For example, a tap on the row at position 3 opens courses.get(2).
				intent.putExtra("courseId", String.valueOf(courses.get(position - 1).getCourseId()));
				activity.startActivity(intent);
			}
		});
	}

	/** 发出一页的请求（param里已有currentPage），结果交给this */
	protected abstract void request(HashMap<String, String> param);

	/** 从第一页重新加载 */
	public void reload() {
		currentPage = 1;
		requestPage();
	}

	private void requestPage() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("currentPage", String.valueOf(currentPage));
		request(param);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Stops the spinner for every reply, cancels included.
		listView.onRefreshComplete();
		// A cancel carries no Command, so command here would still be the previous one.
		if (msg.what == Constants.CANCEL_POST_IDENTIFIER) {
			return;
		}
		if (command.success) {
			CourseEntityBodyVo page = ((CourseEntityVo) command.resData).getEntity();
			// A reload has set currentPage to 1, so the old rows are dropped; later pages are
			// appended.
			if (currentPage == 1) {
				courses.clear();
			}
			courses.addAll(page.getCourseList());
			listView.setVisibility(courses.isEmpty() ? View.GONE : View.VISIBLE);
			emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
			// Moves only after success, so a failed page is asked for again on the next pull-up.
			currentPage++;
			// E.g. with totalPage 3, currentPage is 4 after page 3 arrives, so only pull-down
			// remains until a later reply finds pages left.
			listView.setMode(currentPage > page.getTotalPage() ? Mode.PULL_FROM_START : Mode.BOTH);
		} else {
			ShowErrorDialogUtil.showErrorDialog(mActivity.get(), (String) command.message);
		}
	}
}
