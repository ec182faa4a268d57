/*
 * Sets up the rule description screen. The shell picks an exit menu from the application ID,
 * inflates the setting_rule layout on load, and wraps that view in a single SceneRule whose start
 * actor is an ActorRule bound to the setting_rule_ui view. The scene is created only in
 * onLoadView, so getStartScene returns null until that has run.
 */
package com.iflytek.elpmobile.app.user.register;

import android.content.Context;
import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.menu.DictateExitMenuHandle;
import com.iflytek.elpmobile.app.menu.ReciteExitMenuHandle;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;

/**
 * 规则说明对应的框架,里面包含规则说明对应的场景
 * 
 */
public class ShellRuleFrame extends BaseShell
{
	// 起始场景
	private SceneRule mStartScene = null;

	public ShellRuleFrame()
	{
		// 根据应用ID选择退出菜单
		switch (Integer.parseInt(BaseGlobalVariables.getApplicationId()))
		{
			case 1000:
				mBaseMenu = new DictateExitMenuHandle(this);
				break;
			// 5000 selects the recite exit menu, and 1000 the dictate one; every other ID leaves
			// mBaseMenu unassigned here.
			case 5000:
				mBaseMenu = new ReciteExitMenuHandle(this);
			default:
				break;
		}
	}

	@Override
	public boolean handleMessage(Context context, int msgID, Object obj)
	{
		return false;
	}

	@Override
	public void OnClosed()
	{
	}

	@Override
	/**
	 * @Description
	 * 加载View
	 * @see com.iflytek.elpmobile.framework.ui.impl.BaseShell#onLoadView()
	 */
	public void onLoadView()
	{
		// The inflated root view is handed to the scene, which attaches it and later binds its
		// setting_rule_ui child to the actor.
		View shellView = BindView(false, R.layout.setting_rule);

		mStartScene = new SceneRule(this, shellView);

	}

	/**
	 * @Description
	 * @return 起始场景
	 * @see com.iflytek.elpmobile.framework.ui.impl.BaseShell#getStartScene()
	 */

	@Override
	public BaseScene getStartScene()
	{
		return mStartScene;
	}

	/**
	 * @Description Shell框架的类名为保存标识
	 * @return Shell名字
	 * @see com.iflytek.elpmobile.framework.ui.impl.BaseShell#getShellName()
	 */
	@Override
	public String getShellName()
	{
		// Because the key is the simple class name, renaming this class changes the key the shell
		// is saved under.
		return getClass().getSimpleName();
	}

	/**
	 * SceneRule 描述:场景是框架必要的组成部分，通常情况框架需要注册多个场景，场景即框架的一屏展示
	 * 
	 */

	public class SceneRule extends BaseScene
	{
		private BaseActor mStartActor = null;

		public SceneRule(BaseShell shell, View view)
		{
			super(shell);
			mStartActor = new ActorRule(this);
			AttachView(view);
		}

		public Boolean isAutoPlay()
		{
			return false;
		}

		public String getSceneName()
		{
			return getClass().getSimpleName();
		}

		@Override
		public BaseActor getStartActor()
		{
			return mStartActor;
		}

		protected void onShowScence()
		{
		}

		protected void onCloseScence()
		{
		}

		protected void onInitScence()
		{
		}

		protected void onReleaseScence()
		{
		}

		@Override
		/**
		 * @Description
		 * 加载View
		 * @see com.iflytek.elpmobile.framework.ui.impl.BaseScene#onLoadView()
		 */
		public void onLoadView()
		{
			// The actor was created in the scene constructor, so it is non-null when it is bound
			// to the setting_rule_ui view inside the attached layout.
			bindView2Actor(mStartActor, R.id.setting_rule_ui);
		}

		@Override
		/**
		 * @Description
		 * 是否可下一屏
		 * @see com.iflytek.elpmobile.framework.ui.impl.BaseScene#OnCanNext(java.lang.Boolean)
		 */
		public void OnCanNext(Boolean isCanNext)
		{

		}

		@Override
		/**
		 * @Description
		 * 是否可上一屏
		 * @see com.iflytek.elpmobile.framework.ui.impl.BaseScene#OnCanPrevious(java.lang.Boolean)
		 */
		public void OnCanPrevious(Boolean isCanPre)
		{
		}
	}
}
