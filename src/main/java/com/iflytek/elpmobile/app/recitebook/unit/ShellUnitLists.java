/*
 * Hosts the unit list as a standalone screen. onLoadView binds the unitword_unit_main layout and
 * builds a SceneUnitList, whose only actor is an ActorUnitChoice bound to the view with that id.
 * The constructor installs a menu handler that links to the settings frame. Messages pass from
 * shell to scene to actor, but the shell forwards only code 2004 and the scene drops the payload,
 * so the actor sees just the code. ActorUnitChoice checks whether its shell is this class to
 * decide that its back button finishes the activity.
 */
package com.iflytek.elpmobile.app.recitebook.unit;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.elpmobile.app.menu.ReciteDefaultMenuHandle;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.setting.ShellSettingFrame;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

/**
 * 单元列表界面
 * 
 */
public class ShellUnitLists extends BaseShell {

	/**
	 * 单元列表
	 */
	private SceneUnitList mStartScene = null;

	public ShellUnitLists() {
		mBaseMenu = new ReciteDefaultMenuHandle(this, ShellSettingFrame.class);
	}

	@Override
	public void onLoadView() {
		View mainView = BindView(false, R.layout.unitword_unit_main);
		mStartScene = new SceneUnitList(this, mainView);
	}

	@Override
	public BaseScene getStartScene() {
		return mStartScene;
	}

	@Override
	public String getShellName() {
		return getClass().getSimpleName();
	}

	@Override
	public void OnClosed() {
	}

	/**
	 * 单元列表场景
	 * 
	 */
	public class SceneUnitList extends BaseScene {

		private BaseActor mStartActor = null;

		public SceneUnitList(BaseShell shell, View view) {
			super(shell);
			// mStartActor must exist before onLoadView binds it to the layout.
			this.mStartActor = new ActorUnitChoice(this);
			this.AttachView(view);
		}

		public boolean handleMessage(Context msgContext, int what, Object obj) {
			// The cast relies on mStartActor being the ActorUnitChoice made in the constructor;
			// obj is replaced by null.
			return ((ActorUnitChoice) mStartActor).handleMessage(getContext(),
					what, null);
		}

		@Override
		public Boolean isAutoPlay() {
			return false;
		}

		@Override
		public void OnCanPrevious(Boolean canPrev) {
		}

		@Override
		public void OnCanNext(Boolean canNext) {
		}

		@Override
		public String getSceneName() {
			return getClass().getSimpleName();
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

		@Override
		public void onLoadView() {
			bindView2Actor(mStartActor, R.id.unitword_unit_main);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean handleMessage(Context msgContext, int what, Object obj) {
		switch (what) {
		case 2004:
			mStartScene.handleMessage(getContext(), what, null);
			break;
		default:
			break;
		}

		return false;
	}

}
