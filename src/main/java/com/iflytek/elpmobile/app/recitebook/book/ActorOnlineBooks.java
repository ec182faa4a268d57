/*
 * Shows the online textbook catalogue as a grid, with three filter buttons for publisher, grade
 * and volume. On load, loadData posts two delayed messages to the main looper. At 300 ms
 * showOnlineBooks binds the views, loads the three filter lists, resets the filters and requests
 * the full book list under command 2000. At 2000 ms the filter buttons become clickable. update
 * turns the network result into the grid and caches the books in Director, and the filter dialogs
 * then narrow that cached list locally through selectBooks.
 */
package com.iflytek.elpmobile.app.recitebook.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.ImageButtonEx;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.GradeHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.PublisherHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.VolumeHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.GradeInfo;
import com.iflytek.elpmobile.logicmodule.book.model.PublisherInfo;
import com.iflytek.elpmobile.logicmodule.book.model.VolumeInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class ActorOnlineBooks extends BaseActor implements AdapterView.OnItemClickListener,
		IBaseController {

	public static final int RESULT_OK = 1;
	/**
	 * Checked dialog item for the publisher (0), grade (1) and volume (2) filters. Index 0 is the
	 * "全部" entry. The array is static, so every instance shares it. Show and refresh reset all
	 * three slots to 0.
	 */
	private static int[] mStatu = new int[3];
	private ProgressBar mProgressBar = null;
	private RelativeLayout mRly = null;
	private BookHelper mBookhelp = null;
	private GridView mBookSet = null;
	private ImageView mGoback = null;
	private ImageButtonEx mGradeBtn = null;
	private GradeHelper mGradeHelp = null;
	/**
	 * Selects which mStatu slot the open dialog writes to. showDialog sets it from the element
	 * type of the list.
	 */
	private int mIndex = 0;
	public OnlineBook_MainAdapter mOnlineBook_MainAdapter = null;
	/**
	 * Only ismState and setmState touch this flag here.
	 */
	private boolean mState = true;
	/**
	 * Button whose dialog is currently open. setPGV writes the chosen label onto it.
	 */
	private Button mNowBtn = null;
	/**
	 * An empty code means no filter on grade. The publisher and volume codes below follow the same
	 * rule.
	 */
	private String mNowGraderId = "";

	private String mNowPublisherId = "";

	private String mNowVolumeId = "";

	/**
	 * Refilled from Director on each selectBooks call rather than kept in step with update.
	 */
	private List<BookInfo> mOnlineBooks = null;

	private List<GradeInfo> mOnlineGrades = null;

	private List<PublisherInfo> mOnlinePublishers = null;

	private List<VolumeInfo> mOnlineVolumes = null;
	private ImageButtonEx mPublisherBtn = null;
	private PublisherHelper mPublishHelp = null;
	private ImageButtonEx mRefresh = null;
	private ImageButtonEx mVolumeBtn = null;
	private VolumeHelper mVolumeHelp = null;

	/**
	 * Only the data helpers and the adapter are built here. Views are looked up later in init, so
	 * view fields stay null until the first load runs.
	 */
	public ActorOnlineBooks(BaseScene scene) {
		super(scene);
		mResourceId=R.layout.online_booklist;
		mPublishHelp = new PublisherHelper();
		mGradeHelp = new GradeHelper();
		mBookhelp = new BookHelper();
		mVolumeHelp = new VolumeHelper();
		mOnlineBook_MainAdapter = new OnlineBook_MainAdapter(getContext());
	}

	/**
	 * 显示数据
	 * 
	 * @param onlineBooks
	 */
	public void BindCover(List<BookInfo> onlineBooks) {
		// Reassigning the adapter after swapping its list makes the grid rebuild. The item click
		// listener is registered again on each bind.
		mOnlineBook_MainAdapter.setBooklist(onlineBooks);
		mBookSet.setAdapter(mOnlineBook_MainAdapter);
		mBookSet.setOnItemClickListener(this);
	}

	/**
	 * 获取年级列表
	 * 
	 * @param appId
	 * @return
	 */
	public List<GradeInfo> getGradeList(String appId) {
		return mGradeHelp.getGrades(appId);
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
	 * 获取出版社列表
	 * 
	 * @param appId
	 * @return
	 */
	public List<PublisherInfo> getPublisherList(String appId) {
		return mPublishHelp.getPublishers(appId);
	}

	/**
	 * 获取同步的资源
	 */
	public void getSynResource() {
		// All three lists use the current application id. They back the filter dialogs, and an
		// empty list makes showDialog refuse to open.
		mOnlinePublishers = getPublisherList(GlobalVariables.getApplicationId());
		mOnlineGrades = getGradeList(GlobalVariables.getApplicationId());
		mOnlineVolumes = getVolumeList(GlobalVariables.getApplicationId());
	}

	/**
	 * 获取册别列表
	 * 
	 * @param appId
	 * @return
	 */
	public List<VolumeInfo> getVolumeList(String appId) {
		return mVolumeHelp.getVolumes(appId);
	}

	/**
	 * Codes 2013, 2014 and 2015 reload the volume, publisher and grade lists respectively. Every
	 * code, including unknown ones, returns true.
	 */
	public boolean handleMessage(Context context, int what, Object obj) {
		switch (what) {
		case 2013:
			mOnlineVolumes = getVolumeList(GlobalVariables.getApplicationId());
			break;
		case 2014:
			mOnlinePublishers = getPublisherList(GlobalVariables
					.getApplicationId());
			break;
		case 2015:
			mOnlineGrades = getGradeList(GlobalVariables.getApplicationId());
			break;
		default:
			break;
		}
		return true;
	}

	private void btnClickable() {
		// The non-short-circuit & still evaluates all three checks. The buttons are null until
		// init has run.
		if (mPublisherBtn != null & mGradeBtn != null & mVolumeBtn != null) {
			mPublisherBtn.setClickable(true);
			mPublisherBtn.setFocusable(true);
			mGradeBtn.setClickable(true);
			mGradeBtn.setFocusable(true);
			mVolumeBtn.setClickable(true);
			mVolumeBtn.setFocusable(true);
		}
	}

	/**
	 * Requires mRly to be set first. Adds a large indeterminate spinner centred in the layout with
	 * a 100 px top margin.
	 */
	protected void initProgress() {
		mProgressBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.topMargin = 100;
		mProgressBar.setLayoutParams(params);
		mProgressBar.setIndeterminate(true);
		Drawable dr = getContext().getResources().getDrawable(
				R.drawable.circular_progress);
		mProgressBar.setIndeterminateDrawable(dr);
		mRly.addView(mProgressBar);
	}

	/**
	 * showOnlineBooks calls this on every load. Removing the spinner from the previous mRly first
	 * keeps repeated loads from stacking spinners in the layout.
	 */
	public void init() {
		removeProgressBar();
		mRly = (RelativeLayout) findViewById(R.id.online_books_lly);
		mBookSet = (GridView) findViewById(R.id.online_book_list);
		mRefresh = (ImageButtonEx) findViewById(R.id.online_books_refresh);
		mRefresh.setOnClickListener(this);
		mGoback = (ImageView) findViewById(R.id.online_books_goback);
		mGoback.setOnClickListener(this);
		mPublisherBtn = null;
		mGradeBtn = null;
		mVolumeBtn = null;
		mPublisherBtn = (ImageButtonEx) findViewById(R.id.publish_id);
		mPublisherBtn.setOnClickListener(this);
		mGradeBtn = (ImageButtonEx) findViewById(R.id.grade_id);
		mGradeBtn.setOnClickListener(this);
		mVolumeBtn = (ImageButtonEx) findViewById(R.id.volume_id);
		mVolumeBtn.setOnClickListener(this);
		initProgress();
		// The buttons stay disabled until the 2000 ms message from loadData re-enables them.
		setBtnUnClick_Foucse();
	}
	
	public void setBtnUnClick_Foucse(){
		mPublisherBtn.setClickable(false);
		mPublisherBtn.setFocusable(false);
		mGradeBtn.setClickable(false);
		mGradeBtn.setFocusable(false);
		mVolumeBtn.setClickable(false);
		mVolumeBtn.setFocusable(false);
	}

	public boolean ismState() {
		return mState;
	}

	/**
	 * Slot 0 is the "全部" (all) entry, so list element i lands at slot i+1. For example, three
	 * publishers give four entries. An element of another type leaves its slot null.
	 */
	public String[] listToString(List<?> list) {
		String[] items = new String[list.size() + 1];
		items[0] = "全部";
		int i = 0;
		for (i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof PublisherInfo) {
				items[i + 1] = ((PublisherInfo) list.get(i)).toString();
			} else if (list.get(i) instanceof GradeInfo) {
				items[i + 1] = ((GradeInfo) list.get(i)).toString();
			} else if (list.get(i) instanceof VolumeInfo) {
				items[i + 1] = ((VolumeInfo) list.get(i)).toString();
			}
		}
		return items;
	}

	private void loadData() {

		if (getScene() instanceof SceneBookMain) {
			((SceneBookMain) getScene()).showContent();
		}

		if (mBookSet != null) {
			mBookSet.setAdapter(null);
		}

		// Runs on the main looper, so both deferred steps touch views on the UI thread. The 300 ms
		// step loads data and the 2000 ms step enables the buttons.
		Handler h = new Handler(getContext().getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showOnlineBooks();
					break;
				case 1:
					btnClickable();
					break;
				default:
					break;
				}
			}
		};
		h.sendEmptyMessageDelayed(0, 300);
		h.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * Runs init before anything else because every later step uses the views it binds. Filters and
	 * button labels go back to "all" before the unfiltered request.
	 */
	public void showOnlineBooks() {
		this.init();
		this.getSynResource();
		for (int i = 0; i < 3; i++) {
			mStatu[i] = 0;
		}
		mNowGraderId = "";
		mNowPublisherId = "";
		mNowVolumeId = "";
		mPublisherBtn.setText(getContext().getString(R.string.publisher_name));
		mGradeBtn.setText(getContext().getString(R.string.grade_name));
		mVolumeBtn.setText(getContext().getString(R.string.volume_name));
		refreshOnlineBook(mNowPublisherId, mNowGraderId, mNowVolumeId);
		if (getScene() instanceof SceneBookMain) {
			((SceneBookMain) getScene()).showContent();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.online_books_goback:
			((SceneBookMain) getScene()).toggle();
			break;
		case R.id.online_books_refresh:
			refreshBookList();
			break;
		case R.id.publish_id:
			showDialog("请选择出版社", mOnlinePublishers, v);
			break;
		case R.id.grade_id:
			showDialog("请选择年级", mOnlineGrades, v);
			break;
		case R.id.volume_id:
			showDialog("请选择册别", mOnlineVolumes, v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view != null) {
			BookInfo book = (BookInfo) view.getTag();
			Intent intent = new Intent();
			intent.putExtra("bookId", book.getId());
			intent.setClass(getContext(), ShellOnlineBookDownload.class);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadView() {
		// loadData only schedules work, so the real load happens after super.onLoadView has
		// returned.
		this.loadData();
		super.onLoadView();
	}

	/**
	 * Same reset as showOnlineBooks, plus asking Director to upgrade its resource data list and
	 * showing the spinner until update hides it.
	 */
	private void refreshBookList() {
		for (int i = 0; i < 3; i++) {
			mStatu[i] = 0;
		}
		mNowGraderId = "";
		mNowPublisherId = "";
		mNowVolumeId = "";
		Director.getInstance().upgradeResourceDataList();
		mProgressBar.setVisibility(View.VISIBLE);
		mPublisherBtn.setText(getContext().getString(R.string.publisher_name));
		mGradeBtn.setText(getContext().getString(R.string.grade_name));
		mVolumeBtn.setText(getContext().getString(R.string.volume_name));

		refreshOnlineBook(mNowPublisherId, mNowGraderId, mNowVolumeId);
	}

	private void refreshOnlineBook(String publishId, String gradeId,
			String volumeId) {
		// Clears the grid while the request is pending. The controller is created with command
		// 2000, which is the only case update parses.
		mBookSet.setAdapter(null);
		NetworkStatusControllor ctrl = new NetworkStatusControllor(
				2000, this);
		mBookhelp.getBookList(publishId, gradeId, volumeId, ctrl);
	}

	/**
	 * 选择对应的选择
	 * 
	 * @param publishId
	 * @param gradeId
	 * @param volumeId
	 */
	public void selectBooks(String publishId, String gradeId, String volumeId) {
		// Filters the cached list locally, where an empty code matches everything. For example,
		// publisher "", grade "g1" and volume "v2" keep only books with grade g1 and volume v2.
		// With all three empty, the whole list is taken on the first pass.
		mOnlineBooks = Director.getInstance().getOnlineBooks();
		
		List<BookInfo> nowbooks = new ArrayList<BookInfo>();
		Iterator<BookInfo> iterator = mOnlineBooks.iterator();
		while (iterator.hasNext()) {
			BookInfo bookInfo = iterator.next();
			if ("".equals(publishId) && "".equals(gradeId)
					&& "".equals(volumeId)) {
				nowbooks = mOnlineBooks;
				break;
			} else if ("".equals(publishId) && "".equals(gradeId)
					&& !("".equals(volumeId))) {
				if (bookInfo.getVolumeCode().equals(volumeId)) {
					nowbooks.add(bookInfo);
				}
			} else if ("".equals(publishId) && !("".equals(gradeId))
					&& "".equals(volumeId)) {
				if (bookInfo.getGradeCode().equals(gradeId)) {
					nowbooks.add(bookInfo);
				}
			} else if (!("".equals(publishId)) && "".equals(gradeId)
					&& "".equals(volumeId)) {
				if (bookInfo.getPublisherCode().equals(publishId)) {
					nowbooks.add(bookInfo);
				}
			} else if ("".equals(publishId) && !("".equals(gradeId))
					&& !("".equals(volumeId))) {
				if (bookInfo.getGradeCode().equals(gradeId)
						&& bookInfo.getVolumeCode().equals(volumeId)) {
					nowbooks.add(bookInfo);
				}
			} else if (!("".equals(publishId)) && "".equals(gradeId)
					&& !("".equals(volumeId))) {
				if (bookInfo.getPublisherCode().equals(publishId)
						&& bookInfo.getVolumeCode().equals(volumeId)) {
					nowbooks.add(bookInfo);
				}
			} else if (!("".equals(publishId)) && !("".equals(gradeId))
					&& "".equals(volumeId)) {
				if (bookInfo.getPublisherCode().equals(publishId)
						&& bookInfo.getGradeCode().equals(gradeId)) {
					nowbooks.add(bookInfo);
				}
			} else {
				if (bookInfo.getPublisherCode().equals(publishId)
						&& bookInfo.getGradeCode().equals(gradeId)
						&& bookInfo.getVolumeCode().equals(volumeId)) {
					nowbooks.add(bookInfo);
				}
			}
		}
		// An empty cached list never enters the loop, so even the unfiltered case reaches this
		// branch.
		if (nowbooks.size() == 0) {
			// The duration argument 1 is Toast.LENGTH_LONG.
			Toast.makeText(getContext(), "没有该条件课本",1).show();
			mBookSet.setAdapter(null);
		} else {
			BindCover(nowbooks);
		}
	}

	public void setmState(boolean mState) {
		this.mState = mState;
	}

	/**
	 * The filter kind is read from the type of the list's last element. A which of 0 clears the
	 * filter and restores the default label. Any other value indexes which-1, because dialog item
	 * 0 is "全部"; for example, which=2 takes list.get(1)'s code.
	 */
	public void setPGV(String[] items, List<?> list, int which) {
		if (list.get(list.size() - 1) instanceof PublisherInfo) {
			if (which == 0) {
				mNowPublisherId = "";
				mNowBtn.setText(getContext().getString(R.string.publisher_name));
			} else {
				PublisherInfo publisher = (PublisherInfo) list.get(which - 1);
				mNowPublisherId = publisher.getCode();
				mNowBtn.setText(items[which]);
			}
		} else if (list.get(list.size() - 1) instanceof GradeInfo) {
			if (which == 0) {
				mNowGraderId = "";
				mNowBtn.setText(getContext().getString(R.string.grade_name));
			} else {
				GradeInfo grade = (GradeInfo) list.get(which - 1);
				mNowGraderId = grade.getCode();
				mNowBtn.setText(items[which]);
			}
		} else if (list.get(list.size() - 1) instanceof VolumeInfo) {
			if (which == 0) {
				mNowVolumeId = "";
				mNowBtn.setText(getContext().getString(R.string.volume_name));
			} else {
				VolumeInfo volume = (VolumeInfo) list.get(which - 1);
				mNowVolumeId = volume.getCode();
				mNowBtn.setText(items[which]);
			}
		}
	}

	/**
	 * 选择对应的选项
	 * 
	 * @param title
	 * @param list
	 * @param view
	 */
	private void showDialog(String title, final List<?> list, final View view) {
		// An empty list means the filter data never loaded, so the user is told to press refresh
		// instead of seeing an empty dialog.
		if (list.size() == 0) {
			Toast.makeText(getContext(),
					" 网络信息没有加载成功，请点击刷新按钮！",Toast.LENGTH_SHORT)
					.show();
		} else {
			if (list.get(list.size() - 1) instanceof PublisherInfo) {
				mIndex = 0;
			} else if (list.get(list.size() - 1) instanceof GradeInfo) {
				mIndex = 1;
			} else if (list.get(list.size() - 1) instanceof VolumeInfo) {
				mIndex = 2;
			}
			mNowBtn = (Button) view;
			final String[] items = listToString(list);
			AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
			dialog.setTitle(title);
			// Preselects the last choice for this filter. Picking an item records its index,
			// updates that filter code, re-filters the grid with all three codes and closes the
			// dialog. Cancel only dismisses.
			dialog.setSingleChoiceItems(items, mStatu[mIndex],
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mStatu[mIndex] = which;
							setPGV(items, list, which);
							selectBooks(mNowPublisherId, mNowGraderId,
									mNowVolumeId);
							dialog.dismiss();
						}
					});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog d = dialog.create();
			d.setCanceledOnTouchOutside(true);
			d.show();
		}
	}

	@Override
	public IActorResult update() throws JSONException {
		// A null task, a failed status, or success with an empty payload each hide the spinner and
		// stop early. Failure and empty success each show their own toast.
		TaskInfo task = NetworkStatusControllor.getResult(this);
		if (task == null) {
			mProgressBar.setVisibility(View.GONE);
			return null;
		}
		if (task.getStatus() == NetworkStatus.Success) {
			if (task.isEmpty()) {
				Toast.makeText(getContext(), "服务器端没有该条件的数据！",Toast.LENGTH_SHORT)
						.show();
				mBookSet.setAdapter(null);
				mProgressBar.setVisibility(View.GONE);
				return null;
			}
		} else if (task.getStatus()!=NetworkStatus.Success) {
			Toast.makeText(getContext(), "网络连接失败！",Toast.LENGTH_SHORT)
					.show();
			mProgressBar.setVisibility(View.GONE);
			return null;
		}

		List<BookInfo> books = null;
		// Only command 2000 is parsed. A null parse result stops before anything is cached.
		switch (this.getDataModel().getCommand()) {
		case 2000:
			books = mBookhelp.parseBooks(new StringBuilder(task.getResult()));
			if (books==null) {
				mProgressBar.setVisibility(View.GONE);
				return null;
			}
			BindCover(books);
			break;
		default:
			break;
		}
		mProgressBar.setVisibility(View.GONE);
		// Caches the parsed books in Director so selectBooks can filter them without another
		// request. Under any other command the books value is still null here.
		Director.getInstance().loadOnlineBooks(books);
		return null;
	}

	/**
	 * Nulling the field lets the next initProgress create a fresh spinner for the newly bound
	 * layout.
	 */
	private void removeProgressBar() {
		if (mRly != null && mProgressBar != null) {
			mRly.removeView(mProgressBar);
			mProgressBar = null;
		}
	}

}
