/*
 * Hosts scenes in an activity and keeps a registry of actors keyed by instance name. onCreate
 * registers the shell with AppModule, records the start scene and then loads the view. onPause
 * closes every scene, onResume shows the current scene again, and onDestroy releases all actors
 * and scenes. showScence closes and drops the previous current scene before switching, so mScenes
 * holds one scene per name. Options-menu callbacks go to mBaseMenu when one is set.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseActivity;
import com.iflytek.elpmobile.framework.ui.entity.SDCardBroadCastReceiverCenter;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseMenu;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseShell;
import com.iflytek.elpmobile.framework.ui.interfaces.IMobileApkEvent;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.network.NetworkUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity 基类
 *
 */
public abstract class BaseShell extends BaseActivity implements IBaseShell, IMsgHandler{

	protected BaseScene mCurrentScene=null;
	private Map<String, BaseScene> mScenes = new HashMap<String, BaseScene>();
	/**
	 * Keys come from getInstanceName: the fully qualified class name, a dot, then the actor index.
	 * GetActor callers must therefore pass the fully qualified name.
	 */
	protected HashMap<String, BaseActor> mPlayActors = new HashMap<String, BaseActor>();
	private PowerManager.WakeLock mWakeLock = null;
	private IMobileApkEvent mIMobileApkEvent = null;
	protected IBaseMenu mBaseMenu = null;
	protected boolean mIsShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initData();
		AppModule.instace().RegisterShell(this);
		AppModule.instace().setDisplayShell(this);
		// The start scene is recorded before onLoadView; showScence itself only swaps the current
		// scene and does not show it.
		showScence(getStartScene());
		onLoadView();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		SDCardBroadCastReceiverCenter.getInstance().register(this);

		// Assigned last in onCreate, and used by onPause and onResume to report shell pause and
		// resume.
		mIMobileApkEvent = AppModule.instace().getMobileApkEvent();
	}

	public boolean isShow(){
		return mIsShow;
	}

	private void initData(){
		NetworkUtils.onInitActivity(this);
		NetworkUtils.onInitContext(this);
	}

	@Override
	public String getShellName(){
		return getClass().getSimpleName();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		this.initData();
	}

	@Override
	public void onDestroy() {
		AppModule.instace().UnRegisterShell(this);
        SDCardBroadCastReceiverCenter.getInstance().unRegister(this);
        releaseScenes();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// Closing each scene sends onClose to every actor of each scene that has a view.
		closeScenes();
		super.onPause();
		mIMobileApkEvent.onShellPause(this);
		mIsShow = false;
	}
	@Override
	protected void onResume() {
		if(mCurrentScene!=null){
			// Repeated show() calls do not inflate again, because inflation happens only when no
			// view is attached.
			mCurrentScene.show();
		}
		AppModule.instace().setDisplayShell(this);
		super.onResume();
		mIMobileApkEvent.onShellResume(this);
		mIsShow = true;
	}
	public ViewGroup getRootViewGroup(){
		return mRootViewGroup;
	}
	public BaseScene getDisplayScene(){
		return mCurrentScene;
	};
	public AppModule getAppModule(){
		return AppModule.instace();
	};

	public void registerActor(BaseActor actor){
		// Also records in AppModule the actor's simple name mapped to its class.
		AppModule.instace().registerControllor(actor.getActorName(), actor.getClass());
		mPlayActors.put(actor.getInstanceName(), actor);
	}
	public void unRegisterActor(BaseActor actor){
		mPlayActors.remove(actor.getInstanceName());
	}
	public BaseActor GetActor(String className, int actorIndex){
		String instanceName = className+"."+actorIndex;
		// Returns null for unknown keys, which showActor turns into false.
		return (mPlayActors.containsKey(instanceName)) ? mPlayActors.get(instanceName) : null;
	}

	public void showScence(BaseScene scene){
		// The previous scene is closed and dropped only if it is still stored under its own name.
		if(mCurrentScene!=null && mScenes.containsKey(mCurrentScene.getSceneName())){
			String key = mCurrentScene.getSceneName();
			mScenes.get(key).close();
			mScenes.remove(key);
		}
		mCurrentScene = scene;
		if(mCurrentScene!=null) mScenes.put(mCurrentScene.getSceneName(), scene);
	}
	public void clearScence(BaseScene scene){
		// Only the matching scene clears the pointer, so releasing a background scene leaves the
		// current one alone.
		if(mCurrentScene==scene) mCurrentScene = null;
	}

	public Activity getContext(){
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	private void closeScenes(){
		Collection<BaseScene> ss = mScenes.values();
		for(BaseScene s : ss){
			s.close();
		}
	}

	private void releaseScenes(){
		// Actors get onRelease before scenes release. Scene release also removes its actors from
		// mPlayActors, and both maps are cleared afterwards.
		Collection<BaseActor> as = mPlayActors.values();
		for(BaseActor s : as){
			s.onRelease();
		}
		Collection<BaseScene> ss = mScenes.values();
		for(BaseScene s : ss){
			s.release();
		}
		mScenes.clear();
		mPlayActors.clear();
	}

	/**
	 * 获取电源锁，保持屏幕常亮
	 */
	@SuppressWarnings("deprecation")
	protected void acquireWakeLock() {
		// At most one lock is held; repeated calls do nothing until releaseWakeLock runs.
		if (null == mWakeLock) {
			Logging.i("PaperDictate WakeLock is:", "acquiring!");
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());
			mWakeLock.acquire();
		}
	}
	/**
	 * 释放设备电源锁
	 */
	protected void releaseWakeLock() {
		if (null != mWakeLock && mWakeLock.isHeld()) {
				mWakeLock.release();
				// Clearing the reference lets a later acquireWakeLock create a new lock.
				mWakeLock = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without a menu this returns false, so Android shows no options menu.
		return mBaseMenu != null ? mBaseMenu.onCreateOptionsMenu(menu) : false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mBaseMenu != null ? mBaseMenu.onOptionsItemSelected(item) : false;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		if (mBaseMenu != null) {
			mBaseMenu.onOptionsMenuClosed(menu);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return mBaseMenu != null ? mBaseMenu.onPrepareOptionsMenu(menu) : false;
	}
}
