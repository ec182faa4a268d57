/*
 * Lets the signed-in user edit their profile. When the view loads, prepareClickEvent reads the
 * stored UserInfo for the current user name, fills the form and wires the listeners. Pressing
 * complete runs validate and, if it passes and no request is pending, sends the URL-encoded fields
 * as an HTTP GET. update then parses the reply. On success it copies the form into mUserInfo,
 * saves it locally, uploads the head portrait, broadcasts code 21 and finishes the activity with
 * result 1.
 */
package com.iflytek.elpmobile.app.user.userinfo;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.DialogType;
import com.iflytek.elpmobile.logicmodule.user.model.EditType;
import com.iflytek.elpmobile.logicmodule.user.model.PatternItem;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.net.URLEncoder;

import org.json.JSONException;

/**
 * 修改用户信息
 */

public class ActorModify extends BaseActor implements View.OnTouchListener,
		IBaseController {

	private EditText mName;
	private EditText mGender;
	private EditText mBirthday;
	private EditText mUsername;
	private EditText mEmail;
	private EditText mGrade;
	private Button mButton;

	private ImageView mHeadPortrait;

	/** 信息验证是否通过 */
	private boolean isPassed = false;
	/** 进行一次请求的标识 */
	private boolean isOneTripFinished = true;
	/** 要修改的用户信息 */
	private UserInfo mUserInfo = new UserInfo();
	/** 用户初配置的控制器 */
	private UserUIControllor mUIControllor = new UserUIControllor(this);

	private String mPassword;

	public ActorModify(BaseScene scene) {
		super(scene);
		// Clears the head-change flag in HeadPortraitBiz for each new actor.
		HeadPortraitBiz.setHeadChangeStatus(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.goback) {
			goBacktoSetting();
		} else if (id == R.id.register_btn_complete) {
			modify();
		} else if (id == R.id.register_birthday) {
			setBirthday();
		} else if (id == R.id.register_grade) {
			setGrade();
		} else if (id == R.id.register_gender) {
			setGender();
		} else if (id == R.id.modify_password) {
			modifyPassword();
		} else if (id == R.id.register_head_portrait) {
			mUIControllor.popSelectDialog(true, getContext());
		}
	}

	public boolean handleMessage(Context context, int what, Object obj) {
		switch (what) {
		// Code 2109 hands the portrait ImageView to HeadPortraitBiz as its temporary view. The
		// method returns false for every code.
		case 2109:
			HeadPortraitBiz.setTempImageView(mHeadPortrait);
			break;
		}
		return false;
	}

	@Override
	public IActorResult update() throws JSONException {
		TaskInfo taskInfo = NetworkStatusControllor.getResult(this);
		if (taskInfo == null) {
			isOneTripFinished = true;
			return null;
		} else if (taskInfo.getStatus() == NetworkStatus.Success
				&& !taskInfo.isEmpty()) {
			StringBuilder errorStr = new StringBuilder();
			// The switch relies on a result of 0 meaning success; any other value has its message
			// written into errorStr.
			int result = new OnlineUserHelper().parseModifyJson(
					taskInfo.getResult(), errorStr);
			switch (result) {
			// 修改成功
			case 0:
				setUser();
				modifyOk();
				break;
			// 修改错误
			default:
				Toast.makeText(getContext(), errorStr.toString(),
						Toast.LENGTH_SHORT).show();
				isOneTripFinished = true;
				break;
			}
		} else {
			// Covers failed statuses and successful but empty replies. NetworkStatusControllor
			// builds the toast text from the status and the given label.
			Toast.makeText(
					getContext(),
					NetworkStatusControllor.getMessage(getContext(), taskInfo,
							"网络连接"), Toast.LENGTH_SHORT).show();
			isOneTripFinished = true;
		}
		return null;
	}

	@Override
	public void onLoadView() {
		isOneTripFinished = true;
		// The flag is reset and the fields are wired before super.onLoadView runs.
		prepareClickEvent();
		super.onLoadView();
	}

	/**
	 * 验证输入内容并提交修改请求
	 */

	private void modify() {
		validate();
		// validate has already shown its own dialog on failure, so modify stays silent. A pending
		// request makes repeated taps do nothing.
		if (isPassed && isOneTripFinished) {
			isOneTripFinished = false;
			refreshModifyJson(mName.getText().toString().trim(), mBirthday
					.getText().toString().trim(), mUsername.getText().toString()
					.trim(), mEmail.getText().toString().trim(), mGender
					.getText().toString().trim(), mGrade.getText().toString()
					.trim());
		}
	}

	/**
	 * 信息验证，判断输入信息是否合法
	 */
	public void validate() {
		// Reset first, so every early return below leaves validation failed.
		isPassed = false;

		// 验证姓名(可为空，或4-30个字符,且是英文字母,数字,中文(两个),下划线,减号或者它们的组合)
		String str = UserPatternBiz.checkName(mName,
				"\u59d3\u540d\u53ef\u4ee5\u4e3a\u7a7a\uff0c\u6216\u80054-30\u4e2a\u5b57\u7b26\uff0c\u4e14\u662f\u82f1\u6587\u5b57\u6bcd\u3001\u6570\u5b57\u3001\u4e2d\u6587\uff08\u5360\u4e24\u4e2a\u5b57\u7b26\uff09\u3001\u4e0b\u5212\u7ebf\u3001\u51cf\u53f7\u6216\u8005\u5b83\u4eec\u7684\u7ec4\u5408");
		// An empty string from checkName means the name passed; anything else is the message to
		// show.
		if (!str.equals("")) {
			UserUIControllor.popPromptDialog(getContext(), null, str);
			return;
		}

		// An email containing non-ASCII characters is rejected before the pattern check runs.
		if (!UserPatternBiz.isASCII(mEmail.getText().toString())) {
			UserUIControllor.popPromptDialog(getContext(), null,
					"邮箱格式不正确");
			return;
		}

		// 验证邮箱
		str = UserPatternBiz.check(mEmail, PatternItem.Email,
				"\u8bf7\u8f93\u5165\u90ae\u7bb1\u5e10\u53f7",
				"\u90ae\u7bb1\u683c\u5f0f\u4e0d\u6b63\u786e",
				"\u90ae\u7bb1\u957f\u5ea6\u4e0d\u80fd\u4f4e\u4e8e7\u4e2a\u5b57\u7b26");

		// check returns "" on success, otherwise one of the three messages passed to it.
		if (!str.equals("")) {
			UserUIControllor.popPromptDialog(getContext(), null, str);
			return;
		}

		isPassed = true;
	}

	/** 修改成功后对用户信息的处理 */
	private void modifyOk() {
		// The user is saved locally before the portrait upload, the broadcast and the finish.
		new UserHelper().modifyUser(mUserInfo);
		HeadPortraitBiz.upload(getContext(), "上传头像", mUserInfo.getUserName());
		Toast.makeText(getContext(), "用户 " + mUserInfo.getUserName() + " 修改成功",
				Toast.LENGTH_SHORT).show();
		AppModule.instace().broadcast(getContext(), 21,
				null);
		goToTargetActivity();
	}

	/**
	 * 准备各种的点击事件
	 */

	public void prepareClickEvent() {

		// 返回键
		Button btnGoBack = (Button) findViewById(R.id.goback);
		btnGoBack.setOnClickListener(this);

		// 完成
		Button btnComplete = (Button) findViewById(R.id.register_btn_complete);
		btnComplete.setOnClickListener(this);

		UserHelper userHelper = new UserHelper();
		// Every later field reads from this stored user, so a user must exist under the global
		// user name.
		mUserInfo = userHelper.getUser(BaseGlobalVariables.getUserName());

		// 要修改的头像
		mHeadPortrait = (ImageView) findViewById(R.id.register_head_portrait);
		mHeadPortrait.setOnClickListener(this);
		HeadPortraitBiz.setImageView(getContext(), mHeadPortrait,
				BaseGlobalVariables.getUserName(), R.drawable.photo_img);

		// 密码
		mPassword = mUserInfo.getPassword();

		// 姓名
		mName = (EditText) findViewById(R.id.register_name);
		mUIControllor.setEdit(mName, EditType.Name, mUserInfo.getName());

		// 用户名
		mUsername = (EditText) findViewById(R.id.register_username);
		mUIControllor.setEdit(mUsername, EditType.Name,
				mUserInfo.getUserName());
		// These three calls, together with the filter below, make the username field read-only.
		mUsername.setKeyListener(null);
		mUsername.setCursorVisible(false);
		mUsername.setInputType(InputType.TYPE_NULL);
		// 禁止输入字符
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// An empty source is a deletion, and returning dest's own span keeps that text.
				// Any inserted text becomes "". For example, typing "a" inserts nothing, and
				// deleting "b" leaves "b" in place.
				if (source.length() < 1) {
					return dest.subSequence(dstart, dend);
				}
				return "";
			}
		};

		mUsername.setFilters(new InputFilter[] { filter });

		// 邮箱
		mEmail = (EditText) findViewById(R.id.register_email);
		mUIControllor.setEdit(mEmail, EditType.Email, mUserInfo.getEmail());

		// 生日
		mBirthday = (EditText) findViewById(R.id.register_birthday);
		mUIControllor.setEdit(mBirthday, EditType.Dialog,
				mUserInfo.getBirthday());
		// Birthday, gender and grade are filled from pick-lists. onTouch only moves focus to them.
		mBirthday.setOnTouchListener(this);

		// 性别
		mGender = (EditText) findViewById(R.id.register_gender);
		mUIControllor.setEdit(mGender, EditType.Dialog, mUserInfo.getGender());
		mGender.setOnTouchListener(this);

		// 年级
		mGrade = (EditText) findViewById(R.id.register_grade);
		GradeInfo gInfo = new GradeHelper().getGradeByCode(mUserInfo
				.getGradeCode());
		// Grade is shown by its display value. A code with no known grade leaves the field blank.
		if (gInfo != null) {
			mUIControllor.setEdit(mGrade, EditType.Dialog, gInfo.getValue());
		} else {
			mUIControllor.setEdit(mGrade, EditType.Dialog, "");
		}
		mGrade.setOnTouchListener(this);

		// 修改密码
		mButton = (Button) findViewById(R.id.modify_password);
		mButton.setOnClickListener(this);
	}

	@Override
	public String getActorName() {
		return "ModifyUser";
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	public BaseActor getPrevActor() {
		return null;
	}

	@Override
	public BaseActor getNextActor() {
		return null;
	}

	public void refreshModifyJson(String name, String birthday,
			String username, String emailAddress, String gender, String grade) {

		name = URLEncoder.encode(name.trim());
		birthday = URLEncoder.encode(birthday);
		username = URLEncoder.encode(username);
		emailAddress = URLEncoder.encode(emailAddress);
		gender = URLEncoder.encode(gender);
		grade = URLEncoder.encode(grade);

		// The query sends username, grade, sex, birthday, name and email, each already encoded.
		// The device IMEI and IMSI from OSUtils are added as returned.
		String Url = String.format(
				"%s/%s/update?username=%s&grade=%s&sex=%s&birthday=%s&name=%s"
						+ "&email=%s&imei=%s&imsi=%s", BaseGlobalVariables
						.getUserCenterUrl(), BaseGlobalVariables
						.getApplicationId(), username, grade, gender,
				birthday, name, emailAddress, OSUtils.getIMEIId(),
				OSUtils.getIMSIId());

		// The controller carries code 2102 and this actor. update reads the reply back through
		// NetworkStatusControllor.getResult(this).
		NetworkStatusControllor ctrl = new NetworkStatusControllor(
				2102, this);

		System.out.println("更新用户信息的ＵＲＬ:  " + Url);
		HTTPUtils.httpGet(Url, ctrl);
	}

	private void setUser() {
		// Runs only after a successful reply and copies the trimmed form values into mUserInfo.
		mUserInfo.setAppId(BaseGlobalVariables.getApplicationId());
		mUserInfo.setName(mName.getText().toString().trim());
		mUserInfo.setBirthday(mBirthday.getText().toString().trim());
		mUserInfo.setUserName(mUsername.getText().toString().trim());
		mUserInfo.setPassword(mPassword);
		mUserInfo.setEmail(mEmail.getText().toString().trim());
		mUserInfo.setGender(mGender.getText().toString().trim());

		mUserInfo.setLocalPath(HeadPortraitBiz.getHeadFullPath(mUserInfo
				.getUserName()));

		GradeHelper gradeHelper = new GradeHelper();
		GradeInfo gradeInfo = gradeHelper.getGradeByValue(mGrade.getText()
				.toString().trim());

		// The grade code changes only when the shown value matches a known grade; otherwise the
		// previous code stays.
		if (gradeInfo != null) {
			mUserInfo.setGradeCode(gradeInfo.getCode());
		}
	}

	/**
	 * 设置生日的下拉选择列表
	 */
	private void setBirthday() {
		mUIControllor.setSelectDialog(getContext(), mBirthday,
				DialogType.Birthday, null);
	}

	/**
	 * 设置年级的下拉选择列表
	 */
	private void setGrade() {
		// The current grade text is passed as the preselection. setBirthday passes null instead.
		mUIControllor.setSelectDialog(getContext(), mGrade, DialogType.Grade,
				mGrade.getText().toString().trim());
	}

	/**
	 * 设置性别的下拉选择列表
	 */
	private void setGender() {
		mUIControllor.setSelectDialog(getContext(), mGender,
				DialogType.Gender, mGender.getText().toString().trim());
	}

	/**
	 * 返回到设置活动
	 */
	private void goBacktoSetting() {
		Intent intent = getContext().getIntent();
		// The caller receives result code 1 with its original intent, the same as after a
		// successful modify.
		getContext().setResult(1, intent);
		getContext().finish();
	}

	/** 转换到修改密码 */
	private void modifyPassword() {
		Intent intent = new Intent();
		intent.setClass(getContext(), ShellModifyPasswordFrame.class);
		// Opens the password screen with request code 2103.
		startActivityForResult(intent, 2103);
	}

	/**
	 * 修改用户信息后，返回结果并关闭当前活动
	 */
	private void goToTargetActivity() {
		Intent intent = getContext().getIntent();
		getContext().setResult(1, intent);
		getContext().finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		if (id == R.id.register_birthday || id == R.id.register_grade
				|| id == R.id.register_gender) {
			v.requestFocus();
		}
		// Returning false lets the view go on handling the touch itself, including the click that
		// opens the pick-list.
		return false;
	}

}
