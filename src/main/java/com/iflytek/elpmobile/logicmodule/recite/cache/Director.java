/*
 * Director is a single shared facade over the book, detail, resource-packet, passage, online-book,
 * PCM-cache and pay-state managers, which the private constructor builds once; most public methods
 * forward to one of them. loadDataContext must run before book and unit queries. It resets state
 * through close, opens the two table adapters, loads the book list into the shared
 * ResourcePacketManager, copies user settings into GlobalVariables and loads the PCM cache. close
 * undoes most of this and clears the loaded flag so the next load runs in full. Deletion and
 * book-state checks combine resource files under the resource path with book records read through
 * BookHelper.
 */
package com.iflytek.elpmobile.logicmodule.recite.cache;

import android.app.Activity;
import android.content.Context;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.logicmodule.book.cache.BookManager;
import com.iflytek.elpmobile.logicmodule.book.cache.BookStateManager;
import com.iflytek.elpmobile.logicmodule.book.cache.DetailManager;
import com.iflytek.elpmobile.logicmodule.book.cache.OnlineBookManager;
import com.iflytek.elpmobile.logicmodule.book.cache.PcmFileCache;
import com.iflytek.elpmobile.logicmodule.book.cache.ResourcePacketManager;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.DemoResourceHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.SQLiteHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookDetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BookState;
import com.iflytek.elpmobile.logicmodule.book.model.DetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.logicmodule.recite.controllor.UrlBiz;
import com.iflytek.elpmobile.logicmodule.recite.dao.PassageHelper;
import com.iflytek.elpmobile.logicmodule.recite.dao.TablesAdapter;
import com.iflytek.elpmobile.logicmodule.recite.dao.UserSettingHelper;
import com.iflytek.elpmobile.logicmodule.recite.dao.UserTablesAdapter;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.PassageInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.PassagePhrInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.NetworkUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Director {

    /**
     * Shared instance, created lazily by getInstance and reused by every later call.
     */
    private static Director sDirector = null;

    private DetailManager mWordManager;

    private BookManager mBookManager;

    private ResourcePacketManager mResourcePacket;

    private ResourceDataManager mResourceDataManager;

    private PassageManager mPassageManager;

    private OnlineBookManager mOnlineBookManager;

    private PcmFileCache mPcmFileCache;

    private TablesAdapter mResAdapter;

    private UserTablesAdapter mUserAdapter;

    private BookHelper mBookhelp;

    private BookStateManager mBsManageer;

    /**
     * Each manager is built once here and lives as long as the instance; the two table adapters
     * stay null until upgradeDB opens them.
     */
    private Director() {
        mWordManager = new DetailManager();
        mBookManager = new BookManager();
        mResourcePacket = new ResourcePacketManager();
        mResourceDataManager = new ResourceDataManager();
        mPassageManager = new PassageManager();
        mOnlineBookManager = new OnlineBookManager();
        mBsManageer = new BookStateManager();
        mPcmFileCache = new PcmFileCache();
        mBookhelp = new BookHelper();
    }

    /**
     * The first call creates the instance and every later call returns that same object, which is
     * why the instance methods below can call getInstance() and reach themselves.
     */
    public static Director getInstance() {
        if (null == sDirector) {
            sDirector = new Director();
        }
        return sDirector;
    }

    /**
     * Adds up getDetailCount over every unit of the book, e.g. three units holding 10, 12 and 8
     * details give 30.
     */
    public int getValidCount(String bookId) {
        int totals = 0;
        Collection<UnitInfo> units = getInstance().getBookUnits(bookId);
        for (UnitInfo unit : units) {
            totals += unit.getDetailCount();
        }
        return totals;
    }

    public void clearUnits() {
        mResourcePacket.clearUnits();
    }

    public void clearResourcePacket() {
        mResourcePacket.clear();
    }

    public void clearResourcePacketByName(String key) {
        mResourcePacket.clearPacketByName(key);
    }

    /**
     * Set only as the last step of loadDataContext and cleared by close, so a second load is
     * skipped until close runs.
     */
    private boolean mHasLoadData = false;

    public boolean hasLoadData() {
        return mHasLoadData;
    }

    /**
     * Returns at once after a finished load; otherwise it first runs close, so adapters, packets,
     * pay IDs and details start empty before anything is reloaded.
     */
    public void loadDataContext() {
        if (hasLoadData()) {
            return;
        }
        close();
        Context context = NetworkUtils.getApplicationContext();
        IniUtils.createFile(context
                .getPackageName());
        GlobalVariables.onInit();
        // update db
        upgradeDB();
        DemoResourceHelper.syncDemoResource(context, R.raw.l_040102);
        // The book list is built from the packet manager that close emptied a few lines above.
        mBookManager.loadBooks(mResourcePacket);
        loadDataFromDB();
        // The temp path is set before loadCache, which reads from it.
        mPcmFileCache.setPath(GlobalVariables.getELPTempPath(), true);
        mPcmFileCache.loadCache();
        // Set last, so an exception in any earlier step leaves the flag false and the next call
        // repeats the whole load.
        mHasLoadData = true;
    }

    /**
     * 删除书籍资源文件和数据库信息
     *
     * @param book
     * @return 成功(true)，失败(false)
     */
    public boolean deletefile_db(BookDetailInfo book) {
        // A null book gives false. The database record is removed only when the file delete
        // succeeds, so a file that is already gone leaves its record in place and the method
        // returns false. This overload uses its own local BookHelper, not the field.
        boolean mResult = false;
        if (null == book) {
            return mResult;
        }
        String mResourceName = book.getResource();
        // The file name is taken from the book's resource URL by StringUtils.getUrlName; delFile
        // also evicts the cached packet of that name before deleting.
        if (delFile(StringUtils.getUrlName(mResourceName))) {
            BookHelper mBookhelp = new BookHelper();
            mResult = mBookhelp.deleteBook(GlobalVariables.getApplicationId(),
                    book.getId());
        }
        return mResult;
    }

    /**
     * 判断资源文件否存在
     *
     * @param path
     * @return 存在(true)，不存在(false)
     */
    private boolean existsFile(String path) {
        // Plain string concatenation, so the resource path must end with a separator for the
        // result to land inside that directory.
        String mFile = BaseGlobalVariables.getResourcePath() + path;
        File mFileName = new File(mFile);
        if (mFileName.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers the activity and its context with NetworkUtils before opening the adapters, since
     * upgradeDB builds them on NetworkUtils' application context.
     */
    public void InitActivity(Activity activity) {
        NetworkUtils.onInitActivity(activity);
        NetworkUtils.onInitContext(activity);
        upgradeDB();
    }

    public void InitContext(Context mContext) {
        NetworkUtils.onInitContext(mContext);
        upgradeDB();
    }

    /**
     * Both adapters are created and opened together, so checking mResAdapter alone covers both;
     * repeated calls do nothing until close nulls them.
     */
    private void upgradeDB() {
        if (mResAdapter == null) {
            mResAdapter = new TablesAdapter(NetworkUtils.getApplicationContext());
            mResAdapter.open();
            mUserAdapter = new UserTablesAdapter(NetworkUtils.getApplicationContext());
            mUserAdapter.open();
        }
    }

    /**
     * Closes and nulls both adapters so the next upgradeDB reopens them, empties units, packets,
     * pay IDs and loaded details, and closes SQLiteHelper. The passage cache, PCM cache and online
     * book list are not touched here. Clearing mHasLoadData lets the next loadDataContext run in
     * full.
     */
    public void close() {
        if (null != mResAdapter) {
            mResAdapter.close();
            mResAdapter = null;
        }
        if (null != mUserAdapter) {
            mUserAdapter.close();
            mUserAdapter = null;
        }
        clearUnits();
        clearResourcePacket();
        cleanPayIDs();
        SQLiteHelper.close();
        mWordManager.clearAllDetails();
        mHasLoadData = false;
    }

    /**
     * Each stored setting is read once and written to GlobalVariables; the eye-protect duration is
     * stored as text and converted with StringUtils.parseInt.
     */
    private void loadDataFromDB() {
        UserSettingHelper helper = new UserSettingHelper();
        String downloadbook = helper.getDownloadBook();
        boolean sentenceprompt = helper.getSentencePrompt();
        boolean autoRemindType = helper.getAutoRemindType();
        boolean eyeProtectType = helper.getEyeProtectType();
        boolean pushInfo = helper.getPushInformation();
        int eyeProtectDuration = StringUtils.parseInt(helper.getEyeProtectDuration());
        GlobalVariables.setDownloadBook(downloadbook);
        GlobalVariables.setSentencePrompt(sentenceprompt);
        GlobalVariables.setAutoRemindType(autoRemindType);
        GlobalVariables.setEyeProtectType(eyeProtectType);
        GlobalVariables.setEyeProtectDuration(eyeProtectDuration);
        GlobalVariables.setPushInfor(pushInfo);
    }

    /**
     * The sync URL comes from UrlBiz; whatever the server returns is handled by
     * ResourceDataManager's listener, not returned here.
     */
    public void upgradeResourceDataList() {
        String syncinfo = UrlBiz.getInstance().getSyncinfo();
        mResourceDataManager.upgradeResourceDataList(syncinfo);
    }

    public void loadOnlineBooks(List<BookInfo> netBooks) {
        mOnlineBookManager.loadBooks(netBooks);
    }

    public PcmFileCache getPcmFileCache() {
        return mPcmFileCache;
    }

    /**
     * Rebuilds the book list from the current resource packets.
     */
    public void reLoadBooks() {
        mBookManager.loadBooks(mResourcePacket);
    }

    /**
     * Same call as openBook; both return BookManager.openBook's result.
     */
    public boolean readBook(BookInfo book) {
        boolean ret = mBookManager.openBook(book);
        return ret;
    }

    public boolean openBook(BookInfo book) {
        boolean ret = mBookManager.openBook(book);
        return ret;
    }

    /**
     * Reloads before each call so the list follows the current packets. The result is a new
     * ArrayList, so adding or removing entries does not touch BookManager's collection, though the
     * BookInfo objects are shared.
     */
    public List<BookInfo> getBooks() {
        reLoadBooks();
        List<BookInfo> books = new ArrayList<BookInfo>();
        Iterator<BookInfo> iter = mBookManager.getBooks().iterator();
        while (iter.hasNext()) {
            BookInfo book = iter.next();
            books.add(book);
        }
        return books;
    }

    public BookInfo getCurrentBook() {
        return mBookManager.getOpenBook();
    }

    public BookInfo getBook(String bookId) {
        return mBookManager.getBook(bookId);
    }

    public Collection<UnitInfo> getBookUnits(String bookId) {
        return mBookManager.getUnits(bookId);
    }

    public UnitInfo getUnit(BookInfo book, String unitId) {
        return mBookManager.getUnit(book, unitId);
    }

    /**
     * Loaded details go into mWordManager, where getPassageInfo later looks them up; a new
     * PassageHelper is made per call.
     */
    public boolean loadUnitByPacket(UnitInfo unit) {
        PassageHelper passageHelper = new PassageHelper();
        return mBookManager.loadUnitPacket(mWordManager, unit, passageHelper);
    }

    /**
     * A null unit gives null, not an empty list. Only details that are PassageInfo are kept, so a
     * unit holding other detail types can yield an empty list.
     */
    public List<PassageInfo> getUnitPassages(BookInfo book, UnitInfo unit) {
        if (unit == null) {
            return null;
        }
        PassageHelper passageHelper = new PassageHelper();
        Collection<DetailInfo> details = mBookManager.getUnitWords(mWordManager, unit, passageHelper);
        List<PassageInfo> passages = new ArrayList<>();
        for (DetailInfo detail : details) {
            if (detail instanceof PassageInfo) {
                PassageInfo passage = (PassageInfo) detail;
                passages.add(passage);
            }
        }
        return passages;
    }

    /**
     * Gives null when the key is unknown or the stored detail is not a PassageInfo.
     */
    public PassageInfo getPassageInfo(UnitInfo unit, String key) {
        DetailInfo detail = mWordManager.getDetail(unit, key);
        if (detail instanceof PassageInfo) {
            detail = (PassageInfo) detail;
        } else {
            detail = null;
        }
        return (PassageInfo) detail;
    }

    public String getResPackFullName(BookInfo book) {
        return mBookManager.getResPackageFullName(book);
    }

    public String getResPackFullName(UnitInfo unit) {
        return mBookManager.getResPackageFullName(unit);
    }

    public FileDescriptor openPacket(UnitInfo unit, DetailInfo detail) {
        return mBookManager.openPacket(unit, detail);
    }

    /**
     * Looks up the file position by the detail's MP3 key; detail must not be null.
     */
    public PackageUtils.FilePosition getMp3Position(UnitInfo unit, DetailInfo detail) {
        return getFilePosition(unit, detail.getMp3Key());
    }

    /**
     * PassageManager parses the passage on first request and serves later requests from its cache.
     */
    public PassagePhrInfo getPassagePhrase(UnitInfo unit, PassageInfo passage) {
        return mPassageManager.getPassagePhrase(mResourcePacket, unit, passage);
    }

    public StringBuilder getResourceContent(UnitInfo unit, String key) {
        return mResourcePacket.getResourceContent(unit, key);
    }

    public PackageUtils.FilePosition getFilePosition(BookInfo book, String wavKey) {
        return mBookManager.getFilePosition(book, wavKey);
    }

    public PackageUtils.FilePosition getFilePosition(UnitInfo unit, String wavKey) {
        return mBookManager.getFilePosition(unit, wavKey);
    }

    /**
     * Copies the online list without reloading it, unlike getBooks.
     */
    public List<BookInfo> getOnlineBooks() {
        List<BookInfo> books = new ArrayList<BookInfo>();
        Iterator<BookInfo> iter = mOnlineBookManager.getBooks().iterator();
        while (iter.hasNext()) {
            BookInfo book = iter.next();
            books.add(book);
        }
        return books;
    }

    /**
     * The book is looked up among loaded books; an unknown ID gives null, and deletefile_db then
     * returns false.
     */
    public boolean deleteBookResource(String bookId) {
        BookInfo book = getBook(bookId);
        return deletefile_db(book);
    }

    /**
     * Same rule as the BookDetailInfo overload: the record is deleted only if the file delete
     * succeeds. This one uses the shared mBookhelp field.
     */
    public boolean deletefile_db(BookInfo book) {
        boolean mResult = false;
        if (null == book) {
            return mResult;
        }
        String mResourceName = book.getResource();
        if (delFile(StringUtils.getUrlName(mResourceName))) {
            mResult = mBookhelp.deleteBook(GlobalVariables.getApplicationId(),
                    book.getId());
        }
        return mResult;
    }

    /**
     * Evicts the cached packet with this name before deleting. Returns File.delete's result, which
     * is false if the file is missing or cannot be removed.
     */
    private boolean delFile(String path) {
        clearResourcePacketByName(path);
        String mFile = GlobalVariables.getResourcePath() + path;
        File mFileName = new File(mFile);
        return mFileName.delete();
    }

    /**
     * 清空可用列表
     */
    public void cleanPayIDs() {
        mBsManageer.cleanPayIDs();
    }

    /**
     * 添加可用ID
     *
     * @param id
     */
    public void addPayId(String id) {
        mBsManageer.addPayId(id);
    }

    /**
     * A book counts as new when its resource file is missing or its database record is absent or
     * stale; checking this can delete a stale file and record.
     */
    public BookState getBookState(BookDetailInfo bookinfo) {
        return mBsManageer.initState(bookinfo, isNewBook(bookinfo));
    }

    /**
     * 刷新可用的bookid
     */
    public void initPayIDs(Context context) {
        mBsManageer.initPayIDs(context);
    }

    public boolean isAvailable(BookInfo book) {
        return this.mBsManageer.isAvailable(book);
    }

    /**
     * Because of short-circuit evaluation, isInDB and the deletion it may do run only when the
     * resource file exists.
     */
    private boolean isNewBook(BookDetailInfo bookinfo) {
        return !existsFile(StringUtils.getUrlName(bookinfo.getResource())) || !isInDB(bookinfo);
    }

    /**
     * True only when a record exists for the application and book ID and getCheckSum(id) equals
     * that record's checksum; then the stored book type is copied onto bookinfo. No record gives
     * false with no side effect, while a checksum mismatch deletes file and record and gives
     * false.
     */
    private boolean isInDB(BookDetailInfo bookinfo) {
        boolean mResult = false;
        BookHelper mBookhelper = new BookHelper();
        BookInfo mCurruntBook_DB;
        mCurruntBook_DB = mBookhelper.getBook(BaseGlobalVariables.getApplicationId(), bookinfo.getId());
        if (mCurruntBook_DB != null) {
            int checksum = mBookhelper.getCheckSum(bookinfo.getId());
            if (checksum == mCurruntBook_DB.getCheckSum()) {
                bookinfo.setBookType(mCurruntBook_DB.getBookType());
                mResult = true;
            } else {
                // stale checksum: drop the outdated file and record
                getInstance().deletefile_db(bookinfo);
            }
        }
        return mResult;
    }

    /**
     * Takes a full path, unlike delFile, which prefixes the resource path. A missing file is
     * skipped and the delete result is ignored.
     */
    public void delResFile(String path) {
        File resFile = new File(path);
        if (resFile.exists()) {
            resFile.delete();
        }
    }
}
