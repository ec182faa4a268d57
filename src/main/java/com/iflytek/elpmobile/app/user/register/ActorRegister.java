/*
 * Drives a user registration screen: it binds the form fields, checks them in a fixed order when
 * the complete button is clicked, and sends one register request at a time through a
 * NetworkStatusControllor. update() polls for that request's result and parses it into mUserInfo.
 * On a zero return code it copies the form into mUserInfo, stores the user, uploads the head
 * portrait, saves the name and token globally and leaves the screen. When the launching intent
 * carries bindAction "true", the nickname and remote profile image prefill the form, and on
 * success the token extras are bound to the new user. The isOneTripFinished flag is shared by
 * register() and update() so a second request cannot start while one is outstanding.
 */
package com.iflytek.elpmobile.app.user.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.user.common.UserUIControllor;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.dao.GradeHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.GradeInfo;
import com.iflytek.elpmobile.logicmodule.user.controller.HeadPortraitBiz;
import com.iflytek.elpmobile.logicmodule.user.controller.UserPatternBiz;
import com.iflytek.elpmobile.logicmodule.user.dao.OnlineUserHelper;
import com.iflytek.elpmobile.logicmodule.user.dao.TokenHelper;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.DialogType;
import com.iflytek.elpmobile.logicmodule.user.model.EditType;
import com.iflytek.elpmobile.logicmodule.user.model.PatternItem;
import com.iflytek.elpmobile.logicmodule.user.model.TokenInfo;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public class ActorRegister extends BaseActor implements View.OnTouchListener, IBaseController
{
	private EditText mName;
	private EditText mUsername;
	private EditText mEmail;
	private EditText mPassword;
	private EditText mEnsure_password;
	private EditText mGender;
	private EditText mBirthday;
	private EditText mGrade;
	private ImageView mHeadPortrait;
	
	/**
	 * Filled by the response parser and then by setUser, and read by registerOk and bindToken only
	 * after a successful register.
	 */
	private UserInfo mUserInfo;
	private UserUIControllor mUIControllor;
	//输入合法性
	private boolean isPassed = false;
	//慢网络请求外层控制
	private boolean isOneTripFinished = true;
	/**
	 * The launching intent, captured once in the constructor; setSocialUserInfo and bindToken read
	 * its extras, while goBackUserSetting reads getContext().getIntent() again.
	 */
	private Intent currentIntent;
	
	public ActorRegister(BaseScene scene) 
	{
		super(scene);
		mUserInfo = new UserInfo();
		mUIControllor = new UserUIControllor(this);
		
		// Clears the shared head-change flag in HeadPortraitBiz each time this actor is created.
		HeadPortraitBiz.setHeadChangeStatus(false);
		
		currentIntent = getContext().getIntent();
	}
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if (id == R.id.goback)
		{
			//返回通知
			goBacktoSetting();
		}
		else if (id == R.id.register_btn_complete)
		{
			//完成注册信息
			register();
		}
		else if (id == R.id.register_birthday)
		{
			//UIEditText:选择生日
			setBirthday();
		}
		else if (id == R.id.register_grade)
		{
			//UIEditText:选择年级
			setGrade();
		}
		else if (id == R.id.register_gender)
		{
			//UIEditText:选择性别
			setGender();
		}
		else if (id == R.id.register_rulemid)
		{
			//服务条款
			showRule();
		}
		else if (id == R.id.register_head_portrait)
		{
			//启用选择头像框
			mUIControllor.popSelectDialog(true, getContext());
		}
	}
	
	/**
	 * Receives messages forwarded by ShellRegisterFrame; 2110 is the same code
	 * ShellRegisterFrame.onActivityResult passes to CropHelper.handleResult, and on it the
	 * portrait view is handed to HeadPortraitBiz. It returns false for every message.
	 */
	public boolean handleMessage(Context context, int what, Object obj) 
	{
		switch (what) 
		{
			case 2110:
				// 图片截取结果
				HeadPortraitBiz.setTempImageView(mHeadPortrait);
				break;
		}
		return false;
	}
	
	@Override
	public IActorResult update() throws JSONException
	{
		// Gets this actor's request result; with no task the request gate is reopened and nothing
		// else happens.
		TaskInfo task = NetworkStatusControllor.getResult(this);
		if (task == null) 
		{
			isOneTripFinished = true;
		} 
		else if ((task.getStatus() == NetworkStatus.Success) && !task.isEmpty()) 
		{
			StringBuilder out = new StringBuilder();
			OnlineUserHelper helper = new OnlineUserHelper();
			// The parser receives mUserInfo and writes a message into out; any non-zero code is
			// shown to the user with that text.
			int ret = helper.parseRegisterJson(task.getResult(), out, mUserInfo);
			// On failure the gate reopens so the user can retry; on success it stays closed, since
			// registerOk finishes the screen.
			if(ret != 0)
			{
				isOneTripFinished = true;
			}
			
			switch (ret)
			{
				case 0:
					setUser();
					registerOk();
					break;
				default:
					UserUIControllor.popPromptDialog(getContext(), null, out.toString());
					break;
			}
		} 
		else
		{
			// A failed or empty result shows a toast built by NetworkStatusControllor with the
			// action label, then reopens the gate.
			Toast.makeText(getContext(), NetworkStatusControllor.getMessage(getContext(), task, "注册"), Toast.LENGTH_SHORT).show();
			isOneTripFinished = true;
		}
		return null;
	}

	@Override
	public void onLoadView() 
	{
		// prepareClickEvent must run before setSocialUserInfo, because the prefill writes to mName
		// and mHeadPortrait, which it looks up.
		isOneTripFinished = true;
		prepareClickEvent();
		setSocialUserInfo();
		super.onLoadView();
	}

	private void setSocialUserInfo() {
		Bundle userdata = currentIntent.getExtras();
		String bindAction = currentIntent.getStringExtra("bindAction");
		// The prefill happens only when the intent has extras and its bindAction extra is exactly
		// "true".
		if(userdata != null && bindAction != null && bindAction.equals("true")) {
			mName.setText(userdata.getString("nickName"));
			try {
				// A missing or malformed profileImg value throws MalformedURLException, which is
				// only logged, so the portrait view is not changed.
				final URL headUrl = new URL(userdata.getString("profileImg"));
				// The image is fetched off the UI thread and shown once it arrives.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Bitmap head = HeadPortraitBiz.getRemoteImage(headUrl);
						if(head != null) {
							// The bitmap is saved on the UI thread together with being displayed;
							// both are skipped when the download returns null.
							getContext().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mHeadPortrait.setImageBitmap(head);
									HeadPortraitBiz.saveRemoteImage(head);
								}
							});
						}
					}
				}).start();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	//开始注册
	private void register()
	{
		//先校验用户输入是否合法
		//通过，则开启网络请求
		//不通过，则弹出提示对话框
		validate();
		// Validation must pass and no request may be in flight, so a second tap during a request
		// does nothing.
		if(isPassed && isOneTripFinished)
		{
			isOneTripFinished = false;
			// Both passwords are sent untrimmed while the other fields are trimmed; setUser later
			// reads the fields the same way.
			refreshRegisterJson(mName.getText().toString().trim(), mBirthday.getText().toString().trim(), mUsername.getText().toString().trim(),mEmail.getText().toString().trim(), mPassword.getText().toString(),
									mEnsure_password.getText().toString(),	mGender.getText().toString().trim(), mGrade.getText().toString().trim());
		}
	}
	
	//注册已通过
	private void registerOk()
	{
		//添加用户到数据库
		UserHelper helper = new UserHelper();
		// setUser has already copied the form into mUserInfo, so this stores the values the user
		// entered.
		helper.modifyUser(mUserInfo);
		
		//上传头像
		HeadPortraitBiz.upload(getContext(), "上传头像", mUserInfo.getUserName());

		Toast.makeText(getContext(), "用户 " + mUserInfo.getUserName() + " 注册成功", Toast.LENGTH_SHORT).show();
		//保存用户名
		IniUtils.putString("user_name", mUserInfo.getUserName());

		//设置全局变量
		BaseGlobalVariables.setUserName(mUserInfo.getUserName());
		// setUser does not touch the token, so this is the value mUserInfo held after parsing.
		BaseGlobalVariables.setToken(mUserInfo.getToken());
	
		//广播注册成功
		AppModule.instace().broadcast(getContext(), 17, null);
		
		// goBackUserSetting finishes the screen in every branch.
		goBackUserSetting();
	}	
	
	//准备好所有相关的点击事件者们
	public void prepareClickEvent()
	{
		//服务条款
		TextView tv = (TextView) findViewById(R.id.register_rulemid);
		// 设置下划线
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.setOnClickListener(this);
		//注册用户头像
		mHeadPortrait = (ImageView) findViewById(R.id.register_head_portrait);
		mHeadPortrait.setOnClickListener(this);
		//返回
		Button btnGoBack = (Button) findViewById(R.id.goback);
		btnGoBack.setOnClickListener(this);
		//完成注册
		Button btnComplete = (Button) findViewById(R.id.register_btn_complete);
		btnComplete.setOnClickListener(this);
		//用户全名
		mName = (EditText) findViewById(R.id.register_name);
		mUIControllor.setEdit(mName, EditType.Name, "");
		//用户名
		mUsername = (EditText) findViewById(R.id.register_username);
		mUIControllor.setEdit(mUsername, EditType.Name, "");
		//电子邮箱
		mEmail = (EditText) findViewById(R.id.register_email);
		mUIControllor.setEdit(mEmail, EditType.Email, "");
		//第一次输入密码
		mPassword = (EditText) findViewById(R.id.register_password);
		mUIControllor.setEdit(mPassword, EditType.Password, "");
		//确认密码
		mEnsure_password = (EditText) findViewById(R.id.register_ensure_password);
		mUIControllor.setEdit(mEnsure_password, EditType.Password, "");			
		//出生日期界面
		mBirthday = (EditText) findViewById(R.id.register_birthday);
		// Birthday, gender and grade get a touch listener that focuses them; their values are
		// filled by select dialogs opened from onClick.
		mBirthday.setOnTouchListener(this);
		mUIControllor.setEdit(mBirthday, EditType.Dialog, "");	
		//性别界面
		mGender = (EditText) findViewById(R.id.register_gender);
		mGender.setOnTouchListener(this);
		mUIControllor.setEdit(mGender, EditType.Dialog, "");			
		//年级界面
		mGrade = (EditText) findViewById(R.id.register_grade);
		mGrade.setOnTouchListener(this);
		mUIControllor.setEdit(mGrade, EditType.Dialog, "");
	}

	@Override
	public void onClose() 
	{
		super.onClose();
	}

	@Override
	public BaseActor getPrevActor() 
	{
		// This screen links to no previous or next actor.
		return null;
	}

	@Override
	public BaseActor getNextActor() 
	{
		return null;
	}

	//校验用户输入
	public void validate()
	{
		//注册状态设置为false
		isPassed = false;
		//校验姓名
		String result = UserPatternBiz.checkName(mName, "姓名可以为空，或者是4-30个字符，且是英文字母、数字、中文（占两个字符）、下划线、减号或者它们的组合");
		// Each check returns an empty string on success and a message otherwise. The first failure
		// shows its message and returns with isPassed still false, so later fields are not
		// checked. For example, a valid name followed by a username with Chinese characters stops
		// at the ASCII test below.
		if(!(result.equals("")))
		{
			UserUIControllor.popPromptDialog(getContext(), null, result);
			return;
		}
		//校验用户名
		//不能含有中文
		if(!UserPatternBiz.isASCII(mUsername.getText().toString()))
		{
			UserUIControllor.popPromptDialog(getContext(), null, "用户名为3到15个字符，且是英文字母、数字、下划线或者它们的组合");
			return;
		}
		//不能含有其他字符
		result = UserPatternBiz.check(mUsername, PatternItem.Username, "请输入用户名", "用户名为3到15个字符，且是英文字母、数字、下划线或者它们的组合", "用户名为3到15个字符，且是英文字母、数字、下划线或者它们的组合");
		if(!result.equals(""))
		{
			UserUIControllor.popPromptDialog(getContext(), null, result);
			return;
		}
		//校验电子邮箱		
		//不能含有中文
		if(!UserPatternBiz.isASCII(mEmail.getText().toString()))
		{
			UserUIControllor.popPromptDialog(getContext(), null, "邮箱格式不正确");
			return;
		}
		//不能含有其他字符
		result = UserPatternBiz.check(mEmail, PatternItem.Email,  "请输入邮箱帐号","邮箱格式不正确","邮箱长度不能低于7个字符");
		if(!result.equals(""))
		{
			UserUIControllor.popPromptDialog(getContext(), null, result);
			return;
		}
		//校验密码
		result = UserPatternBiz.checkPassword(mPassword, "请输入密码", "密码格式不正确", "密码必须为6-20个字符");
		if(!result.equals(""))
		{
			UserUIControllor.popPromptDialog(getContext(), null, result);
			return;
		}
		//校验密码一致性
		result = UserPatternBiz.checkPasswordMatch(mPassword, mEnsure_password, "确认密码不能为空", "两次输入密码不一致");
		// isPassed becomes true only when every earlier check and the password match pass;
		// register() reads it right after this call.
		if(!result.equals(""))
		{
			UserUIControllor.popPromptDialog(getContext(), null, result);
		}
		else
		{
			isPassed = true;
		}
	}
		
	//获得注册请求字串
	public void refreshRegisterJson(String name, String birthday, String username, String email, String password, String ensure_password, String gender,  String grade)
	{
		// The controller is created with code 2105 and this actor, and update() later fetches the
		// result with NetworkStatusControllor.getResult(this).
		NetworkStatusControllor ctrl = new NetworkStatusControllor(2105, this);
		HashMap<String, String> params = new HashMap<String, String>();
		// The lower-casing matches setUser, which stores the same form: "Tom_1" is sent and saved
		// as "tom_1".
		params.put("username", username.toLowerCase());//转换成小写字母
		params.put("pwd", password);
		params.put("ensurepwd", ensure_password);
		params.put("name", name.trim());
		params.put("birthday", birthday);
		params.put("email", email);
		params.put("sex", gender);
		params.put("grade", grade);
		UserPatternBiz.httpRegister(ctrl, params);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		//防呆
		//触摸“出生日期”、“年级”、“性别”时，使其获得焦点
		int id = v.getId();
		if (id == R.id.register_birthday || id == R.id.register_grade || id == R.id.register_gender)
		{
			v.requestFocus();
		}
		
		// Returning false lets the touch go on to the click handler that opens the select dialog.
		return false;
	}
	
	@Override
	public String getActorName()
	{
		return "Register";
	}

	//设置所有成员
	private void setUser()
	{
		// Runs only after a zero parse result and rebuilds mUserInfo from the form as it stands
		// then.
		mUserInfo.setAppId(BaseGlobalVariables.getApplicationId());
		mUserInfo.setName(mName.getText().toString().trim());
		mUserInfo.setBirthday(mBirthday.getText().toString().trim());
		mUserInfo.setUserName(mUsername.getText().toString().trim().toLowerCase());
		mUserInfo.setPassword(mPassword.getText().toString());
		mUserInfo.setEmail(mEmail.getText().toString().trim());
		mUserInfo.setGender(mGender.getText().toString().trim());
		// The local portrait path is derived from the lower-cased user name, so it must come after
		// setUserName.
		mUserInfo.setLocalPath(HeadPortraitBiz.getHeadFullPath(mUserInfo.getUserName()));
		
		// The grade code is set only when a grade was chosen; an empty field leaves mUserInfo's
		// grade code untouched.
		if(mGrade.getText().toString().trim().length() != 0)
		{
			GradeHelper  gradeHelper = new GradeHelper();		
			GradeInfo gradeInfo = gradeHelper.getGradeByValue(mGrade.getText().toString());
			mUserInfo.setGradeCode(gradeInfo.getCode());
		}
		// The pattern uses a 24-hour clock in the device's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		mUserInfo.setLastModifyTime(df.format(new Date()));
	}
		
	//设置日期
	private void setBirthday()
	{
		mUIControllor.setSelectDialog(getContext(), mBirthday, DialogType.Birthday, null);
	}
	
	//设置年级
	private void setGrade()
	{
		// Grade and gender pass their trimmed current text to the dialog, while birthday passes
		// null.
		mUIControllor.setSelectDialog(getContext(), mGrade, DialogType.Grade, mGrade.getText().toString().trim());
	}
	
	//设置性别
	private void setGender()
	{
		mUIControllor.setSelectDialog(getContext(), mGender, DialogType.Gender, mGender.getText().toString().trim());
	}

	//返回
	private void goBacktoSetting()
	{
		//用户处于已登录状态
		if(!(StringUtils.isEmpty(BaseGlobalVariables.getUserName())))
		{
			//广播登录消息
			AppModule.instace().broadcast(getContext(), 2105, null);
		}
		// The screen finishes whether or not a user is logged in; the 2105 broadcast is sent only
		// when a global user name is set.
		getContext().finish();
	}
	
	//显示服务条款
	private void showRule()
	{
		Intent intent = new Intent();  
		// rule_about 5 makes ActorRule show the terms view and set a result when leaving.
		intent.putExtra("rule_about", 5);
		intent.setClass(getContext(), ShellRuleFrame.class);
		startActivity(intent);
	}

	//跳转至用户设置
	private void goBackUserSetting()
	{
		Intent intent = getContext().getIntent();
		String userSetting = intent.getStringExtra("usersetting");
		String bindAction = intent.getStringExtra("bindAction");
		// There are three exits. A bind flow saves the token and broadcasts 2115. A usersetting
		// value of "true" just finishes. Anything else broadcasts 2105 first. All three finish the
		// screen.
		if(bindAction != null && bindAction.equals("true")) {
			//绑定tokenid到用户信息中
			bindToken();
			//关闭界面
			AppModule.instace().broadcast(getContext(), 2115, null);
			getContext().finish();
		}else if (userSetting != null && userSetting.equals("true"))
		{
			getContext().finish();
		}
		else
		{
			//广播登录消息
			AppModule.instace().broadcast(getContext(), 2105, null);
			getContext().finish();			
		}
	}
	
	/**
	 * 将tokenid绑定到用户信息中
	 * */
	private void bindToken() {
		// Any exception, such as missing extras, is caught and logged; the user is then already
		// saved locally but no token is stored.
		try {
			TokenHelper helper = new TokenHelper();
			Bundle userdata = currentIntent.getExtras();
			// The lower-cased name, the one the user's record is stored under.
			String userName = mUserInfo.getUserName();
			String tokenType = userdata.getString("tokenType");
			String tokenValue = userdata.getString("tokenValue");
			String tokenExpiresIn = userdata.getString("tokenExpiresIn");
			String openId = userdata.getString("OpenId");
			
			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.setmUserName(userName);
			tokenInfo.setmTokenType(tokenType);
			tokenInfo.setmTokenValue(tokenValue);
			tokenInfo.setmTokenExpiresIn(tokenExpiresIn);
			tokenInfo.setmOpenId(openId);
			helper.modifyToken(tokenInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
}
