/*
 * Drives a shelf ListView. It keeps a BooksAdapter of SimpleBookInfo, a cover cache of soft
 * references keyed by path, and a BookShardHelp that persists the shelf order and the selected
 * book id. Subclasses supply how the list is reloaded, how a book's resources are removed and
 * which item view to create; the adapter builds items through createBookItem and gives each one
 * this controller as its callback. handleMessage maps numeric ids to reloads, deletes, adds and a
 * delayed refresh; the refresh goes through an internal handler that calls modifBookItemInfo.
 */
package com.iflytek.elpmobile.logicmodule.book.listcontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.model.SimpleBookInfo;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书架控制类
 */
public abstract class BaseBooksController implements IBaseBooksController,
		IBookItemCallBack {

	protected Context mContext = null;// 上下文
	protected ListView mListView = null;// ListView
	protected List<SimpleBookInfo> mSimpleBooks = null;
	protected OnBookItemClickListener mBookItemCallBack = null;
	protected BookHelper mBookhelp = null;// 书本帮助类
	protected boolean mIsEditMode = false;// 是否在编辑模式
	/**
	 * Set by BooksAdapter.drop when items are reordered by dragging.
	 */
	protected boolean mIsSort = false;
	protected BooksAdapter mAdapter;
	/**
	 * Soft references let the VM reclaim cover bitmaps under memory pressure, so a cached entry
	 * can later read back as null.
	 */
	protected HashMap<String, SoftReference<Bitmap>> mCoverCache;// 封面图片缓存
	protected BookShardHelp mShardHelp;
	protected Handler mUiHandler;
	/**
	 * Set only by getUsedId. getView passes it to each item's setBackground, so it stays null
	 * until getUsedId has run.
	 */
	protected String mCurrentId;

	private class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2004:
				modifBookItemInfo();
				break;
			case 2001:
				deleteBook(msg.obj.toString());
				break;
			}
		};
	};

	/**
	 * @param context
	 * @param ListView
	 */
	public BaseBooksController(Context context, ListView ListView) {
		mContext = context;
		mListView = ListView;
		mBookhelp = new BookHelper();
		mCoverCache = new HashMap<String, SoftReference<Bitmap>>();
		mShardHelp = new BookShardHelp(context);
		mUiHandler = new UiHandler();
		mAdapter = new BooksAdapter(this);
	}

	@Override
	public void setOnBookItemClickListener(OnBookItemClickListener listener) {
		mBookItemCallBack = listener;
	}

	/**
	 * 更新书本列表
	 */
	protected abstract void updateListView();

	/**
	 * 删除书本资源
	 * 
	 * @param bookid
	 */
	protected abstract void deleteBookResource(String bookid);

	/**
	 * 创建书本视图
	 */
	protected abstract BaseBookItemLayout createBookItem();

	/**
	 * 处理书本相关消息
	 */
	public boolean handleMessage(Context context, int msgId, Object param) {
		switch (msgId) {
		// Ids 16, 17, 18 and 2000 all just reload the list.
		case 16:
		case 17:
		case 18:
			updateListView();
			break;
		case 2000:
			updateListView();
			break;
		case 2001:// 删除书本
			// A param that is not a String is ignored here, and also by the add and 2005 cases.
			if (param instanceof String) {
				Message msg = mUiHandler.obtainMessage(msgId);
				msg.obj = param;
				deleteBook(msg.obj.toString());
			}
			break;
		case 2002:// 添加书本
			if (param instanceof String) {
				addBook(param.toString());
			}
			break;
		case 2004:// 延迟刷新书本信息
			// Posts the same id to UiHandler, which calls modifBookItemInfo on the handler's
			// thread after 1000 ms.
			mUiHandler.sendEmptyMessageDelayed(msgId, 1000);
			break;
		case 2005:
			if (param instanceof String) {
				mShardHelp.setUsedId(param.toString());
			}
			break;
		default:
			break;
		}
		// Returns false for every id.
		return false;
	}

	@Override
	public String getUsedId() {
		String id = mShardHelp.getUsedId();
		mCurrentId = id;
		return id;
	}

	/**
	 * 添加缓存
	 * 
	 * @param filepath
	 * @param bitmap
	 */
	public void cacheCover(String filepath, Bitmap bitmap) {
		// Only the first bitmap stored for a path is kept. A later one for the same path is
		// dropped, even if the earlier soft reference was already cleared.
		if (!mCoverCache.containsKey(filepath)) {
			mCoverCache.put(filepath, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param path
	 */
	protected Bitmap getCoverCache(String path) {
		Bitmap bmp = null;
		if (mCoverCache.containsKey(path)) {
			// Returns null when the path was never cached or its bitmap has been reclaimed.
			bmp = mCoverCache.get(path).get();
		}
		return bmp;
	}

	public enum PlanType {
		isOpenEditMode, setBackgroundResource
	}

	/**
	 * 适配器
	 */
	public class BooksAdapter extends BaseAdapter {

		private List<SimpleBookInfo> mBooks = null;
		private WeakReference<BaseBooksController> mControllor = null;

		public BooksAdapter(BaseBooksController controllor) {
			mControllor = new WeakReference<BaseBooksController>(controllor);
			mBooks = new ArrayList<SimpleBookInfo>();
		}

		/**
		 * 设置
		 * 
		 * @param tsData
		 */
		public void setUnits(List<SimpleBookInfo> tsData) {
			mBooks.clear();
			// The adapter then works on the caller's list object itself, so drop, addBook and
			// removeBook change that list too.
			mBooks = tsData;
		}

		public List<SimpleBookInfo> getUnits() {
			return mBooks;
		}

		/**
		 * Returns "" for positions outside 0 to size-1.
		 */
		public String getBookId(int position) {
			if (position >= 0 && position < mBooks.size()) {
				return ((SimpleBookInfo) getItem(position)).getBookID();
			}
			return "";
		}

		/**
		 * Linear scan that returns the first matching position, or -1 when no book has this id.
		 */
		public int getPositionById(String id) {
			int len = mBooks.size();
			for (int i = 0; i < len; i++) {
				if (mBooks.get(i).getBookID().equals(id)) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getCount() {
			return mBooks.size();
		}

		@Override
		public Object getItem(int position) {
			if (position >= 0 && position < mBooks.size()) {
				return mBooks.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 拖拽重新排列
		 * 
		 * @param from
		 * @param to
		 */
		public void drop(final int from, final int to) {
			if (from != to) {
				// Example: for [A,B,C] with from 0 and to 2, removing A gives [B,C], then
				// inserting at 2 gives [B,C,A].
				SimpleBookInfo d = mBooks.remove(from);
				mBooks.add(to, d);
				mIsSort = true;
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			SimpleBookInfo cur = (SimpleBookInfo) getItem(position);
			// A recycled row is reused as a BaseBookItemLayout; only a new row is created and
			// given this controller as its callback.
			BaseBookItemLayout layout;
			if (view != null) {
				layout = (BaseBookItemLayout) view;
			} else {
				BaseBooksController controllor = mControllor.get();
				layout = createBookItem();
				layout.setOnBookItemCallBack(controllor);
			}
			layout.setViewInfo(cur);
			layout.isOpenEditMode(mIsEditMode);
			layout.setBackground(mCurrentId);
			return layout;
		}

		public void modifBookInfo(SimpleBookInfo info) {
			int position = getPositionById(info.getBookID());
			if (position >= 0) {
				mBooks.set(position, info);
				notifyDataSetChanged();
			}
		}

		public void addBook(SimpleBookInfo info) {
			mBooks.add(info);
			// Appending to both lists keeps each sort id at the same position as its book in the
			// adapter, which removeBook relies on.
			mShardHelp.addSortId(info.getBookID());
			notifyDataSetChanged();
		}

		public void removeBook(String id) {
			int postion = getPositionById(id);
			if (postion >= 0) {
				mBooks.remove(postion);
				// Removes by position from the sort list, so it deletes the right id only while
				// both lists share the same order.
				mShardHelp.deleteSortId(postion);
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * 书本点击回调
	 */
	public interface OnBookItemClickListener {

		public void openBook(String id);
		
		public void changeBook(String unitId);
	}
}
