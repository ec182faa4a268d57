/*
 * Hosts the passage detail screen: onLoadView inflates unit_passage_detail and builds the start
 * scene. The scene creates its own ActorPassageBrowser and binds it to the layout's actor view;
 * the shell creates a second instance in mActorPassage. Left and right D-pad presses are also sent
 * out as broadcasts.
 */
package com.iflytek.elpmobile.app.recitebook.passage;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.elpmobile.app.menu.ReciteDefaultMenuHandle;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.setting.ShellSettingFrame;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

public class ShellPassageBrowser extends BaseShell
{
	private ActorPassageBrowser mActorPassage = null;
	private ScencePassageBrowser mStartScene = null;
	
	public ShellPassageBrowser(){
		mBaseMenu = new ReciteDefaultMenuHandle(this, ShellSettingFrame.class);
	}
	
	
	public class ScencePassageBrowser extends BaseScene
	{	
		private BaseActor mStartActor = null;
		
		public ScencePassageBrowser(BaseShell shell, View view)
		{
			super(shell);
			// The actor bound in onLoadView is this one, not the shell's mActorPassage.
			mStartActor = new ActorPassageBrowser(this);
			AttachView(view);
		}
		
		@Override
		public BaseActor getStartActor() 
		{
			return mStartActor;
		}

		@Override
		protected void onShowScence() 
		{}

		@Override
		protected void onCloseScence() 
		{}

		@Override
		protected void onInitScence() 
		{}

		@Override
		protected void onReleaseScence() 
		{}

		@Override
		public void onLoadView() 
		{
			bindView2Actor(mStartActor, R.id.unit_passage_detail_main_actor);
		}		

	}
	
	

	@Override
	public void onLoadView() 
	{
		View v = BindView(false, R.layout.unit_passage_detail);
		mStartScene = new ScencePassageBrowser(this ,v);
		mActorPassage = new ActorPassageBrowser(mStartScene);
	}

	@Override
	public BaseScene getStartScene() 
	{
		return mStartScene;
	}

	@Override
	public String getShellName() 
	{
		return getClass().getSimpleName();
	}

	@Override
	public void OnClosed() 
	{}


	@Override
	public boolean handleMessage(Context context, int what, Object obj) 
	{
		switch (what) 
		{
		// Message 300 is marked handled and does nothing more here.
		case 300:
			return true;
		}
		return false;
	}

	
		//左右方向键按下时发送广播
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// On key-down only, D-pad left and right each send a "com.test" broadcast, with flag
			// 1001 for left and 1002 for right.
			System.out.println("进入keycode");
			System.out.println(event.getAction());
			System.out.println(event.getKeyCode());
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				System.out.println("左键被按下");
				Intent intent = new Intent();
				intent.setAction("com.test");
				intent.putExtra("flag", 1001);
				sendBroadcast(intent);
			}else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				System.out.println("右键被按下");
				Intent intent = new Intent();
				intent.setAction("com.test");
				intent.putExtra("flag", 1002);
				sendBroadcast(intent);
			}
			// Every key event still reaches the default handling, whether or not a broadcast was
			// sent.
			return super.dispatchKeyEvent(event);
		}
	
	
}
