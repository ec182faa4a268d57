/*
 * Hosts the login screen. onLoadView inflates the login layout and wraps it in a SceneLogin, which
 * the framework gets back as the start scene. The shell adds a drop-down of locally stored user
 * names under the name field, and OptionsAdapter reports row actions through the shared Handler:
 * message 1 fills the field and message 2 deletes that user. Framework message 2115 ends the
 * login. Receivers registered through the shell, except SD-card ones, are recorded so onDestroy
 * can unregister them.
 */
package com.iflytek.elpmobile.app.user.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.menu.DictateExitMenuHandle;
import com.iflytek.elpmobile.app.menu.ReciteExitMenuHandle;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.SDCardBroadCastReceiverCenter;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.socialoauth.tencent.TencentAuthLoginReceiver;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class ShellLoginFrame extends BaseShell implements Handler.Callback {
	private PopupWindow mSelectPopupWindow = null;
	private OptionsAdapter mOptionsAdapter = null;
	private ArrayList<String> mUserList = new ArrayList<String>();
	private EditText mEditText;
	private ImageView mImage;
	private LinearLayout mParent;
	private ListView mListView = null;
	/**
	 * Becomes true once the widgets are built; it stops later focus changes from rebuilding them
	 * and keeps the selector button from acting before the popup exists.
	 */
	private boolean mFlag = false;
	private int mParentWidth;
	private Handler mHandler;
	private SceneLogin mStartScene = null;
	private List<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();

	/**
	 * The application id must parse as an integer or parseInt throws; ids other than 1000 and 5000
	 * leave mBaseMenu unassigned here.
	 */
	public ShellLoginFrame()
	{
		// 根据应用ID选择退出菜单
		int appId = Integer.parseInt(BaseGlobalVariables.getApplicationId());
		switch (appId)
		{
		case 1000:
			mBaseMenu = new DictateExitMenuHandle(this);
			break;
		case 5000:
			mBaseMenu = new ReciteExitMenuHandle(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The body runs at most once because mFlag is set inside it; setup waits for window focus
		// because the parent's width is still 0 before layout.
		while (!mFlag)
		{
			initWedget();
			mFlag = true;
		}
	}

	private void initWedget()
	{	
		mHandler = new Handler(this);
		mParent = (LinearLayout) findViewById(R.id.login_pop);
		mEditText = (EditText) findViewById(R.id.login_name_email);
		mImage = (ImageView) findViewById(R.id.btn_select);
		// The measured width becomes the popup width, so a 480-pixel-wide parent gives a 480-pixel
		// drop-down.
		mParentWidth = mParent.getWidth();
		mImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mFlag)
					popupWindwShowing();
			}
		});
		// Must come last, since building the popup uses mHandler and mParentWidth set above.
		initPopuWindow();
	}
	
	private void initDatas()
	{
		// Clearing first keeps repeated loads from duplicating names; only local users are kept,
		// and positions in this list are the indexes carried by handler messages.
		mUserList.clear();

		UserHelper userhelper = new UserHelper();
		List<UserInfo> userInfoList = userhelper.getUserList();
		for (UserInfo user : userInfoList) {
			if (UserHelper.isLocalUser(user)) {
				mUserList.add(user.getUserName());
			}
		}
	}

	private void initPopuWindow()
	{
		initDatas();
		
		View loginwindow = getLayoutInflater().inflate(R.layout.options, null);
		
		mListView = (ListView) loginwindow.findViewById(R.id.list);
		mListView.setDivider(null);
		mOptionsAdapter = new OptionsAdapter(this, mHandler, mUserList);
		mListView.setAdapter(mOptionsAdapter);
		// Focusable, with an outside-touchable flag and a background drawable, so a tap outside
		// the popup dismisses it.
		mSelectPopupWindow = new PopupWindow(loginwindow, mParentWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mSelectPopupWindow.setOutsideTouchable(true);
		mSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 显示PopupWindow窗口
	 */
	public void popupWindwShowing()
	{
		// Drops the list below mParent, shifted up 3 pixels.
		mSelectPopupWindow.showAsDropDown(mParent, 0, -3);
	}
	
	/**
	 * PopupWindwShowing消失
	 */
	public void dismiss()
	{
		mSelectPopupWindow.dismiss();
	}

	@Override
	public BaseScene getStartScene()
	{
		return mStartScene;
	}

	@Override
	public void onLoadView()
	{
		View v = BindView(false, R.layout.setting_login);
		mStartScene = new SceneLogin(this, v);
	}

	@Override
	public String getShellName()
	{
		return this.getClass().getSimpleName();
	}

	@Override
	public void OnClosed() {

	}

	@Override
	public boolean handleMessage(Context context, int what, Object path) {
		switch (what) {
		// Only 2115 is handled; every message returns false.
		case 2115:
			finishLogin();
			break;
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		Bundle bundle = msg.getData();
		switch (msg.what)
		{
		case 1:

			// selIndex indexes the mUserList shared with the adapter; an index outside the list
			// throws.
			int selIndex = bundle.getInt("selIndex");
			mEditText.setText(mUserList.get(selIndex));
			mEditText.selectAll();
			dismiss();
			break;

		case 2:
			int delIndex = bundle.getInt("delIndex");
			UserHelper helper = new UserHelper();
			// The stored user is deleted before the list entry is removed, because the name is
			// read by index; for [a, b, c] with delIndex 1, b is deleted, then the list becomes
			// [a, c].
			helper.deleteUser(mUserList.get(delIndex));
			mUserList.remove(delIndex);
			mOptionsAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	// Back broadcasts 2104 only when a user name is already set; default key handling
        	// follows either way.
        	if (!StringUtils.isEmpty(BaseGlobalVariables.getUserName())) {
        		AppModule.instace().broadcast(this.getContext(), 2104, null);
        	}
        }

        return super.onKeyDown(keyCode, event);
	}
	
	private void finishLogin() {
		// If the "usersetting" extra is "true", the screen only closes; otherwise it broadcasts
		// 2104 first.
		String usersetting = this.getIntent().getStringExtra("usersetting");
		if (usersetting != null && usersetting.equals("true")) {
			this.finish();
		} else {
			AppModule.instace().broadcast(this.getContext(), 2104, null);
			this.finish();
		}
	}
	
	/***********************************
	 * 注册接收器，非SDCard接收器会被记录，以便销毁时注销
	 * 
	 * @param receiver
	 * @param filter
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		// SD-card receivers are not tracked, so onDestroy leaves them registered; a receiver whose
		// registration throws still stays in the list and null is returned.
		if (!(receiver instanceof SDCardBroadCastReceiverCenter)) {
			mReceivers.add(receiver);
		}
		Intent intent = null;
		try
		{
			intent = super.registerReceiver(receiver, filter);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return intent;
	}

	/***********************************
	 * 注销已注册的接收器
	 * 
	 * @param receiver
	 */
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver)
	{
		// Registry bookkeeping happens even when the framework call below throws.
		if (!(receiver instanceof SDCardBroadCastReceiverCenter)) {
			mReceivers.remove(receiver);
		}
		try
		{
			super.unregisterReceiver(receiver);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Calls super directly, since the overridden unregisterReceiver would remove entries from
		// mReceivers while this loop iterates it.
		for (BroadcastReceiver br : mReceivers) {
			super.unregisterReceiver(br);
		}
		mReceivers.clear();
		// Clears the static Tencent auth receiver reference as the screen goes away.
		TencentAuthLoginReceiver.authReceiver = null;
		
		super.onDestroy();
	}

	/**
	 * Scene for the login layout: it creates its ActorLogin, attaches the given view, binds the
	 * actor to R.id.setting_login_ui on load and does not auto-play.
	 */
	public class SceneLogin extends BaseScene
	{
		private BaseActor mStartActor = null;

		public SceneLogin(BaseShell shell, View view)
		{
			super(shell);
			mStartActor = new ActorLogin(this);
			AttachView(view);
		}
		
		@Override
		public Boolean isAutoPlay() {
			return false;
		}

		@Override
		public String getSceneName()
		{
			return this.getClass().getSimpleName();
		}

		@Override
		public BaseActor getStartActor()
		{
			return mStartActor;
		}

		@Override
		protected void onShowScence() {

		}

		@Override
		protected void onCloseScence() {

		}

		@Override
		protected void onInitScence() {

		}

		@Override
		protected void onReleaseScence() {

		}

		@Override
		public void onLoadView()
		{
			bindView2Actor(mStartActor, R.id.setting_login_ui);
		}

		@Override
		public void OnCanNext(Boolean canNext) {

		}

		@Override
		public void OnCanPrevious(Boolean canPrev) {

		}

	}
}
