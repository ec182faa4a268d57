/*
 * Groups actors inside one view and plays them in index order. registerActor gives each actor the
 * next index in mPlayActor and mirrors it into the shell's registry. show() inflates the scene
 * layout on first use, which attaches the view and makes the shell switch to this scene. It then
 * shows the current actor, or the start actor if there is none. NextPlay and PreviousPlay walk the
 * index range and skip gaps, showActor can jump into another scene, and close and release end the
 * actors and drop their registrations.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import android.app.Activity;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.ViewWrapper;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseScene;

public abstract class BaseScene extends ViewWrapper implements IBaseScene {

	/**
	 * Set by initActors so that onInitScence runs once; release resets it so a later initActors
	 * runs it again.
	 */
	protected Boolean mIsInitScence=false;
	protected Boolean mIsShowScence=false;
	protected BaseActor mCurrentActor=null;
	protected ViewGroup mClientViewGroup=null;
	/**
	 * Next index to hand out. It only grows, so removed actors leave gaps that NextPlay and
	 * PreviousPlay skip.
	 */
	protected int mActorIndex=0;
	protected SparseArray<BaseActor> mPlayActor = null;
	protected int mResourceId=0;
	protected BaseShell mBaseShell = null;

	public BaseScene(BaseShell shell){
		mBaseShell = shell;
		mPlayActor = new SparseArray<BaseActor>();
	}

	public BaseScene(BaseShell shell, int resourceid){
		mBaseShell = shell;
		mResourceId = resourceid;
		mPlayActor = new SparseArray<BaseActor>();
	}

	public Boolean isAutoPlay(){
		return false;
	}

	public String getSceneName(){
		return getClass().getSimpleName();
	}
	protected abstract void onInitScence();
	protected void onShowScence(){
		if(mCurrentActor!=null) mCurrentActor.onShowActor();
	}
	protected abstract void onCloseScence();
	protected abstract void onReleaseScence();
	public void OnCanNext(Boolean enable){

	};
	public void OnCanPrevious(Boolean enable){

	};
	@Override
	public void AttachView(View view){
		mView = view;
		if (mView != null) {
			onLoadView();
			// Attaching a non-null view makes the shell switch its current scene to this one,
			// closing the previous one.
			mBaseShell.showScence(this);
		}
	}
	public abstract void onLoadView();
	public ViewGroup getClientViewGroup(){
		// Actors inflate into this group; it falls back to the shell's root group when no client
		// group is set.
		return (mClientViewGroup!=null) ? mClientViewGroup : getShell().getRootViewGroup();
	}
	public Resources getResources(){
		return (mView!=null) ? mView.getResources() : ((mBaseShell!=null) ? mBaseShell.getResources() : null);
	};
	public BaseShell getShell(){
		return mBaseShell;
	}

	public BaseActor getCurrentActor(){
		return mCurrentActor;
	}

	public boolean IsInitScence(){
		return mIsInitScence;
	}

	public boolean IsShowScence(){
		return mIsShowScence;
	}

	public void onClick(View view){};

	public void registerActor(BaseActor baseActor){
		if(baseActor.getView()!=null){
			// an actor bound to the same view replaces the old one and takes over its index
			for(int i=0; i<mPlayActor.size(); i++){
				int k = mPlayActor.keyAt(i);
				BaseActor v = mPlayActor.get(k, null);
				if(v!=null && ActivityCenter.isSameView(v.getView(), baseActor.getView())){
					mPlayActor.delete(k);
					mBaseShell.unRegisterActor(v);
					// For example, if index 3 held an actor on the same view, the new actor is
					// stored at 3 and mActorIndex does not advance.
					baseActor.setActorIndex(v.getActorIndex());
					mPlayActor.put(baseActor.getActorIndex(), baseActor);
					mBaseShell.registerActor(baseActor);
					return;
				}
			}
		}
		// New views take the next free index, and the counter moves past it only here.
		baseActor.setActorIndex(mActorIndex);
		mPlayActor.put(mActorIndex, baseActor);
		mBaseShell.registerActor(baseActor);
		mActorIndex++;
	}
	public void unRegisterActor(BaseActor baseActor){
		for(int i=0; i<mPlayActor.size(); i++){
			int k = mPlayActor.keyAt(i);
			// Matches by identity and removes only the first hit; the shell is told to unregister
			// the actor even if this scene never held it.
			if(mPlayActor.get(k, null) == baseActor){
				mPlayActor.delete(k);
				break;
			}
		}
		mBaseShell.unRegisterActor(baseActor);
	}
	public BaseActor GetActor(String className, int actorIndex){
		return mBaseShell.GetActor(className, actorIndex);
	}
	public Boolean showActor(String className, int actorIndex, boolean isGoto){
		BaseActor baseActor = GetActor(className, actorIndex);
		if(baseActor==null) return false;
		if(baseActor.getScene()==this){
			// Within this scene, isGoto closes the current actor and otherwise only ends its work
			// before the target is shown.
			if(isGoto && getCurrentActor()!=null){
				getCurrentActor().onClose();
			}else if(getCurrentActor()!=null) {
				getCurrentActor().onEndWork();
			}
			baseActor.show();
		}else{
			// The target lives in another scene: this scene closes, and the other scene is
			// initialised once and notified of showing before its actor is shown.
			close();
			baseActor.getScene().initActors();
			baseActor.getScene().onShowScence();
			if(isGoto && baseActor.getScene().getCurrentActor()!=null){
				baseActor.getScene().getCurrentActor().onClose();
			}
			baseActor.show();
		}
		return true;
	}

	public void initActors(){
		if(!mIsInitScence){
			onInitScence();
			mIsInitScence = true;
		}
	}

	public void show(){
		if(isEmpty() && mResourceId!=0) {
			View v = ActivityCenter.addView(getClientViewGroup(), mResourceId);
			AttachView(v);
		}
		onShowScence();
		if(mCurrentActor!=null){
			mCurrentActor.show();
		}else if(getStartActor()!=null){
			mCurrentActor = getStartActor();
			getStartActor().show();
		}
		mIsShowScence = true;
	}

	public abstract BaseActor getStartActor();

	public void close(){
		// Actors are closed and the shown flag is cleared only when a view exists; without one,
		// only the subclass hook runs.
		if(getView()!=null){
			for(int i=0; i<mPlayActor.size(); i++){
				BaseActor a = mPlayActor.valueAt(i);
				a.onClose();
			}
			onCloseScence();
			mIsShowScence = false;
		}else{
			onCloseScence();
		}
	}
	public void release(){
		// Closes first if shown, then removes every actor from the shell registry before the
		// subclass releases and the shell drops its current-scene pointer.
		if(mIsShowScence) close();
		for(int i=0; i<mPlayActor.size(); i++){
			BaseActor a = mPlayActor.valueAt(i);
			mBaseShell.unRegisterActor(a);
		}
		onReleaseScence();
		mBaseShell.clearScence(this);
		mIsInitScence = false;
	}

	public int getCurrentIndex(){
		return (getCurrentActor()==null) ? -1 : getCurrentActor().getActorIndex();
	}
	public Boolean NextPlay(Boolean isClose) {
		// For example, with mActorIndex 5 (indices 0–4 handed out) and the current actor at 4,
		// 4+1==5, so there is no next actor.
		if(getCurrentActor()==null || getCurrentActor().getActorIndex()+1==mActorIndex) {
			OnCanNext(false);
			return false;
		}
		if(isClose) {
			getCurrentActor().onClose();
		}else{
			getCurrentActor().onEndWork();
		}
		// Scans upward past deleted indices and shows the first actor found; if none is left, it
		// reports OnCanNext(false).
		for(int i=getCurrentActor().getActorIndex()+1; i<mActorIndex; i++){
			BaseActor actor = mPlayActor.get(i);
			if(actor!=null){
				actor.show();
				return true;
			}
		}
		OnCanNext(false);
		return false;
	}
	public Boolean PreviousPlay(Boolean isClose) {
		// Going back stops at the start actor's index, which serves as the lower bound of the scan
		// below.
		if(getCurrentActor()==null || getStartActor().getActorIndex()==getCurrentActor().getActorIndex()) {
			OnCanPrevious(false);
			return false;
		}
		if(isClose){
			getCurrentActor().onClose();
		}else{
			getCurrentActor().onEndWork();
		}
		for(int i=getCurrentActor().getActorIndex()-1; i>=getStartActor().getActorIndex(); i--){
			BaseActor actor = mPlayActor.get(i);
			if(actor!=null){
				actor.show();
				return true;
			}
		}
		return false;
	}

	public BaseActor getActorByView(View v){
		for(int i=0; i<mPlayActor.size(); i++){
			BaseActor actor = mPlayActor.valueAt(i);
			if(ActivityCenter.isSameView(actor.getView(), v)){
				return actor;
			}
		}
		return null;
	}

	public boolean bindView2Actor(BaseActor baseActor, int resourceId){
		if(isEmpty()) return false;
		View v = findViewById(resourceId);
		if(v==null) return false;
		// Zeroing the resource id marks the actor as view-bound, so showView registers it with
		// this scene and hideView unregisters it.
		baseActor.mResourceId = 0;
		baseActor.AttachView(v);
		return true;
	}

	public View addView2Actor(BaseActor baseActor, int resourceId){
		View v = ActivityCenter.addView(getGroupView(), resourceId);
		if(v!=null){
			baseActor.AttachView(v);
			return v;
		}
		return null;
	}

	private ViewGroup getGroupView(){
		return (mView instanceof ViewGroup) ? (ViewGroup)mView : (getShell().getRootViewGroup());
	}

	public Activity getContext(){
		// Before a view is attached, the shell activity serves as the context.
		return (isEmpty())?mBaseShell:(Activity)getView().getContext();
	}
}
