/*
 * Maps each request to a server path and, for some of them, a class to parse the reply into; post
 * does the work for all of them. It form-encodes command.param and POSTs it to
 * Constants.SERVER_URL plus the path. It then reads the whole reply and fills command.success,
 * message and resData. Any exception ends in the failure branch, so every call returns a Message
 * whose what is command.commandID and whose obj is the command. The I/O blocks, so these methods
 * must not run on Android's main thread.
 */
package com.ld_zxbcontroller.net;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaldaren.config.Command;
import com.zaldaren.config.Constants;
import com.zaldaren.vo.CollectCourseEntityVo;
import com.zaldaren.vo.CourseEntityVo;
import com.zaldaren.vo.DiscussCourseEntityVo;
import com.zaldaren.vo.ExamPageEntityVo;
import com.zaldaren.vo.ParticularCourseEntityVo;
import com.zaldaren.vo.ShakeLimitEntityVo;
import com.zaldaren.vo.UserLoginBodyVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络层：把请求参数以表单POST到服务器，解析返回的JSON
 * {"success":…, "message":…, …}，结果放进command并包装成Message
 */
public class Operation {

	public Message executeLogin(Command command) {
		return post(command, "user/login", UserLoginBodyVo.class);
	}

	public Message executeHomeData(Command command) {
		return post(command, "course/list", CourseEntityVo.class);
	}

	public Message executeZXBData(Command command) {
		return post(command, "zxb/list", ExamPageEntityVo.class);
	}

	public Message executeZxbItemData(Command command) {
		return post(command, "zxb/item", null);
	}

	public Message executeShakeLimit(Command command) {
		return post(command, "shake", ShakeLimitEntityVo.class);
	}

	public Message executeClassyExam(Command command) {
		return post(command, "exam/classy", null);
	}

	public Message executeForgetPwd(Command command) {
		return post(command, "user/forget", null);
	}

	public Message executeGetPhoneVerifycode(Command command) {
		return post(command, "user/code", null);
	}

	public Message executeRegist(Command command) {
		return post(command, "user/register", null);
	}

	public Message executeGetAllCourse(Command command) {
		return post(command, "course/all", null);
	}

	public Message executeGetAuditionCourse(Command command) {
		return post(command, "course/audition", CourseEntityVo.class);
	}

	public Message executeGetPurchaseCourse(Command command) {
		return post(command, "course/bought", CourseEntityVo.class);
	}

	public Message executeGetCollectCourse(Command command) {
		return post(command, "fav/list", CollectCourseEntityVo.class);
	}

	public Message executeRequestCollectCourse(Command command) {
		return post(command, "fav/add", null);
	}

	public Message executeDelFavCourse(Command command) {
		return post(command, "fav/del", null);
	}

	public Message executeGetParticularCourse(Command command) {
		return post(command, "course/info", ParticularCourseEntityVo.class);
	}

	public Message executeGetDiscussCourse(Command command) {
		return post(command, "assess/list", DiscussCourseEntityVo.class);
	}

	public Message executeSendDiscussCourse(Command command) {
		return post(command, "assess/add", null);
	}

	public Message executeGetWebUrl(Command command) {
		return post(command, "exam/list", ExamPageEntityVo.class);
	}

	/**
	 * voClass为null时resData是返回的原文
	 */
	private Message post(Command command, String path, Class<?> voClass) {
		try {
			StringBuilder form = new StringBuilder();
			@SuppressWarnings("unchecked")
			Map<String, String> param = (Map<String, String>) command.param;
			// Entries come out in the map's iteration order; a value that is not a String fails
			// the cast here and lands in the catch.
			for (Map.Entry<String, String> entry : param.entrySet()) {
				// Null values are left out of the form rather than sent as empty.
				if (entry.getValue() == null) {
					continue;
				}
				// The & goes only between pairs; e.g. {account=a b, userPassword=x} gives
				// account=a+b&userPassword=x, since URLEncoder turns a space into +.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(Constants.SERVER_URL + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For an HTTP error status this throws, so such replies also end in the failure
			// branch.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			String text = body.toString("UTF-8");
			Gson gson = new Gson();
			JsonObject json = gson.fromJson(text, JsonObject.class);
			// A reply that lacks success or message throws here and is reported with the
			// network-failure text.
			command.success = json.get("success").getAsBoolean();
			command.message = json.get("message").getAsString();
			// A typed class gets its own parse of the same text; with no class, the raw JSON text
			// is handed on.
			command.resData = voClass == null ? text : gson.fromJson(text, voClass);
		} catch (Exception e) {
			command.success = false;
			command.message = "网络连接失败，请稍后重试！";
		}
		// Message.obtain takes a message from the shared pool instead of allocating a new one.
		Message msg = Message.obtain();
		msg.what = command.commandID;
		msg.obj = command;
		return msg;
	}
}
