/*
 * Wraps ActorScoreReport in an Android Dialog. The constructor builds the actor. showDialog puts
 * the actor's view into a MyDialog-styled dialog at 90% of screen width and hands the dialog to
 * the actor so its buttons can dismiss it. When the dialog appears, an optional callback is told
 * the learning is complete.
 */
package com.iflytek.elpmobile.app.recitebook.report;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.engine.aiet.AiETEngine;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;

public class ScoreReportDialog implements DialogInterface.OnShowListener {
	
	private BaseScene mScene = null;
	
	private StudyScoreInfo mStudyScoreInfo = null;
	
	private Dialog mDialog = null;
	
	private ActorScoreReport mActor = null;
	
	private AiETEngine.IAiETCallBack mCallBack = null;
	
	//是否需要更新数据
	private boolean mNeedUpdateRecord;
	
	public ScoreReportDialog(BaseScene scene, StudyScoreInfo studyScoreInfo, 
			boolean needUpdateRecord){
		mScene = scene;
		mStudyScoreInfo = studyScoreInfo;
		mNeedUpdateRecord = needUpdateRecord;
		mActor = new ActorScoreReport(mScene, mStudyScoreInfo, mNeedUpdateRecord);
	}
	
	public void setListener(AiETEngine.IAiETCallBack l) {
		mCallBack = l;
	}
	
	public void showDialog(){
		View view = mActor.getView();
		mDialog = new Dialog(mScene.getContext(), R.style.MyDialog);
		mDialog.setContentView(view);
		// Handed over before show, so the actor's dismiss listener is already in place.
		mActor.setDialog(mDialog);
		setDialogAttri(mDialog);
		mDialog.setOnShowListener(this);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	private void setDialogAttri(Dialog dialog){
		Display display = dialog.getWindow().getWindowManager().getDefaultDisplay(); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		// Example: a 720-pixel-wide display gives 648; the int cast truncates any fraction.
		lp.width = (int) (display.getWidth() * 0.9); 
		dialog.getWindow().setAttributes(lp);  
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if(mCallBack != null){
			// Fires only if setListener was called, and always passes an empty string.
			mCallBack.onCompleteLearn("");
		}
	}
	
	public boolean isShow(){
		return mActor.isDialogShow();
	}
}
