/*
 * Runs one Command off the UI thread and returns the reply to the command's handler. The
 * constructor may build a loading dialog from the command's flags, and onPreExecute shows it.
 * doInBackground picks an Operation call by commandID. onPostExecute may dismiss the dialog and
 * then sends the resulting Message to the handler. If the user cancels the dialog, the handler
 * gets a cancel message and the task is cancelled instead.
 */
package com.zaldaren.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaren.R;
import com.zaldaren.config.Command;
import com.zaldaren.config.Constants;
import com.zaldaren.util.CommonUtils;
import com.ld_zxbcontroller.net.Operation;

/**
 * loading效果,以及数据请求，分发
 * 
 */
public class PostAsynTask extends AsyncTask<Command, Integer, Message> {
	private Dialog dialog;
	private Command cmd;
	private Boolean isok;
	
	/**
	 * Later callbacks use the command given here, but the dialog and its cancel listener stay as
	 * they were built from the constructor's command.
	 */
	public void setCmd(Command cmd) {
		this.cmd = cmd;
	}

	public PostAsynTask(Context context,  Command command) {
		isok = CommonUtils.isNetWorkConnected(context);
		
		this.cmd = command;
		// When showDialog is false, dialog stays null. onPreExecute checks the same flag, and
		// onPostExecute checks for null before touching it.
		if (cmd.showDialog) {
			dialog = createLoadingDialog(context, cmd.waitingMsg);
			dialog.setCanceledOnTouchOutside(false);
			//设置屏蔽返回键事件开关
			dialog.setCancelable(cmd.canCancelRequest);
			//设置进行手动取消开关
			if(cmd.canCancelRequest){
				// Back key or manual cancel sends CANCEL_POST_IDENTIFIER to the handler and then
				// cancels the task. AsyncTask skips onPostExecute for a cancelled task, so the
				// handler gets the cancel message rather than a result.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Message msg = Message.obtain();
						msg.what = Constants.CANCEL_POST_IDENTIFIER;
						cmd.handler.sendMessage(msg);
						PostAsynTask.this.cancel(true);
					}
				});
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (cmd.showDialog) {
			dialog.show();
		}
	}

	@Override
	protected Message doInBackground(Command... cmds) {
		// Dispatches the cmd field. The varargs passed to execute() are not read.
		Message msg =  execute(cmd);
		// If the task was cancelled while the request ran, the reply is discarded.
		if(isCancelled()){
			return null;
		}
		return msg;
	}

	@Override
	protected void onPostExecute(Message result) {
		// With hidenDialog false, the dialog is left on screen after the request.
		if (cmd.hidenDialog && dialog != null && dialog.isShowing() ) {
			dialog.dismiss();
			dialog = null;
		}
		cmd.handler.sendMessage(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.wait_progress_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.waiting_text);

		// Text is chosen in this order: a non-empty cmd.waitingMsg, then the msg argument, then
		// the default text when msg is the empty string. For example, waitingMsg "" with msg ""
		// shows the default text.
		if (cmd.waitingMsg != null && !"".equals(cmd.waitingMsg)) {
			tipTextView.setText(cmd.waitingMsg);
		} else {
			if ("".equals(msg))
				tipTextView.setText("加载中,请稍侯...");
			else
				tipTextView.setText(msg);
		}

		// The inner dialog_view layout becomes the content, wrapped to its own size.
		Dialog loadingDialog = new Dialog(context, R.style.customDialogTheme);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return loadingDialog;
	}

	// 按commandID分发到对应的接口请求
	private Message execute(Command command) {
		// A fresh Operation is created for each request. Each branch returns the Message that
		// Operation builds for that ID.
		Operation operation = new Operation();
		if (Constants.LOGIN == command.commandID) {
			return operation.executeLogin(command);
		}else if(Constants.HOME_DATA == command.commandID){
			return operation.executeHomeData(command);
		}else if(Constants.ZXB_DATA == command.commandID){
			return operation.executeZXBData(command);
		}else if(Constants.ZXB_ITEM_DATA == command.commandID){
			return operation.executeZxbItemData(command);
		}else if(Constants.SHAKE_LIMIT == command.commandID){
			return operation.executeShakeLimit(command);
		}else if(Constants.CLASSY_EXAM == command.commandID){
			return operation.executeClassyExam(command);
		}else if(Constants.FORGET_PWD == command.commandID){
			return operation.executeForgetPwd(command);
		}else if(Constants.GET_PHONE_VERRIFYCODE == command.commandID){
			return operation.executeGetPhoneVerifycode(command);
		}else if(Constants.REGISTER == command.commandID){
			return operation.executeRegist(command);
		}else if(Constants.GET_ALL_COURSE == command.commandID){
			return operation.executeGetAllCourse(command);
		}else if(Constants.GET_AUDITION_COURSE == command.commandID){
			return operation.executeGetAuditionCourse(command);
		}else if(Constants.GET_PURCHASE_COURSE == command.commandID){
			return operation.executeGetPurchaseCourse(command);
		}else if(Constants.GET_COLLECT_COURSE == command.commandID){
			return operation.executeGetCollectCourse(command);
		}else if(Constants.REQUEST_COLLECT_COURSE == command.commandID){
			return operation.executeRequestCollectCourse(command);
		}else if(Constants.DEL_FAVCRS == command.commandID){
			return operation.executeDelFavCourse(command);
		}else if(Constants.GET_PARTICULAR_COURSE == command.commandID){
			return operation.executeGetParticularCourse(command);
		}else if(Constants.GET_DISCUSS_COURSE == command.commandID){
			return operation.executeGetDiscussCourse(command);
		}else if(Constants.SEND_DISCUSS_COURSE == command.commandID){
			return operation.executeSendDiscussCourse(command);
		}else if(Constants.GET_WEBURL == command.commandID){
			return operation.executeGetWebUrl(command);
		}else if(Constants.RECHARGE  == command.commandID){
			return operation.executeForgetPwd(command);
		}else if(Constants.WITHDRAW == command.commandID){
			return operation.executeForgetPwd(command);
		}
		else {
			// An unmatched commandID produces a null Message.
			return null;
		}

	}

}
