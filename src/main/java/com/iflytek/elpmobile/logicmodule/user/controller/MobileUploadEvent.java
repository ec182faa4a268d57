/*
 * Forwards actor and shell lifecycle events to StatService, using the shell name as the event id
 * and the actor name as the label. When an actor ends itself, its name is reported for the current
 * user through UserPatternBiz.httpUserActor. Shell pause and resume are passed straight to
 * StatService.
 */
package com.iflytek.elpmobile.logicmodule.user.controller;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.interfaces.IMobileApkEvent;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.StringUtils;

public class MobileUploadEvent implements IMobileApkEvent {

	@Override
	public void onActorStart(BaseActor actor) {
		StatService.onEventStart(actor.getContext(), actor.getScene().getShell().getShellName(), actor.getActorName());
	}

	@Override
	public void onActorEnd(BaseActor actor) {
		StatService.onEventEnd(actor.getContext(), actor.getScene().getShell().getShellName(), actor.getActorName());
	}

	@Override
	public void onActorEndMe(BaseActor actor) {
		// A null actor, or one with an empty name, sends no report.
		if(actor == null){
			return;
		}
		String act = actor.getActorName();
		if(!StringUtils.isEmpty(act)) {
			UserPatternBiz.httpUserActor(BaseGlobalVariables.getUserName(), act);
		}
	}

	@Override
	public void onShellPause(Context context) {
		StatService.onPause(context);
	}

	@Override
	public void onShellResume(Context context) {
		StatService.onResume(context);
	}

}
