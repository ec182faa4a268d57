/*
 * Runs one UI piece that belongs to a scene, and its view comes from one of two places: it is
 * inflated from the layout resource id when first needed, or the scene binds an existing view to
 * it. show() and getView() inflate only when no view is attached and the resource id is nonzero.
 * AttachView then forces the view visible, which reports the actor start through AppModule's event
 * sink. Actors with resource id 0 join their scene's actor table when shown and leave it when
 * hidden.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;

import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.model.ViewModel;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.ViewWrapper;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseActor;
import com.iflytek.elpmobile.framework.ui.interfaces.IMobileApkEvent;

import org.json.JSONException;

public abstract class BaseActor extends ViewWrapper implements IBaseActor {

	/**
	 * Position in the scene's actor table, set by BaseScene.registerActor; it forms part of the
	 * registry key built by getInstanceName.
	 */
	private int mActorIndex=0;
	protected int mResourceId=0;
	protected BaseScene mScene=null;
	protected ViewModel mViewModel=null;

	protected BaseActor(BaseScene scene) {
		mScene = scene;
	}
	protected BaseActor(BaseScene scene, int resourceid) {
		mScene = scene;
		mResourceId = resourceid;
	}

	public BaseScene getScene(){
		return mScene;
	};
	public void onShowActor() {};
	public Resources getResources(){
		// Prefers the view's resources and falls back to the shell's; returns null when the actor
		// has neither a view nor a scene with a shell.
		return (mView!=null) ? mView.getResources() : ((getScene()!=null && getScene().getShell()!=null) ? getScene().getShell().getResources() : null);
	};
	public void setActorIndex(int index){
		mActorIndex = index;
	}
	public int getActorIndex(){
		return mActorIndex;
	}
	/**
	 * For example, class com.x.Foo at index 2 gives "com.x.Foo.2", the same key BaseShell.GetActor
	 * builds from a class name and an index.
	 */
	public String getInstanceName(){
		return getClass().getName()+"."+getActorIndex();
	}
	public void show(){
		// Inflates into the scene's client view group only on first use; once a view is attached
		// this call does nothing.
		if(isEmpty() && mResourceId!=0){
			View v = ActivityCenter.addView(mScene.getClientViewGroup(), mResourceId);
			AttachView(v);
		}
	}
	/**
	 * 获取视图
	 * @return 视图
	 */
	@Override
	public View getView(){
		if(!isEmpty()) return mView;
		if(mResourceId!=0){
			// Unlike show(), this obtains the view through ActivityCenter.getView with the scene's
			// activity instead of adding it to the client group.
			View v = ActivityCenter.getView(getContext(), mResourceId);
			AttachView(v);
			return mView;
		}
		return null;
	}
	@Override
	public void AttachView(View view){
		mView = view;
		showView(true);
	}
	public String getActorName(){
		return getClass().getSimpleName();
	}
	public void setData(ViewModel viewModel){
		mViewModel = viewModel;
	}
	public ViewModel getDataModel(){
		return mViewModel;
	}
	public Activity getContext(){
		return mScene.getContext();
	}
	public void onLoadView(){
		IMobileApkEvent evt = AppModule.instace().getMobileApkEvent();
		evt.onActorStart(this);
	}
	public void onClose(){
		IMobileApkEvent evt = AppModule.instace().getMobileApkEvent();
		evt.onActorEnd(this);
	}
	public BaseActor getPrevActor(){
		return null;
	}
	public BaseActor getNextActor(){
		return null;
	}
	public boolean isAutoPlay(){
		return false;
	}
	public int getPlayerTime(){
		return 0;
	}

	public void onStartWork(){};
	public void onEndWork(){};
	public void onRelease(){ };
	public void hideView(){
		// Only a visible view is hidden, so onClose fires once per visible-to-gone change.
		if(mView!=null && mView.getVisibility() == View.VISIBLE){
			mView.setVisibility(View.GONE);
			onClose();
			// A resource-0 actor registered itself when shown, so it removes itself from the
			// scene's table here.
			if(mResourceId == 0) getScene().unRegisterActor(this);
		}
	}
	public void showView(boolean isForce){
		// When not forced, it proceeds only for an attached view that is not yet visible, so
		// repeated calls do not send duplicate start events.
		if(!isForce) isForce = (mView!=null && mView.getVisibility() != View.VISIBLE);
		if(isForce){
			mView.setVisibility(View.VISIBLE);
			onLoadView();
			if(mResourceId == 0) getScene().registerActor(this);
		}
	}
	public void showView(){
		showView(false);
	}
	public abstract IActorResult update() throws JSONException;

	public void startActivity(Intent intent) {
		// With no activity the intent is dropped without error.
		if(getContext()!=null) {
			getContext().startActivity(intent);
		}
	}

	public void startActivityForResult(Intent intent,int reqestCode) {
		if(getContext()!=null) {
			getContext().startActivityForResult(intent, reqestCode);
		}
	}

	public void startAnimation(Animation animation){
		if(mView!=null) mView.startAnimation(animation);
	}

}
