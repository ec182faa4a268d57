/*
 * Hosts the passage study screen as an activity. onLoadView binds the layout and creates one
 * SceneRecitePassage, which picks an exercise, read or recite actor from the "learn_type" extra.
 * Messages flow from the shell's handleMessage to the scene and on to that actor. The back button
 * and back key both broadcast RETURN_PASSAGE when the actor's report flag is set, then
 * RETURN_BACK_PASSAGE. A wake lock is held from onResume until onPause, and pausing broadcasts
 * CANCEL_EXERCISE_PASSAGE first.
 */
package com.iflytek.elpmobile.app.recitebook.learning;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.elpmobile.app.menu.ReciteExitMenuHandle;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

public class ShellRecitePassage extends BaseShell implements View.OnClickListener {
	
	/** 返回课文*/
	public static final int RETURN_PASSAGE = 300;
	/**重新练一练字句*/
	public static final int RETRY_EXERCISE_PASSAGE = 301;
	/**下一句练习字句*/
	public static final int NEXT_EXERCISE_PASSAGE = 302;
	/**取消练习字句*/
	public static final int CANCEL_EXERCISE_PASSAGE = 303;
	/**返回*/
	public static final int RETURN_BACK_PASSAGE = 304;
	
	private ActorRecitePassage mActorRecite = null;
	private SceneRecitePassage mStartScene = null;	
	
	public ShellRecitePassage(){
		mBaseMenu = new ReciteExitMenuHandle(this);
	}
	
	@Override
	public BaseScene getStartScene() {
		return mStartScene;
	}

	@Override
	public void onLoadView() {
		View view = BindView(false, R.layout.recite_passage_view);
		mStartScene = new SceneRecitePassage(this,view);
		mActorRecite = new ActorRecitePassage(mStartScene);
		View vReturn = findViewById(R.id.paper_dictate_back_btn);
		vReturn.setOnClickListener(this);
	}

	@Override
	public void OnClosed() {
	}
	
	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		return mStartScene.handleMessage(context, what, obj);
	}
	
    @Override
    protected void onPause() {    
        // The cancel broadcast goes out before the base pause handling and before the wake lock is
        // released.
        AppModule.instace().broadcast(this, CANCEL_EXERCISE_PASSAGE, null);
        super.onPause();
        releaseWakeLock();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        acquireWakeLock();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.paper_dictate_back_btn:
			// getIsShowReport clears the flag as it reads it, so RETURN_PASSAGE is sent at most
			// once each time the flag is set.
			if (mStartScene.getIsShowReport()) {
				AppModule.instace().broadcast(this, RETURN_PASSAGE, null);
			}
			AppModule.instace().broadcast(this, RETURN_BACK_PASSAGE, null);
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is not passed to super and the method returns false, so what back does is left
			// to the actor's RETURN_BACK_PASSAGE handling.
			if (mStartScene.getIsShowReport()) {
				AppModule.instace().broadcast(this, RETURN_PASSAGE, null);
			}
			AppModule.instace().broadcast(this, RETURN_BACK_PASSAGE, null);

			break;
		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public class SceneRecitePassage extends BaseScene{
		private ActorBasePassage mStartActor = null;	
		/**
		 * The view is attached at construction; the actor is created later, in onLoadView.
		 */
		public SceneRecitePassage(BaseShell shell,View view) {
			super(shell);
			AttachView(view);
		}
		
		@Override
		public BaseActor getStartActor() {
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
		
		public boolean getIsShowReport() {
			return mStartActor.getIsShowReport();
		}
		
		@Override
		public void onLoadView() {
			Intent intent = getContext().getIntent();
			int learnType = intent.getIntExtra("learn_type", 0);
			// Learn types 0, 1 and 2 map to the exercise, read and recite actors; any other value
			// leaves the actor null before bindView2Actor.
			switch(learnType){
			case 0:
				mStartActor = new ActorExercisePassage(this);
				break;
			case 1:
				mStartActor = new ActorReadPassage(this);
				break;
			case 2:
				mStartActor = new ActorRecitePassage(this);
				break;
			}
			bindView2Actor(mStartActor, R.id.recite_passage_view_id);
		}
		public boolean handleMessage(Context context, int what, Object obj) {
			return mStartActor.handleMessage(context, what, obj);
		}
	}
}
