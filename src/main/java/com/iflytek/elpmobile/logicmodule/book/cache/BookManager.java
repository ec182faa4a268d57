/*
 * Keeps the books that BookHelper returns for the current application id, keyed by book id, and
 * remembers the ResourcePacketManager passed to loadBooks. Almost every other method hands off to
 * that manager and returns null, false or an empty result while none is stored, so loadBooks must
 * succeed before books can be opened, units listed or packet positions found. openBook records the
 * book currently open, and getUnitWords fills a DetailManager through the manager and reads the
 * unit's details back from it.
 */
package com.iflytek.elpmobile.logicmodule.book.cache;

import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.DetailHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BookState;
import com.iflytek.elpmobile.logicmodule.book.model.DetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.utils.PackageUtils;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BookManager {
    private BookInfo mOpenBook = null;
    private ResourcePacketManager mMgr = null;
    /**
     * LinkedHashMap keeps insertion order, so getBooks lists books in the order the helper
     * returned them; a repeated id keeps its first position but holds the later book.
     */
    private HashMap<String, BookInfo> mBooks = new LinkedHashMap<String, BookInfo>();
    private HashMap<String, BookState> mBsCache = new LinkedHashMap<String, BookState>();

    public BookInfo getOpenBook() {
        return mOpenBook;
    }

    public BookInfo getBook(String id) {
        return (mBooks.containsKey(id) ? mBooks.get(id) : null);
    }

    public boolean loadBooks(ResourcePacketManager mgr) {
        // The map is cleared before the query, so a null result leaves no books while mMgr keeps
        // whatever it held before.
        mBooks.clear();
        BookHelper helper = new BookHelper();
        List<BookInfo> books = helper.getBooks(BaseGlobalVariables.getApplicationId());
        if (books != null) {
            for (BookInfo b : books) {
                mBooks.put(b.getId(), b);
            }
            // The manager is stored only after a non-null list, so a failed first load leaves
            // every delegating method disabled.
            mMgr = mgr;
            return true;
        }
        return false;
    }

    public Collection<BookInfo> getBooks() {
        return mBooks.values();
    }

    public boolean openBook(BookInfo book) {
        boolean ret = false;
        if (mMgr != null) {
            // When the open book's id is the same reference as the argument's id, true is returned
            // without calling openResouce again.
            if (mOpenBook != null && mOpenBook.getId() == book.getId()) {
                ret = true;
            } else {
                // Looking the book up by id makes the cached instance, not the caller's object,
                // the open book; an id that was not loaded gives false.
                BookInfo tmp = mBooks.get(book.getId());
                if (tmp != null) {
                    ret = mMgr.openResouce(tmp);
                    if (ret) {
                        // mOpenBook changes only after openResouce succeeds, so a failed open
                        // keeps the previous book open.
                        mOpenBook = tmp;
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public Collection<UnitInfo> getUnits(String id) {
        // Null, not an empty list, comes back when there is no manager or the id is unknown.
        List<UnitInfo> list = null;
        if (mMgr != null) {
            BookInfo book = mBooks.get(id);
            if (book != null)
                list = mMgr.getUnits(book);
        }
        return list;
    }

    public boolean loadUnitPacket(DetailManager words, UnitInfo unit, DetailHelper helper) {
        // Loading happens only when a manager is stored and it reports the unit exists; otherwise
        // nothing is loaded and false is returned.
        return (mMgr != null && isExitUnit(unit) ? mMgr.loadUnitPacket(words, unit, helper) : false);
    }

    public Collection<DetailInfo> getUnitWords(DetailManager words, UnitInfo unit, DetailHelper helper) {
        // Starts empty so callers get an empty collection, never null, when the packet cannot be
        // loaded.
        Collection<DetailInfo> list = new ArrayList<DetailInfo>();
        if (loadUnitPacket(words, unit, helper)) {
            list = words.getDetails(unit);
        }
        return list;
    }

    public boolean isExitUnit(UnitInfo unit) {
        // Calls the manager without a null check, so loadBooks must have stored one before this or
        // isExitBook is used.
        return mMgr.isExitUnit(unit);
    }

    public boolean isExitBook(BookInfo book) {
        return mMgr.isExitBook(book);
    }

    public boolean loadDetail(UnitInfo unit, DetailInfo detail, DetailHelper helper) {
        return (mMgr == null ? false
                : mMgr
                        .loadDetail(unit, detail, helper));
    }

    public PackageUtils.FilePosition getFilePosition(BookInfo book, String key) {
        return (mMgr == null ? null : mMgr.getFilePosition(book, key));
    }

    public PackageUtils.FilePosition getFilePosition(UnitInfo unit, String key) {
        return (mMgr == null ? null : mMgr.getFilePosition(unit, key));
    }

    public UnitInfo getUnit(BookInfo book, String unitId) {
        // The book is resolved again through getBook by its id, so the manager receives the cached
        // instance.
        return ((mMgr != null && book != null) ? mMgr.getUnit(getBook(book.getId()), unitId) : null);
    }

    public String getResPackageFullName(UnitInfo unit) {
        return (mMgr == null ? null : mMgr.getPackFullName(unit));
    }

    public String getResPackageFullName(BookInfo book) {
        return (mMgr == null ? null : mMgr.getPackFullName(book));
    }

    public FileDescriptor openPacket(UnitInfo unit, DetailInfo word) {
        return (mMgr == null ? null : mMgr.openPacket(unit, word));
    }
}
