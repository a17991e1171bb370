/*
 * Course catalogue for the play page: setCourseId must be called before the view is created,
 * because onCreateView sends the course-detail request with it. The reply is flattened into one
 * list of chapter headings, each followed by its playable lessons. rows is kept index for index
 * beside the adapter. Tapping a lesson starts a new play page for it and closes the current one.
 */
package com.zaldaren.fragment.play;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldaren.R;
import com.zaldaren.activity.video.PlayActivity;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.vo.ParticularCourseEntityVo;
import com.zaldaren.vo.ParticularCourseEntityVo.ParticularCourseBodyVo.Kpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 目录：各章及其小节，点击小节用新的播放页播放它
 */
public class CatalogFragment extends Fragment {
	private String courseId;
	private ListView listView;
	/** 与列表行一一对应：章的行为null，小节的行为带视频的目录项 */
	private final List<Kpoint> rows = new ArrayList<Kpoint>();

	/**
	 * A null argument is ignored and the previous course id is kept.
	 */
	public void setCourseId(String courseId) {
		if (courseId != null) {
			this.courseId = courseId;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(R.layout.fragment_play_cl, null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Kpoint lesson = rows.get(position);
				if (lesson == null) {
					return;
				}
				Intent intent = new Intent(getActivity(), PlayActivity.class);
				intent.putExtra("courseId", courseId);
				intent.putExtra("vid", lesson.getVideoUrl());
				// The new page gets the same course plus this lesson's video url and kpoint id.
				intent.putExtra("kpointId", lesson.getKpointId());
				startActivity(intent);
				// 关闭当前播放页，由新的播放页代替
				getActivity().finish();
			}
		});
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("courseId", courseId);
		// A visitor is sent as user 0.
		hashmap.put("userId", String.valueOf(SerialUtils.getUserId(getActivity(), 0)));
		new RequestCommant().requestParticularCourse(new RequestHandler(this), getActivity(), hashmap);
		return listView;
	}

	private class RequestHandler extends BaseHandler {

		public RequestHandler(Fragment fragment) {
			super(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isAdded() || msg.what != Constants.GET_PARTICULAR_COURSE) {
				return;
			}
			if (!command.success) {
				ShowErrorDialogUtil.showErrorDialog(getActivity(), (String) command.message);
				return;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
			// Cleared only once a successful reply is in, so until then the old rows still match
			// the old adapter.
			rows.clear();
			for (List<Kpoint> chapter : ((ParticularCourseEntityVo) command.resData).getEntity().getCatalogList()) {
				// Entry 0 of each chapter is its heading, so each chapter list must have at least
				// one entry.
				adapter.add(chapter.get(0).getName());
				rows.add(null);
				// A chapter that has only its heading yields no lesson rows.
				for (Kpoint lesson : chapter.subList(1, chapter.size())) {
					// 视频在子项上的小节，列出它的子项
					List<Kpoint> playables = lesson.getChildList().isEmpty() ? Collections.singletonList(lesson)
							: lesson.getChildList();
					// E.g. chapter [C, L1, L2], where L2 has children a and b, gives rows null,
					// L1, a, b and labels C, L1, a, b, with lessons indented by four spaces.
					for (Kpoint playable : playables) {
						adapter.add("    " + playable.getName());
						rows.add(playable);
					}
				}
			}
			listView.setAdapter(adapter);
		}
	}
}
