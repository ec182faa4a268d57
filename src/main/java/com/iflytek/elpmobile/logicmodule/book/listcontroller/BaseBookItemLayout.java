/*
 * Base for one book row on a shelf. Each constructor inflates the given layout into this
 * LinearLayout, lets the subclass bind its child views, then makes this view the delete button's
 * click listener. setViewInfo fills the name and word counts from a SimpleBookInfo and shows its
 * cover. When there is no cover, it clears the image and asks the subclass to load one 300 ms
 * later through a handler. Edit mode shows or hides the drag and delete areas together.
 */
package com.iflytek.elpmobile.logicmodule.book.listcontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.logicmodule.book.model.SimpleBookInfo;

/**
 * 单个书本视图的父类
 */
public abstract class BaseBookItemLayout extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Set by isOpenEditMode; the visibility changes there are decided by mDragLayout's current
	 * state, not by this flag.
	 */
	protected boolean isEditMode = false;// 是否在编辑模式
	protected IBookItemCallBack mBookItemCallBack;

	protected Context mContext;
	protected SimpleBookInfo mBookInfo;// 书本信息
	protected LinearLayout mOpenLayout;// 打开书本按钮
	protected LinearLayout mDeleteLayout;// 删除书本按钮
	protected ImageView mCoverImg;// 封面
	protected TextView mBookName;// 书名
	protected TextView mGraspWord;// 掌握单词
	protected TextView mTotalWord;// 总单词
	protected LinearLayout mDragLayout;

	private final int MSG_LOAD_COVER_IMG = 1001;
	private Handler mUiHandler;

	private class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_COVER_IMG:
				loadBitmap();// 解析封面
				break;
			}
		};
	};

	/**
	 * 加载布局
	 * 
	 * @param context
	 * @param layoutRes
	 */
	public BaseBookItemLayout(Context context, int layoutRes) {
		super(context);
		mContext = context;
		// The no-argument Handler binds to the looper of the thread running this constructor, so
		// loadBitmap later runs on that thread.
		mUiHandler = new UiHandler();
		inflate(mContext, layoutRes, this);
		// bindView must assign mDeleteLayout before initEvent registers the click listener on it.
		// The other view fields must be set before setViewInfo or isOpenEditMode is called.
		bindView();
		initEvent();
	}

	public BaseBookItemLayout(Context context, int layoutRes, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mUiHandler = new UiHandler();
		inflate(mContext, layoutRes, this);
		bindView();
		initEvent();
	}

	/**
	 * 绑定控件
	 */
	protected abstract void bindView();

	/**
	 * 解析封面
	 */
	protected abstract void loadBitmap();

	/**
	 * 获取图书ID
	 */
	public String getBookId() {
		// Requires an earlier setViewInfo with non-null info; until then mBookInfo is null.
		return mBookInfo.getBookID();
	}

	/**
	 * 获取图书信息
	 */
	public SimpleBookInfo getBookInfo() {
		return mBookInfo;
	}

	/**
	 * 赋值
	 */
	public void setViewInfo(final SimpleBookInfo info) {
		// A null info leaves the previous book and its texts unchanged.
		if (info != null) {
			mBookInfo = info;
			mGraspWord.setText(String.valueOf(mBookInfo.getGraspWord()));
			mTotalWord.setText(String.valueOf(mBookInfo.getWordTotal()));
			mBookName.setText(mBookInfo.getBookName());
			setCoverImg();
		}
	}

	public void setOnBookItemCallBack(IBookItemCallBack listener) {
		mBookItemCallBack = listener;
	}

	/**
	 * 修改掌握单词数
	 */
	public void modifyBookInfo(int graspWord) {
		mBookInfo.setGraspWord(graspWord);
		mGraspWord.setText(String.valueOf(graspWord));
	}

	/**
	 * 设置编辑模式
	 * 
	 * @param openEdit
	 */
	public void isOpenEditMode(final boolean openEdit) {
		isEditMode = openEdit;
		// Both layouts follow mDragLayout: they are shown only when it is GONE and hidden only
		// when it is VISIBLE, so if it is INVISIBLE neither branch runs.
		if (openEdit && mDragLayout.getVisibility() == View.GONE) {
			mDragLayout.setVisibility(VISIBLE);
			mDeleteLayout.setVisibility(VISIBLE);
		} else if (!openEdit && mDragLayout.getVisibility() == View.VISIBLE) {
			mDragLayout.setVisibility(GONE);
			mDeleteLayout.setVisibility(GONE);
		}
	}

	protected abstract void setBackground(String usedId);

	public void showDefaultCover() {
		mCoverImg.setImageBitmap(null);
	}

	private void setCoverImg() {
		if (mBookInfo.getCover() != null) {
			mCoverImg.setImageBitmap(mBookInfo.getCover());
		} else {
			showDefaultCover();
			// After the default cover is shown, MSG_LOAD_COVER_IMG makes the handler call
			// loadBitmap 300 ms later.
			mUiHandler.sendEmptyMessageDelayed(MSG_LOAD_COVER_IMG, 300);
		}
	}

	private void initEvent() {
		mDeleteLayout.setOnClickListener(this);
	}

}
