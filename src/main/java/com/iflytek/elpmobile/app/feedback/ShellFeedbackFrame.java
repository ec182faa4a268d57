/*
 * Shell hosting the feedback screen. It picks an exit menu handler from the application id,
 * inflates the opinion_feedback layout in onLoadView, and builds one SceneFeedback whose start
 * actor is an ActorFeedback. getStartScene returns null until onLoadView has run.
 */
package com.iflytek.elpmobile.app.feedback;

import android.content.Context;
import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.menu.DictateExitMenuHandle;
import com.iflytek.elpmobile.app.menu.ReciteExitMenuHandle;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;

public class ShellFeedbackFrame extends BaseShell {
	
	private SceneFeedback mStartScene = null;
	
	 public ShellFeedbackFrame() {
	        // parseInt throws NumberFormatException if the stored id is not numeric. Ids other
	        // than 1000 and 5000 leave mBaseMenu unassigned here.
	        int appId = Integer.parseInt(BaseGlobalVariables.getApplicationId());
	        switch (appId) {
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
	public void OnClosed() {

	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		return false;
	}

	@Override
	public BaseScene getStartScene() {
		return mStartScene;
	}

	@Override
	public void onLoadView() {
		View v = BindView(false, R.layout.opinion_feedback);
        mStartScene = new SceneFeedback(this, v);
	}
	
	@Override
	public String getShellName() {
		return this.getClass().getSimpleName();
	}
	
	
	
	/**
	 * Scene with a single actor. Its lifecycle hooks and navigation callbacks do nothing, and it
	 * does not auto-play.
	 */
	public class SceneFeedback extends BaseScene{
		 private BaseActor mStartActor = null;

		public SceneFeedback(BaseShell shell, View view) {
			super(shell);
			mStartActor = new ActorFeedback(this);
			AttachView(view);
		}

		@Override
		public Boolean isAutoPlay() {
			return false;
		}

		@Override
		public String getSceneName() {
			return this.getClass().getSimpleName();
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
		public void OnCanNext(Boolean canNext) {
			
		}

		@Override
		public void OnCanPrevious(Boolean canPrev) {
			
		}

		@Override
		public void onLoadView() {
			// Binds the single actor to the opinion_feedback_ui subview, where ActorFeedback looks
			// up its controls.
			bindView2Actor(mStartActor, R.id.opinion_feedback_ui);
		}
		
	}
	
}
