/*
 * Presents a finished exercise's grade inside a dialog and routes the user's next step. Built from
 * a StudyScoreInfo, it can store the score and a progress record on load, then fills the grade
 * caption, stars, unfinished-sentence note and next-exercise button. Button clicks dismiss the
 * shared dialog, which closes this actor through the dismiss listener. They then send numeric
 * messages through AppModule. The dialog reference is static, so it is shared by every instance
 * and the most recent setDialog call wins.
 */
package com.iflytek.elpmobile.app.recitebook.report;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.learning.ShellRecitePassage;
import com.iflytek.elpmobile.app.share.Share;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyProgressHelper;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyScoreHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyProgressInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;

import org.json.JSONException;

public class ActorScoreReport extends BaseActor {

	/**
	 * 分享专题
	 */
	private final static String SHARE_SUBJECT = "熊宝背课文-成绩分享";
	//跟读
	private static final String SENT_EXERCISE= "跟读"; 
	//朗读
	private static final String PAS_READ = "朗读"; 
	//背诵
	private static final String PAS_RECITE = "背诵"; 
	//是否保存记录
	private boolean mNeedUpdateRecord;
	/**
	 * 显示成绩等级
	 */
	private TextView mTextDescribe_tv = null;
	/**
	 * 显示成绩
	 */
	private TextView mScore_tv = null;
	
	/**
	 * 显示进入练习
	 */
	private TextView mEnter_tv = null;
	
	/**
	 * 显示完成度描述
	 */
	private TextView mDetail_tv = null;

	private StudyScoreHelper mStudyScoreHelper = null;
	
	private StudyProgressHelper mStudyProgressHelper = null;
	
	private StudyScoreInfo mStudyScoreInfo = null;
	
	private String mFunctionName = null;
	
	/**
	 * Static: isDialogShow and setDialogMiss act on whichever dialog any instance last passed to
	 * setDialog.
	 */
	private static Dialog sDialog = null;
	
	public ActorScoreReport(BaseScene scene, StudyScoreInfo studyScoreInfo, 
			boolean needUpdateRecord) {
		super(scene);
		mNeedUpdateRecord = needUpdateRecord;
		mStudyScoreInfo = studyScoreInfo;
		mResourceId = R.layout.report;
		mStudyScoreHelper = new StudyScoreHelper();
		mStudyProgressHelper = new StudyProgressHelper();
		// getLearnType and setEnterBtn call equals on this name, so getFunctionName must not
		// return null.
		mFunctionName = mStudyScoreInfo.getFunctionName();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.report_back_btn:
				clickBackText();
				break;
			case R.id.report_into_btn:
				clickIntoReadPractice();
				break;
			case R.id.report_retry_btn:
				clickRetry();
				break;		
			case R.id.score_report_share:
				shareScore();
				break;
		}
	}
	
	/**
	 * 分享
	 */
	private void shareScore() {
		View view = findViewById(R.id.report_main_actor);
		String learnType ="";
		// Example: "passage_recite" gives 2, so the share is labelled 背诵; an unrecognised name
		// falls back to 0 and is labelled 跟读.
		int Type = getLearnType();
		switch (Type) {
		case 0:
			learnType = SENT_EXERCISE;
			break;
		case 1:
			learnType = PAS_READ;
			break;
		case 2:
			learnType = PAS_RECITE;
			break;
		default:
			break;
		}
		// The share uses the whole report view and the current text of mScore_tv. showScoreView
		// set that text to the level string, not the numeric score.
		Share.shareScore(getContext(), view, learnType, mScore_tv.getText().toString(), 
				SHARE_SUBJECT, ScoreConsDef.SHARE_TITLE);
	}

	/**
	 * 得到学习的类型
	 * @return
	 */
	private int getLearnType() {
		// These are independent ifs, not else-ifs, but the three names are distinct so at most one
		// matches; any other name keeps the default 0.
		int type = 0;
		if(mFunctionName.equals("sentence_exercise")){
			type = 0;
		}
		if(mFunctionName.equals("passage_read")){
			type = 1;
		}
		if(mFunctionName.equals("passage_recite")){
			type = 2;
		}
		return type;
	}
	
	/**
	 * 点击返回文件列表
	 */
	private void clickBackText(){
		// Dismissing fires the listener installed by setDialog, which closes this actor before the
		// broadcast is sent.
		setDialogMiss();
		//发送消息到文件列表刷新进度条
		AppModule.instace().broadcast(getContext(), 300, null);
	}
	
	/**
	 * 点击进入下一项练习
	 */
	private void clickIntoReadPractice(){
		setDialogMiss();
		// Sends the same 300 broadcast as the back button, then a direct message 302 to
		// ShellRecitePassage; clickRetry differs only in sending 301.
		AppModule.instace().broadcast(getContext(), 300, null);
		AppModule.instace().sendMessage(ShellRecitePassage.class, getContext(), 302, null);
	}
	
	/**
	 * 点击重新学习
	 */
	private void clickRetry(){
		setDialogMiss();
		AppModule.instace().broadcast(getContext(), 300, null);
		AppModule.instace().sendMessage(ShellRecitePassage.class, getContext(), 301, null);
	}
	
	/**
	 * 更新数据
	 */
	private void updateData(){
		// The score row is written first. The progress record is then built fresh from the same
		// score info, so it carries the same book, unit, passage, function, time and level.
		mStudyScoreHelper.updateScoreData(mStudyScoreInfo);
		StudyProgressInfo studyProgressInfo = new StudyProgressInfo();
		studyProgressInfo.setBookCode(mStudyScoreInfo.getBookCode());
		studyProgressInfo.setBookType(mStudyScoreInfo.getBookType());
		studyProgressInfo.setPassageId(mStudyScoreInfo.getPassageId());
		studyProgressInfo.setFunctionName(mStudyScoreInfo.getFunctionName());		
		studyProgressInfo.setLastModifedTime(mStudyScoreInfo.getLastModifiedTime());
		studyProgressInfo.setUnitCode(mStudyScoreInfo.getUnitCode());
		studyProgressInfo.setLevel(mStudyScoreInfo.getLevel());
		// A score at or above PASS_SCORE adds a pass, matching the one star showScoreView gives
		// from 60.
		if(mStudyScoreInfo.getScore() >= ScoreConsDef.PASS_SCORE){
			studyProgressInfo.setPassTimes(studyProgressInfo.getPassTimes() + 1);
		}
		mStudyProgressHelper.updateStudyProgressInfo(studyProgressInfo);
	}
	
	@Override
	public IActorResult update() throws JSONException {
		return null;
	}

	@Override
	public void onLoadView() {
		mTextDescribe_tv = (TextView) findViewById(R.id.report_description_tv);
		mScore_tv = (TextView) findViewById(R.id.report_score_tv);
		mEnter_tv = (TextView) findViewById(R.id.report_enter_tv);
		mDetail_tv = (TextView) findViewById(R.id.report_detail_tv);
		
		Button backText_btn = (Button) findViewById(R.id.report_back_btn);
		Button enter_btn = (Button) findViewById(R.id.report_into_btn);
		Button retry_btn =  (Button) findViewById(R.id.report_retry_btn);
		Button share_btn = (Button) findViewById(R.id.score_report_share);
		
		backText_btn.setOnClickListener(this);
		enter_btn.setOnClickListener(this);
		retry_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		
		if(mNeedUpdateRecord){//评测的时候要判断不保存记录
			updateData();
		}
		// Storing happens before the views are filled, so the 2004 broadcast below comes after the
		// update. super.onLoadView runs last, once every view is populated.
		showScoreView();
		showCompleteDescription();
		//成绩对话框出来和关闭后有消息去拨动背诵书整体的未背/已背进度条及书架的进度条。
		setEnterBtn();
		AppModule.instace().broadcast(getContext(), 2004, null);
		super.onLoadView();
	}


	/**
	 * 显示完成度描述
	 */
	private void showCompleteDescription(){
		if(mStudyScoreInfo != null){
			LinearLayout detail_linear = (LinearLayout) findViewById(R.id.report_detail_linear);
			// Example: 10 sentences with 10 finished hides the note, while 10 with 7 finished
			// shows it with a count of 3.
			if(mStudyScoreInfo.getFinishSentenceCount() == mStudyScoreInfo.getAllSentenceCount()){
				detail_linear.setVisibility(View.GONE);
			}
			else {
				detail_linear.setVisibility(View.VISIBLE);
				int count = mStudyScoreInfo.getAllSentenceCount() - mStudyScoreInfo.getFinishSentenceCount();
				// Guards a finished count above the total: 12 of 10 would give -2 and is shown as
				// 0.
				if(count < 0){
					count = 0;
				}
				// Concatenates report_1, the total, report_2, the remaining count and report_3, in
				// that order.
				String text = getResources().getString(R.string.report_1)
								+String.valueOf(mStudyScoreInfo.getAllSentenceCount())+getResources().getString(R.string.report_2)
								+String.valueOf(count)+getResources().getString(R.string.report_3);
				mDetail_tv.setText(text);
			}
		}
	}
	
	/**
	 * 根据学习类型设置进入练习按钮
	 */
	private void setEnterBtn(){
		LinearLayout enter_lin = (LinearLayout) findViewById(R.id.report_enter_lin);
		// sentence_exercise gets ENTER_READ and passage_read gets ENTER_RECITE. passage_recite
		// hides the whole enter row, and any other name leaves the layout's text unchanged.
		if(mFunctionName.equals("sentence_exercise")){
			mEnter_tv.setText(ScoreConsDef.ENTER_READ);
		}
		if(mFunctionName.equals("passage_read")){
			mEnter_tv.setText(ScoreConsDef.ENTER_RECITE);
		}
		if(mFunctionName.equals("passage_recite")){
			enter_lin.setVisibility(View.GONE);
		}
	}
	
	public void setDialog(Dialog dialog){
		sDialog = dialog;
		// Any dismissal, by a button or otherwise, reaches onClose, so the button handlers only
		// need to dismiss.
		sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				onClose();
			}
		});
	}
	
	public boolean isDialogShow(){
		// False before any instance has called setDialog.
		return (sDialog != null && sDialog.isShowing());
	}
	
	private void setDialogMiss(){
		if(sDialog != null){
			sDialog.dismiss();
		}
	}
	
	/**
	 * 显示成绩的相关等级变化
	 */
	private void showScoreView(){
		if(mStudyScoreInfo != null){
			// Bands are tested from the top: 85 gives Great and three stars, 75 Good and two, 62
			// Not bad and one, 59 Keep trying and none.
			int score = mStudyScoreInfo.getScore();
			mScore_tv.setText(mStudyScoreInfo.getLevel());
			if(score >= 80){
				mTextDescribe_tv.setText(ScoreConsDef.SCORE_GREAT);
				showStar(3);
			}
			else if(score >= 70){
				mTextDescribe_tv.setText(ScoreConsDef.SCORE_GOOD);
				showStar(2);
			}
			else if(score >= 60){
				mTextDescribe_tv.setText(ScoreConsDef.SCORE_NOT_BAD);
				showStar(1);
			}
			else{
				mTextDescribe_tv.setText(ScoreConsDef.SCORE_KEEP_TRYING);
				showStar(0);
			}
		}
	}
	
	/**
	 * 显示几颗星
	 * @param starNum
	 */
	private void showStar(int starNum){
		// Only lit stars are set, the first starNum of them. Unlit stars keep the layout's
		// background, and values above 3 light none.
		if(starNum >= 0){//为0表示显示三颗灰星
			ImageView report_star_1 = (ImageView) findViewById(R.id.report_star_1);
			ImageView report_star_2 = (ImageView) findViewById(R.id.report_star_2);
			ImageView report_star_3 = (ImageView) findViewById(R.id.report_star_3);
			if(starNum == 1){
				report_star_1.setBackgroundResource(R.drawable.pop_start);
			}
			if(starNum == 2){
				report_star_1.setBackgroundResource(R.drawable.pop_start);
				report_star_2.setBackgroundResource(R.drawable.pop_start);
			}
			if(starNum == 3){
				report_star_1.setBackgroundResource(R.drawable.pop_start);
				report_star_2.setBackgroundResource(R.drawable.pop_start);
				report_star_3.setBackgroundResource(R.drawable.pop_start);
			}
		}
	}
	
	@Override
	public void onClose(){
		super.onClose();
	}

	@Override
	public BaseActor getPrevActor() {
		// No neighbouring actors, so there is no prev/next navigation from the report.
		return null;
	}

	@Override
	public BaseActor getNextActor() {
		return null;
	}
}
