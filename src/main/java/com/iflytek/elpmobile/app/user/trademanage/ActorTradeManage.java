/*
 * Lists the signed-in user's orders, split into unpaid and paid tabs. Loading is deferred:
 * initialize() wires the views, then a message posted 300 ms later through MyHandler creates the
 * progress bar and POSTs the user name and app ID to the trade manager URL. The reply arrives in
 * update(), which parses the JSON into two lists by trade state and hands a copy of the selected
 * tab's list to the adapter. mState (0 unpaid, 1 paid) picks the tab, refresh clears and reloads
 * both lists, and tapping a row opens that order's detail through the scene.
 */
package com.iflytek.elpmobile.app.user.trademanage;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.trade.model.OrderInfo;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActorTradeManage extends BaseActor implements IBaseController, AdapterView.OnItemClickListener {
	private SceneTradeManage mTradeScene = null;
	private ProgressBar mProgressBar = null;
	private RelativeLayout mLtb = null;
	private ListView mListview = null;
	private TextView mSelNotPay;
	private TextView mSelPayOk;
	private ImageView mGoback = null;
	private LinearLayout mTradePrompt;
	private int mState = 0;// 0:未付款 1：已付款

	private TradeBooksAdapter mAdapter = null;
	private String mUrl;
	/**
	 * Orders with trade state 0 go to mNotPayBooks and all others to mPayOkBooks; each reply
	 * appends to them, and only refreshBookList empties them.
	 */
	private List<OrderInfo>mNotPayBooks;
	private List<OrderInfo>mPayOkBooks;

	private final int MSG_LOAD_VIEW = 1001;
	private MyHandler mHandler;
	public ActorTradeManage(SceneTradeManage scene) {
		super(scene);
		mTradeScene = scene;
		mResourceId = R.layout.trade_manage_layout;
		mUrl = getContext().getString(R.string.center_url) + "/OnlinePayment/trade_manager.php";
		mAdapter = new TradeBooksAdapter(getContext());
		mNotPayBooks = new ArrayList<OrderInfo>();
		mPayOkBooks = new ArrayList<OrderInfo>();
		mHandler = new MyHandler(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.trade_books_goback) {	
			goBackSetting();
		}
		else if (viewId == R.id.trade_books_refresh) {
			// A refresh is ignored while a load is running, and also before the first load has
			// created the progress bar, since progressIsShow treats a missing bar as showing.
			if (!progressIsShow()) {
				refreshBookList();
			}
		} else if (viewId == R.id.btn_select_payok
				|| viewId == R.id.btn_select_notpay) {
			// payok maps to state 1 and notpay to 0; pressing the tab that is already selected
			// does nothing.
			int state = viewId == R.id.btn_select_payok ? 1 : 0;
			if (state != mState) {
				btnSelClick(viewId);
			}
		}
	}

	public IActorResult update() {
		// The bar is hidden before any branch, so it also clears on failure and on empty replies;
		// by this point showOrders has already created it.
		setProgressVisible(false);
		TaskInfo task = NetworkStatusControllor.getResult(this);
		if (task != null) {
			if (task.getStatus() == NetworkStatus.Success) {
				if (task.isEmpty()) {
					return null;
				}
			} else if (task.getStatus() != NetworkStatus.Success) {
				Toast.makeText(getContext(), "网络连接失败！", Toast.LENGTH_SHORT).show();
				return null;
			}
			// Parsed orders are added to the existing lists, so a repeat fetch without
			// refreshBookList would list them twice.
			parseJson(task.getResult());
			showBookList();
		}
		return null;
	}

	@Override
	/**
	 * @Description 加载View
	 * @see com.iflytek.elpmobile.framework.ui.impl.BaseActor#onLoadView()
	 */
	public void onLoadView() {
		loadData();
		super.onLoadView();

	}

	@Override
	public void onClose() {
		super.onClose();
	}

	private void loadData(){
		initialize();
		// The order request starts 300 ms after the views are wired, through the handler, rather
		// than inside onLoadView.
		mHandler.sendEmptyMessageDelayed(MSG_LOAD_VIEW, 300);
	}
	private void initialize() {
		mLtb = (RelativeLayout) findViewById(R.id.LinearLayout_trade_books);
		mListview = (ListView) findViewById(R.id.listview_my_trade_books);
		mSelNotPay = (TextView) findViewById(R.id.btn_select_notpay);
		mSelNotPay.setOnClickListener(this);
		mSelPayOk = (TextView) findViewById(R.id.btn_select_payok);
		mSelPayOk.setOnClickListener(this);
		mGoback = (ImageView) findViewById(R.id.trade_books_goback);
		mGoback.setOnClickListener(this);
		mTradePrompt = (LinearLayout) findViewById(R.id.layout_trade_prompt);
		setOnClickListener(R.id.trade_books_refresh);
		mListview.setOnItemClickListener(this);
	}

	private void btnSelClick(int viewId) {
		if (viewId == R.id.btn_select_payok) {
			// The selected tab gets the "ok" background and white text, and the other tab the "no"
			// background and black text.
			mState = 1;
			mSelNotPay
					.setBackgroundResource(R.drawable.trade_state_no_left_selector);
			mSelPayOk
					.setBackgroundResource(R.drawable.trade_state_ok_right_selector);
			mSelNotPay.setTextColor(getResources()
					.getColor(R.color.color_unsel_black));
			mSelPayOk.setTextColor(getResources().getColor(
					R.color.color_sel_white));
		} else {
			mState = 0;
			mSelNotPay
					.setBackgroundResource(R.drawable.trade_state_ok_left_selector);
			mSelPayOk
					.setBackgroundResource(R.drawable.trade_state_no_right_selector);
			mSelNotPay.setTextColor(getResources().getColor(
					R.color.color_sel_white));
			mSelPayOk.setTextColor(getResources().getColor(
					R.color.color_unsel_black));
		}
		// The adapter gets a new copy of the chosen list; notifyDataSetChanged redraws the list
		// view that already holds this adapter.
		setBooks2Adapter();
		mAdapter.notifyDataSetChanged();
	}

	private void showOrders() {
		initProgress();
		getOrders();
	}

	private void getOrders() {
		NetworkStatusControllor ctrl = new NetworkStatusControllor(
				3002, this);
		ContentValues parms = new ContentValues();
		parms.put("username", BaseGlobalVariables.getUserName());
		parms.put("appid", BaseGlobalVariables.getApplicationId());
		HTTPUtils.httpPost(mUrl, null, parms, ctrl);
	}

	private void parseJson(String jsonResult) {
		if (jsonResult != null) {
			try {
				JSONObject mJsonObject = new JSONObject(jsonResult);
				// A reply without a "result" array throws JSONException and shows the load-failure
				// toast; an empty array adds nothing.
				JSONArray mJsonArray = mJsonObject.getJSONArray("result");
				if (mJsonArray != null && mJsonArray.length() > 0) {
					int length = mJsonArray.length();
					for (int i = 0; i < length; i++)
						createOrderInfo(mJsonArray.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), "订单数据加载失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void createOrderInfo(JSONObject jobj) {
		if (jobj != null) {
			OrderInfo oi = new OrderInfo();
			// A missing or mistyped field throws before the order is added, so that entry is
			// skipped while the rest of the array is still read.
			try {
				oi.setAppId(BaseGlobalVariables.getApplicationId());
				oi.setBody(jobj.getString("body"));
				oi.setBookId(jobj.getString("bookId"));
				oi.setCreatTime(jobj.getString("createtime"));
				oi.setPayTime(jobj.getString("paymenttime"));
				oi.setSubject(jobj.getString("subject"));
				oi.setTotalFee(jobj.getString("price"));
				oi.setTradeNo(jobj.getString("tradeid"));
				oi.setTradeState(jobj.getInt("tradestate"));
				oi.setUserName(BaseGlobalVariables.getUserName());
				oi.setImgurl(jobj.getString("imageurl"));
				// Trade state 0 means unpaid; any other value, for example 1, is filed as paid.
				if (oi.getTradeState() == 0)
					mNotPayBooks.add(oi);
				else
					mPayOkBooks.add(oi);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	private void showBookList() {
		setBooks2Adapter();
		mListview.setAdapter(mAdapter);
	}

	private void setBooks2Adapter() {
		// Hands over a copy, so later clears of the source lists do not change what the adapter
		// currently shows.
		if (mState == 0)
			mAdapter.setBooks(clone(mNotPayBooks));
		else
			mAdapter.setBooks(clone(mPayOkBooks));
		showPrompt();
	}

	private void showPrompt() {
		// The empty prompt is decided only when no load is running: it shows with zero rows and
		// hides otherwise.
		if (!progressIsShow()) {
			if (mAdapter.getCount() == 0)
				isShowPrompt(true);
			else
				isShowPrompt(false);
		}
	}

	/**
	 * Hides the prompt, shows the progress bar, detaches the adapter and empties both lists before
	 * fetching again, so the new reply is not appended to stale orders.
	 */
	public synchronized void refreshBookList() {
		isShowPrompt(false);
		setProgressVisible(true);
		mListview.setAdapter(null);
		clearBook();
		getOrders();
	}

	private void isShowPrompt(boolean isShow) {
		if (isShow)
			mTradePrompt.setVisibility(View.VISIBLE);
		else
			mTradePrompt.setVisibility(View.GONE);
	}

	private void setProgressVisible(Boolean isShow) {
		if (isShow)
			mProgressBar.setVisibility(View.VISIBLE);
		else
			mProgressBar.setVisibility(View.GONE);
	}

	private boolean progressIsShow() {
		// Returns true while the bar is missing, that is before the first showOrders call.
		return mProgressBar == null || mProgressBar.getVisibility() == View.VISIBLE;
	}

	private void clearBook() {
		mPayOkBooks.clear();
		mNotPayBooks.clear();
	}

	private void initProgress() {
		if (mProgressBar != null) {
			setProgressVisible(true);
		} else {
			// Created once, centred in mLtb with a 100 px top margin and the circular_progress
			// drawable; later calls only make it visible.
			mProgressBar = new ProgressBar(getContext(), null,
					android.R.attr.progressBarStyleLarge);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.topMargin = 100;
			mProgressBar.setLayoutParams(params);
			mProgressBar.setIndeterminate(true);
			Drawable dr = getContext().getResources().getDrawable(
					R.drawable.circular_progress);
			mProgressBar.setIndeterminateDrawable(dr);
			mLtb.addView(mProgressBar);
		}
	}

	private void removeProgressBar() {
		if (mLtb != null && mProgressBar != null) {
			mLtb.removeView(mProgressBar);
			mProgressBar = null;
		}
	}

	public List<OrderInfo> clone(List<OrderInfo> list) {
		// Shallow copy: a new list holding the same OrderInfo objects.
		List<OrderInfo> oderList = new ArrayList<OrderInfo>();
		for (OrderInfo o : list) {
			oderList.add(o);
		}
		return oderList;
	}

	private void goBackSetting(){
		getContext().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's own copy, so it matches the tab currently shown.
		OrderInfo mBook = (OrderInfo)mAdapter.getItem(position);
		mTradeScene.goTradeDetail(mBook);
	}
	
	public class MyHandler extends Handler {
		/**
		 * The actor is held weakly so the pending delayed message does not keep it reachable; if
		 * it has been collected, the message is dropped.
		 */
		private WeakReference<ActorTradeManage> mActor = null;

		public MyHandler(ActorTradeManage actor) {
			this.mActor = new WeakReference<ActorTradeManage>(actor);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_VIEW:
				if (mActor.get() != null) {
					mActor.get().showOrders();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}



}
