/*
 * Shows one order's details, taken from the activity intent, and lets the user pay for it, cancel
 * it or open its book. On load it looks up the views, fills them from the OrderInfo extra and
 * loads a cached cover image; mState, copied from the order, decides whether the unpaid footer
 * shows. Paying goes through AlipayProxy with this actor as the IPayCallback, and a success status
 * marks the order paid and broadcasts events. Cancelling sends an HTTP GET whose reply is read in
 * update(), which on a "success" reply broadcasts a refresh and closes the activity.
 */
package com.iflytek.elpmobile.app.user.trademanage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.trade.AlipayProxy;
import com.iflytek.elpmobile.logicmodule.trade.model.OrderInfo;
import com.iflytek.elpmobile.logicmodule.trade.model.SignInfo;
import com.iflytek.elpmobile.logicmodule.trade.utils.BaseHelper;
import com.iflytek.elpmobile.logicmodule.user.model.IPayCallback;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;

public class ActorTradeDetail extends BaseActor implements IPayCallback,
		IBaseController {
	private SceneTradeDetail mDetailScene = null;

	private ImageView mCoverImg;
	private TextView mBookName;
	private TextView mTradeId;
	private TextView mCreateTime;
	private TextView mPayTime;
	private TextView mPrice;
	private TextView mTxtState;

	private OrderInfo mOrderInfo;
	private int mState;

	private LinearLayout mFoot;
	private SignInfo mSignInfo;
	public ActorTradeDetail(SceneTradeDetail scene) {
		super(scene);
		mDetailScene = scene;
		mResourceId = R.layout.trade_book_detail;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view ID; these four IDs are the ones registered in
		// initialize(), and any other ID is ignored.
		int viewId = v.getId();
		if (viewId == R.id.trade_books_goback){
			goBackTradeManage();
		}else if (viewId == R.id.btn_trade_detail_pay) {
			goPay();
		} else if (viewId == R.id.layout_go_book_detail) {
			goBookDetail();
		}else if (viewId == R.id.btn_trade_detail_cancel){
			cancelDictateDialog();
		}
	}
	
	@Override
	/**
	 * @Description 加载View
	 * @see com.iflytek.elpmobile.framework.ui.impl.BaseActor#onLoadView()
	 */
	public void onLoadView() {
		// Views are looked up and filled before the base class load step runs.
		loadData();
		super.onLoadView();

	}
	
	@Override
	public void onClose()
	{
		super.onClose();
	}
	
	@Override
	public IActorResult update() throws JSONException {
		// The cancel progress dialog is closed first, so it goes away on every path below,
		// including network failure.
		BaseHelper.closeProgress();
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
			// Only the literal reply "success" counts as a cancelled order: the list refresh is
			// broadcast and the activity closes; any other reply leaves the screen as it is.
			if (task.getResult().equals("success")){
				refreshTradeBook();
				goBackTradeManage();
			}
		}
		return null;
	}

	@Override
	public void callback(int status) {
		switch (status) {
		// 支付成功
		case 3:
			payOk();
			break;

		// Any other payment status leaves the order unchanged.
		default:
			break;
		}
	}
	
	public void refreshState(){
		payOk();
	}
	
	private void loadData(){
		initialize();
		setDetailInfo();
	}
	
	private void initialize() {
		mCoverImg = (ImageView) findViewById(R.id.bookcover);
		mBookName = (TextView) findViewById(R.id.trade_book_name);
		mTradeId = (TextView) findViewById(R.id.text_trade_detail_id);
		mCreateTime = (TextView) findViewById(R.id.text_trade_detail_createtime);
		mPayTime = (TextView) findViewById(R.id.text_trade_detail_paytime);
		mPrice = (TextView) findViewById(R.id.text_trade_detail_price);
		mTxtState = (TextView) findViewById(R.id.text_trade_detail_state);
		mFoot = (LinearLayout) findViewById(R.id.layout_trade_detail_foot);
		setOnClickListener(R.id.layout_go_book_detail);
		setOnClickListener(R.id.btn_trade_detail_pay);
		setOnClickListener(R.id.trade_books_goback);
		setOnClickListener(R.id.btn_trade_detail_cancel);
	}

	private void setDetailInfo(){
		// If the "OrderInfo" extra is absent or of another type, nothing is filled in and
		// mOrderInfo stays null.
		Serializable order = getContext().getIntent().getSerializableExtra("OrderInfo");
		if (order instanceof OrderInfo){
			mOrderInfo = (OrderInfo)order;
			mTradeId.setText(mOrderInfo.getTradeNo());
			mBookName.setText(mOrderInfo.getBody());
			mCreateTime.setText(mOrderInfo.getCreatTime());
			// For example a total fee of "12.5" is shown as "12.5元".
			mPrice.setText(mOrderInfo.getTotalFee() + "元");
			mState = mOrderInfo.getTradeState();
			isShowFoot();
			loadCover();
		}
	}
	
	private void goBackTradeManage(){
		getContext().finish();
	}
	
	private void goBookDetail(){
		mDetailScene.goBookDetail(mOrderInfo.getBookId());
	}
	
	private void goPay(){
		if (BaseGlobalVariables.getUserName().equals("")){
			Toast.makeText(getContext(), "请登录后购买", Toast.LENGTH_SHORT).show();
		}else{
			// SignInfo is built from the order once and reused for later pay attempts on this
			// screen.
			if (mSignInfo==null)
				initTradeInfo();
			AlipayProxy ap = AlipayProxy.getInstance();
			// With this actor as the callback, the payment result comes back through
			// callback(int).
			ap.aliapyPay(getContext(), mSignInfo,this);
		}
	}
	
	private void initTradeInfo(){
		mSignInfo = new SignInfo();
		mSignInfo.setAppId(mOrderInfo.getAppId());
		mSignInfo.setBody(mOrderInfo.getBody());
		mSignInfo.setBookId(mOrderInfo.getBookId());
		mSignInfo.setSubject(mOrderInfo.getSubject());
		mSignInfo.setTotalFee(mOrderInfo.getTotalFee());
		mSignInfo.setUserName(mOrderInfo.getUserName());
	}
	
	private void loadCover(){
		BookHelper mBookHelper = new BookHelper();
		// The image URL is mapped to a local thumbnail path; the cover is set only when that file
		// exists and decodes to a bitmap, otherwise the layout's image stays.
		String cover = mBookHelper.getThumbnailPath(mOrderInfo.getImgurl());
		File f = new File(cover);
		if (f.exists()){
			Bitmap bm = BitmapUtils.getBitmap(cover);
			if (bm!=null){
				mCoverImg.setImageBitmap(bm);
			}
		}
	}
	private void isShowFoot(){
		String state = getContext().getString(R.string.pay_not);
		// State 0 is unpaid: the unpaid label and the footer show. Any other state shows the paid
		// label and the pay time and hides the footer.
		if (mState == 0){
			mFoot.setVisibility(View.VISIBLE);
		}else {
			state = getContext().getString(R.string.pay_ok);
			mPayTime.setText(mOrderInfo.getPayTime());
			mFoot.setVisibility(View.GONE);
		}
		mTxtState.setText(state);
	}

	private void payOk(){
		mState = 1;
		// The pay-time field gets the paid-status string rather than a timestamp, and isShowFoot
		// then puts that text in the pay-time view.
		mOrderInfo.setPayTime(getContext().getString(R.string.pay_ok));
		isShowFoot();
		// Broadcasts event 3003 with the book ID, then event 3004 with no payload through
		// refreshTradeBook.
		AppModule.instace().broadcast(getContext(),
				3003, mOrderInfo.getBookId());
		refreshTradeBook();
	}
	private void cancelDictateDialog() {
		// Cancellation runs only after the user confirms with the positive button; the negative
		// button just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.string_cancel_trade_confirm_msg);
		builder.setPositiveButton(R.string.Ensure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelTrade();
					}
				});
		builder.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	private void cancelTrade(){
		BaseHelper.showProgress(getContext(), null,
				"正在取消", false, true);
		// For trade number T1 the URL becomes center_url +
		// "/Onlinepayment/del_trade.php?tradeid=T1".
		String path = getContext().getString(R.string.center_url) + "/Onlinepayment/del_trade.php";
		String strUrl = String.format("%s?tradeid=%s", path,
				mOrderInfo.getTradeNo());
		// Request ID 3007 with this actor as controller; update() reads the reply through
		// NetworkStatusControllor.getResult.
		NetworkStatusControllor ctrl = new NetworkStatusControllor(
				3007, this);
		HTTPUtils.httpGet(strUrl, ctrl);
	}
	private void refreshTradeBook(){
		AppModule.instace().broadcast(getContext(),
				3004, null);
	}
}
