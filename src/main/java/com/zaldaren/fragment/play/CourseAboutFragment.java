/*
 * Shows the courses bound to the current course in a list, and opens a tapped one in the player
 * screen. On view creation it reads the stored login to choose a user id, using "0" when nothing
 * is stored. It then sends a course detail request with the course id and user id. The nested
 * handler takes the bound course list from the response, keeps it in a field and gives it to a new
 * adapter, so a clicked position indexes that same list.
 */
package com.zaldaren.fragment.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zaldaren.R;
import com.zaldaren.activity.video.PlayActivity;
import com.zaldaren.adapter.BoundCourseAdapter;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.Logge;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.vo.ParticularCourseEntityVo;
import com.zaldaren.vo.ParticularCourseEntityVo.ParticularCourseBodyVo;
import com.zaldaren.vo.ParticularCourseEntityVo.ParticularCourseBodyVo.BoundCourseList;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相关课程
 */
public class CourseAboutFragment extends Fragment {

	private View view;
	private ListView lvCa;
	private BoundCourseAdapter adapter;

	/**
	 * courseId is sent as it stands when onCreateView runs, so an id given through setCourseId
	 * after that does not reach the request.
	 */
	private String courseId, userId;

	private SerialUtils serialUtils;

	private UserLoginBodyVo userinfo;

	private List<BoundCourseList> lBoundCourseLists;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_play_ca, null);
		serialUtils = new SerialUtils();
		if (serialUtils.getObject(getActivity()) == null) {
			userId = "0";
		} else {

			// If decoding the stored login throws, the trace is printed and userId keeps whatever
			// it held, which is null on a first creation.
			try {
				UserLoginBodyVo userinfo = serialUtils.deSerialization(serialUtils.getObject(getActivity()));
				userId = String.valueOf(userinfo.getBody().getId());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}

		initview();
		// Passes the field back to itself, so the id is unchanged.
		setCourseId(courseId);
		return view;
	};

	/**
	 * A null id is ignored, so an earlier id stays in place.
	 */
	public void setCourseId(String courseId) {
		if (courseId != null) {
			this.courseId = courseId;
		}
	}

	private void initview() {
		// The request is sent first, and the list stays empty until the handler sets an adapter on
		// it.
		getCourseParticular();

		lvCa = (ListView) view.findViewById(R.id.ca_list);
		lBoundCourseLists = new ArrayList<BoundCourseList>();

		lvCa.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the list last given to the adapter, so the position matches the row
				// the user tapped.
				String courseId = lBoundCourseLists.get(position).getCourseId();
				Intent intent = new Intent(getActivity(), PlayActivity.class);
				intent.putExtra("courseId", courseId);
				startActivity(intent);
				// The current screen closes after the new PlayActivity starts, so the new one
				// takes its place instead of stacking on top of it.
				getActivity().finish();
			}
		});

	}

	private void getCourseParticular() {
		Logge.LogI("访问课程详情接口");
		HashMap<String, String> hashmap = new HashMap<String, String>();

		hashmap.put("courseId", courseId);
		hashmap.put("userId", userId);

		RequestCommant commant = new RequestCommant();
		commant.requestParticularCourse(new RequestHandler(getActivity()), getActivity(), hashmap);
	}

	private class RequestHandler extends BaseHandler {

		public RequestHandler(Activity activity) {
			super(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only course detail results are handled here; on failure the server's message is
			// shown in a dialog.
			if (msg.what == Constants.GET_PARTICULAR_COURSE) {
				System.out.println(command.success);
				if (command.success) {
					ParticularCourseEntityVo particularCourseEntityVo = (ParticularCourseEntityVo) command.resData;
					ParticularCourseBodyVo particularCourseBodyVo = particularCourseEntityVo.getEntity();
					// The field is replaced, not filled, which keeps the click listener and the
					// adapter reading the same list.
					lBoundCourseLists = particularCourseBodyVo.getBoundCourseList();
					adapter = new BoundCourseAdapter(getActivity(), lBoundCourseLists);
					lvCa.setAdapter(adapter);

				} else {
					ShowErrorDialogUtil.showErrorDialog(getActivity(), (String) command.message);
				}

			}
		}
	}

}
