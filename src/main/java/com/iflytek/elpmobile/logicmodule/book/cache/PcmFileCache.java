/*
 * Keeps a size-capped directory of recorded WAV files, keyed by file name and user, with an index
 * file that stores each entry's file, size, key, time, level and result. A caller asks getPcmFile
 * for a slot. It reuses a matching entry, allocates a new pcm_N.wav, or takes over the oldest
 * entry once the total reaches 50 MB. The recording is expected at getPcmTmpPath(), and
 * savePcmCache renames it into place and rewrites the index. Outside debug mode only one slot is
 * pending at a time, tracked by mCurrentFile. In second-level mode, overwritten recordings move
 * into a nested cache under second/, and searchAudio and httpPostSpeex list and upload entries
 * newer than a stored time.
 */
package com.iflytek.elpmobile.logicmodule.book.cache;

import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.task.speex.SpeexHelper;
import com.iflytek.elpmobile.logicmodule.task.speex.SpeexInfo;
import com.iflytek.elpmobile.logicmodule.task.speex.SpeexTaskListener;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.ReadFileUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.NetworkUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.msc.JniSpeex;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class PcmFileCache implements SpeexTaskListener.ISpeexSearch, SpeexTaskListener.ISpeexPost {
    /**
     * Cap on mTotalFileSize. Once the total reaches it, a new key takes over the oldest entry's
     * file instead of getting a new file.
     */
    private static final int MAX_FILE_SIZE = 50 * 1024 * 1024;
    /**
     * Index file inside mPath. saveToFile writes each line as file#size#key#lastTime#level#result
     * and parseCacheItem reads it back.
     */
    private static final String PCM_CACHE_FILE = ".pcmfile";
    private static final String LF = "\r\n";

    private String mPath = "";

    /**
     * mFileInfos keeps index order and is what lookups scan. mMap maps each file name to the same
     * FileInfo objects, so addFileInfo can refuse a second entry for one file.
     */
    private ArrayList<FileInfo> mFileInfos = new ArrayList<FileInfo>();
    private TreeMap<String, FileInfo> mMap = new TreeMap<String, FileInfo>();
    /**
     * Number used for the next new pcm_N.wav. After loading it is one past the last accepted
     * entry's number.
     */
    private int mCurrentIndex = 0;
    /**
     * Sum of entry sizes. Only totalFileSize recomputes it, after loading and after each index
     * write, so it does not include a pending recording.
     */
    private int mTotalFileSize = 0;

    /**
     * Slot handed out by getPcmFile and not yet saved or cleaned. While it is non-null, getPcmFile
     * refuses new requests outside debug mode.
     */
    private FileInfo mCurrentFile = null;
    /**
     * Copy of the entry about to be overwritten (reused or evicted), taken before its fields
     * change, so savePcmCache can move the old recording into the second cache.
     */
    private FileInfo mLastFile = new FileInfo();
    /**
     * Key for the pending slot. savePcmCache_i writes it into the entry only after the rename, so
     * an evicted entry keeps its old key until then.
     */
    private String mKey = "";
    private boolean mDebug = false;

    private PcmFileCache mSecondCache = null;
    private boolean mIsSecond = false;

    /**
     * Clears second-level mode, so setPath(path, true) sets the flag after this call. Both must
     * run before loadCache.
     */
    public void setPath(String path) {
        mPath = path;
        mIsSecond = false;
        mSecondCache = null;
        File f = new File(path);
        f.mkdirs();
    }

    /**
     * Debug mode bypasses the index: slots are named after the requested file, and a save only
     * renames the temporary file.
     */
    public void setDebug() {
        mDebug = true;
        Logging.setLogPath(BaseGlobalVariables.getELPTempPath() + "logger.txt");
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setPath(String path, boolean isSecond) {
        setPath(path);
        mIsSecond = isSecond;
    }

    public String getPcmPath() {
        return getPcmPath(mCurrentFile);
    }

    public String getPcmTmpPath() {
        return getPcmPath() + ".tmp";
    }

    /**
     * A missing or empty index leaves the cache empty. In second-level mode a nested cache is
     * created under second/ and loaded the same way.
     */
    public void loadCache() {
        StringBuilder sb = ReadFileUtils.readText(mPath + PCM_CACHE_FILE, "UTF-8");
        parseCache(sb);
        totalFileSize();

        if (mIsSecond) {
            mSecondCache = new PcmFileCache();
            mSecondCache.setPath(mPath + "second/");
            mSecondCache.loadCache();
        }
    }

    /**
     * Matches by suffix: a stored key matches when the key built from fileName and user ends with
     * it. The first match in index order wins, and "" is returned when nothing matches.
     */
    public String queryPcmFile(String user, String fileName) {
        String key = getKey(user, fileName);
        for (FileInfo f : mFileInfos) {
            if (key.endsWith(f.getKey())) {
                return getPcmPath(f);
            }
        }
        return "";
    }

    /**
     * Abandons the pending slot by deleting only its temporary file; the entry and any saved
     * recording stay.
     */
    public void cleanPcmCache() {
        if (mCurrentFile != null) {
            deleteFile();
            mCurrentFile = null;
        }
    }

    private String getPcmPath(FileInfo fileInfo) {
        return mPath + fileInfo.getFile();
    }

    private void parseCache(StringBuilder obj) {
        if (obj == null || obj.length() == 0)
            return;

        String[] vs = obj.toString().split(LF);
        for (String v : vs) {
            parseCacheItem(v);
        }
    }

    /**
     * Accepts a line only if it has at least four fields, a key containing '.', and a file number
     * equal to the count of entries already loaded. Entries must therefore appear as pcm_0, pcm_1,
     * ... in order; with two entries loaded, a pcm_3.wav line is skipped. Level and result are
     * optional fifth and sixth fields.
     */
    private void parseCacheItem(String value) {
        String[] vs = value.split("#");
        if (vs.length >= 4) {
            FileInfo info = new FileInfo();
            info.setFile(vs[0]);
            info.setFileSize(Integer.parseInt(vs[1]));
            info.setKey(vs[2]);
            info.setLastTime(vs[3]);
            if (vs.length > 4)
                info.setLevel(Integer.parseInt(vs[4]));
            if (vs.length > 5)
                info.setResult(vs[5]);
            if (info.getKey().indexOf(".") >= 0) {
                if (mFileInfos.size() == info.getIndex()) {
                    if (addFileInfo(info)) {
                        mCurrentIndex = info.getIndex() + 1;
                    }
                }
            }
        }
    }

    private void totalFileSize() {
        int size = 0;
        for (FileInfo f : mFileInfos) {
            size += f.getFileSize();
        }
        mTotalFileSize = size;
    }

    /**
     * Returns false when the file name is already indexed, as for a reused or evicted slot. The
     * caller then leaves mCurrentIndex unchanged.
     */
    private boolean addFileInfo(FileInfo info) {
        if (mMap.containsKey(info.getFile())) {
            return false;
        }
        mFileInfos.add(info);
        mMap.put(info.getFile(), info);
        return true;
    }

    /**
     * File "lesson1" and user "u2" give "lesson1.u2".
     */
    private String getKey(String user, String file) {
        return (file + "." + user);
    }

    /**
     * Returns the final path for a slot, or "" when a slot is already pending. mLastFile is
     * cleared first, so only an entry chosen in this call can be moved to the second cache.
     */
    public String getPcmFile(String user, String fileName) {
        if (mDebug) {
            mCurrentFile = new FileInfo();
            mCurrentFile.setFile(fileName + ".wav");
            return getPcmPath();
        }
        if (mCurrentFile != null) {
            return "";
        }
        mLastFile.reset();
        mKey = getKey(user, fileName);
        return getPcmFile(mKey);
    }

    /**
     * Order of choice: an existing entry whose key is a suffix of key, then a new pcm_N.wav while
     * the total is under the cap, otherwise the oldest entry. Any stale temporary file for the
     * chosen slot is deleted before the path is returned. The second cache is called here directly
     * with a full key.
     */
    private String getPcmFile(String key) {
        for (FileInfo f : mFileInfos) {
            if (key.endsWith(f.getKey())) {
                mCurrentFile = f;
                mLastFile.assign(f);
                deleteFile();
                return getPcmPath();
            }
        }

        if (mTotalFileSize < MAX_FILE_SIZE) {
            mCurrentFile = FileInfo.createFileInfo(key, mCurrentIndex);
        } else {
            mCurrentFile = getLastFile();
            mLastFile.assign(mCurrentFile);
        }

        if (mCurrentFile == null) {
            return "";
        }
        deleteFile();
        return getPcmPath();
    }

    /**
     * Removes only the temporary file; the saved recording at getPcmPath() stays until
     * savePcmCache renames over it.
     */
    private void deleteFile() {
        if (mCurrentFile != null) {
            File f = new File(getPcmTmpPath());
            f.delete();
        }
    }

    /**
     * Commits the recording found at getPcmTmpPath(). A missing or empty temporary file discards
     * the slot without touching the index.
     */
    public void savePcmCache(int level, String result) {
        if (mDebug) {
            File f = new File(getPcmPath());
            File tmp = new File(getPcmTmpPath());
            f.delete();
            tmp.renameTo(f);
            mCurrentFile = null;
            return;
        }
        if (mCurrentFile != null) {
            if (new File(getPcmTmpPath()).length() == 0) {
                deleteFile();
                mCurrentFile = null;
                mKey = "";
                return;
            }
            // A reused entry has the same key in mLastFile, and an evicted one was copied into
            // mLastFile, so both cases move the old file before it is replaced.
            if (mSecondCache != null && mCurrentFile != null && !mLastFile.isEmpty() && mLastFile.getKey().endsWith(mCurrentFile.getKey())) {
                // Allocates a slot in the second cache, which may itself reuse or evict. Setting
                // its mKey makes savePcmCache_i store the old key there, along with the old level,
                // time and result.
                String tmp = mSecondCache.getPcmFile(mLastFile.getKey());
                File fa = new File(getPcmPath(mLastFile));
                File fb = new File(tmp);

                mSecondCache.mKey = mLastFile.getKey();
                mSecondCache.mCurrentFile.setResult(mLastFile.getResult());
                mSecondCache.savePcmCache_i(fa, fb, mLastFile.getLevel(), mLastFile.getLastTime());
            }
            File f = new File(getPcmPath());
            File tmp = new File(getPcmTmpPath());
            mCurrentFile.setResult(result);
            // This time format orders the same as a string and as stripped digits, which compareTo
            // and searchAudio_i rely on.
            savePcmCache_i(tmp, f, level, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
    }

    /**
     * Moves tmp onto f, then records level, size, time and mKey. A zero-size result drops the slot
     * without indexing it. Otherwise a new file name is appended and mCurrentIndex advances, an
     * existing entry is updated in place, and the index is rewritten.
     */
    private void savePcmCache_i(File tmp, File f, int level, String time) {
        if (mCurrentFile != null) {
            try {
                f.delete();
                tmp.renameTo(f);

                mCurrentFile.setLevel(level);
                mCurrentFile.setFileSize((int) f.length());
                mCurrentFile.setLastTime(time);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            mCurrentFile.setKey(mKey);
            mKey = "";

            if (mCurrentFile.getFileSize() == 0) {
                mCurrentFile = null;
            } else {
                if (addFileInfo(mCurrentFile)) {
                    mCurrentIndex++;
                }
                saveToFile();
                mCurrentFile = null;
            }
        }
    }

    /**
     * Picks the entry that sorts first: earliest lastTime, then larger size, then file name.
     * Sorting a copy keeps mFileInfos in index order, which parseCacheItem needs on the next load.
     */
    private FileInfo getLastFile() {
        if (mFileInfos.size() == 0) {
            return null;
        }

        ArrayList<FileInfo> fs = new ArrayList<FileInfo>();
        fs.addAll(mFileInfos);
        Collections.sort(fs);
        mCurrentFile = fs.get(0);
        deleteFile();
        return mCurrentFile;
    }

    /**
     * Writes to .pcmfile.tmp and renames it over the index, then refreshes mTotalFileSize.
     */
    private void saveToFile() {
        StringBuilder build = new StringBuilder();
        for (FileInfo f : mFileInfos) {
            build.append(String.format("%s#%d#%s#%s#%d#%s%s", f.getFile(), f.getFileSize(), f.getKey(), f.getLastTime(), f.getLevel(), f.getResult(), LF));
        }
        FileOutputStream fos = null;
        try {
            File tmp = new File(mPath + PCM_CACHE_FILE + ".tmp");
            fos = new FileOutputStream(tmp);
            fos.write(build.toString().getBytes());
            fos.close();
            File f = new File(mPath + PCM_CACHE_FILE);
            f.delete();
            tmp.renameTo(f);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ReadFileUtils.closeCloseable(fos);
        }
        totalFileSize();
    }

    @Override
    public List<SpeexInfo> searchAudio() {
        ArrayList<SpeexInfo> speexInfoList = new ArrayList<SpeexInfo>();

        if (NetworkUtils.isWiFiActive()) {
            SpeexHelper helper = new SpeexHelper();
            String Time = helper.getMaxPcmTime();
            if (mSecondCache != null)
                mSecondCache.searchAudio_i(Time, speexInfoList);
            searchAudio_i(Time, speexInfoList);
        }

        return speexInfoList;
    }

    /**
     * Entries without a time are skipped. Dashes, spaces and colons are stripped, so a yyyy-MM-dd
     * HH:mm:ss time becomes a 14-digit number. Only entries strictly newer than Time are added,
     * and an empty Time adds every timed entry.
     */
    private void searchAudio_i(String Time, ArrayList<SpeexInfo> speexinfolist) {
        for (FileInfo f : mFileInfos) {
            if (!StringUtils.isEmpty(f.getLastTime())) {
                boolean isAdd = true;
                if (!StringUtils.isEmpty(Time)) {
                    long a = Long.valueOf(Time.replaceAll("[-\\s:]", ""));
                    long b = Long.valueOf(f.getLastTime().replaceAll("[-\\s:]", ""));
                    if (b <= a)
                        isAdd = false;
                }
                if (isAdd) {
                    SpeexInfo info = new SpeexInfo();
                    info.setKey(f.getKey());
                    info.setLastTime(f.getLastTime());
                    info.setFile(mPath + f.getFile());
                    info.setResult(f.getResult());
                    speexinfolist.add(info);
                }
            }
        }
    }

    @Override
    public void httpPostSpeex(SpeexInfo info,
            NetworkStatusListener l) {
        String Path = info.getFile();

        int size = JniSpeex.getSpeexSize(Path);
        byte[] data = new byte[size];
        size = JniSpeex.wave2Speex(Path, data);

        String url = BaseGlobalVariables.getResourceUrl() + "/" + BaseGlobalVariables.getApplicationId() + "/upload";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imei", OSUtils.getIMEIId());
        params.put("imsi", OSUtils.getIMSIId());
        params.put("speexname", info.getSpeexName());
        params.put("username", info.getUser());
        params.put("result", info.getResult());
        HTTPUtils.httpPost(url, params, "speex", data, size, l);
    }

    /**
     * Record for one cached file; its compareTo ordering decides which entry is evicted.
     */
    public static class FileInfo implements Comparable<FileInfo> {
        private String mFile = "";
        private int mFileSize = 0;
        private String mKey = "";
        private String mLastTime = "";
        private int mLevel = 0;
        private String mResult = "";

        /**
         * Index 4 gives pcm_4.wav, the form getIndex parses back.
         */
        public static FileInfo createFileInfo(String key, int currentIndex) {
            FileInfo info = new FileInfo();
            info.mKey = key;
            info.mFile = String.format("pcm_%d.wav", currentIndex);
            return info;
        }

        public void reset() {
            mFile = "";
            mFileSize = 0;
            mKey = "";
            mLastTime = "";
            mLevel = 0;
            mResult = "";
        }

        /**
         * A FileInfo with no file name is empty; mLastFile uses this to show that no entry is
         * being overwritten.
         */
        public boolean isEmpty() {
            return StringUtils.isEmpty(mFile);
        }

        public void assign(FileInfo fileInfo) {
            mFile = fileInfo.mFile;
            mFileSize = fileInfo.mFileSize;
            mKey = fileInfo.mKey;
            mLastTime = fileInfo.mLastTime;
            mLevel = fileInfo.mLevel;
            mResult = fileInfo.mResult;
        }

        /**
         * Parses the digits between the first '_' and the last '.', so pcm_12.wav gives 12. A name
         * without '_' gives 0.
         */
        public int getIndex() {
            int i = mFile.indexOf("_");
            if (i < 0) {
                return 0;
            } else {
                int j = mFile.lastIndexOf(".");
                if (j < 0) {
                    j = mFile.length();
                }
                return Integer.parseInt(mFile.substring(i + 1, j));
            }
        }

        public String getFile() {
            return mFile;
        }

        public void setFile(String file) {
            this.mFile = file;
        }

        public int getFileSize() {
            return mFileSize;
        }

        public void setFileSize(int fileSize) {
            this.mFileSize = fileSize;
        }

        public String getKey() {
            return mKey;
        }

        public void setKey(String key) {
            this.mKey = key;
        }

        public String getLastTime() {
            return mLastTime;
        }

        public void setLastTime(String lastTime) {
            this.mLastTime = lastTime;
        }

        public int getLevel() {
            return mLevel;
        }

        public void setLevel(int level) {
            this.mLevel = level;
        }

        @Override
        public int compareTo(FileInfo another) {
            int r = mLastTime.compareTo(another.getLastTime());
            if (r == 0) {
                Integer a = mFileSize;
                r = a.compareTo(another.getFileSize());
                if (r != 0) {
                    r = -r;
                } else {
                    r = mFile.compareTo(another.getFile());
                }
            }
            return r;
        }

        public String getResult() {
            return mResult;
        }

        public void setResult(String result) {
            this.mResult = result;
        }

    }
}
