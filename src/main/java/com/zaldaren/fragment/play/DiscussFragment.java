/*
 * Shows a paged, pull-to-refresh list of a course's comments and lets a logged-in user post a new
 * one. onCreateView reads the stored login for a user id, finds the views and wires the list with
 * its labels and refresh callbacks; onStart then clears the list and asks for page 1. The refresh
 * callbacks and the handler share currentPage, the comment list and the list's pull mode. Each
 * successful page is appended, the page counter moves on, and pull-up is turned off after the last
 * page. Posting first checks for a stored login and a kpointId.
 */
package com.zaldaren.fragment.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldaren.R;
import com.zaldaren.activity.login.LoginActivity;
import com.zaldaren.adapter.DiscussCourseAdapter;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.ClickUtil;
import com.zaldaren.util.Logge;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.util.ShowErrorDialogUtil.OnDialogClickListener;
import com.zaldaren.vo.DiscussCourseBodyVo;
import com.zaldaren.vo.DiscussCourseBodyVo.DiscussCourseAssessList;
import com.zaldaren.vo.DiscussCourseEntityVo;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 讨论
 */
public class DiscussFragment extends Fragment {
	private View view;
	private LinearLayout llNodiscuss;
	private EditText etContent;
	private TextView tvSend;
	private PullToRefreshListView plListview;
	/**
	 * kpointId stays null until setCourseId gives it a value, and while it is null, posting is
	 * refused with a dialog.
	 */
	private String courseId, kpointId, userId;
	private DiscussCourseAdapter adapter;
	/**
	 * The same list object is given to the adapter, so it is cleared and appended in place and
	 * never replaced.
	 */
	private List<DiscussCourseAssessList> discussCourseAssessLists;
	/**
	 * Number of the next page to request, starting at 1; it is reset to 1 on start and on
	 * pull-down, and goes up by one after each successful page.
	 */
	private int currentPage = 1;

	private SerialUtils serialUtils;

	private UserLoginBodyVo userinfo;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_play_discuss, null);
		serialUtils = new SerialUtils();
		if (serialUtils.getObject(getActivity()) == null) {
			userId = "0";
		} else {

			// If decoding throws, userId keeps its prior value; the send path reads it again from
			// SerialUtils.getUserId in any case.
			try {
				UserLoginBodyVo userinfo = serialUtils.deSerialization(serialUtils.getObject(getActivity()));
				userId = String.valueOf(userinfo.getBody().getId());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}

		initView();
		// Passes the fields to themselves, so the ids stay as they were set before the view was
		// created.
		setCourseId(courseId, kpointId);
		bindViews();
		return view;
	}

	public void setCourseId(String courseId, String kpointId) {
		// Both fields are written when either argument is non-null, so setCourseId("5", null) also
		// clears a stored kpointId.
		if (courseId != null || kpointId != null) {
			this.courseId = courseId;
			this.kpointId = kpointId;
		}
	}

	private void initView() {
		tvSend = (TextView) view.findViewById(R.id.discuss_send);

		etContent = (EditText) view.findViewById(R.id.discuss_et);
		llNodiscuss = (LinearLayout) view.findViewById(R.id.no_discuss_course);
		discussCourseAssessLists = new ArrayList<DiscussCourseBodyVo.DiscussCourseAssessList>();
		// The adapter is built on the empty list here, and bindViews attaches it to the list view.
		adapter = new DiscussCourseAdapter(getActivity(), discussCourseAssessLists);
		plListview = (PullToRefreshListView) view.findViewById(R.id.discuss_list);

		ClickUtil.setClickListener(listener, tvSend);
	}

	private void bindViews() {
		// BOTH allows pull-down to reload and pull-up to fetch the next page; the handler narrows
		// this to PULL_FROM_START after the last page, and a pull-down widens it again.
		plListview.setMode(Mode.BOTH);
		plListview.setAdapter(adapter);

		ILoadingLayout startLabels = plListview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = plListview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("屏幕上拉,显示更多");// 上拉达到一定距离时，显示的提示

		plListview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				discussCourseAssessLists.clear();
				// Starts over from page 1 with an emptied list and turns pull-up back on, since
				// the last-page check may have turned it off.
				currentPage = 1;
				plListview.setMode(Mode.BOTH);
				requestDiscuss();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for currentPage, which the handler has already moved past the last page
				// loaded.
				requestDiscuss();

			}
		});

	}

	/** 按钮点击监听器 */
	private OnClickListener listener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.discuss_send:
				serialUtils = new SerialUtils();
				// Without a stored login, a two-choice dialog is shown: the first listener only
				// closes it, and the second also opens LoginActivity.
				if (serialUtils.getObject(getActivity()) == null) {
					ShowErrorDialogUtil.showDoubleSelect(getActivity(), "是否登录？", new OnDialogClickListener() {

						@Override
						public void onDialogClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					}, new OnDialogClickListener() {

						@Override
						public void onDialogClick(Dialog dialog, View v) {
							dialog.dismiss();
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					});
				} else {
					// userId is read again from the stored login at send time.
					userId = String.valueOf(SerialUtils.getUserId(getActivity(), 0));
					if (kpointId == null) {
						ShowErrorDialogUtil.showErrorDialog(getActivity(), "您还没有观看此视频！");
					} else {
						requestSend();
					}

				}

				break;
			}

		}
	};

	/** 添加评论请求 */
	private void requestSend() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		String content = etContent.getText().toString();
		// Only fully empty text is refused; text of only whitespace is still sent.
		if (content.length() == 0) {
			Toast.makeText(getActivity(), "评论内容不能为空！", Toast.LENGTH_LONG).show();
		} else {
			hashmap.put("courseAssess.courseId", courseId);
			hashmap.put("courseAssess.content", content);
			hashmap.put("userId", userId);
			hashmap.put("courseAssess.kpointId", kpointId);
			RequestCommant commant = new RequestCommant();
			commant.requestSendDiscuss(new RequestHandler(getActivity()), getActivity(), hashmap);
		}

	}

	/** 访问课程讨论 */
	private void requestDiscuss() {
		Logge.LogI("访问课程讨论接口");
		HashMap<String, String> hashmap = new HashMap<String, String>();

		hashmap.put("courseId", courseId);
		// Pages are counted from 1, matching currentPage's starting value.
		hashmap.put("page.currentPage", String.valueOf(currentPage));

		RequestCommant commant = new RequestCommant();
		commant.requestDiscussCourse(new RequestHandler(getActivity()), getActivity(), hashmap);
	}

	private class RequestHandler extends BaseHandler {

		public RequestHandler(Activity activity) {
			super(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.GET_DISCUSS_COURSE) {
				System.out.println(command.success);
				// The refresh indicator is stopped before the success check, so it also stops when
				// the request fails.
				plListview.onRefreshComplete();
				if (command.success) {
					DiscussCourseEntityVo discussCourseEntityVo = (DiscussCourseEntityVo) command.resData;
					List<DiscussCourseAssessList> list = discussCourseEntityVo.getEntity().getAssessList();
					discussCourseAssessLists.addAll(list);
					// When no comments are held at all, the list is hidden and the no-comments
					// layout is shown instead.
					if (discussCourseAssessLists.size() <= 0) {
						plListview.setVisibility(View.GONE);
						llNodiscuss.setVisibility(View.VISIBLE);
					} else {
						plListview.setVisibility(View.VISIBLE);
						llNodiscuss.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					// Example: with totalPageSize 2, loading page 1 leaves currentPage at 2 and
					// pull-up stays on; loading page 2 makes it 3, which is over 2, so only
					// pull-down remains.
					currentPage++;
					if (currentPage > discussCourseEntityVo.getEntity().getPage().getTotalPageSize()) {
						plListview.setMode(Mode.PULL_FROM_START);
					}

				} else {
					ShowErrorDialogUtil.showErrorDialog(getActivity(), (String) command.message);
				}

			}
			// Send results use this same handler; success clears the input and takes focus from
			// it, and failure shows a fixed message instead of the server's.
			if (msg.what == Constants.SEND_DISCUSS_COURSE) {
				System.out.println(command.success);
				if (command.success) {
					etContent.setText("");
					etContent.clearFocus();
					Toast.makeText(getActivity(), "添加评论成功！", Toast.LENGTH_LONG).show();
				} else {
					ShowErrorDialogUtil.showErrorDialog(getActivity(), "请求失败！");
				}

			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on each start, so coming back to the fragment reloads from page 1 instead of adding
		// to the list already shown.
		discussCourseAssessLists.clear();
		currentPage = 1;
		requestDiscuss();
	}

}
