/*
 * Request ids, one per endpoint, and the server base address; the id travels in Command and comes
 * back as Message.what. SERVER_URL is not final, so it can be repointed, and it must end with /
 * because Operation appends paths to it directly.
 */
package com.zaldaren.config;

/**
 * 接口ID（每个请求一个）和服务器地址
 */
public class Constants {

	/** 服务器地址，默认本机；启动命令和测试把它指向各自启动的服务器 */
	public static String SERVER_URL = "http://127.0.0.1:8080/";

	/** 用户取消请求（与所有接口ID都不同） */
	public static final int CANCEL_POST_IDENTIFIER = -1;

	/**
	 * Handlers compare Message.what against these, so each value must stay distinct and differ
	 * from -1.
	 */
	public static final int LOGIN = 1;// 登录
	public static final int HOME_DATA = 2;// 首页课程
	public static final int ZXB_DATA = 3;// 助学宝列表
	public static final int ZXB_ITEM_DATA = 4;// 助学宝详情
	public static final int SHAKE_LIMIT = 5;// 摇一摇
	public static final int CLASSY_EXAM = 6;// 考试分类
	public static final int FORGET_PWD = 7;// 找回密码
	public static final int GET_PHONE_VERRIFYCODE = 8;// 手机验证码
	public static final int REGISTER = 9;// 注册
	public static final int GET_ALL_COURSE = 10;// 全部课程
	public static final int GET_AUDITION_COURSE = 11;// 试听课程
	public static final int GET_PURCHASE_COURSE = 12;// 已购课程
	public static final int GET_COLLECT_COURSE = 13;// 收藏列表
	public static final int REQUEST_COLLECT_COURSE = 14;// 收藏课程
	public static final int DEL_FAVCRS = 15;// 删除收藏
	public static final int GET_PARTICULAR_COURSE = 16;// 课程详情
	public static final int GET_DISCUSS_COURSE = 17;// 课程评论
	public static final int SEND_DISCUSS_COURSE = 18;// 发表评论
	public static final int GET_WEBURL = 19;// 考证入口
	public static final int RECHARGE = 20;// 充值
	public static final int WITHDRAW = 21;// 提现
}
