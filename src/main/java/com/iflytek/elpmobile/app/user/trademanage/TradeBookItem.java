/*
 * Shows one order row (title, total fee, payment state and cover) and fetches the cover thumbnail
 * when it is not yet on disk. setViewInfo fills the texts and tries loadCover. On a miss it blanks
 * the cover and posts a delayed message to UiHandler, which starts a thumbnail download with this
 * item as its IBaseController. When setData and update later deliver a TaskInfo, a successful
 * non-empty one triggers loadCover again, and a failed one shows a network-failure toast.
 */
package com.iflytek.elpmobile.app.user.trademanage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.mvc.model.ViewModel;
import com.iflytek.elpmobile.logicmodule.book.controllor.DownloadStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.trade.model.OrderInfo;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;

public class TradeBookItem extends LinearLayout implements View.OnClickListener,
		IBaseController {

	private final int MSG_LOAD_COVER_IMG = 1001;
	private BookHelper mHelper = null;

	private OrderInfo mBookInfo;
	private ImageView mCoverImg;
	private TextView mBookName;
	private TextView mPrice;
	private TextView mTradeState;
	/** 数据 **/
	private ViewModel mViewModel;
	private Handler mUiHandler;
	private Context mContext;

	public TradeBookItem(Context context) {
		super(context);
		mContext = context;
		// The no-argument Handler binds to the Looper of the thread running this constructor,
		// which is where the delayed cover message will run.
		mUiHandler = new UiHandler(this);
		mHelper = new BookHelper();
		inflate(mContext, R.layout.tradebook_item_layout, this);
		setBackgroundResource(R.drawable.trade_list_selector);
		bindView();
	}

	/**
	 * Unlike the one-argument constructor, this one sets no list selector background.
	 */
	public TradeBookItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mUiHandler = new UiHandler(this);
		mHelper = new BookHelper();
		inflate(mContext, R.layout.tradebook_item_layout, this);
		bindView();
	}

	private void bindView() {
		mCoverImg = (ImageView) findViewById(R.id.bookcover);
		mBookName = (TextView) findViewById(R.id.trade_book_name);
		mPrice = (TextView) findViewById(R.id.trade_book_item_price);
		mTradeState = (TextView) findViewById(R.id.trade_book_item_state);
	}

	public String getBookId() {
		return mBookInfo.getBookId();
	}

	public OrderInfo getBookInfo() {
		return mBookInfo;
	}

	public void setViewInfo(OrderInfo bookInfo) {
		// A null order is ignored, so a recycled row keeps showing whatever it held before.
		if (bookInfo == null) {
			return;
		}
		mBookInfo = bookInfo;
		mBookName.setText(mBookInfo.getBody());
		mPrice.setText(mBookInfo.getTotalFee());
		// Trade state 0 shows the awaiting-payment text, and every other value counts as paid.
		String tradeState = mBookInfo.getTradeState() == 0 ? "待付款" : "已付款";
		mTradeState.setText(tradeState);
		setCoverImg();
	}

	public void showDefaultCover() {
		mCoverImg.setImageBitmap(null);
	}

	private void setCoverImg() {
		if (!loadCover()) {
			showDefaultCover();
			// The 300 ms delay means the download starts from UiHandler.handleMessage rather than
			// inside setViewInfo.
			mUiHandler.sendEmptyMessageDelayed(MSG_LOAD_COVER_IMG, 300);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setData(ViewModel viewModel) {
		mViewModel = viewModel;
	}

	@Override
	public IActorResult update() throws JSONException {
		// getResult returns null when the model data is not a TaskInfo, and then update does
		// nothing.
		TaskInfo res = getResult();
		if (res != null) {
			if (res.getStatus() == NetworkStatus.Success) {
				if (res.isEmpty()) {
					return null;
				}
			} else {
				if (res.getStatus() != NetworkStatus.Success) {
					Toast.makeText(getContext(), "网络连接失败！", Toast.LENGTH_SHORT)
							.show();
					return null;
				}
			}

			// Reached only for a successful, non-empty result. It reads the thumbnail file again
			// so a finished download replaces the blank cover.
			loadCover();
		}
		return null;
	}

	public TaskInfo getResult() {
		// setData must have been called first, because mViewModel starts out null.
		Object modelObj = mViewModel.getModelData();
		if (!(modelObj instanceof TaskInfo)) {
			return null;
		} else {
			return (TaskInfo) modelObj;
		}
	}

	private boolean loadCover() {
		// BookHelper maps the image URL to a local thumbnail path. The method returns true only
		// when that file exists and decodes to a non-null bitmap.
		String path = mHelper.getThumbnailPath(mBookInfo.getImgurl());
		File f = new File(path);
		if (f.exists()) {
			Bitmap bm = BitmapUtils.getBitmap(path);
			if (bm != null) {
				mCoverImg.setImageBitmap(bm);
				return true;
			}
		}
		return false;
	}

	private class UiHandler extends Handler {
		private WeakReference<TradeBookItem> mTradeItem;

		public UiHandler(TradeBookItem item) {
			mTradeItem = new WeakReference<TradeBookItem>(item);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_COVER_IMG:
				loadBitmap();
				break;
			}
		}

		private void loadBitmap() {
			DownloadStatusControllor ctrl = new DownloadStatusControllor(
					mContext, 2003, mTradeItem.get());
			mHelper.downloadThumbnail(mBookInfo.getImgurl(), ctrl);
		}
	}

}
