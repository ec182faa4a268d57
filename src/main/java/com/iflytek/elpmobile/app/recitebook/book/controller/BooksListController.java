/*
 * Drives a drag-sortable book list. It converts every book Director reports into a SimpleBookInfo
 * row, orders the rows with mShardHelp and hands them to mAdapter. Item clicks open a book, drops
 * reorder rows and delete taps remove a book's resources and row. mCurrentId holds the open book's
 * id and is recorded through mShardHelp.setUsedId. Edit-mode and background changes are pushed
 * only to visible rows, through getChildDoPlan and doPlan.
 */
package com.iflytek.elpmobile.app.recitebook.book.controller;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.logicmodule.book.listcontroller.BaseBookItemLayout;
import com.iflytek.elpmobile.logicmodule.book.listcontroller.BaseBooksController;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.SimpleBookInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyScoreHelper;
import com.mobeta.android.dslv.DragSortItemView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class BooksListController extends BaseBooksController implements  AdapterView.OnItemClickListener, DragSortListView.DropListener {

    /**
     * The same ListView passed to the base class, cast so drop events can be received; a plain
     * ListView makes the constructor throw ClassCastException.
     */
    private DragSortListView mBookLayout;
    private View mFootView;
    /**
     * Supplies the grasped-word count for each row.
     */
    private StudyScoreHelper mHelper;

    public BooksListController(Context context,ListView v) {
        super(context,v);
        mBookLayout= (DragSortListView) v;
        mBookLayout.setOnItemClickListener(this);
        mBookLayout.setDropListener(this);
        mHelper=new StudyScoreHelper();
    }

    @Override
    public void loadBooksView() {
        // The footer is added before setAdapter, the order older ListView versions require. The
        // false flag makes the footer non-selectable.
        mFootView= LinearLayout.inflate(mContext,R.layout.books_list_footview,null);
        mBookLayout.addFooterView(mFootView, null, false);
        initAdapterData();
        mBookLayout.setAdapter(mAdapter);
    }

    @Override
    protected void updateListView() {
        initAdapterData();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void deleteBookResource(String bookId) {
        Director.getInstance().deleteBookResource(bookId);
    }

    @Override
    public void addBook(String bookId) {
            // An id that Director cannot resolve adds nothing.
            BookInfo book=Director.getInstance().getBook(bookId);
            if(book!=null) {
                SimpleBookInfo sBook=getSimpleBookInfo(book);
                mAdapter.addBook(sBook);
            }
    }


    @Override
    public void deleteBook(String bookId) {
        mAdapter.removeBook(bookId);
    }

    @Override
    public void modifBookItemInfo() {
            BookInfo book = Director.getInstance().getCurrentBook();
            if(book!=null) {
               SimpleBookInfo sBook=getSimpleBookInfo(book);
                mAdapter.modifBookInfo(sBook);
            }
    }

    @Override
    public void resetBackground() {
        // An empty id matches no book, so no row stays highlighted.
        mCurrentId="";
        getChildDoPlan(PlanType.setBackgroundResource);
    }
    @Override
    public void isOpenEditMode(boolean mode) {
        mIsEditMode=mode;
        getChildDoPlan(PlanType.isOpenEditMode);
    }

    @Override
    public void saveBooksState() {
        // The adapter's current order is saved only after a reorder. The flag is then cleared, so
        // repeated saves without a new drop write nothing.
        if(mIsSort) {
            mShardHelp.setSortIds(mAdapter.getUnits());
        }
        mIsSort=false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!mIsEditMode) {
            String bookId=mAdapter.getBookId(position);
            openBook(bookId);
            // Each row is wrapped in a DragSortItemView whose first child is the BookItemLayout,
            // which is highlighted here.
            View bv = ((DragSortItemView) view).getChildAt(0);
            if(bv instanceof BookItemLayout) {
                ((BookItemLayout)bv).setBackgroundResource(R.drawable.main2_listing_selector);
            }
        }
    }
    //遍历所有可见的子view，进行各种方法操作
    private void getChildDoPlan(PlanType type) {
        // The child count can include the footer. With 5 books the footer sits at position 5, so a
        // last visible position of 5 means it is on screen, and size drops by one to skip it.
        int size=mBookLayout.getChildCount();
        int ts=mAdapter.getCount();
        int last=mBookLayout.getLastVisiblePosition();
        if(last>=ts) {
            size--;
        }
        if(size>0) {
            for(int i=0;i<size;i++) {
                View v=mBookLayout.getChildAt(i);
                BookItemLayout bv=getView(v);
                if(bv!=null) {
                    doPlan(type, bv);
                }
            }
        }
    }
    //提取计划，在该布局进行扩展
    private void doPlan(PlanType type,BookItemLayout bv) {
        switch (type) {
            // Each row gets the controller's current edit flag rather than a per-row value.
            case isOpenEditMode:bv.isOpenEditMode(mIsEditMode);
                break;
            case setBackgroundResource:
                bv.setBackgroundResource(R.drawable.main_listing_selector);
                break;
        }
    }

    //初始化adapter 数据
    private void initAdapterData() {
        // The list is rebuilt from scratch on every call; null or empty books from Director give
        // an empty list.
        mSimpleBooks = new ArrayList<SimpleBookInfo>();
        List<BookInfo> mBooks=Director.getInstance().getBooks();
        if(mBooks!=null&&mBooks.size()>0) {
            for(BookInfo book:mBooks) {
            mSimpleBooks.add(getSimpleBookInfo(book));
            }
        }

        // The saved sort order is applied before the adapter sees the rows.
        mShardHelp.sort(mSimpleBooks);
        mAdapter.setUnits(mSimpleBooks);
    }
    //转换成适配器的基本数据类型
    private SimpleBookInfo getSimpleBookInfo(BookInfo book) {
        // Director.openBook runs for every converted book, before the word counts and valid count
        // are read.
        Director.getInstance().openBook(book);
        SimpleBookInfo simplebook = new SimpleBookInfo();
        simplebook.setBookName(book.getResourceName());
        simplebook.setGraspWord(mHelper.getRightWordCount(book));
        simplebook.setWordTotal(Director.getInstance().getValidCount(book.getId()));
        simplebook.setBookID(book.getId());
        simplebook.setCover(getCoverCache(book.getId()));
        return simplebook;
    }
    //得到view里面包含的自定义布局
    private BookItemLayout getView(View v) {
        BookItemLayout  layout=null;
        // Null views and views that are not drag wrappers yield null, and the caller skips them.
        if(v != null && v instanceof DragSortItemView) {
            View bv=((DragSortItemView)v).getChildAt(0);
            if(bv instanceof BookItemLayout) {
                layout=(BookItemLayout )bv;
            }
        }
        return layout;
    }

    @Override
    protected BaseBookItemLayout createBookItem() {
        return new BookItemLayout( mContext);
    }

    @Override
    public void drop(int from, int to) {
      // from and to are positions in the list; the adapter performs the move.
      mAdapter.drop(from,to);
    }

    @Override
    public void deleteBookItemById(String bookId) {
           // The book's resources are deleted before its row is removed.
           deleteBookResource(bookId);
           deleteBook(bookId);
        if(bookId.equals(mCurrentId)) {
            // Deleting the current book makes the first remaining row current and reports it
            // through changeBook.
            mCurrentId=mAdapter.getBookId(0);
            if(mBookItemCallBack!=null) {
                 mBookItemCallBack.changeBook(mCurrentId);
            }
        }
    }

    @Override
    public void openBook(String bookId) {
        if(mBookItemCallBack!=null) {
            mBookItemCallBack.openBook(bookId);
        }
        // The id is stored and persisted after the callback has run.
        mCurrentId=bookId;
        mShardHelp.setUsedId(bookId);
    }
}
