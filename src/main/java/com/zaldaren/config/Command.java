/*
 * Carries one request through the async layer: its interface ID, the handler that receives the
 * reply, the request parameters, loading-dialog flags and the result fields. PostAsynTask reads
 * the flags and dispatches on commandID.
 */
package com.zaldaren.config;

import android.content.Context;
import android.os.Handler;

public class Command {

	public int commandID;// 接口ID
	public Handler handler;// 异步调用后把消息通过handler返回给主线程
	public Object resData = null;// 返回对象
	public Object param = null;//请求参数
	public Object message = null; //报文消息
	public String waitingMsg = null;// 等待消息
	public boolean showDialog = true;// 是否显示对话框(开始请求时)
	public boolean outSession = false;// 是否timeOut
	public boolean hidenDialog = true;// 是否隐藏对话框(结束请求以后是否隐藏对话框)
	public boolean canCancelRequest = true;// 是否可以手动取消请求（包括点击返回键）
	public String method;// 请求的方式（post、get）
	public boolean success;// 是否成功返回
	public String stateCode;// 返回的状态码
	public Context context;

	/**
	 * Only the ID and the handler are set here. The other fields keep their defaults, so a new
	 * command shows a dialog, hides it when finished, and can be cancelled.
	 */
	public Command(int commandID, Handler handler) {
		this.commandID = commandID;
		this.handler = handler;

	}

}
