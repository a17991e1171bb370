/*
 * Stores the logged-in user as a Base64 string of its Java serialized form, under one key in
 * private preferences. saveObject writes it, clearObject removes it, and getUserId reads it back.
 * getUserId never throws: it returns the caller's visitorId when nothing is stored or the text
 * can't be read back.
 */
package com.zaldaren.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zaldaren.vo.UserLoginBodyVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化工具：登录信息以Java序列化（Base64文本）保存在SharedPreferences中
 */
public class SerialUtils {
	private static final String PREFS = "user_login";
	private static final String KEY = "login";

	/** 保存的登录信息，没有登录时为null */
	public String getObject(Context context) {
		return prefs(context).getString(KEY, null);
	}

	public void saveObject(Context context, UserLoginBodyVo user) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(user);
		out.close();
		// NO_WRAP here matches the decode flag, and commit writes before returning.
		prefs(context).edit().putString(KEY, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
	}

	/** 退出登录 */
	public void clearObject(Context context) {
		prefs(context).edit().remove(KEY).commit();
	}

	public static UserLoginBodyVo deSerialization(String str) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return (UserLoginBodyVo) in.readObject();
		} finally {
			in.close();
		}
	}

	/** 已登录用户的id；没有登录或读不出时为visitorId */
	public static int getUserId(Context context, int visitorId) {
		String stored = new SerialUtils().getObject(context);
		try {
			// Callers choose the visitor value, e.g. 0 on most pages and 1 on the study-aid tab.
			return stored == null ? visitorId : deSerialization(stored).getBody().getId();
		} catch (Exception e) {
			return visitorId;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
