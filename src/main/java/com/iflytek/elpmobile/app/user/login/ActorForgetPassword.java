/*
 * Drives the forgot-password screen. It validates the username and email the user typed, sends
 * them in one HTTP GET to the user centre, and handles the reply that update() collects through
 * NetworkStatusControllor. isOneTripFinished allows only one request in flight: sendMail clears it
 * before sending, and update sets it back on failure or a missing result, while success leaves it
 * cleared and swaps the form for a confirmation view. onLoadView must run first, because it binds
 * the two fields and the buttons.
 */
package com.iflytek.elpmobile.app.user.login;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.user.common.UserUIControllor;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.controller.UserPatternBiz;
import com.iflytek.elpmobile.logicmodule.user.dao.OnlineUserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.PatternItem;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import org.json.JSONException;

public class ActorForgetPassword extends BaseActor implements IBaseController {

	private EditText mEmail;
	private EditText mUsername;
	
	private boolean isOneTripFinished = true;
	
	ActorForgetPassword(BaseScene scene) {
		super(scene);
	}

	/**
	 * Button的单击事件 
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.goback) {
			goBacktoLogin();
		} else if (id == R.id.complete) {
			sendMail();
		}
	}

	/**
	 * 忘记密码部分的UI 界面进入调用 
	 * 从TaskInfo 中根据任务取出结果集 
	 */
	public IActorResult update() throws JSONException {
		// A null task re-enables sending; any result that is not a non-empty success goes to the
		// toast branch.
		TaskInfo mTask = NetworkStatusControllor.getResult(this);
		if(mTask == null){
			isOneTripFinished = true;
		}else if(mTask.getStatus() == NetworkStatus.Success && !mTask.isEmpty()) {
			StringBuilder msg = new StringBuilder();
			OnlineUserHelper helper = new OnlineUserHelper();
			// Code 0 means the mail was sent; any other code shows msg as the error. The guard is
			// restored only for nonzero codes, so after a success no second request can be sent
			// until onLoadView runs again.
			int errorCode = helper.parseEmailJson(mTask.getResult(), msg);
			if(errorCode != 0)
				isOneTripFinished = true;
			switch (errorCode) {
			case 0:// 找回密码邮件已发送至您邮箱
				sendMailOk();
				break;
			default:// 弹出一个警告框提示errorMsg内容
				UserUIControllor.popPromptDialog(getContext(), null, msg.toString());
				break;
			}
		} else{
			
			Toast.makeText(getContext(), NetworkStatusControllor.getMessage(this.getContext(), mTask, "发送邮件"), Toast.LENGTH_SHORT ).show();
			isOneTripFinished = true;
		}	
		return null;
	}
	
	/**
	 * 
	 * 当找回密码邮件已发送至您邮箱的时候会 执行  sendMailOk()函数 
	 *  @description 邮件发送ok 
	 *
	 */
	private void sendMailOk() {
		//使输入法消失
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of whichever view has focus; HIDE_NOT_ALWAYS leaves the keyboard
		// up if it was forced open.
		imm.hideSoftInputFromWindow(getContext().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		//隐藏"发送邮件"按钮
		Button complete = (Button) findViewById(R.id.complete);
		// INVISIBLE keeps the button's space in the layout.
		complete.setVisibility(View.INVISIBLE);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout lin = (LinearLayout) findViewById(R.id.linearlayout_send_mail);
		View view = inflater.inflate(R.layout.setting_login_send_mail, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.setting_send_mail_ok);

		// Clears the form container and puts the inflated confirmation block in its place.
		lin.removeAllViews();
		lin.addView(layout);
	}
/* 发送邮件 */
	public void httpSendMail(String username, String email){
		
		// Builds the path from the user-centre base, the application id and findpassword, with the
		// username, email, IMEI and IMSI as query parameters.
		String Url = String.format("%s/%s/findpassword?username=%s&email=%s&imei=%s&imsi=%s", 
				BaseGlobalVariables.getUserCenterUrl(),
				BaseGlobalVariables.getApplicationId(),
				username, email, OSUtils.getIMEIId(), OSUtils.getIMSIId());
		
		//发起请求，结果由NetworkStatusControllor返回
		NetworkStatusControllor mNetCtrlor = new NetworkStatusControllor(2101, this);
		// The controller built with 2101 and this actor receives the outcome of the GET, and
		// update() later reads it with getResult(this).
		HTTPUtils.httpGet(Url, mNetCtrlor);			
	}

	/**
	 * 发送邮件 
	 *
	 */
	private void sendMail() {
		
		String result = "";
		// Checks run in a fixed order and stop at the first failure: username ASCII, username
		// pattern, email ASCII, email pattern. A non-empty string from check is the message to
		// show.
		if(!UserPatternBiz.isASCII(mUsername.getText().toString())){
			UserUIControllor.popPromptDialog(getContext(), null, "用户名为3到15个字符，且是英文字母、数字、下划线或者它们的组合");
			return;
		}
		//用户名
		result  = UserPatternBiz.check(mUsername, PatternItem.Username  ,"请输入用户名","用户名为3到15个字符，且是英文字母、数字、下划线或者它们的组合","用户名为3到15个字符，且是英文字母、数字、下划线或者它们的组合");
		if(!result.equals("")){
			UserUIControllor.popPromptDialog(getContext(), null, result);
			return;
		}
		
		if(!UserPatternBiz.isASCII(mEmail.getText().toString())){
			UserUIControllor.popPromptDialog(getContext(), null, "邮箱格式不正确");
			return;
		}
		//邮箱
		result = UserPatternBiz.check(mEmail, PatternItem.Email ,"请输入邮箱帐号","邮箱格式不正确","邮箱长度不能低于7个字符");
		if(!result.equals("")){
			UserUIControllor.popPromptDialog(getContext(), null, result);
			return;
		}
		
		// Values are trimmed only when sent; the checks above saw the raw text.
		if (isOneTripFinished) {
			isOneTripFinished = false;
			String username = mUsername.getText().toString().trim();
			String email = mEmail.getText().toString().trim();
			httpSendMail(username, email);
		}	
	}

	/**
	 * This screen has no linked actors, so both navigation getters return null.
	 */
	public BaseActor getPrevActor() {
		return null;
	}

	public BaseActor getNextActor() {
		return null;
	}

/* onLoadView加载视图  */
	@Override
	public void onLoadView() {
		// Reset on every load so the new screen can send, whatever state an earlier request left.
		isOneTripFinished = true;

		/* 控件事件  */
		Button btnGoBack = (Button) findViewById(R.id.goback);
		btnGoBack.setOnClickListener(this);

		Button btnComplete = (Button) findViewById(R.id.complete);
		btnComplete.setOnClickListener(this);
		
		/* 用户名 */
		mUsername = (EditText) findViewById(R.id.forgetpassword_name);
		mUsername.getPaint().setFakeBoldText(true);
		
		/* 邮箱 */
		mEmail = (EditText) findViewById(R.id.forgetpassword_password);
		mEmail.getPaint().setFakeBoldText(true);
		
	// Called after the fields and listeners are set up.
	super.onLoadView();

		
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	public String getActorName() {
		return "ForgetPassword";
	}
	/* 返回ShellLoginFrame   */ 
	private void goBacktoLogin() {
		Intent i = new Intent();
		i.setClass(this.getContext(), ShellLoginFrame.class); 
		// Hands result code 1 and an intent naming ShellLoginFrame back to the caller, then
		// finishes the host returned by getContext().
		this.getContext().setResult(1, i);
		this.getContext().finish();		
	}

}
