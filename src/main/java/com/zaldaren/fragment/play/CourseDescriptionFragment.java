/*
 * Shows a course's name, its teachers and its HTML description. On view creation it picks a user
 * id from the stored login, using "0" when none is stored, and sends a course detail request with
 * the course id and user id. The nested handler stores the course from a successful response and
 * calls setContent to fill the three text views. A failure shows the server's message in a dialog.
 */
package com.zaldaren.fragment.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaldaren.R;
import com.zaldaren.config.Constants;
import com.zaldaren.controller.BaseHandler;
import com.zaldaren.controller.RequestCommant;
import com.zaldaren.util.Logge;
import com.zaldaren.util.SerialUtils;
import com.zaldaren.util.ShowErrorDialogUtil;
import com.zaldaren.vo.ParticularCourseEntityVo;
import com.zaldaren.vo.ParticularCourseEntityVo.ParticularCourseBodyVo;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.IOException;
import java.util.HashMap;

/**
 * 课程介绍
 */
public class CourseDescriptionFragment extends Fragment {
	private View view;
	private TextView tvName, tvTeacherName, tvContext;
	private WebView wvContext;
	private Intent intent;
	private String teacherName, courseId, userId;
	/**
	 * Starts as an empty placeholder made in initView, and is replaced by the response's course
	 * before setContent reads it.
	 */
	private ParticularCourseBodyVo.Course course;

	private SerialUtils serialUtils;

	private UserLoginBodyVo userinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_play_cd, null);
		serialUtils = new SerialUtils();
		if (serialUtils.getObject(getActivity()) == null) {
			userId = "0";
		} else {

			// If the stored login fails to decode, only the trace is printed and userId keeps its
			// prior value, which is null on a first creation.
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
		// Passes the field to itself, so nothing changes; the request has already gone out with
		// the id held at that time.
		setCourseId(courseId);
		return view;

	}

	public void setCourseId(String courseId) {
		// Null ids are ignored, so an earlier id stays.
		if (courseId != null) {
			this.courseId = courseId;
		}
	}

	/**
	 * Runs on each successful response; teacherName starts again from null each time.
	 */
	private void setContent() {
		tvName.setText(course.getName());
		teacherName = null;
		for (int i = 0; i < course.getTeacherList().size(); i++) {

			// A teacher name that is null or the text "null" ends the method at once, so neither
			// the teacher line nor the course text is set for that response. Example: names A then
			// null leave both views as they were.
			if (course.getTeacherList().get(i).getName() == null || "null".equals(course.getTeacherList().get(i).getName())) {
				return;
			} else {
				if (teacherName == null) {
					// Every name is followed by the separator, so A then B builds "A、B、".
					teacherName = course.getTeacherList().get(i).getName() + "、";
				} else {
					teacherName = teacherName + course.getTeacherList().get(i).getName() + "、";
				}
			}
		}
		// Drops the last separator, so "A、B、" becomes "A、B". With no teachers the line shows no
		// name.
		teacherName = teacherName == null ? "" : teacherName.substring(0, teacherName.length() - 1);
		tvTeacherName.setText("讲师：" + teacherName);

		// The description is HTML, so it is shown as styled text rather than with its tags.
		tvContext.setText(Html.fromHtml(course.getContext()));

	}

	private void initView() {
		// setContent uses the text views found below, so they have to be in place before any
		// response is handled.
		getCourseParticular();
		course = new ParticularCourseBodyVo.Course();
		tvName = (TextView) view.findViewById(R.id.course_name);
		tvTeacherName = (TextView) view.findViewById(R.id.course_teacher_name);

		tvContext = (TextView) view.findViewById(R.id.cd_context);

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
			// Only course detail results are handled here; course is replaced before setContent
			// reads it.
			if (msg.what == Constants.GET_PARTICULAR_COURSE) {
				System.out.println(command.success);
				if (command.success) {
					ParticularCourseEntityVo particularCourseEntityVo = (ParticularCourseEntityVo) command.resData;
					ParticularCourseBodyVo particularCourseBodyVo = particularCourseEntityVo.getEntity();
					course = particularCourseBodyVo.getCourse();
					setContent();
				} else {
					ShowErrorDialogUtil.showErrorDialog(getActivity(), (String) command.message);
				}

			}
		}
	}

}
