/*
 * Feeds a grid of BookInfo entries, showing each book's cover, name and price. getView binds one
 * cell and calls setBookCover, which draws a cached thumbnail file when one decodes. Otherwise it
 * starts a download whose DownloadController callback later draws the fetched bitmap, but only if
 * that ImageView still shows the same book. The adapter and every controller share three counters
 * of finished and successful downloads, and setBooklist resets them so each new list starts
 * counting from zero.
 */
package com.iflytek.elpmobile.app.recitebook.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.mvc.model.ViewModel;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.logicmodule.book.controllor.DownloadStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.io.File;
import java.util.List;

import org.json.JSONException;

/**
 * 以网格方式显示可更新的教材
 *
 */
public class OnlineBook_MainAdapter extends BaseAdapter {
    // 下载图片失败时作判断标志用
    private int mSuccessCount = 0;
    /**
     * Counts download callbacks that have finished, whether they succeeded or failed.
     */
    private int mDownloadCount = 0;
    /**
     * Size of the current list, compared with mDownloadCount to tell when as many downloads as
     * there are books have reported.
     */
    private int mHasTotalCount = 0;

    private int showPictureCount = 0; // 显示图片成功数
    private List<BookInfo> booklist = null;
    private Context mContext = null;

    public OnlineBook_MainAdapter(Context context) {
        mContext = context;
    }

    // 新设置值得时候会执行的逻辑
    public void setBooklist(List<BookInfo> booklist) {
        // Zeroing every counter here keeps results from an earlier list out of the new one's
        // totals; the list passed in must not be null, since size() is called on it.
        this.booklist = booklist;
        mHasTotalCount = booklist.size();
        showPictureCount = 0;
        mSuccessCount = 0;
        mDownloadCount = 0;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid stays empty until setBooklist runs.
        return (booklist == null) ? 0 : booklist.size();
    }

    @Override
    public Object getItem(int position) {
        return booklist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The grid may hand back a recycled cell, so the same view can be rebound here to a
        // different book.
        if (null != convertView) {
            view = convertView;
        } else {
            view = ActivityCenter.getView(parent.getContext(), R.layout.online_books_griditem);
        }
        // 封面图片
        ImageView cover = (ImageView) view.findViewById(R.id.online_book_cover);
        BookInfo book = (BookInfo) getItem(position);
        view.setTag(book);
        // setBookCover tags the cover with this book, so a download started earlier for another
        // book on this recycled view finds a different tag and leaves the image alone.
        setBookCover(book, cover);

        // 教材名称
        TextView desp = (TextView) view.findViewById(R.id.online_book_desp);
        desp.setText(((BookInfo) getItem(position)).getResourceName());

        // 价格显示
        TextView imgPrice = (TextView) view.findViewById(R.id.img_book_price);
        String price = book.getPrice();

        // A price equal to the free label gets the green badge and is shown as is; any other value
        // gets the orange badge with a yuan sign in front, e.g. "12" shows as "￥12".
        if (price.equals("免费")) {
            imgPrice.setBackgroundResource(R.drawable.price_green);
            imgPrice.setText(price);
        } else {
            imgPrice.setBackgroundResource(R.drawable.price_orange);
            imgPrice.setText("￥" + price);
        }

        return view;
    }

    /***
     * 设置教材封面缩略图 1.查找是否有缓存图片，如果有则显示 2.如果没有, 从网络下载
     *
     * @param book
     * @param cover
     */
    private void setBookCover(BookInfo book, ImageView cover) {
        // The ImageView remembers which book it currently shows.
        cover.setTag(book);
        BookHelper helper = new BookHelper();
        // Same thumbnail path the download callback reads later, derived from the book's cover
        // picture name.
        String path = helper.getThumbnailPath(book.getCoverPicture());
        File file = new File(path);
        if (file.exists()) {
            Bitmap bm = BitmapUtils.getBitmap(path);
            // A file that exists but does not decode falls through to a fresh download, just as if
            // it were missing.
            if (bm != null) {
                cover.setImageBitmap(bm);
                return;
            }
        }

        // Clearing the image first stops a recycled cell from showing the previous book's cover
        // while this one downloads.
        cover.setImageDrawable(null);
        DownloadController ctrl = new DownloadController(book, cover);
        // The controller is wrapped in the status listener with the code 2003, and that listener
        // is what the download reports back to.
        DownloadStatusControllor listener = new DownloadStatusControllor(mContext, 2003, ctrl);
        helper.downloadThumbnail(book.getCoverPicture(), listener);
    }

    /***
     * 下载封面缩略图的异步回调
     *
     */
    public class DownloadController implements IBaseController {
        /**
         * Filled by setData; update reads the task result from it, so setData must run before
         * update.
         */
        private ViewModel mViewModel = null;

        private BookInfo mBook = null;
        private ImageView mImageView = null;

        public DownloadController(BookInfo book, ImageView cover) {
            mBook = book;
            mImageView = cover;
        }

        @Override
        public void setData(ViewModel viewModel) {
            mViewModel = viewModel;
        }

        @Override
        public IActorResult update() throws JSONException {
            TaskInfo task = getResult();
            if (null != task) {
                // 任务成功
                if (task.getStatus() == NetworkStatus.Success && !task.isEmpty()) {
                    // A fresh BookHelper gives the same path that setBookCover computed for this
                    // book's cover.
                    BookHelper helper = new BookHelper();
                    String path = helper.getThumbnailPath(mBook.getCoverPicture());
                    File file = new File(path);
                    // Drawing only when the tag is still this book keeps a late download from
                    // overwriting a cell that has since been rebound to another book.
                    if (file.exists() && mImageView.getTag() == mBook) {
                        Bitmap bm = BitmapUtils.getBitmap(path);
                        mImageView.setImageBitmap(bm);
                    }
                    // Both branches count a finished download, but only this one counts a success,
                    // and both then check whether every book failed.
                    mDownloadCount++;
                    mSuccessCount++;
                    checkDownloadCount();
                } else {
                    mDownloadCount++;
                    checkDownloadCount();
                }
            }
            return null;
        }

        private void checkDownloadCount() {
            // Example: with three books and three failed callbacks, mDownloadCount 3 equals
            // mHasTotalCount 3 with mSuccessCount 0, so one toast shows; a single success among
            // them suppresses it.
            if (mDownloadCount == mHasTotalCount && mSuccessCount == 0) {
                Toast.makeText(mContext, "图片获取失败！", Toast.LENGTH_SHORT).show();
            }
        }

        public TaskInfo getResult() {
            ViewModel model = mViewModel;

            // Data that is not a TaskInfo yields null, which update treats as nothing to do and
            // which counts toward no total.
            return !(model.getModelData() instanceof TaskInfo) ? null : (TaskInfo) model.getModelData();
        }
    }

}
