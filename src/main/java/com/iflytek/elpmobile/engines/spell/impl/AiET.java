/*
 * Wraps a native speech evaluation engine loaded from the "AiTE" library. Each instance gets an
 * integer key from JniCreateAiET, registers itself in a static key-to-instance map, and passes
 * that key to every later native call. The usual order is createAiET, then a data source, then one
 * setET* grammar method (begin, append, end), then startThread. startThread starts the evaluation
 * and runs the blocking native loop on a worker, while audio goes in through appendRecordData and
 * is closed with setEndAudio. Static on* methods take an engine key, look up its instance and pass
 * parsed results to one shared static listener. The worker reports its outcome to the instance's
 * ISpellCallback.
 */
package com.iflytek.elpmobile.engines.spell.impl;

import android.content.res.AssetFileDescriptor;

import com.iflytek.elpmobile.engines.spell.interfaces.ISpellCallback;
import com.iflytek.elpmobile.engines.spell.model.EvalType;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class AiET{

    /**
     * Log tag, replaced by the constructor argument.
     */
    private String  AiET_Tag                    = "AiET";
    /**
     * Engine handle; 0 means no engine exists. Every native-backed method checks it and returns
     * its default value instead of calling native code when it is 0.
     */
    private int                 mKey                    = 0;
    private String              mModelPath;
    private String              mTxtFEPath;
    private AssetFileDescriptor mModelFD                = null;
    private AssetFileDescriptor mTxtFD                  = null;
    private EvalType			mETType                 = EvalType.None;
    /**
     * Holds the current grammar texts. The single-text setET* methods write index 0, and
     * setETCmdRec copies its whole command list in, so the capacity is fixed at 10.
     */
    private String[]            mETTexts                = new String[10];
    /**
     * Set by startThread before the worker starts and cleared by the worker once the native loop
     * returns, so a second start is refused while an evaluation is active.
     */
    private boolean             mThreadRunning          = false;
    private AiETThread              mThread                 = null;
    private ISpellCallback      mCallBack               = null;

    /**
     * Shared by all instances and guarded by synchronizing on the map itself; it lets the static
     * callbacks turn an engine key back into its instance.
     */
    private static  HashMap<Integer, AiET> sETs                    = new HashMap<Integer, AiET>();
    /**
     * Static, so setListener on any instance replaces the listener for every instance.
     */
    private static  AiETListener           sListener               = null;
    /**
     * Static: the last score from any instance wins. onThreadRunning clears it before each run.
     */
    private static          String                 sEndScore    = "";

    public String getEndScore()
    {
        return  sEndScore;
    }

    /**
     * Passes the event on only if a listener is set and the key still maps to a registered
     * instance; events for a released key are dropped.
     */
    private static void onEvent(int aiet, int e, int w, int l)
    {
        if (null == sListener) {
            return;
        }

        AiET et = getET(aiet);
        if (null != et) {
            sListener.onEvent(et, e, w, l);
        }
    }

    /**
     * Stores the score whether or not a listener or a registered instance exists.
     */
    private static void onScore(int aiet, int e, String score)
    {
        sEndScore    = score;

        Logging.d("AiET", "onScore ret:" + sEndScore);
    }

    /**
     * Converts the parallel word and status arrays into track objects and hands them to the
     * listener; each entry is tagged TRACE_WORD whatever grammar type was set.
     */
    private static void onTrackInfo(int aiet, int[] word, int[] status, int size)
    {
        if (null == sListener) {
            return;
        }

        AiET et = getET(aiet);
        if (null != et) {
            AiETTrackInfo ts = new AiETTrackInfo();
            // Gives exactly size slots, with null in any slot beyond the shorter of the two
            // arrays.
            AiETTrackInfo[] returns = AiETTrackInfo.setData(TRACE_WORD, word, status, size);
            sListener.onTrackInfo(et, returns);
        }
    }

    /**
     * Core, WordID, WordSize and Word are "/"-separated lists. Each is handed with that separator
     * to StringUtils to fill arrays the AiETRecResult constructor has already sized to level.
     */
    private static void onRecResult(int aiet, int level, int code_page, String Core, String WordID, String WordSize, String Word)
    {
        if (null == sListener) {
            return;
        }

        AiET et = getET(aiet);
        if (null != et) {
            AiETRecResult result = new AiETRecResult(level);

            result.nResultCnt   = level;
            result.nCodePage    = code_page;

            StringUtils.parseArrayInt(result.pCmdWordScore  , Core  , "/");
            StringUtils.parseArrayInt(result.pCmdWordID     , WordID, "/");
            StringUtils.parseArrayInt(result.pCmdWordSize   , WordSize, "/");
            StringUtils.parseArrayString(result.pCmdWord    , Word  , "/");

            sListener.onRecResult(et, result);
        }
    }

    /**
     * Expects a "/"-separated record of at least seven integers, read in field order. For example,
     * "0/2/0/1/1200/1800/0" gives nWordIndex 2, nBegPos 1200 and nEndPos 1800. Fewer than seven
     * fields drops the callback, and extra fields are ignored.
     */
    private static void onBoundInfo(int aiet, String text)
    {
        if (null == sListener) {
            return;
        }

        AiET et = getET(aiet);
        if (null != et) {

            // A null text throws NullPointerException here, and a non-numeric field makes parseInt
            // below throw NumberFormatException.
            String[] ss = text.split("/");

            if (ss.length >= 7) {
                AiETBoundInfo b = new AiETBoundInfo();

                b.nSentIndex    = Integer.parseInt(ss[0]);
                b.nWordIndex    = Integer.parseInt(ss[1]);
                b.nSyllableIndex= Integer.parseInt(ss[2]);
                b.nPhoneIndex   = Integer.parseInt(ss[3]);
                b.nBegPos       = Integer.parseInt(ss[4]);
                b.nEndPos       = Integer.parseInt(ss[5]);
                b.nDPResult     = Integer.parseInt(ss[6]);

                sListener.onBoundInfo(et, b);
            }
        }
    }

    /**
     * Returns null for a key that was never registered or has been released.
     */
    private static AiET getET(int key) {
        synchronized (sETs) {
            return sETs.get(key);
        }
    }

    /**
     * Holds one bound record parsed by onBoundInfo, with fields in the same order as the record
     * string.
     */
    public static class AiETBoundInfo {
        public int      nSentIndex      = 0;
        public int      nWordIndex      = 0;
        public int      nSyllableIndex  = 0;
        public int      nPhoneIndex     = 0;
        public int      nBegPos         = 0;
        public int      nEndPos         = 0;
        public int      nDPResult       = 0;

        public AiETBoundInfo() {}
    }

    public static class AiETRecResult {
        public int          nResultCnt      = 0;
        public int          nCodePage       = 0;
        public int[]        pCmdWordScore   = null;
        public int[]        pCmdWordID      = null;
        public int[]        pCmdWordSize    = null;
        public String[]     pCmdWord        = null;

        /**
         * All four arrays get length level; a negative level throws NegativeArraySizeException.
         */
        public AiETRecResult(int level) {
            nResultCnt      = level;
            pCmdWordScore   = new int[level];
            pCmdWordID      = new int[level];
            pCmdWordSize    = new int[level];
            pCmdWord        = new String[level];
        }

        /**
         * Each getter checks the index against nResultCnt and returns -1 (or "" for getWord) when
         * it is out of range, instead of throwing.
         */
        public int getWordScore(int index) {
            if (index >= 0 && index < nResultCnt) {
                return pCmdWordScore[index];
            }

            return -1;
        }

        public int getWordID(int index) {
            if (index >= 0 && index < nResultCnt) {
                return pCmdWordID[index];
            }

            return -1;
        }

        public int getWordSize(int index) {
            if (index >= 0 && index < nResultCnt) {
                return pCmdWordSize[index];
            }

            return -1;
        }

        public String getWord(int index) {
            if (index >= 0 && index < nResultCnt) {
                return pCmdWord[index];
            }

            return "";
        }
    }


    public static class AiETTrackInfo {
        private int     mTrackType      = 0;
        private int     mReadStatus     = 0;
        private int     mWordIndex      = 0;

        public AiETTrackInfo() {

        }

        /**
         * For example, size 3 with a words array of length 2 gives two filled entries and a null
         * third; a negative size throws NegativeArraySizeException.
         */
        public static AiETTrackInfo[] setData(int type, int[] words, int[] status, int size) {
            AiETTrackInfo[] ts = new AiETTrackInfo[size];

            for (int i = 0; i < ts.length; i++) {
                if (i < words.length && i < status.length) {
                    ts[i]               = new AiETTrackInfo();
                    ts[i].mTrackType    = type;
                    ts[i].mReadStatus   = status[i];
                    ts[i].mWordIndex    = words[i];
                } else {
                    ts[i] = null;
                }
            }

            return ts;
        }

        public int getTrackType() {
            return mTrackType;
        }

        public int getReadStatus() {
            return mReadStatus;
        }

        public int getWordIndex() {
            return mWordIndex;
        }
    }

    public interface AiETListener {
        void onBoundInfo(AiET aiet, AiETBoundInfo v);
        void onRecResult(AiET aiet, AiETRecResult result);
        void onTrackInfo(AiET aiet, AiETTrackInfo[] v);
        void onEvent(AiET aiet, int e, int s, int percent);
    }


    static{
        // Runs once when the class loads. A load failure is caught and printed, so the class still
        // loads, but any native method called afterwards throws UnsatisfiedLinkError.
        try{
            System.loadLibrary("AiTE");
        }catch(Throwable e){
            System.out.print("loadLibrary MIDApp failed!");
        }
    }
    /**
     * Only sets the log tag; no engine exists until createAiET.
     */
    public AiET(String strTag) {
        AiET_Tag = strTag;
    }

    /**
     * Writes the static listener shared by all instances.
     */
    public void setListener(AiETListener l) {
        sListener = l;
    }

    public void setCallBack(ISpellCallback callBack) {
        mCallBack = callBack;
    }

    public String getModelPath() {
        return mModelPath;
    }

    public String getTxtPath() {
        return mTxtFEPath;
    }

    public AssetFileDescriptor getModelFD() {
        return mModelFD;
    }

    public AssetFileDescriptor getTxtFD() {
        return mTxtFD;
    }

    public EvalType getETType() {
        return mETType;
    }

    /**
     * The native return code is discarded.
     */
    public void setPath(String strPath) {

        JnisetPath(strPath);
    }

    /**
     * The paths are stored even when empty, but the native call happens only when both are
     * non-empty. nRet then stays 0, so an empty path also returns true.
     */
    public boolean setDataSource(String strModel, String strTxtFE) {

        int nRet = 0;

        mModelPath  = strModel;
        mTxtFEPath  = strTxtFE;

        if (!StringUtils.isEmpty(strModel) && !StringUtils.isEmpty(strTxtFE)) {
            nRet = JnisetDataSource(strModel, strTxtFE);
        }

        return nRet == 0;
    }

    /**
     * Hands each asset's descriptor, start offset and length to the engine, text first and then
     * model, skipping null arguments; the native return codes are ignored.
     */
    public void setDataSourceFD(AssetFileDescriptor ModelFD, AssetFileDescriptor TxtFD) {

        mModelFD    = ModelFD;
        mTxtFD      = TxtFD;

        if (null != TxtFD) {
            JnisetTextSourceFD(TxtFD.getFileDescriptor(), TxtFD.getStartOffset(), TxtFD.getLength());
        }

        if (null != ModelFD) {
            JnisetModelSourceFD(ModelFD.getFileDescriptor(), ModelFD.getStartOffset(), ModelFD.getLength());
        }
    }

    public int getKey() {
        return mKey;
    }

    /**
     * Idempotent: if a key already exists it returns true without creating another engine. A zero
     * key from native code means failure. On success the instance is registered so the static
     * callbacks can find it.
     */
    public boolean createAiET() {
        boolean nRet = true;

        if (mKey == 0) {
            mKey	= JniCreateAiET();

            if (mKey == 0) {
                Logging.d(AiET_Tag, "-------> createAiET AiET == 0");
                nRet                = false;
            } else {
                synchronized (sETs) {
                    sETs.put(mKey, this);
                }
            }
        }

        return nRet;
    }

    /**
     * Builds a word grammar: begin with type TRACE_WORD (3), append the text, end. The type and
     * stored text change as soon as the append is accepted, so a false return from a failed
     * JniGrmEnd can still leave mETType set to Word.
     */
    public boolean setETWord(String text) {
        boolean nRet = false;

        if (mKey != 0) {
            int ret = JniGrmBegin(mKey, AiET.TRACE_WORD, 1);

            if (ret == 0) {
                ret = JniGrmAppend(mKey, text);

                // the engine also reports 30 for an accepted grammar text
                if (30 == ret || ret == 0) {
                    ret = JniGrmEnd(mKey);

                    mETType     = EvalType.Word;
                    mETTexts[0] = text;

                    if (ret == 0) {
                        nRet	= true;
                    }
                }
            }
        }

        return nRet;
    }

    /**
     * Same begin, append, end sequence with grammar type 1; the result and state rules match
     * setETWord.
     */
    public boolean setETSentence(String text) {
        boolean nRet = false;

        if (mKey != 0) {
            int ret = JniGrmBegin(mKey, 1, 1);

            if (ret == 0) {
                ret = JniGrmAppend(mKey, text);

                if (30 == ret || ret == 0) {
                    ret = JniGrmEnd(mKey);

                    mETType     = EvalType.Sentence;
                    mETTexts[0] = text;

                    if (ret == 0) {
                        nRet	= true;
                    }
                }
            }
        }

        return nRet;
    }

    /**
     * Same sequence with grammar type 0.
     */
    public boolean setETChapter(String text) {
        boolean nRet = false;

        if (mKey != 0) {
            int ret = JniGrmBegin(mKey, 0, 1);

            if (ret == 0) {
                ret = JniGrmAppend(mKey, text);

                if (30 == ret || ret == 0) {
                    ret = JniGrmEnd(mKey);

                    mETType     = EvalType.Chapter;
                    mETTexts[0] = text;

                    if (ret == 0) {
                        nRet	= true;
                    }
                }
            }
        }

        return nRet;
    }

    /**
     * Same sequence with grammar type TRACE_SENTENCE (2).
     */
    public boolean setETFollowSentence(String text) {
        boolean nRet = false;

        if (mKey != 0) {
            int ret = JniGrmBegin(mKey, TRACE_SENTENCE, 1);

            if (ret == 0) {
                ret = JniGrmAppend(mKey, text);

                if (30 == ret || ret == 0) {
                    ret = JniGrmEnd(mKey);

                    mETType     = EvalType.Follow_Sentence;
                    mETTexts[0] = text;

                    if (ret == 0) {
                        nRet	= true;
                    }
                }
            }
        }

        return nRet;
    }

    /**
     * Uses grammar type 7. It strips the characters isSpellChar rejects and then spaces out the
     * letters, so "don't" becomes "dont" and is sent as "d o n t"; the stripped word is what gets
     * stored.
     */
    public boolean setETSpellingWord(String text) {
        boolean nRet = false;

        if (mKey != 0) {
            int ret = JniGrmBegin(mKey, 7, 1);

            if (ret == 0) {
                String strSpellWord = getSpellingWord(text);

                ret = JniGrmAppend(mKey, getSpellingText(strSpellWord));

                if (30 == ret || ret == 0) {
                    ret = JniGrmEnd(mKey);

                    mETType     = EvalType.Spelling_Word;
                    mETTexts[0] = strSpellWord;

                    if (ret == 0) {
                        nRet	= true;
                    }
                }
            }
        }

        return nRet;
    }

    /**
     * Puts one space between consecutive characters, for example "cat" to "c a t"; an empty input
     * gives an empty string.
     */
    public String getSpellingText(String text) {
        StringBuilder s = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            if (i == 0) {
                s.append(text.charAt(i));
            } else {
                s.append(" " + text.charAt(i));
            }
        }

        return s.toString();
    }

    public String getSpellingWord(String text) {
        StringBuilder s = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            if (isSpellChar(text.charAt(i)))
                s.append(text.charAt(i));
        }

        return s.toString();
    }

    /**
     * Rejects only space, apostrophe, period, hyphen and double quote; digits and all other
     * characters pass.
     */
    public static boolean isSpellChar(char chr) {
        return chr != ' ' && chr != '\'' && chr != '.' && chr != '-' && chr != '"';
    }

    /**
     * Uses grammar type 5 and appends each command in order. The first append rejected with a code
     * other than 0 or 30 returns false right away, without JniGrmEnd and without changing mETType.
     * An empty array goes straight to JniGrmEnd.
     */
    public boolean setETCmdRec(String[] txtCmd) {
        boolean nRet = false;

        if (mKey != 0) {
            int ret = JniGrmBegin(mKey, 5, 1);

            if (ret == 0) {
                for (String s : txtCmd) {
                    ret = JniGrmAppend(mKey, s);

                    if (30 != ret && ret != 0) {
                        return nRet;
                    }
                }

                ret = JniGrmEnd(mKey);

                mETType = EvalType.Command_Rec;

                StringUtils.copyString(txtCmd, mETTexts);

                if (ret == 0) {
                    nRet	= true;
                }
            }
        }

        return nRet;
    }

    /**
     * Returns -1 when no engine exists, otherwise the native result; aiStatus is passed through
     * unchanged.
     */
    public int appendRecordData(byte[] data, int dataSize, int aiStatus) {
        int   nAppendRet = 0;

        if( mKey == 0 ){
            Logging.d("ProcessPcm", "PCM need process in AiET.");
            nAppendRet = -1;
        }else{
            nAppendRet = JniAppendData(mKey, data, dataSize, aiStatus);
        }

        return nAppendRet;
    }

    public boolean setEndAudio() {
        boolean nRet = false;

        if (mKey != 0) {
            int ret = JniEndAudio(mKey);

            if (ret == 0) {
                nRet = true;
            }
        }

        return nRet;
    }

    /**
     * Blocks inside the native loop until the evaluation finishes. It clears the shared score
     * first so a score from an earlier run cannot be read as this one's. Without an engine it
     * returns 0, which the worker reports as evalOK.
     */
    public int onThreadRunning()
    {
        int ret = 0;

        if (mKey == 0) {
            ret = 0;
        } else {
            sEndScore   = "";
            ret         = JniOnThreadRunning(mKey);
        }

        return ret;
    }

    /**
     * Calls only JniClose. The key and the map entry stay in place; releaseAiET is what frees
     * them.
     */
    public void closeAiET() {
        if (mKey != 0) {
            JniClose(mKey);
        }
    }

    public String getScore(int sent, int word, int syll, int phone) {
        String szScore = "";

        if (mKey != 0) {
            szScore = JniGetAllScore(mKey, sent, word, syll, phone);
        }

        return szScore;
    }

    /**
     * Uninitialises the native engine only if the key is still registered, then removes the entry
     * and zeroes the key. After that, native-backed calls do nothing and createAiET can make a new
     * engine.
     */
    public void releaseAiET() {
        Logging.d(AiET_Tag, "------->releaseAiET, " + mKey);

        if (mKey != 0) {
            AiET ai = getET(mKey);

            if (null != ai) {
                JniUninitAiETP(mKey);
            }

            synchronized (sETs) {
                sETs.remove(mKey);
            }

            mKey = 0;
        }
    }

    public void setParam(int nParamID, int nParamValue) {

        if (mKey != 0) {
            JniSetParam(mKey, nParamID, nParamValue);
        }
    }

    public String getPaper() {
        String szScore  = "";

        if (mKey != 0) {
            szScore = JniGetPaper(mKey);
        }

        return szScore;
    }

    public String getOralPaper(int sent, int word, int syll, int phone, int level) {
        String szScore  = "";

        if (mKey != 0) {
            szScore = JniGetOralPaper(mKey, sent, word, syll, phone, level);
        }

        return szScore;
    }

    public byte[] getPhone(int nSentIndex, int nWordIndex) {
        byte[] byRet = null;

        if (mKey != 0) {
            byRet = JniGetPhone(mKey, nSentIndex, nWordIndex);
        }

        return byRet;
    }

    /**
     * Returns 0 without an engine and -1 when the native call returns anything other than 0 or the
     * one other accepted code. Otherwise the count comes back through the one-element out array.
     */
    public int getErrorCount() {
        int nErrorCount = 0;

        if (mKey != 0) {
            nErrorCount = -1;

            int byErrorDataSize[] = new int[1];
            int nRet = JniGetErrorCount(mKey, byErrorDataSize);

            if (nRet == -2147483633 || nRet == 0) {
                nErrorCount = byErrorDataSize[0];
            }
        }

        return nErrorCount;
    }

    public String getErrorData(int nErrorIndex){
        String szError = "";

        if (mKey != 0) {
            szError = JniGetErrorData(mKey, nErrorIndex);
        }

        return szError;
    }

    /**
     * Returns 0 without an engine, which startThread treats as a successful start.
     */
    public int startEval() {

        int nRet    = 0;

        if (mKey == 0) {
            nRet    = 0;
        } else {

            Logging.d(AiET_Tag, "------->startEval ");

            nRet = JniETStart(mKey);
        }

        return nRet;
    }

    /**
     * Refuses while a worker is active. If startEval gives a non-zero code, no thread is created.
     * mThreadRunning is set before thread.start(), so an immediate second call returns false.
     */
    public boolean startThread() {

        boolean nRet = false;

        if (mThreadRunning == false) {
            Logging.d(AiET_Tag, "------->startThread ");

            int nStartRet = startEval();

            if (nStartRet == 0) {
                mThread             = new AiETThread();
                Thread thread       = new Thread(mThread);
                mThreadRunning      = true;

                thread.start();


                nRet                    = true;
            }
        }

        return nRet;
    }

    /**
     * Blocks until the worker has entered run, which releases semRunning first; the single permit
     * wakes only one waiter.
     */
    public void waitRunning() {
        if (mThread != null) {
            mThread.waitRunning();
        }
    }

    public boolean getThreadRunning() {
        return mThreadRunning;
    }

    /**
     * Returns true when no worker exists; the worker clears mThread when it finishes. Otherwise it
     * waits up to nMillTick ms for the exit permit. A worker with no callback returns before
     * releasing that permit, so the wait runs to the timeout and gives false.
     */
    public boolean waitThreadExit(int nMillTick) {
        return mThread != null ? mThread.waitExit(nMillTick) : true;
    }

    /**
     * Releases the exit permit itself, waking any waitThreadExit caller, and drops the worker
     * reference.
     */
    public void releaseThread() {

        if (mThread != null) {
            mThread.release();

            mThread = null;
        }
    }

    /**
     * For command recognition it returns the entry at COMMON_REC_INDEX of the copied command list;
     * for every other type, the single text at index 0.
     */
    public String getETText() {
        return (getETType() == EvalType.Command_Rec) ?
                mETTexts[COMMON_REC_INDEX] : mETTexts[0];
    }

    public String[] getETTexts() {
        return mETTexts;
    }

    class AiETThread implements Runnable {
        private Semaphore semRunning    = null;
        private Semaphore semExit       = null;

        public AiETThread() {
            semRunning  = new Semaphore(0);
            semExit     = new Semaphore(0);
        }

        @Override
        public void run() {
            Logging.d("ProcessPcm","#############begin########");
            semRunning.release();

            int ret = onThreadRunning();

            // Cleared before the callback runs, so the callback may call startThread again.
            mThreadRunning = false;

            if (null == mCallBack) {
                Logging.d("ProcessPcm","#############end########");
                return;
            }

            switch (ret) {
                case 0:
                    mCallBack.evalOK(AiET.this);
                    break;
                case -3:
                    mCallBack.evalCancel(AiET.this);
                    break;
                default:
                    mCallBack.evalClose(AiET.this, ret);
                    break;
            }

            release();
            // Clears mThread only if it still points to this worker, so a new worker started from
            // inside the callback is not dropped.
            if (mThread == this) {
                mThread = null;
            }
            Logging.d("ProcessPcm", "#############end########");
        }

        public void waitRunning() {
            try {
                Logging.d(AiET_Tag, " --------> waitRunning begin");
                semRunning.acquire();
                Logging.d(AiET_Tag, " --------> waitRunning end");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void release() {
            semExit.release();
        }

        public boolean waitExit(int nMillTick) {

            boolean bRet    = false;

            Logging.d(AiET_Tag, "-------->waitExit Tick begin, " + System.currentTimeMillis());

            try {
                // Returns false on timeout or interruption.
                bRet    = semExit.tryAcquire(nMillTick, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logging.d(AiET_Tag, "-------->waitExit Tick end, " + System.currentTimeMillis());

            return bRet;
        }
    }

    private native int      JniCreateAiET();
    private native void     JniUninitAiETP(int keyID);


    private native int      JnisetPath(String Path);


    private native int JnisetDataSource(String szModel, String szTxtFE);

    private native int JnisetTextSourceFD(FileDescriptor FD, long StartPos, long szLen);

    private native int JnisetModelSourceFD(FileDescriptor FD, long StartPos, long szLen);


    private native int JniAppendData(int keyID, byte[] data, int size, int aiStatus);

    private native void JniClose(int llKeyID);
    private native int JniETStart(int llKyeID);
    private native int JniOnThreadRunning(int llKyeID);

    private native int JniGrmBegin(int llKyeID, int iRecoType, int iRecoID);
    private native int JniGrmAppend(int llKyeID, String szEvalText);
    private native int JniGrmEnd(int llKeyID);
    private native int JniEndAudio(int byeySubID);

    private native String JniGetAllScore(int aiKey,int iBegSen, int iBegWord, int iEndSen, int iEndWord);


    private native String JniGetPaper(int aiKey);

    private native String JniGetOralPaper(int aiKey, int iBegSen,  int iBegWord, int iEndSen, int iEndWord, int iIndex);

    private native String JniGetErrorData(int aiKey,int iError);
    private native int JniGetErrorCount(int aiKey, int[] byErrorDataSize);

    private native void JniSetParam(int nKeyID, int nParamID, int nParamValue);


    private native byte[] JniGetPhone(int aiKey, int nSentIndex, int nWordIndex);

    /**
     * TRACE_SENTENCE and TRACE_WORD are passed to JniGrmBegin as grammar types; COMMON_REC_INDEX
     * is the mETTexts index that getETText reads in command-recognition mode.
     */
    public static final int TRACE_SENTENCE = 2;
    public static final int TRACE_WORD = 3;

    public static final int COMMON_REC_INDEX = 2;


}
