/*
 * A list row that shows one book and routes taps on its delete and open areas to the shared
 * callback, with edit mode deciding which tap does anything. The base constructor inflates
 * booklist_item_layout, and bindView then looks up the child views. loadBitmap reads the cover
 * image out of the book's resource pack. The row marks the current book by switching from
 * main_listing_selector to main2_listing_selector.
 */
package com.iflytek.elpmobile.app.recitebook.book.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.logicmodule.book.listcontroller.BaseBookItemLayout;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.PackageUtils;

public class BookItemLayout extends BaseBookItemLayout{



    public BookItemLayout(Context context) {
        super(context,R.layout.booklist_item_layout);
    }

    public BookItemLayout(Context context, AttributeSet attrs) {
        super(context, R.layout.booklist_item_layout,attrs);
    }

    @Override
    public void onClick(View v) {
        // Delete acts only in edit mode and open acts only outside it, so a single tap never does
        // both.
        switch (v.getId()) {
            case R.id.book_item_delete_layout:
                if(mBookItemCallBack!=null&&isEditMode)
                mBookItemCallBack.deleteBookItemById(getBookId());
                break;

            case R.id.book_item_open_layout:
                if(mBookItemCallBack!=null&&!isEditMode) {
                    mBookItemCallBack.openBook(getBookId());
                    // The opened row is highlighted at once, without waiting for setBackground to
                    // be called with the new current id.
                    setBackgroundResource(R.drawable.main2_listing_selector);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindView() {
        mCoverImg= (ImageView) this.findViewById(R.id.bookcover);
        mBookName= (TextView) this.findViewById(R.id.books_booklist_name);
        mGraspWord= (TextView) this.findViewById(R.id.graspWord);
        mTotalWord= (TextView) this.findViewById(R.id.totalWord);
        mDeleteLayout=(LinearLayout) this.findViewById(R.id.book_item_delete_layout);
        mDragLayout= (LinearLayout) this.findViewById(R.id.book_item_drag_layout);
        mOpenLayout= (LinearLayout) this.findViewById(R.id.book_item_open_layout);
        // Every row starts with the plain selector; only setBackground or an open tap switches it
        // to the highlighted one.
        setBackgroundResource(R.drawable.main_listing_selector);
    }

    @Override
    protected void loadBitmap() {
        // The full BookInfo is fetched from Director by id, and the position of its cover.jpg
        // entry is found in the pack. The bitmap is then decoded from the pack file at that
        // position and stored on mBookInfo before it is shown.
        BookInfo book = Director.getInstance().getBook(mBookInfo.getBookID());
        PackageUtils.FilePosition pos = Director.getInstance().getFilePosition(book, "cover.jpg");
        // If the pack has no cover.jpg entry, the image view keeps the empty default cover.
        if (pos != null) {
            String path = Director.getInstance().getResPackFullName(book);
            Bitmap bit = BitmapUtils.getBitmap(path, pos);
            mBookInfo.setCover(bit);
            mCoverImg.setImageBitmap(mBookInfo.getCover());
        }
    }

    @Override
    protected void setBackground(String currId) {
        // Any id that does not match, including null, gives the plain selector.
        if(getBookId().equals(currId)) {
            setBackgroundResource(R.drawable.main2_listing_selector);
        } else {
            setBackgroundResource(R.drawable.main_listing_selector);
        }
    }
}
