/*
 * Shows a study-path screen for one passage with three step houses (follow-read, read-aloud,
 * recite), each with a progress dot, a score flag and a panda marker. onLoadView runs the startup
 * in order: init finds the views, and a one-time pre-draw pass scales and places them. setValues
 * then loads progress and scores using the book, unit and passage ids from the activity intent,
 * and showMain paints the dots, the panda and the flags. A tap on a house moves the panda with an
 * animation. After that delay the code either finishes or starts ShellRecitePassage with the
 * chosen learn_type. handleMessage lets other code move the panda or repaint after new data.
 */
package com.iflytek.elpmobile.app.recitebook.passage;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.book.SceneBookMain;
import com.iflytek.elpmobile.app.recitebook.learning.ShellRecitePassage;
import com.iflytek.elpmobile.app.recitebook.studyLine.LearningAnimate;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyProgressHelper;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyScoreHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyProgressInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;
import com.iflytek.elpmobile.logicmodule.recite.utils.UnClickableUtil;
import com.iflytek.elpmobile.utils.OSUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ActorStudyChioce extends BaseActor {
	
	
	/**
	 * 跟读、朗读、背诵
	 */
	private int mStep1 = 0;	
	/**
	 * Together with mStep1 and mStep3 this records which steps are done, using weights 1, 2 and 3
	 * so that the sum mostly tells which steps are complete; 0 means not done.
	 */
	private int mStep2 = 0;
	private int mStep3 = 0;

	/**
	 * Delay in milliseconds that setAnimatePoint sets for the current panda move; onClick waits
	 * this long plus 150 ms before leaving.
	 */
	private int mAnimateTime = 0;
	private boolean mIsSetted = false;
	private LearningAnimate mLearningAnimate = null;
	/**
	 * Makes the pre-draw listener in init do its measuring and placing work only once.
	 */
	private boolean hasMeasured = false;
	private StudyProgressHelper helper = null;
	private String mBookId = "";
	private LinearLayout[] mFlag = new LinearLayout[3] ;
	/**
	 * 跟读、朗读、背诵的分值数据
	 */
	private StudyScoreInfo mFollowScore = null;
	private ImageView mGoback = null;
	private String mPassageId = "";
	private HashMap<String , Integer> mProgress = null;
	private StudyScoreInfo mReadScore = null;

	private StudyScoreInfo mReciteScore = null;
	private RelativeLayout mRel = null;
	private  TextView[] mScore = new TextView[3];
	private List<StudyProgressInfo> mStudyProgressInfos = null;
	private ImageView[] mStudyStep = new ImageView[3];
	private ImageView[] mStudyStep_panada = new ImageView[3];
	private ImageView[] mStudyStep_point= new ImageView[3];
	private String mUnitId = "";	
	private int mViewHeight = 0;	
	private int mViewWidth = 0;
	private ImageView mScrImage = null;
	private ImageView mDestImage = null;
	private StudyScoreHelper scoreHelper = null;
	
	/**
	 * Set by onKeyDown and checked when the delayed handler in onClick fires, so that a back press
	 * during the animation finishes the screen instead of opening the next one.
	 */
	private boolean mIsPress_Back = false;
	
	//图片放大倍数
	private float mXScale = 1f;
	private float mYScale = 1f;
	
	/**
	 * The four position tables are left/top points on a 480×762 design canvas, one row per step;
	 * setViewPoistion scales them to the real size.
	 */
	private int[][] mScoreFlags = new int[][]{{126, 463},{343, 215},{175, 70}};
	private int[][] mHouses = new int[][]{{0, 472},{249, 232},{14, 63}};
	private int[][] mPoints = new int[][]{{197, 685},{267, 450},{133, 296}};
	private int[][] mPanadas =  new int[][]{{189, 624},{258, 388},{125, 236}};
	
	
	public ActorStudyChioce(BaseScene scene) {
		super(scene);
		helper = new StudyProgressHelper();
		scoreHelper = new StudyScoreHelper();
		mProgress = new HashMap<String,Integer>();
	}
	
	public void onKeyDown()
	{
		mIsPress_Back = true;
	}


	@Override
	public BaseActor getNextActor() {
		return null;
	}

	@Override
	public BaseActor getPrevActor() {
		return null;
	}
	
	
	public StudyScoreInfo getScoreData(String bookId, String unitId,
			String functionName, String passageId) {
		return scoreHelper.getScoreData(bookId, unitId, functionName, passageId);
	}
	

	
	
	
	/**
	 * Codes 120 and 121 put the panda straight on the second or third house. Codes 16–18 reload
	 * the data and run the full repaint. Code 300 reloads the data and reshows the current panda
	 * without choosing a new position. Returns false in every case.
	 */
	public boolean handleMessage(Context context, int what, Object obj) {
		switch (what) {
		case 120:
			setPanadInit();
			mStudyStep_panada[1].setVisibility(View.VISIBLE);
			mScrImage = mStudyStep_panada[1];
			break;
		case 121:
			setPanadInit();
			mStudyStep_panada[2].setVisibility(View.VISIBLE);
			mScrImage = mStudyStep_panada[2];
			break;
		case 16:
		case 17:
		case 18:
			setValues();
			showMain();
			break;
		case 300:
			setValues();
			showMainRefresh();
			break;
		}
		return false;
	}

	/**
	首次加载页面
	*/
	public void init(){
		// The listener is still registered after the first pass and returns true, so drawing goes
		// on; hasMeasured keeps the scaling work from running again.
		mRel = (RelativeLayout) findViewById(R.id.study_chioce);
		ViewTreeObserver vto = mRel.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			public boolean onPreDraw() {

				if (!hasMeasured) {
					initScreenParam();
					initView();
					setViewPoistion();
				}
				return true;
			}
		});
		initView();
	}
	
	/**
	 * Scale equals measured size divided by the design size; for example, a 720×1143 layout gives
	 * 1.5 on both axes.
	 */
	private void initScreenParam(){
		mViewWidth = mRel.getMeasuredWidth();
		mViewHeight = mRel.getMeasuredHeight();
		
		mXScale = mViewWidth / (float) 480;
		mYScale = mViewHeight / (float) 762;
		
		if(!mIsSetted){
			mLearningAnimate = new LearningAnimate(mXScale, mYScale);
			mIsSetted = true;
		}
		
		hasMeasured = true;
	}
	/**
	 * @param v  设置要动的对象
	 * @param posX  要移动到的X坐标
	 * @param posY  要移动至的Y坐标
	 * 
	 * 对于Image比例的处理：使用View.Margin的方式不能进行放大和缩小，需要设置Param的Width或者Height
	 */
	private void setScaleImagePostion(View v, int posX, int posY) {

		// getWidth and getHeight give the size from the last layout pass, which is the base size
		// set in initView, so a 34-px dot becomes 51 px at a scale of 1.5.
		int width = v.getWidth();
		int height = v.getHeight();

		int x = (int)((double) mXScale * posX);
		int y = (int)((double) mYScale * posY);
		
		setViewPosition(v, x, y);
		setImagePostion(v, (int)(width * mXScale), (int)(height * mYScale));

	}
	
	/**
	 * Changes only the size; the margins that set the position are handled in setViewPosition.
	 */
	private void setImagePostion(View v, int newWidth, int newHeight){
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		
		lp.width = newWidth;
		lp.height = newHeight;
		
		v.setLayoutParams(lp);
	}
	
	/**
	 * Walks posArray, so images needs at least as many entries as posArray has rows.
	 */
	private void setImagesPosition(View[] images, int[][] posArray){
		for (int i = 0; i < posArray.length; i++) {
			setScaleImagePostion(images[i], posArray[i][0], posArray[i][1]);
		}
	}
	
	private void setScoreFlag(){
		for (int i = 0; i < mScoreFlags.length; i++) {
			// Compound assignment truncates back to int and writes into mScoreFlags itself; at a
			// scale of 1.5, 463 becomes 469.
			mScoreFlags[i][1] += 4.0F * mYScale;
		}
		setImagesPosition(mFlag, mScoreFlags);
	}
	
	
	private void setHouse(){
		setImagesPosition(mStudyStep, mHouses);
	}

	private void setPoint(){
		setImagesPosition(mStudyStep_point, mPoints);
	}
	private void setPanada(){
		setImagesPosition(mStudyStep_panada, mPanadas);
	}
	
	/**
	 * The tables are placed flags first, then houses, dots and pandas.
	 */
	private void setViewPoistion(){
		setScoreFlag();
		setHouse();
		setPoint();
		setPanada();
	}
	
	/**
	 * Runs before measuring and again inside the pre-draw pass; each run resets the base pixel
	 * sizes that setScaleImagePostion later multiplies.
	 */
	public void initView(){
		mStudyStep[0] = (ImageView) findViewById(R.id.study_step01);
		setOnClickListener(R.id.study_step01);
		mStudyStep_point[0] = (ImageView) findViewById(R.id.study_point01);
		mStudyStep_panada[0] = (ImageView) findViewById(R.id.study_smallpanada01);
		mFlag[0] = (LinearLayout) findViewById(R.id.flag_01);
		mScore[0] = (TextView) findViewById(R.id.score_01);
		
		mStudyStep[1] = (ImageView) findViewById(R.id.study_step02);
		setOnClickListener(R.id.study_step02);
		mStudyStep_point[1] = (ImageView) findViewById(R.id.study_point02);
		mStudyStep_panada[1] = (ImageView) findViewById(R.id.study_smallpanada02);
		mFlag[1] = (LinearLayout) findViewById(R.id.flag_02);
		mScore[1] = (TextView) findViewById(R.id.score_02);
		
		mStudyStep[2] = (ImageView) findViewById(R.id.study_step03);
		setOnClickListener(R.id.study_step03);
		mStudyStep_point[2] = (ImageView) findViewById(R.id.study_point03);
		mStudyStep_panada[2] = (ImageView) findViewById(R.id.study_smallpanada03);
		mFlag[2] = (LinearLayout) findViewById(R.id.flag_03);
		mScore[2] = (TextView) findViewById(R.id.score_03);		
		
		mGoback = (ImageView)findViewById(R.id.go_back);
		mGoback.setOnClickListener(this);
		mStudyStep[0].setFocusable(true);
		mStudyStep[0].setFocusableInTouchMode(true);
		mStudyStep[0].requestFocus();
		setImagePostion(mStudyStep[0],320,250);
		setImagePostion(mStudyStep[1],240,266);
		setImagePostion(mStudyStep[2],260,246);
		setImagePostion(mFlag[0],56,64);
		setImagePostion(mFlag[1],56,64);
		setImagePostion(mFlag[2],56,64);
		setImagePostion(mStudyStep_point[0],34,34);
		setImagePostion(mStudyStep_point[1],34,34);
		setImagePostion(mStudyStep_point[2],34,34);
		setImagePostion(mStudyStep_panada[0],52,86);
		setImagePostion(mStudyStep_panada[1],52,86);
		setImagePostion(mStudyStep_panada[2],52,86);
		
	}
	
	/**
	 * Gives the view's top-left corner in screen coordinates.
	 */
	public PointF getViewPoint(ImageView v){
		PointF p = new PointF();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		
		p.set(location[0], location[1]);
		return p;
	}
	
	public void setPointInit(){
		
		//设置3个点为灰色
		mStep1 = 0;
		// Clears the step weights so setPanadaPosition sees only the progress found in the next
		// scan.
		mStep2 = 0;
		mStep3 = 0;
		mStudyStep_point[0].setImageResource(R.drawable.study_point_gray);
		mStudyStep_point[1].setImageResource(R.drawable.study_point_gray);
		mStudyStep_point[2].setImageResource(R.drawable.study_point_gray);
	}
	
	/**
	 * Resets the pandas and dots, then matches progress records on book, unit and passage, because
	 * getProgresses filters only by book and unit. Each matching function name sets its step
	 * weight and turns its dot orange.
	 */
	public void isCompleteOperate(){
		setPanadInit();
		setPointInit();
		//设置该单元的学习进度 ；是否完成背诵
		//获取当前单元的 进度
		
		if (mStudyProgressInfos.size()!=0) {
			for(StudyProgressInfo progressInfo : mStudyProgressInfos){

				if ((mBookId.equals(progressInfo.getBookCode()))&&(mUnitId.equals(progressInfo.getUnitCode()))&&(mPassageId.equals(progressInfo.getPassageId())) ) {
					if ("sentence_exercise".equals(progressInfo.getFunctionName())) {
						mStep1 = 1;
						mStudyStep_point[0].setImageResource(R.drawable.point_orange);
					}
					else if ("passage_read".equals(progressInfo.getFunctionName())) {
						mStep2 = 2;
						mStudyStep_point[1].setImageResource(R.drawable.point_orange);
					}
					else if ("passage_recite".equals(progressInfo.getFunctionName())) {					
						mStep3 = 3;
						mStudyStep_point[2].setImageResource(R.drawable.point_orange);
					}
				}
			}	
		}
		else {
			// Reached only when there are no progress records for the unit; the three function
			// names are stored with -1.
			mProgress.put("sentence_exercise", -1);
			mProgress.put("passage_read", -1);
			mProgress.put("passage_recite", -1);
		}
		
	}
					
	
	@Override
	public void onClick(View v) {
		
			// Ignores taps that come too fast after the previous one.
			if(!UnClickableUtil.isFastDoubleClick()){
			if (v.getId() == R.id.go_back) {
				getContext().finish();
			}else{
				// Uses the activity's own intent, so the book, unit and passage extras read in
				// setValues go along to the next screen with learn_type 0, 1 or 2.
				final Intent intent = getContext().getIntent();
				switch (v.getId()) {
				case R.id.study_step01:
				case R.id.study_point01:
					mDestImage = mStudyStep_panada[0];
					intent.putExtra("learn_type", 0);
					break;
				case R.id.study_step02:		
				case R.id.study_point02:
					mDestImage = mStudyStep_panada[1];
					intent.putExtra("learn_type", 1);
					break;
				case R.id.study_step03:
				case R.id.study_point03:
					mDestImage = mStudyStep_panada[2];
					intent.putExtra("learn_type", 2);
					break;
				}

				// Tapping the house where the panda already stands skips the animation, so the
				// next screen opens after 150 ms.
				if (mScrImage == mDestImage) {
					mAnimateTime = 0;
				} else {
					
					mLearningAnimate.setView(mDestImage);
					setAnimatePoint(mScrImage, mDestImage);
					
					mScrImage.setVisibility(View.INVISIBLE);
					mDestImage.setVisibility(View.VISIBLE);
					mScrImage = mDestImage;
				}
				
				// 动画结束后再跳转
				Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if (mIsPress_Back) {
							getContext().finish();
						}else{
							intent.setClass(getContext(), ShellRecitePassage.class);
							getContext().startActivity(intent);
						}
					}
				};
				// Delivery waits for the animation: a move from house 0 to house 2 waits 1800 +
				// 150 ms.
				handler.sendEmptyMessageDelayed(0, mAnimateTime + 150);
			}
		}
	}
	
	/**
	 * Picks the animation path and duration for each ordered pair of panda positions: 1000 ms
	 * between the first and second houses, 800 ms between the second and third, and 1800 ms, their
	 * sum, between the first and third.
	 */
	public void setAnimatePoint(ImageView now, ImageView to){
		
		if (now == mStudyStep_panada[0] && to == mStudyStep_panada[1]) {
			mLearningAnimate.setLine(mLearningAnimate.POINTS[9], mLearningAnimate.POINTS[LearningAnimate.TOW_PANDA_INDEX]);
			mAnimateTime = 1000;
		} else if (now == mStudyStep_panada[1] && to == mStudyStep_panada[0]) {
			mLearningAnimate.setLine(mLearningAnimate.POINTS[LearningAnimate.TOW_PANDA_INDEX], mLearningAnimate.POINTS[9]);
			mAnimateTime = 1000;
		} else if (now == mStudyStep_panada[1] && to == mStudyStep_panada[2]) {
			mLearningAnimate.setLine(mLearningAnimate.POINTS[LearningAnimate.TOW_PANDA_INDEX], mLearningAnimate.POINTS[0]);
			mAnimateTime = 800;
		} else if (now == mStudyStep_panada[2] && to == mStudyStep_panada[1]) {
			mLearningAnimate.setLine(mLearningAnimate.POINTS[0], mLearningAnimate.POINTS[LearningAnimate.TOW_PANDA_INDEX]);
			mAnimateTime = 800;
		} else if (now == mStudyStep_panada[0] && to == mStudyStep_panada[2]) {
			mLearningAnimate.setLine(mLearningAnimate.POINTS[9], mLearningAnimate.POINTS[0]);
			mAnimateTime = 1800;
		} else if (now == mStudyStep_panada[2] && to == mStudyStep_panada[0]) {
			mLearningAnimate.setLine(mLearningAnimate.POINTS[0], mLearningAnimate.POINTS[9]);
			mAnimateTime = 1800;
		}
		
		// Runs on the view given earlier to mLearningAnimate.setView in onClick.
		mLearningAnimate.run();
		
	}
	
	@Override
	public void onClose() {		
		super.onClose();	
	}

	public void setDirection(ImageView nowImage, ImageView toImage){
		PointF start = new PointF();
		PointF end = new PointF();
		
		int[] location = new int[2];
		nowImage.getLocationOnScreen(location);
		start.set(location[0], location[1]);
		
		int[] locationTo = new int[2];
		toImage.getLocationOnScreen(locationTo);
		end.set(locationTo[0], locationTo[1]);
		
	}
	
	@Override
	public void onLoadView() {
		
		// Finishes the activity when no SD card is present, but the rest of this method still
		// runs.
		selectSD();
		if (getScene() instanceof SceneBookMain) {
			SceneBookMain scene = (SceneBookMain) getScene();
			scene.showContent();
		}
		
		// init must come first because it fills the view arrays that setInit, setValues and
		// showMain use.
		init();
		setInit();
		setValues();
		showMain();
		super.onLoadView();
	}
	
	public void selectSD(){
		if (!OSUtils.ExistSDCard()) {
			getContext().finish();
		}
	}
	
	/**
	 * Unlike setInit, which uses GONE, this hides the flags with INVISIBLE, so they keep their
	 * layout space.
	 */
	public void setFlagInit(){
		for(int i=0; i<3; i++){
			mFlag[i].setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A flag is shown only when a score record exists; its text is the record's level.
	 */
	public void setFlag(StudyScoreInfo score, int i){
		if (score != null) {
			mFlag[i].setVisibility(View.VISIBLE);
			mScore[i].setText(String.valueOf(score.getLevel()));
		}	
	}
	
	/**
	 * Hides all flags first so that flags left from an earlier repaint don't stay when a score is
	 * now null.
	 */
	public void setFlagScore(){
		setFlagInit();
		setFlag(mFollowScore,0);
		setFlag(mReadScore,1);
		setFlag(mReciteScore,2);
	}
	
	public void setInit(){
		for(int i=0; i< 3; i++){
			mStudyStep_point[i].setImageResource(R.drawable.study_point_gray);
			mFlag[i].setVisibility(View.GONE);
		}
		setPanadInit();
	}
	
	/**
	 * Picks the house for the panda from the step weights, and the order of the checks matters. A
	 * sum of 3 can mean follow+read or recite alone, so the follow+read test (mStep1+mStep2 == 3)
	 * comes first and sends the panda to the third house. Example: follow and recite done gives
	 * 1+0+3; the first test gives 1, the second gives 4, so the panda goes to the middle house.
	 */
	private void setPanadaPosition(){
		setPanadInit();
		if (mStep1+mStep2+mStep3 == 0) {
			mStudyStep_panada[0].setVisibility(View.VISIBLE);
			mScrImage = mStudyStep_panada[0];
		} else if ((mStep1+mStep2) == 3) {
			mStudyStep_panada[2].setVisibility(View.VISIBLE);
			mScrImage = mStudyStep_panada[2];
		} else if ((mStep1+mStep3) == 4) {
			mScrImage = mStudyStep_panada[1];
			mStudyStep_panada[1].setVisibility(View.VISIBLE);
		} else if ((mStep1+mStep2+mStep3) == 6) {
			mScrImage = mStudyStep_panada[2];
			mStudyStep_panada[2].setVisibility(View.VISIBLE);
		} else if ((mStep1+mStep2+mStep3) == 1) {
			mScrImage = mStudyStep_panada[1];
			mStudyStep_panada[1].setVisibility(View.VISIBLE);
		} else if ((mStep1+mStep2+mStep3) == 2) {
			mScrImage = mStudyStep_panada[0];
			mStudyStep_panada[0].setVisibility(View.VISIBLE);
		} else if ((mStep1+mStep2+mStep3) == 3) {
			mScrImage = mStudyStep_panada[0];
			mStudyStep_panada[0].setVisibility(View.VISIBLE);
		} else if ((mStep1+mStep2+mStep3) == 5) {
			mScrImage = mStudyStep_panada[0];
			mStudyStep_panada[0].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * All three pandas are hidden so that the caller can show only the one it picks.
	 */
	public void setPanadInit(){
		for(int i = 0; i < 3; i++){
			mStudyStep_panada[i].setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * All progress and score lookups use these three intent extras.
	 */
	public void setValues(){
		Intent intent = getContext().getIntent();		
		mBookId = intent.getStringExtra("book_id");
		mUnitId = intent.getStringExtra("unit_id");
		mPassageId = intent.getStringExtra("passage_id");
		
		mStudyProgressInfos = helper.getProgresses(mBookId, mUnitId);
		
		mFollowScore = scoreHelper.getScoreData(mBookId, mUnitId, "sentence_exercise", mPassageId);
		mReadScore = scoreHelper.getScoreData(mBookId, mUnitId, "passage_read", mPassageId);
		mReciteScore = scoreHelper.getScoreData(mBookId, mUnitId, "passage_recite", mPassageId);
		
	}
	
	 /**
	  * Casts to RelativeLayout.LayoutParams, so the view must sit directly in a RelativeLayout.
	  */
	 public void setViewPosition(View v, int leftMargin, int topMargin) {  
	       
	       RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();  
	       lp.leftMargin = leftMargin;  
	       lp.topMargin = topMargin;      
	       v.setLayoutParams(lp);  
	 }
	
	 public void showMain(){
		 isCompleteOperate();
		 setPanadaPosition();
		 setFlagScore();
	 }
	 
	 /**
	  * Keeps the panda at mScrImage instead of recomputing it; isCompleteOperate hid it, so it is
	  * shown again here.
	  */
	 public void showMainRefresh(){
		 isCompleteOperate();
		 mScrImage.setVisibility(View.VISIBLE);
		 setFlagScore();
	 }
	@Override
	public IActorResult update() throws JSONException {
		return null;
	}

}
