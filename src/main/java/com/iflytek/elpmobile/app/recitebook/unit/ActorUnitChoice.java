/*
 * Shows a textbook's cover, name, passage totals and per-skill mastery progress with its unit
 * list, and lets the user buy the book when it is not available. onLoadView runs init to look up
 * views, then loadData, which posts a 400 ms delayed message to MyHandler. MyHandler calls
 * setSecondShow, which loads the cover through displayBookImage and then fills the page in
 * showSecond. The grasp counters and mPassageTotal are shared state, filled before the labels and
 * bars read them. A pay result of 3, a successful non-empty network result in update, or one of
 * the refresh codes in handleMessage each rebuild the page again.
 */
package com.iflytek.elpmobile.app.recitebook.unit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.DictateListView;
import com.iflytek.elpmobile.app.common_ui.RoundProgressBar;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.book.SceneBookMain;
import com.iflytek.elpmobile.app.recitebook.passage.ShellPassageBrowser;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.ResourceDataHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyProgressHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyProgressInfo;
import com.iflytek.elpmobile.logicmodule.trade.AlipayProxy;
import com.iflytek.elpmobile.logicmodule.trade.model.SignInfo;
import com.iflytek.elpmobile.logicmodule.user.model.IPayCallback;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 课本单元选择界面
 * 
 */
public class ActorUnitChoice extends BaseActor implements AdapterView.OnItemClickListener,
		IBaseController,IPayCallback {
	
	/**
	 * Sum of the detail counts of all units. It is the denominator of every progress bar and is
	 * shown in all three passage labels.
	 */
	private int mPassageTotal = 0;

	/**
	 * Per-skill counts of progress records (follow, read, recite). setProgress resets them and
	 * refills them on each display.
	 */
	private int mFollowGrasp = 0;

	private int mReadGrasp = 0;

	private int mReciteGrasp = 0;

	private BookInfo mBook = null;

	private DictateListView mUnitsListView = null;

	private View mGoBack = null;

	private TextView mFollowTV = null;

	private TextView mReadTV = null;

	private TextView mReciteTV = null;

	private TextView mPassageTV1, mPassageTV2, mPassageTV3 = null;

	private TextView mBookName = null;

	private ImageView mCover = null;
	
	protected boolean hasMeasured = false;

	private Bitmap mBitmap = null;

	/**
	 * Starts empty and is replaced by a non-empty book_id intent extra or by setBookId.
	 */
	private String mBookId = "";

	private UnitsAdapter mUnitsAdapter = null;

	private StringBuilder out = null;

	private String path = null;

	private PackageUtils.FilePosition pos = null;

	private RoundProgressBar mFollowBar = null; // 仿写

	private RoundProgressBar mReadBar = null; // 诵读

	private RoundProgressBar mReciteBar = null; // 背诵

	private static boolean HttpRes = false;

	/**
	 * Time of the last accepted click in ms, compared against INTERVAL_TIME in isFastClick.
	 */
	private long mLastClickTime;

	private final int INTERVAL_TIME = 200;

	private Collection<UnitInfo> units = null;

	private LinearLayout mLayoutPrompt;
	private TextView mTxtPrice;
	private SignInfo mSignInfo;
	public ActorUnitChoice(BaseScene scene) {
		super(scene);
		mResourceId = R.layout.unitword_unit_main;
		// 单元内容适配器
		mUnitsAdapter = new UnitsAdapter(getContext());
	}

	/**
	 * Returns true only when the book is found, its cover entry exists, and the bitmap was decoded
	 * and set on mCover. If the book exists but cover.jpg cannot be located, the book record is
	 * deleted, the book cache is reloaded and broadcasts 2008 and 2000 are sent, and the method
	 * returns false.
	 */
	private boolean displayBookImage() {
		boolean result = false;
		String tempId = this.getContext().getIntent()
				.getStringExtra("book_id");
		if (tempId != null && tempId.length() > 0) {
			mBookId = tempId;
		}
		mBook = Director.getInstance().getBook(mBookId);
		if (mBook != null) {
			Director.getInstance().readBook(mBook);
			pos = Director.getInstance().getFilePosition(mBook, "cover.jpg");
			if(pos == null){
				// 封面缺失，删除课本记录并通知刷新
				new BookHelper().deleteBook(GlobalVariables.getApplicationId(), mBookId);
				Director.getInstance().reLoadBooks();
				AppModule.instace().broadcast(this.getContext(), 2008, null);
				AppModule.instace().broadcast(this.getContext(), 2000, null);
			} else {
				path = Director.getInstance().getResPackFullName(mBook);
				mBitmap = BitmapUtils.getBitmap(path, pos);
				// mCover is null until init has run, and in that case the result stays false even
				// when a bitmap was decoded.
				if (mCover != null && mBitmap != null) {
					mCover.setImageBitmap(mBitmap);
					result = true;
				}
			}
		}
		return result;
	}
	/**
	 * 得到head值的标志
	 * 
	 * @return url
	 */
	public String getAuth() {
		// Appends "/authorization" to the configured resource URL.
		String url = String.format("%s/authorization",
				GlobalVariables.getResourceUrl());
		return url;
	}

	/**
	 * 获取Http请求
	 */
	public void getHeadMessage() {
		/* 创建POST请求，获取请求头内容 */
		String url = getAuth();
		ContentValues args = new ContentValues();
		// Request code 2100 with this actor as receiver; update later fetches the outcome through
		// NetworkStatusControllor.getResult(this).
		NetworkStatusControllor ctrl = new NetworkStatusControllor(
				2100, this);
		ResourceDataHelper helper = new ResourceDataHelper();
		String req = helper.getRequestJSON(GlobalVariables.getUserName(), "1");
		args.put("auth_req", req);
		HTTPUtils.httpPost(url, args, ctrl);
	}

	@Override
	public BaseActor getNextActor() {
		return null;
	}

	@Override
	public BaseActor getPrevActor() {
		return null;
	}

	/**
	 * 设置各个单元的进度
	 */
	public void setProgress(BookInfo book) {
		// The counters are reset first because setGrasp only increments, so each display would
		// otherwise add to the previous counts.
		mFollowGrasp = 0;
		mReadGrasp = 0;
		mReciteGrasp = 0;
		setGrasp(book);
	}
	
	private void setGrasp(BookInfo book){
		StudyProgressHelper helper = new StudyProgressHelper();
		List<StudyProgressInfo> infos = helper.getProgresses(book);
		if (infos.size() > 0) {
			// Each record adds one to the counter matching its function name, and records with any
			// other name are not counted. For example, records sentence_exercise, passage_read and
			// passage_read give follow 1, read 2 and recite 0.
			for (StudyProgressInfo studyProgressInfo : infos) {
				if (studyProgressInfo.getFunctionName().equals(
						"sentence_exercise")) {
					mFollowGrasp++;
				} else if (studyProgressInfo.getFunctionName().equals(
						"passage_read")) {
					mReadGrasp++;
				} else if (studyProgressInfo.getFunctionName().equals(
						"passage_recite")) {
					mReciteGrasp++;
				}
			}
		}
	}
	
	/**
	 * 设置总段落数
	 */
	public void setTotalPassage(Collection<UnitInfo> units) {
		// Resets the total and then sums over the units. For example, units with 4, 5 and 3
		// details give 12.
		Iterator<UnitInfo> it = units.iterator();
		mPassageTotal = 0;
		while (it.hasNext()) {
			UnitInfo unit = it.next();
			mPassageTotal += unit.getDetailCount();
		}
	}

	/**
	 * 处理消息
	 */
	public boolean handleMessage(Context msgContext, int what, Object obj) {
		// Codes 16, 17, 18, 300 and 2004 re-run init and reschedule the delayed load. Other codes
		// do nothing, and the method always returns false.
		switch (what) {
		case 16:
		case 17:
		case 18:
		case 300:
		case 2004:
			initView();   //重新刷新init
		default:
			break;
		}
		return false;
	}

	public void init() {
		// On a repeat call, the old list view's children are removed before the view is looked up
		// again.
		if (mUnitsListView != null) {
			mUnitsListView.removeAllViews();
		}
		mUnitsListView = (DictateListView) this
				.findViewById(R.id.unit_word_datalist);
		// openUnit takes the unit position from the tag of the view it receives. A tap within 200
		// ms of the last accepted one is dropped, so a unit is not opened twice.
		mUnitsListView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isFastClick()) {
					openUnit(v);
				}

			}
		});
		
		mLayoutPrompt = (LinearLayout) findViewById(R.id.layout_pay_prompt);
		mTxtPrice = (TextView) findViewById(R.id.txt_online_book_price);
		// The pay button's clicks arrive in onClick, which dispatches on the view id.
		setOnClickListener(R.id.btn_online_book_pay);
		
		mBookName = (TextView) this.findViewById(R.id.unitword_book_name);
		mCover = (ImageView) this.findViewById(R.id.unitword_unit_cover);
		mGoBack = this.findViewById(R.id.goback);
		mGoBack.setFocusable(true);
		mGoBack.requestFocus();
		mFollowTV = (TextView) this.findViewById(R.id.follow_grasp_amount);
		mReadTV = (TextView) this.findViewById(R.id.read_grasp_amount);
		mReciteTV = (TextView) this.findViewById(R.id.recite_grasp_amount);
		mFollowBar = (RoundProgressBar) this.findViewById(R.id.follow_grasp);
		mReadBar = (RoundProgressBar) this.findViewById(R.id.read_grasp);
		mReciteBar = (RoundProgressBar) this.findViewById(R.id.recite_grasp);
		mPassageTV1 = (TextView) this.findViewById(R.id.passage_amount1);
		mPassageTV2 = (TextView) this.findViewById(R.id.passage_amount2);
		mPassageTV3 = (TextView) this.findViewById(R.id.passage_amount3);
	}

	/**
	 * 打开单元
	 */
	public void openUnit(View v) {
		// The tag must hold the unit position as a decimal string; a missing or non-numeric tag
		// throws here.
		int position = Integer.parseInt(v.getTag().toString());
		Object obj = mUnitsAdapter.getItem(position);
		if (obj instanceof UnitInfo) {
			Bundle data = new Bundle();
			String bookId = ((UnitInfo) obj).getBookId();
			// A unit without its own book id falls back to the id of the book shown on this page.
			if (StringUtils.isEmpty(bookId)) {
				bookId = mBookId;
			}
			data.putString("book_id", bookId);
			data.putString("unit_id", ((UnitInfo) obj).getUnitId());
			Intent intent = new Intent();
			intent.putExtras(data);
			intent.setClass(getContext(), ShellPassageBrowser.class);
			this.startActivity(intent);
		}
	}

	/**
	 * 显示掌握情况
	 */
	public void setGraspProgressInfo() {
		mFollowTV.setText(mFollowGrasp + "");
		mReadTV.setText(mReadGrasp + "");
		mReciteTV.setText(mReciteGrasp + "");
	}

	/**
	 * 设置总进度信息
	 */
	public void setTotalProgressInfo() {
		// The same total appears in all three labels as the denominator beside each skill's count.
		mPassageTV1.setText(mPassageTotal + "");
		mPassageTV2.setText(mPassageTotal + "");
		mPassageTV3.setText(mPassageTotal + "");
	}

	/**
	 * 检测SD卡
	 */
	public void selectSD() {
		// Without an SD card, the activity is closed.
		if (!OSUtils.ExistSDCard()) {
			getContext().finish();
		}
	}

	public void setGoBackStyle() {//设置返回键的样式
		// The back button's drawable depends on whether the host scene is SceneBookMain; its
		// clicks go to exitOrBack through onClick.
		if (this.getScene() instanceof SceneBookMain) {
			mGoBack.setBackgroundResource(R.drawable.return_unitword_listing_selector);
		} else {
			mGoBack.setBackgroundResource(R.drawable.return_main_arrow_selector);
		}
		mGoBack.setOnClickListener(this);
	}

	private void loadData() {
		setGoBackStyle();
		// The page content is filled 400 ms later by MyHandler calling setSecondShow; the
		// message's what value is not read.
		new MyHandler(this).sendEmptyMessageDelayed(0, 400);
	}

	public void setSecondShow() {
		// The toast appears only when the cover failed and an SD card is present. With no SD card,
		// showSecond still runs even without a cover.
		if (!displayBookImage() && OSUtils.ExistSDCard()) {
			Toast.makeText(getContext(), "课本资源丢失！", Toast.LENGTH_LONG).show();
		} else {
			showSecond();
		}
	}

	/**
	 * 延时触发第二次显示
	 */
	public static class MyHandler extends Handler {

		/**
		 * A weak reference lets the actor be collected while a delayed message is pending; if it
		 * was collected, the message is dropped.
		 */
		private WeakReference<ActorUnitChoice> mActorU = null;

		public MyHandler(ActorUnitChoice asnwer) {
			mActorU = new WeakReference<ActorUnitChoice>(asnwer);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActorU.get() != null) {
				mActorU.get().setSecondShow();
			}

		}
	}

	/**
	 * 判断该课本是否可用
	 */
	private boolean isAvailable(){
		boolean res = true ;
		// When Director reports the book as unavailable, the price prompt is shown and false is
		// returned; otherwise the prompt is hidden.
		if(Director.getInstance().isAvailable(mBook)){
			isShowPrompt(false);
		} else {
			isShowPrompt(true);
			res = false;
		}
		return res ;
	}
	
	private void isShowPrompt(boolean isShow){
		if(isShow){
			mLayoutPrompt.setVisibility(View.VISIBLE);
			// mBook is non-null here because showSecond checks it before calling isAvailable.
			mTxtPrice.setText(mBook.getPrice());
		} else {
			mLayoutPrompt.setVisibility(View.GONE);
		}
	}
	/**
	 * 第二次显示
	 */
	public void showSecond() {
		if (mBook != null) {
			// The book name and passage totals are shown whether or not the book is available. The
			// mastery counts, progress bars and unit list are filled only for an available book,
			// so an unavailable book shows its totals beside the pay prompt.
			units = Director.getInstance().getBookUnits(mBook.getId());
			mBookName.setText(mBook.getResourceName());
			setProgress(mBook);
			setTotalPassage(units);
			setTotalProgressInfo();
			if(isAvailable()){
				setGraspProgressInfo();
				setProgressBar(mFollowBar, mFollowGrasp);
				setProgressBar(mReadBar, mReadGrasp);
				setProgressBar(mReciteBar, mReciteGrasp);
				mUnitsAdapter.setUnits(mBook, units);
				mUnitsListView.setAdapter(mUnitsAdapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		// Only the pay and back buttons are handled; clicks on any other id are ignored.
		switch(v.getId()){
		case R.id.btn_online_book_pay :
			goPay();
			break;
		case R.id.goback :
			exitOrBack();
			break;
			
		}
		
	}

	private void goPay() {
		// An empty user name from BaseGlobalVariables stops the purchase with a login prompt.
		if(BaseGlobalVariables.getUserName().equals("")){
			Toast.makeText(getContext(), "请登录后购买", Toast.LENGTH_SHORT).show();
		} else {
			initTradeInfo();
			AlipayProxy ap = AlipayProxy.getInstance();
			// This actor is the IPayCallback, so the payment outcome arrives in callback.
			ap.aliapyPay(getContext(), mSignInfo, this);
		}
	}
	private void initTradeInfo() {
		// Builds the payment request from the current book. The title serves as both body and
		// subject, the price as total fee, and the user name comes from GlobalVariables.
		mSignInfo = new SignInfo();
		mSignInfo.setAppId(mBook.getAppId());
		mSignInfo.setBody(mBook.getResourceName());
		mSignInfo.setBookId(mBook.getId());
		mSignInfo.setSubject(mBook.getResourceName());
		mSignInfo.setTotalFee(mBook.getPrice());
		mSignInfo.setUserName(GlobalVariables.getUserName());
	}
	private void exitOrBack() {
		// Inside ShellUnitLists the back button finishes the activity, inside SceneBookMain it
		// toggles that scene, and under any other host it does nothing.
		if (getScene().getShell() instanceof ShellUnitLists) {
			getContext().finish();
		} else if (getScene() instanceof SceneBookMain) {
			SceneBookMain scene = (SceneBookMain) getScene();
			scene.toggle();
		}
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	public void onLoadView() {
		// Views are looked up and the delayed load is scheduled before the superclass load runs.
		initView();
		super.onLoadView();
	}

	private void initView(){
		init();
		loadData();
	}
	public void setBookId(String id) {
		mBookId = id;
	}

	@Override
	public IActorResult update() throws JSONException {
		// Only a successful, non-empty result reloads the page; a null task or a failure leaves it
		// unchanged. The method always returns null.
		TaskInfo task = NetworkStatusControllor.getResult(this);
		if (task != null
				&& task.getStatus() == NetworkStatus.Success
				&& !task.isEmpty()
				) {
			
			loadData();
		}
		return null;
	}

	/**
	 * 设置进度条
	 */

	public void setProgressBar(RoundProgressBar bar, float progress) {
		// Gives the skill's share of all passages as a truncated percentage. For example, 5 of 12
		// gives 41.67, which is set as 41.
		int index = (int) ((((progress / mPassageTotal)) * 100));
		bar.setProgress(index);
	}
	
	private void payOk() {
		// Records the book id as paid, then reruns loadData to rebuild the page.
		Director.getInstance().addPayId(mBook.getId());
		loadData();
	}
	@Override
	public void callback(int msg) {
		switch(msg){
		// Only code 3 leads to payOk; every other code is ignored.
		case 3 :
			payOk();
			break;
		default :
			break;
		}
	}
	
	private boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - mLastClickTime;
		// A click is too fast only when it comes 1 to 199 ms after the last accepted one, and a
		// zero or negative gap is accepted. Rejected clicks leave mLastClickTime unchanged, so
		// clicks at 1000, 1150 and 1250 ms are accepted, dropped and accepted.
		if ( 0 < timeD && timeD < INTERVAL_TIME) {
			return true;
		}
		mLastClickTime = time;
		return false;
	}
}
