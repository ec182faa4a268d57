/*
 * Shows the detail screen of one online book and lets the user buy, download or open it.
 * onLoadView runs loadData, which binds the views, hides every action button and requests the
 * detail for the intent's "bookId" under command 2105. When the result arrives, update() parses it
 * and showOnlineBookDetail fills the texts, cover and passage WebView, and picks the buttons from
 * a BookState. A download reports progress through mNetWorkListener, which posts messages to
 * MyHandler; MyHandler calls upgradeProgress or netErrorInfo, and at 100 percent downloadOk stores
 * the book. Payment goes through AlipayProxy, and a callback value of 3 leads to payOk.
 */
package com.iflytek.elpmobile.app.recitebook.book;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.ImageButtonEx;
import com.iflytek.elpmobile.app.common_ui.WebViewEx;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.unit.ShellUnitLists;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.dao.BookDetailHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookDetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BookState;
import com.iflytek.elpmobile.logicmodule.engine.adapter.JSAdapterLog;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.PassageHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.PassagePhrInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.SentenceInfo;
import com.iflytek.elpmobile.logicmodule.trade.AlipayProxy;
import com.iflytek.elpmobile.logicmodule.trade.model.SignInfo;
import com.iflytek.elpmobile.logicmodule.user.model.IPayCallback;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.ReadFileUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.NetworkUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * Serves as the click listener for every button bound in init and initBottomView, and as the
 * IPayCallback target passed to AlipayProxy in pay.
 */
public class ActorOnlineBookDetail extends BaseActor implements IBaseController,
		IPayCallback {
	/**
	 * Base URL given to loadDataWithBaseURL, so relative references in the template resolve
	 * against the app's assets folder.
	 */
	protected final static String BASE_Url = "file:///android_asset/";
	/**
	 * Placeholder tokens in the asset template that replaceHtmlContent swaps for the passage type,
	 * the passage markup and the screen width.
	 */
	protected final static String LIST_TEXT_PASSAGE_TYPE = "<!--LIST_TEXT_PASSAGE_TYPE-->";
	protected final static String LIST_TEXT_PASSAGE_DATA = "<!--LIST_TEXT_PASSAGE_DATA-->";
	protected final static String WEBVIEW_WIDTH = "<!--WEBVIEW_WIDTH-->";
	protected final static int HTML_WIDTH = 480;

	/**
	 * 下载进度消息
	 */
	private static final int DOWNLOAD = 1;

	/**
	 * Template path relative to the assets root, read afresh on each replaceHtmlContent call.
	 */
	private static final String mUrl = "html/list_text.html";
	private static final String mMimeType = "text/html";
	private static final String mEncoding = "utf-8";
	public static final int RESULT_OK = 1;

	/**
	 * Counts successful detail responses in update(); the error toast is shown only while this is
	 * still zero, so failures after a first success stay silent.
	 */
	private int mLoadCount = 0;

	public ActorOnlineBookDetail(BaseScene scene) {
		super(scene);
		mResourceId = R.layout.online_bookinfo;
	}

	private ProgressBar mProgressBar = null;
	private RelativeLayout lly = null;
	private WebViewEx mWebView = null;
	private ImageView mBookCover = null;
	private BookDetailInfo mBookDetailinfo = null;
	private TextView mBookDownloadCount = null;
	private BookHelper mBookhelp = null;
	private TextView mBookName = null;
	private TextView mBookSize = null;
	private ImageButtonEx mDelBook = null;
	private ProgressBar mDownLoadprogress = null;
	private LinearLayout mDownloading = null;

	private TextView mIsFree = null;
	private ImageView mGoback = null;
	private MyHandler mHandler = null;
	private TextView mBookPrice = null;
	/**
	 * Last download percentage, written in the listener and read by upgradeProgress once MyHandler
	 * delivers the DOWNLOAD message.
	 */
	private int mIndex = 0;
	private BookDetailHelper mBookDetailHelper = null;

	private Message message = null;

	/**
	 * Built once by initTradeInfo on the first pay() and reused on later attempts.
	 */
	private SignInfo mSignInfo;

	private LinearLayout mBookDownLayout;
	private LinearLayout mBookOpenLayout;
	private LinearLayout mBookPayLayout;

	/**
	 * Current button state; every updateView call is driven by it, and upgradeProgress only
	 * finishes a download while it is downloading.
	 */
	private BookState mBookState;

	private ImageButtonEx mBtnEcDown;
	private ImageButtonEx mBtnEcOpen;
	private LinearLayout mBtnPay;
	/**
	 * 0 when the free experience button started the download, 1 for the download after purchase;
	 * it picks the URL in doDownLoad and the final state in downloadOk, and is stored as the book
	 * type.
	 */
	private int mDownBookType;

	private TextView mTxtPrice;

	/**
	 * 下载进度的监听接口
	 */
	private NetworkStatusListener mNetWorkListener = null;

	/**
	 * 创建一个TaskHandle对象，接取HTTP.download()返回的任务
	 */
	private TaskHandle mTaskhandler = null;

	/**
	 * A report of 100 finishes the download only while the state is still downloading; downloadOk
	 * moves the state to pay_and_open or open, so a repeated 100 does not insert the book twice.
	 */
	public void upgradeProgress() {
		mDownLoadprogress.setProgress(mIndex);

		if (mIndex == 100 && mBookState == BookState.downloading) {
			downloadOk();
		}
	}

	/**
	 * Asks Director for the state again so the buttons return to what they showed before the
	 * download, then shows a warning whose button only dismisses it.
	 */
	public void netErrorInfo() {
		mBookState = Director.getInstance().getBookState(mBookDetailinfo);
		updateView(mBookState);
		new AlertDialog.Builder(getContext())
				.setTitle("警告")
				.setMessage("请检查你的网络！")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 用户点击返回键，关闭
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;

		default:
			break;
		}
		// Returns true for every key, so all key events stop here, not only the back key.
		return true;
	}

	/**
	 * 验证是否Wifi
	 * 
	 * @return
	 */
	public boolean isWifi() {
		String downloadbook = GlobalVariables.getDownloadBook();
		int result = StringUtils.parseInt(downloadbook, 0);
		// Reads the stored download setting, with 0 when it can't be parsed: 14 passes only while
		// Wi-Fi is active, 15 passes on any network, and any other value fails.
		return result == 14 && NetworkUtils.isWiFiActive() || result == 15;
	}

	public void setIsFree() {
		// Decides by comparing the price with the same free literal that doDownLoad and
		// showOnlineBookDetail test.
		if ("免费".equals(mBookDetailinfo.getmPrice())) {
			mIsFree.setText(getResources().getString(
					R.string.online_book_download_free));
		} else {
			mIsFree.setText(getResources().getString(
					R.string.online_book_download));
		}
	}

	/**
	 * 执行下载
	 */
	public void doDownLoad() {
		// Setting downloading first hides the buttons and shows the progress row before the
		// request starts.
		mBookState = BookState.downloading;
		updateView(mBookState);
		mBookhelp = new BookHelper();
		mDownLoadprogress.setProgress(0);
		String resourceUrl = mBookDetailinfo.getResource();
		// The charged URL is used only for a type 1 download of a non-free book; for example type
		// 1 with a price of 5 gives chargeResource?token=...&bookid=...&appid=..., while the free
		// button or a free book keeps the plain resource URL.
		if (mDownBookType == 1 && !mBookDetailinfo.getmPrice().equals("免费")) {
			resourceUrl = String.format("%s?token=%s&bookid=%s&appid=%s",
					mBookDetailinfo.getChargeResource(),
					BaseGlobalVariables.getToken(), mBookDetailinfo.getId(),
					GlobalVariables.getApplicationId());
		}
		// The local file name always comes from the plain resource URL, so free and paid downloads
		// of a book write to the same path.
		downloadFile(
				resourceUrl,
				GlobalVariables.getResourcePath()
						+ StringUtils.getUrlName(mBookDetailinfo.getResource()),
				mNetWorkListener);
	}

	/**
	 * 执行打开
	 */
	public void doOpen() {
		// Broadcasts 2005 with the book id before starting the unit list screen.
		AppModule.instace().broadcast(getContext(), 2005,
				mBookDetailinfo.getId());
		openUnitList();
	}

	/**
	 * 开始下载文件
	 * 
	 * @param urlStr
	 *            文件所在网络的地址
	 * @param path
	 *            文件下载到本地的地址，包含文件名
	 * @param listener
	 *            NetworkStatusListener对象，接受监听的返回结果
	 */
	public void downloadFile(String urlStr, String path,
			NetworkStatusListener listener) {
		// If the stored book type differs from the type now being downloaded, the old local
		// resources are deleted and a 2001 broadcast is sent before the new download begins.
		if (mBookDetailinfo.getBookType() != mDownBookType) {
			Director.getInstance().deleteBookResource(mBookDetailinfo.getId());
			AppModule.instace()
					.broadcast(getContext(), 2001,
							mBookDetailinfo.getId());
		}
		// Keeps the task handle so goBack can cancel a download still running.
		mTaskhandler = HTTPUtils.download(urlStr, path, listener);
	}

	/**
	 * 判断一个文件是否已存在于本地
	 * 
	 * @param path
	 *            文件路径
	 * @return 是否存在
	 */
	public boolean existsFile(String path) {
		// The argument is relative to the resource folder, not an absolute path.
		path = GlobalVariables.getResourcePath() + path;
		File f = new File(path);
		return f.exists();
	}

	public BaseActor getNextActor() {
		return null;
	}

	public BaseActor getPrevActor() {
		return null;
	}

	/**
	 * 点击返回
	 */
	public void goBack() {
		// Cancels any running download before the activity closes, so progress messages stop
		// arriving.
		if (mTaskhandler != null) {
			mTaskhandler.cancelTask();
		}
		getContext().finish();
	}
	
	/**
	 * 下载计数
	 */
	public void sendToserv(){
		// Reports the finished download with the book id, user name, IMEI and IMSI; the response
		// is routed under command 1, and update() acts only on 2105, so it changes nothing on
		// screen there.
		String Url = String.format(
				"%s/%s/downcount?key=%s&username=%s&imei=%s&imsi=%s",
				GlobalVariables.getResourceUrl(),
				GlobalVariables.getApplicationId(), mBookDetailinfo.getId(),
				GlobalVariables.getUserName(), OSUtils.getIMEIId(),
				OSUtils.getIMSIId());
		NetworkStatusControllor ctrl = new NetworkStatusControllor(
		        1, ActorOnlineBookDetail.this);
		HTTPUtils.httpGet(Url, ctrl);
	}

	/**
	 * 初始化一些方法
	 */
	public void init() {
		// The handler is created here, on the thread that calls init, so listener reports are
		// replayed on that thread; init must run before any download starts.
		mHandler = new MyHandler(this);

		mNetWorkListener = new NetworkStatusListener() {
			@Override
			public void onProcess(TaskInfo info) {
				info.getResult();
				// An OK reason records the percentage and posts DOWNLOAD; any other reason posts
				// 2, which leads to netErrorInfo.
				if (info.getReason() == NetworkStatusReason.OK) {
					mIndex = info.getProcess();
					message = new Message();
					message.what = DOWNLOAD;
					mHandler.sendMessage(message);
				} else if (info.getReason() != NetworkStatusReason.OK) { // 网络出错
					message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}
		};
		// The bottom views must be bound before loadData calls hideAllView, which uses them.
		initBottomView();

		mWebView = (WebViewEx) findViewById(R.id.online_passage_item_wv);
		// lly must be bound before initProgress, which adds the spinner to it.
		lly = (RelativeLayout) findViewById(R.id.online_bookinfo_words);
		mBookhelp = new BookHelper();
		mBookDetailHelper = new BookDetailHelper();
		mBookPrice = (TextView) findViewById(R.id.online_bookinfo_price);
		mBookName = (TextView) findViewById(R.id.online_bookinfo_bookName);
		mBookSize = (TextView) findViewById(R.id.online_bookinfo_bookSize);
		mBookDownloadCount = (TextView) findViewById(R.id.online_bookinfo_downloadCount);
		mGoback = (ImageView) findViewById(R.id.online_bookinfo_goback);
		mGoback.setOnClickListener(this);
		mBookCover = (ImageView) findViewById(R.id.online_bookinfo_cover);
		mDownLoadprogress = (ProgressBar) findViewById(R.id.online_bookDownloadpro);
		initProgress();
		mWebView.setHorizontalFadingEdgeEnabled(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Attaches logging to the WebView before any content is loaded into it.
		JSAdapterLog.attachLog(mWebView);
	}

	private void loadData() {
		// init binds the views, hideAllView keeps every action button hidden until a state is
		// known, and refreshBookDetailInfo then starts the request.
		init();
		hideAllView();
		refreshBookDetailInfo();
	}

	private void clickBtnDownload() {
		long sdfs = getSdcardFs();
		// Compares free bytes with the book size in bytes; for example a size of "2.5" needs more
		// than 2621440 free bytes. On either failure the buttons for the unchanged state are shown
		// again.
		if (sdfs > getBookSize(mBookDetailinfo)) {
			if (isWifi()) {
				doDownLoad();
			} else {
				Toast.makeText(getContext(), "请设置Wi-Fi连接", Toast.LENGTH_LONG)
						.show();
				updateView(mBookState);
			}

		} else {
			Toast.makeText(getContext(), "内存卡容量不足！", Toast.LENGTH_LONG).show();
			updateView(mBookState);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iflytek.elpmobile.framework.ui.impl.BaseActor#onClick(android.view
	 * .View)
	 */
	@Override
	public void onClick(View v) {

		// Both download buttons share clickBtnDownload and differ only in the mDownBookType they
		// set first: 0 for the experience button, 1 for the purchased layout.
		switch (v.getId()) {
		case R.id.online_bookinfo_goback:
			goBack();
			break;
		// 购买
		case R.id.btn_online_book_pay:
			pay();
			break;
		// 免费下载
		case R.id.btn_online_book_experience_down:
			mDownBookType = 0;
			clickBtnDownload();
			break;
		// 免费下载后打开
		case R.id.btn_online_book_experience_open:
		case R.id.layout_online_book_open:
			doOpen();
			break;
		// 购买后下载
		case R.id.layout_online_book_down:
			mDownBookType = 1;
			clickBtnDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前存储卡的空间
	 * 
	 * @return
	 */
	public long getSdcardFs() {
		// Free space is block size times available blocks, computed in long; for example 4096 ×
		// 1000 = 4096000 bytes.
		StatFs sFs = OSUtils.getSdCardStatFs();
		long blockSize = sFs.getBlockSize();
		long available = sFs.getAvailableBlocks();

		return blockSize * available;
	}

	protected void initProgress() {
		// Adds an indeterminate spinner centred in lly; it stays visible until the detail is shown
		// or a failure hides it.
		RelativeLayout.LayoutParams layoutFFParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mProgressBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams layotuWCParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layotuWCParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(layotuWCParams);
		mProgressBar.setIndeterminate(true);
		Drawable dr = getContext().getResources().getDrawable(
				R.drawable.circular_progress);
		mProgressBar.setIndeterminateDrawable(dr);

		mProgressBar.setVisibility(View.VISIBLE);
		lly.addView(mProgressBar);
	}

	@Override
	public void onClose() {
		super.onClose();

	}

	@Override
	public void onLoadView() {
		// The views are bound and the request started before the base class finishes loading the
		// view.
		loadData();
		super.onLoadView();
	}

	/**
	 * 获取该书的大小
	 * 
	 * @param book
	 * @return
	 */
	public long getBookSize(BookDetailInfo book) {
		// Treats the size text as megabytes: "1.5" becomes 1.5 × 1024 × 1024 = 1572864 bytes;
		// Float.parseFloat throws on text that is not a number.
		float booksize = Float.parseFloat(book.getSize());
		return (long) (booksize * 1024 * 1024);
	}

	public void openUnitList() {
		Bundle data = new Bundle();
		// The unit list screen receives the id under the key "book_id", not "bookId".
		data.putString("book_id", mBookDetailinfo.getId());
		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(getContext(), ShellUnitLists.class);
		getContext().startActivity(intent);
	}

	public void refreshBookDetailInfo() {
		// The id comes from the launching intent; the response is tagged 2105 so update() can
		// recognise it.
		String bookId = (String) getContext().getIntent().getSerializableExtra(
				"bookId");
		NetworkStatusControllor ctrl = new NetworkStatusControllor(
				2105, ActorOnlineBookDetail.this);
		mBookDetailHelper.getBookDetail(bookId, ctrl);

	}

	@Override
	public IActorResult update() throws JSONException {
		TaskInfo task = NetworkStatusControllor.getResult(this);

		// Only a 2105 result is handled, and a null task is ignored. A successful non-empty result
		// is parsed and shown; anything else hides the spinner and toasts only if no earlier load
		// succeeded.
		if (task != null && getDataModel().getCommand() == 2105) {
			if (task.getStatus() == NetworkStatus.Success
					&& !task.isEmpty()) {
				if (task.getStatus() == NetworkStatus.Success
						&& !task.isEmpty()) {
					mLoadCount++;
				}
				mBookDetailHelper.parseJson(task.getResult());
				showOnlineBookDetail();
			} else {

				if (mLoadCount == 0) {
					Toast.makeText(
							getContext(),
							NetworkStatusControllor.getMessage(getContext(),
									task, ""), Toast.LENGTH_SHORT).show();
				}
				mProgressBar.setVisibility(View.GONE);
			}
		}
		return null;
	}

	private void loadCover() {
		String couverUrl = mBookDetailinfo.getCoverPicture();
		mBookName.setText(mBookDetailinfo.getResourceName());

		// The cover is read only from the thumbnail folder, under the MD5 of its URL; nothing is
		// downloaded here.
		String coverPath = GlobalVariables.getThumbnailPath()
				+ PackageUtils.getMd5(couverUrl);
		Bitmap bm = BitmapUtils.getBitmap(coverPath);
		mBookCover.setImageBitmap(bm);
	}

	public void showOnlineBookDetail() {
		// The detail must be parsed by update() before this runs, because every field below is
		// read from it.
		mBookDetailinfo = mBookDetailHelper.getBookDetailInfo();
		setWV(mBookDetailinfo);
		
		mBookState = Director.getInstance().getBookState(mBookDetailinfo);
		updateView(mBookState);
		loadCover();
		String price = mBookDetailinfo.getmPrice();
		mTxtPrice.setText(price);
		// The bottom price shows the raw value, while the detail line appends 元 unless the book is
		// free; for example "5" becomes "5元".
		if (!price.equals("免费")) {
			price += "元";
		}
		mBookPrice.setText(price);
		mBookDownloadCount.setText(mBookDetailinfo.getDownloadCount());
		mBookSize.setText(mBookDetailinfo.getSize());
		mProgressBar.setVisibility(View.GONE);

	}

	public void setWV(BookDetailInfo bookDetailinfo) {
		PassageHelper help = new PassageHelper();
		PassagePhrInfo info = help.parsePassage(new StringBuilder(
				bookDetailinfo.getPassage()));
		// If the passage can't be parsed, the WebView stays empty and only the spinner is hidden.
		if (info != null) {
			initWebView(info);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void initWebView(PassagePhrInfo info) {
		boolean isTalk = false;
		SentenceInfo[] sentences = info.getSentences();
		// The first sentence decides the type; with no sentences the passage is shown as an
		// article (2).
		if (sentences != null && sentences.length != 0)
			isTalk = sentences[0].isTalk();

		// 对话类型为1，文章类型为2
		mWebView.loadDataWithBaseURL(
				BASE_Url,
				replaceHtmlContent(info.getContent(),
						(isTalk ? 1 : 2)),
				mMimeType, mEncoding, null);
		mProgressBar.setVisibility(View.GONE);
		mWebView.invalidate();
	}

	private String replaceHtmlContent(StringBuilder content, Integer textType) {
		String data = ReadFileUtils.getContent(
				getResources().getAssets(), mUrl);
		// Empty content yields null, so the WebView gets no data. Otherwise each placeholder is
		// replaced; for example a dialogue on a 720-pixel screen gets type 1 and width 720.
		if (StringUtils.isEmpty(content))
			data = null;
		else {
			// 取得屏幕宽度
			int wv_width = getContext().getWindowManager().getDefaultDisplay()
					.getWidth();
			// 替换文章类型
			data = data.replace(LIST_TEXT_PASSAGE_TYPE, textType.toString());
			// 替换显示的文章数据
			data = data.replace(LIST_TEXT_PASSAGE_DATA, content.toString());
			// 替换webview元素的宽度
			data = data.replace(WEBVIEW_WIDTH, String.valueOf(wv_width));

		}
		return data;
	}

	private void pay() {
		// An empty user name means no login, so payment stops with a toast.
		if (GlobalVariables.getUserName().equals("")) {
			Toast.makeText(getContext(), "请登录后购买", Toast.LENGTH_SHORT).show();
			return;
		}

		if (mSignInfo == null)
			initTradeInfo();
		AlipayProxy ap = AlipayProxy.getInstance();
		ap.aliapyPay(getContext(), mSignInfo, this);
	}

	private void initTradeInfo() {
		mSignInfo = new SignInfo();
		mSignInfo.setAppId(mBookDetailinfo.getAppId());
		mSignInfo.setBody(mBookDetailinfo.getResourceName());
		mSignInfo.setBookId(mBookDetailinfo.getId());
		mSignInfo.setSubject(mBookDetailinfo.getResourceName());
		mSignInfo.setTotalFee(mBookDetailinfo.getmPrice());
		mSignInfo.setUserName(GlobalVariables.getUserName());
	}

	private void initBottomView() {
		mBookPayLayout = (LinearLayout) findViewById(R.id.layout_online_book_pay);
		mBtnPay = (LinearLayout) findViewById(R.id.btn_online_book_pay);
		mBtnPay.setOnClickListener(this);
		mTxtPrice = (TextView) findViewById(R.id.txt_online_book_price);
		mTxtPrice.setOnClickListener(this);

		mBtnEcDown = (ImageButtonEx) findViewById(R.id.btn_online_book_experience_down);
		mBtnEcDown.setOnClickListener(this);
		mBtnEcOpen = (ImageButtonEx) findViewById(R.id.btn_online_book_experience_open);
		mBtnEcOpen.setOnClickListener(this);

		mBookDownLayout = (LinearLayout) findViewById(R.id.layout_online_book_down);
		mBookDownLayout.setOnClickListener(this);
		mBookOpenLayout = (LinearLayout) findViewById(R.id.layout_online_book_open);
		mBookOpenLayout.setOnClickListener(this);
		mDownLoadprogress = (ProgressBar) findViewById(R.id.online_bookDownloadpro);
		mDownloading = (LinearLayout) findViewById(R.id.online_bookDownloading);

	}

	private void updateView(BookState state) {
		// Hiding everything first leaves only the group for the new state visible; the pay_and_
		// states show the pay bar plus one experience button.
		hideAllView();
		switch (state) {
		case pay_and_down:
			mBookPayLayout.setVisibility(View.VISIBLE);
			mBtnEcDown.setVisibility(View.VISIBLE);
			break;
		case pay_and_open:
			mBookPayLayout.setVisibility(View.VISIBLE);
			mBtnEcOpen.setVisibility(View.VISIBLE);
			break;
		case open:
			mBookOpenLayout.setVisibility(View.VISIBLE);
			break;
		case down:
			mBookDownLayout.setVisibility(View.VISIBLE);
			break;
		case downloading:
			mDownloading.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	private void hideAllView() {
		mBookPayLayout.setVisibility(View.GONE);
		mBookDownLayout.setVisibility(View.GONE);
		mBookOpenLayout.setVisibility(View.GONE);
		mDownloading.setVisibility(View.GONE);
		mBtnEcOpen.setVisibility(View.GONE);
		mBtnEcDown.setVisibility(View.GONE);
	}

	private void downloadOk() {
		// A free experience download (0) still offers purchase through pay_and_open; a paid one
		// (1) goes straight to open. The type is saved on the book before it is inserted.
		mBookState = mDownBookType == 0 ? BookState.pay_and_open
				: BookState.open;
		mBookDetailinfo.setBookType(mDownBookType);
		mBookhelp.insertBook(mBookDetailinfo);
		sendToserv();
		updateView(mBookState);
		// Director reloads its book list so later state checks see the new book, then 2002 is
		// broadcast with the id.
		Director.getInstance().reLoadBooks();
		AppModule.instace().broadcast(getContext(),
				2002,
				mBookDetailinfo.getId());
	}

	@Override
	public void callback(int msg) {
		// Only the value 3 is acted on; any other value is ignored.
		switch (msg) {
		case 3:
			payOk();
			break;
		}
	}

	private void payOk() {
		// Records the payment, then offers open if the book is already stored locally with type 1,
		// and download otherwise.
		Director.getInstance().addPayId(mBookDetailinfo.getId());
		BookInfo book = Director.getInstance().getBook(mBookDetailinfo.getId());
		mBookState = BookState.down;
		if (book != null && book.getBookType() == 1)
			mBookState = BookState.open;
		updateView(mBookState);
		AppModule.instace().broadcast(getContext(),
				3008, null);
	}

	/**
	 * A static class holding only a weak reference, so queued messages do not keep the actor
	 * alive; a message that arrives after the actor is collected is dropped.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<ActorOnlineBookDetail> mActor = null;

		public MyHandler(ActorOnlineBookDetail actor) {
			mActor = new WeakReference<ActorOnlineBookDetail>(actor);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mActor.get() != null) {
					mActor.get().upgradeProgress();
				}
				break;

			case 2:
				if (mActor.get() != null) {
					mActor.get().netErrorInfo();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

}
