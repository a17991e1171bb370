/*
 * Shows seven exam entries whose titles come from a server reply, and opens the chosen entry's
 * title and URL in WebEmbedActivity. onCreateView takes the user id from the stored login, or 1
 * when none is stored. initview then sends the request with that id and binds the seven text views
 * to one click listener. RequestHandler stores the reply in examPageEntityVo and fills the titles.
 * A click sets id to the entry's 1-based position, and goToWeb looks up that item, so clicks and
 * the reply share examPageEntityVo and id.
 */
package com.zaldaren.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldaren.R;
import com.zaldaren.activity.secondary.WebEmbedActivity;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.fragment.BaseBackFragment;
import com.zaldaren.util.ClickUtil;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.vo.ExamPageEntityBodyVo;
import com.zaldaren.vo.ExamPageEntityVo;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;
import java.util.HashMap;

/**
 * 考试页：展示七个入口，点击后在内嵌网页中打开对应地址
 */
public class ExamPageFragment extends BaseBackFragment {

	private View view;
	private SerialUtils serialUtils;	//序列化工具类
	private int userId;
	private ExamPageEntityVo examPageEntityVo;
	private ExamPageEntityBodyVo examPageEntityBodyVo;
	private TextView tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven;
	private String id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_exam_page, null);
		serialUtils = new SerialUtils();

		// 判断用户是否登录
		if (serialUtils.getObject(getActivity()) == null) {
			// With no stored login object, the request is sent with user id 1.
			userId = 1;
		} else {
			UserLoginBodyVo userinfo = null;
			try {
				// The stored login is deserialized to read its body's id; on either exception the
				// error is printed and userId keeps its earlier value.
				userinfo = SerialUtils.deSerialization(serialUtils
						.getObject(getActivity()));
				userId = userinfo.getBody().getId();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// This must run after userId is set, because initview sends that id in the request.
		initview();
		return view;
	}

	/**
	 * 初始化
	 */
	private void initview() {
		//请求服务器的列表展示
		requestWebUrl();
		// The request above hands its reply to RequestHandler, and this empty object is what
		// goToWeb reads until a successful reply replaces it.
		examPageEntityVo = new ExamPageEntityVo();
		examPageEntityBodyVo = new ExamPageEntityBodyVo();
		tvOne = (TextView) view.findViewById(R.id.exam_tv_one);
		tvTwo = (TextView) view.findViewById(R.id.exam_tv_two);
		tvThree = (TextView) view.findViewById(R.id.exam_tv_three);
		tvFour = (TextView) view.findViewById(R.id.exam_tv_four);
		tvFive = (TextView) view.findViewById(R.id.exam_tv_five);
		tvSix = (TextView) view.findViewById(R.id.exam_tv_six);
		tvSeven = (TextView) view.findViewById(R.id.exam_tv_seven);
		ClickUtil.setClickListener(listener, tvOne, tvTwo, tvThree, tvFour,
				tvFive, tvSix, tvSeven);
	}

	/**
	 * 请求入口列表
	 */
	private void requestWebUrl() {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		// The server receives the id as a decimal string, for example "1" for a user without a
		// stored login.
		hashmap.put("userId", String.valueOf(userId));
		new RequestCommant().requestWebUrl(new RequestHandler(this),
				getActivity(), hashmap);
	}

	/**
	 * 跳转
	 */
	private void goToWeb() {
		// A click before a successful reply finds no items and opens nothing.
		if (examPageEntityVo.getItem() == null) {
			return;
		}
		// 编辑目前需要进入的项在子项目实体类中的数据位置
		examPageEntityBodyVo = examPageEntityVo.getItem().get(Integer.parseInt(id) - 1);
		Intent intent = new Intent(getActivity(), WebEmbedActivity.class);
		intent.putExtra("title", examPageEntityBodyVo.getTitle());
		intent.putExtra("url", examPageEntityBodyVo.getUrl());
		startActivity(intent);
	}

	/**
	 * Fills the seven views in order from items 0 to 6, so the reply must carry at least seven
	 * items or get() throws IndexOutOfBoundsException.
	 */
	private void setText() {
		tvOne.setText(examPageEntityVo.getItem().get(0).getTitle());
		tvTwo.setText(examPageEntityVo.getItem().get(1).getTitle());
		tvThree.setText(examPageEntityVo.getItem().get(2).getTitle());
		tvFour.setText(examPageEntityVo.getItem().get(3).getTitle());
		tvFive.setText(examPageEntityVo.getItem().get(4).getTitle());
		tvSix.setText(examPageEntityVo.getItem().get(5).getTitle());
		tvSeven.setText(examPageEntityVo.getItem().get(6).getTitle());
	}

	/**
	 * 处理入口列表的请求结果
	 */
	private class RequestHandler extends BaseHandler {

		public RequestHandler(Fragment fragment) {
			super(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler reaches the fragment through mFragment, and if get() yields null the
			// reply is dropped.
			ExamPageFragment fragment = (ExamPageFragment) mFragment.get();
			if (fragment == null) {
				return;
			}
			if (msg.what == Constants.GET_WEBURL) {
				// On success with data, the reply replaces the shared examPageEntityVo that clicks
				// read; null data leaves the previous object and titles unchanged.
				if (command.success) {
					if (command.resData != null) {
						examPageEntityVo = (ExamPageEntityVo) command.resData;
						setText();
					}
				} else {
					// On failure, the message from the reply is shown in an error dialog.
					ShowErrorDialogUtil.showErrorDialog(getActivity(),
							(String) command.message);
				}
			}
		}

	}

	/**
	 * Each of the seven views maps to its 1-based position as a string, which goToWeb turns back
	 * into a list index; any other view id does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exam_tv_one:
				id = "1";
				goToWeb();
				break;
			case R.id.exam_tv_two:
				id = "2";
				goToWeb();
				break;
			case R.id.exam_tv_three:
				id = "3";
				goToWeb();
				break;
			case R.id.exam_tv_four:
				id = "4";
				goToWeb();
				break;
			case R.id.exam_tv_five:
				id = "5";
				goToWeb();
				break;
			case R.id.exam_tv_six:
				id = "6";
				goToWeb();
				break;
			case R.id.exam_tv_seven:
				id = "7";
				goToWeb();
				break;
			default:
				break;
			}
		}
	};

}
