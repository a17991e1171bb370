/*
 * One public method per endpoint, each passing its Constants id to request together with the
 * caller's handler, context and parameters. request wraps them in a new Command and starts a
 * PostAsynTask on it. The Message that Operation builds for that command carries the id as what
 * and the command as obj. The BaseHandler subclasses check that id before they use the result.
 */
package com.zaldaren.controller;

import android.content.Context;
import android.os.Handler;

import com.zaldaren.config.Command;
import com.zaldaren.config.Constants;

import java.util.HashMap;

/**
 * 发起各接口请求：结果通过handler回到主线程
 */
public class RequestCommant {

	public void requestlogin(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.LOGIN, handler, context, param);
	}

	public void requestRegiste(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.REGISTER, handler, context, param);
	}

	public void requestGetPhoneCode(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.GET_PHONE_VERRIFYCODE, handler, context, param);
	}

	public void requestHomeData(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.HOME_DATA, handler, context, param);
	}

	public void requestZxbData(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.ZXB_DATA, handler, context, param);
	}

	public void requestAuditionCourse(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.GET_AUDITION_COURSE, handler, context, param);
	}

	public void requestPurchaseCourse(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.GET_PURCHASE_COURSE, handler, context, param);
	}

	public void getCollectCourse(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.GET_COLLECT_COURSE, handler, context, param);
	}

	public void requestCollectCourse(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.REQUEST_COLLECT_COURSE, handler, context, param);
	}

	public void requestFavCrsDel(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.DEL_FAVCRS, handler, context, param);
	}

	public void requestParticularCourse(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.GET_PARTICULAR_COURSE, handler, context, param);
	}

	public void requestDiscussCourse(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.GET_DISCUSS_COURSE, handler, context, param);
	}

	public void requestSendDiscuss(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.SEND_DISCUSS_COURSE, handler, context, param);
	}

	public void requestLimit(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.SHAKE_LIMIT, handler, context, param);
	}

	public void requestWebUrl(Handler handler, Context context, HashMap<String, String> param) {
		request(Constants.GET_WEBURL, handler, context, param);
	}

	private void request(int commandID, Handler handler, Context context, HashMap<String, String> param) {
		// The handler passed in is the one the result must reach; the id lets it tell replies
		// apart.
		Command command = new Command(commandID, handler);
		// command.param holds the caller's own map, not a copy.
		command.param = param;
		command.context = context;
		// A new task is created for each call, so concurrent requests each have their own Command.
		new PostAsynTask(context, command).execute();
	}
}
