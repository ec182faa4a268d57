/*
 * Feeds PCM audio from a PcmInputStream into one or two AiET engines and relays their results and
 * events to an ISpellCallback. The primary engine is created by setPath, setDataSource or
 * setDataSourceFD, then createAiET, then startEval. For Spelling_Word with live recording,
 * startEval also builds a second recognition engine from the primary's sources and gives it
 * command words. hasRecordData pushes each PCM chunk into whichever engines are running. stopEval
 * and terminateEval end recording, then wait for or close the engines, and UninitService releases
 * them.
 */
package com.iflytek.elpmobile.engines.spell.impl;

import android.content.res.AssetFileDescriptor;

import com.iflytek.elpmobile.engines.spell.interfaces.ISpellCallback;
import com.iflytek.elpmobile.engines.spell.interfaces.ISpellInput;
import com.iflytek.elpmobile.engines.spell.model.ErrorInfo;
import com.iflytek.elpmobile.engines.spell.model.EvalType;
import com.iflytek.elpmobile.engines.spell.model.ScoreInfo;
import com.iflytek.elpmobile.utils.CryptoUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Registered as the recorder listener in the constructor and as each AiET's listener, so one
 * object both receives audio and relays engine callbacks.
 */
public class AiETInputImpl implements ISpellInput, PcmInputStream.IRecorderCallback, AiET.AiETListener {

    private PcmInputStream mPcmInput = null;

    /**
     * Primary engine; null until setPath or a setDataSource method creates it, and reset to null
     * by releaseAiET.
     */
    private AiET mAiETP = null;
    /**
     * Recognition engine used only for Spelling_Word; no new one is created while PCM comes from a
     * file.
     */
    private AiET mRecAiET = null;
    private ISpellCallback mCallBack = null;

    /**
     * Set only when recording starts in startEval; stopEval, terminateEval and hasRecordData use
     * it to decide whether the recognition engine takes part.
     */
    private EvalType mEvalType = EvalType.Word;
    /**
     * Saved by createAiET(int,int,int) so the recognition engine, created later in startEval, gets
     * the same settings; all stay 0 if only createAiET() was used.
     */
    private int mVad = 0;
    private int mRespTime = 0;
    private int mSpeechTime = 0;
    /**
     * Running MD5 of PCM fed to the primary engine in file mode; created lazily and cleared once
     * its digest is logged.
     */
    private MessageDigest mMd5 = null;

    public AiETInputImpl(){
        mPcmInput = new PcmInputStream();
        mPcmInput.setRecordListener(this);
    }

    /**
     * Also pushes the callback into engines that already exist; engines created later pick it up
     * in newAiET and newRecAiET.
     */
    public void setListener(ISpellCallback ec) {
        mCallBack = ec;
        if (mAiETP != null) {
            mAiETP.setCallBack(mCallBack);
        }
        if (mRecAiET != null) {
            mRecAiET.setCallBack(mCallBack);
        }
    }

    /**
     * Creates the primary engine once; later calls keep the existing instance and whatever sources
     * it was given.
     */
    private void newAiET()
    {
        if (null == mAiETP) {
            mAiETP = new AiET("AiET_Spelling");
            mAiETP.setListener(this);
            mAiETP.setCallBack(mCallBack);
        }
    }

    private void newRecAiET()
    {
        if (null == mRecAiET && !mPcmInput.isPcmFromFile()) {
            mRecAiET = new AiET("AiET_Rec");
            mRecAiET.setListener(this);
            mRecAiET.setCallBack(mCallBack);
        }
    }

    /**
     * Both engines are released and nulled, so a later setPath or setDataSource call builds a
     * fresh primary engine.
     */
    private void releaseAiET() {
        if (mAiETP != null) {
            mAiETP.releaseAiET();
            mAiETP = null;
        }
        if (mRecAiET != null) {
            mRecAiET.releaseAiET();
            mRecAiET = null;
        }
    }

    public void setPath(String path) {
        newAiET();
        mAiETP.setPath(path);
    }

    public void setPcmPath(String pcmPath) {
        mPcmInput.setPcmPath(pcmPath);
    }

    public void setPcmFromFile() {
        mPcmInput.setPcmFromFile();
    }

    public boolean isPcmFromFile() {
        return mPcmInput.isPcmFromFile();
    }

    public boolean loadPcmFromWav() {
        return mPcmInput.loadPcmFromWav();
    }

    public String getPcmPath() { return mPcmInput.getPcmPath(); }

    public void setDataSourceFD(AssetFileDescriptor modelPath, AssetFileDescriptor txtFEPath) {
        newAiET();
        mAiETP.setDataSourceFD(modelPath, txtFEPath);
    }

    public void resizePcmSize(long pcmSize) {
        mPcmInput.resizePcmSize(pcmSize);
    }

    public void setDataSource(String modelPath, String txtFEPath) {
        newAiET();
        mAiETP.setDataSource(modelPath, txtFEPath);
    }

    /**
     * Stores the values for setRecParam, then applies them only if the primary engine exists: resp
     * to key 8, localOffset to key 12, speechTimeOut to key 10, with keys 6 and 1 fixed at 0 and
     * 1.
     */
    private void setParam(int localOffset, int resp, int speechTimeOut) {
        mVad = localOffset;
        mRespTime = resp;
        mSpeechTime = speechTimeOut;
        if (mAiETP != null) {
            mAiETP.setParam(8, resp);
            mAiETP.setParam(6, 0);
            mAiETP.setParam(12, localOffset);
            mAiETP.setParam(10, speechTimeOut);
            mAiETP.setParam(1, 1);
        }
    }

    /**
     * Same key mapping as setParam(int,int,int), applied to the recognition engine without storing
     * the values.
     */
    private void setRecParam(int localOffset, int resp, int speechTimeOut) {
        if (mRecAiET != null) {
            mRecAiET.setParam(8, resp);
            mRecAiET.setParam(6, 0);
            mRecAiET.setParam(12, localOffset);
            mRecAiET.setParam(10, speechTimeOut);
            mRecAiET.setParam(1, 1);
        }
    }

    /**
     * Precondition: setPath or a setDataSource method must already have created the primary
     * engine. Parameters are stored and applied whether or not creation succeeded.
     */
    public boolean createAiET(int localOffset, int resp, int speechTimeOut) {
        boolean ret = mAiETP.createAiET();
        setParam(localOffset, resp, speechTimeOut);
        Logging.d("AiETSevice", "----------> mAiETP.createAiET(), key: " + mAiETP.getKey());
        return ret;
    }

    public boolean createAiET() {
        boolean ret = mAiETP.createAiET();
        return ret;
    }

    /**
     * Reaches the primary engine only; calls made before it exists are dropped.
     */
    public void setParam(int nKey, int nParam) {
        if (mAiETP != null) {
            mAiETP.setParam(nKey, nParam);
        }
    }

    public void UninitService() {
        releaseAiET();
    }


    public EvalType getETType() {
        return mAiETP == null ? EvalType.None : mAiETP.getETType();
    }

    /**
     * Order matters: the text is set first, then for Spelling_Word the recognition engine is built
     * and configured, then recording starts, and only then are the threads started, recognition
     * before primary. Returns true once recording starts, even if a thread fails to start.
     */
    public boolean startEval(EvalType et, String text) {
        boolean ret = setText(mAiETP, et, text);
        if (ret)
        {
            if (et == EvalType.Spelling_Word) {
                newRecAiET();

                if (mRecAiET != null) {
                    // The recognition engine is given both the descriptor and the path sources of
                    // the primary engine.
                    mRecAiET.setDataSourceFD(mAiETP.getModelFD(), mAiETP.getTxtFD());
                    mRecAiET.setDataSource(mAiETP.getModelPath(), mAiETP.getTxtPath());
                    mRecAiET.createAiET();
                    Logging.d("AiETSevice", "----------> mRecAiET.createAiET(), key: " + mRecAiET.getKey());

                    setRecParam(mVad, mRespTime, mSpeechTime);

                    setComRecWord(getRecCommand(text));

                }
            }

            if (mPcmInput.startRecord()) {
                mEvalType = et;

                if (mRecAiET != null && et == EvalType.Spelling_Word) {
                    ret = mRecAiET.startThread();

                    if (ret) {
                        mRecAiET.waitRunning();
                    }
                }


                ret = mAiETP.startThread();
                if (ret) {
                    mAiETP.waitRunning();
                }

                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }

    }

    /**
     * Three alternatives for the recognition engine, e.g. "cat" gives {"c a t", "c a t cat",
     * "cat"}.
     */
    private String[] getRecCommand(String text) {
        String[] words = new String[3];
        words[0] = getRecText(text);
        words[1] = words[0] + " " + text;
        words[2] = text;

        return words;
    }

    /**
     * Joins each char with one space and no leading or trailing space; an empty text yields an
     * empty string.
     */
    private String getRecText(String text) {
        StringBuilder txt = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            if (i == 0) {
                txt.append(text.charAt(i));
            }
            else {
                txt.append(" " + text.charAt(i));
            }
        }

        return txt.toString();
    }

    /**
     * Returns false for a null engine or an EvalType outside the switch, such as None, which makes
     * startEval fail before any recording.
     */
    private boolean setText(AiET aiET, EvalType et, String text) {
        if (null == aiET) {
            return false;
        }

        boolean ret = false;
        switch (et) {
        case Word:
            ret = aiET.setETWord(text);
            break;

        case Chapter:
            ret = aiET.setETChapter(text);
            break;

        case Sentence:
            ret = aiET.setETSentence(text);
            break;

        case Spelling_Word:
            ret = aiET.setETSpellingWord(text);
            break;

        default:
            break;
        }
        return ret;
    }

    private void setComRecWord(String[] recWords) {
        if (null == mRecAiET) {
            return;
        }
        mRecAiET.setETCmdRec(recWords);
    }

    /**
     * Recording is stopped first so each engine is told the audio has ended; each running thread
     * then gets up to waitMS to finish and is closed if it has not. Always returns true.
     */
    public boolean stopEval(int waitMS) {
        stopAudioRecord();
        if (mEvalType == EvalType.Spelling_Word && mRecAiET != null && mRecAiET.getThreadRunning()) {
            if (!mRecAiET.waitThreadExit(waitMS)) {
                mRecAiET.closeAiET();
            }
            Logging.d("AiETSevice", "stopEval mRecAiET Tick: " + System.currentTimeMillis());
        }

        if (null != mAiETP && mAiETP.getThreadRunning()) {
            if (!mAiETP.waitThreadExit(waitMS)) {
                mAiETP.closeAiET();
            }
            Logging.d("AiETSevice", "stopEval mAiETP Tick: " + System.currentTimeMillis());
        }

        return true;
    }

    /**
     * Unlike stopEval, closes engines at once without waiting for their threads.
     */
    public boolean terminateEval(){
        stopAudioRecord();
        if (mEvalType == EvalType.Spelling_Word && mRecAiET != null) {
            mRecAiET.closeAiET();
            Logging.d("AiETSevice", "terminateEval");
        }

        if (null != mAiETP) {
            mAiETP.closeAiET();
            Logging.d("AiETSevice", "terminateEval");
        }
        return true;
    }

    /**
     * Chunks go to the recognition engine first (Spelling_Word only) and then to the primary
     * engine. Returns true only if the recognition append, when made, returned 0 and the primary
     * append was not negative; a negative primary result replaces the recognition status.
     */
    public boolean hasRecordData(byte[] abPCM, int nPCM) {
        if(!isRunning())
        {
            if(mPcmInput.isPcmFromFile())
            {
                Logging.d("ProcessPcm", "PCM need process.");
            }
            return false;
        }
        int ivStatus = 0;
        if (mEvalType == EvalType.Spelling_Word && mRecAiET != null) {
            boolean isRunning = mRecAiET.getThreadRunning();
            if (isRunning) {
                ivStatus = appendPcmData(mRecAiET, abPCM, nPCM, false);
            }
        }

        boolean isRunning = mAiETP.getThreadRunning();
        if (isRunning) {
            // Only the primary engine is asked for a level (flag 1), and only its data goes into
            // the MD5.
            int level = appendPcmData(mAiETP, abPCM, nPCM, true);
            appendMd5(abPCM, nPCM);
            if(level < 0)
                ivStatus = level;
            else if (mCallBack != null) {
                mCallBack.onAudioLevel(level);
            }
        }

        return ivStatus == 0;
    }

    /**
     * On a negative result waits 500 ms and retries once, returning the second result; the sleep
     * blocks the caller's thread.
     */
    private int appendPcmData(AiET aiET, byte[] abPCM, int nPCM, boolean bLevel) {
        int level = 0;
        level = aiET.appendRecordData(abPCM, nPCM, bLevel ? 1 : 0);

        if (level < 0) {
            Logging.d("ProcessPcm", "One appendPcmData ivStatus :" + level);
            // Retry once after a short pause
            try{
                Thread.sleep(500);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            level = aiET.appendRecordData(abPCM, nPCM, bLevel ? 1 : 0);
            if (level < 0) {
                Logging.d("ProcessPcm", "Two appendPcmData ivStatus :" + level);
            }
        }

        return level;
    }

    /**
     * Only in file mode; if MD5 is unavailable, hashing is skipped for that chunk.
     */
    private void appendMd5(byte[] abPCM, int nPCM) {
        if(mPcmInput.isPcmFromFile())
        {
            try{
                if(mMd5 == null)
                mMd5 = MessageDigest.getInstance("MD5");
            }catch(NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }

            if(mMd5 != null)
                mMd5.update(abPCM, 0, nPCM);
        }
    }

    /**
     * digest() finishes the hash, and nulling mMd5 makes the next file run start a new one; called
     * at the end of every stopAudioRecord.
     */
    public void endMd5(){
        if(mPcmInput.isPcmFromFile() && mMd5 != null)
        {
            Logging.d("ProcessPcm", "Md5: " + CryptoUtils.toHex(mMd5.digest()));
            mMd5 = null;
        }
    }


    /**
     * Prefers the engine's end score; when that is null or empty, falls back to getScore with
     * every argument set to -1.
     */
    public ScoreInfo getEndScore() {
        if (null == mAiETP) {
            return null;
        }
        String iaScore = mAiETP.getEndScore();
        if (iaScore != null && iaScore.length() > 0) {
            ScoreInfo scorePKG = ScoreInfo.create(mAiETP.getEndScore());
            return scorePKG;
        }
        return getScore(-1, -1, -1, -1);
    }

    public ScoreInfo getScore(int pgmLevel, int rank, int freq, int length) {
        if (null == mAiETP) {
            return null;
        }
        String iaScore = mAiETP.getScore(pgmLevel, rank, freq, length);
        ScoreInfo scorePKG = ScoreInfo.create(iaScore);

        return scorePKG;
    }

    /**
     * Never returns null: an empty array when there is no engine or the count is zero or negative,
     * otherwise entries for indexes 0 to count-1.
     */
    public ErrorInfo[] getErrorInfos() {
        if (null == mAiETP) {
            return new ErrorInfo[0];
        }
        int nErr = mAiETP.getErrorCount();
        if (nErr <= 0) {
            return new ErrorInfo[0];
        }
        ErrorInfo[] pkgResult = new ErrorInfo[nErr];
        for (int i = 0; i < nErr; i++) {
            String msgErrString = mAiETP.getErrorData(i);
            pkgResult[i] = ErrorInfo.create(msgErrString);
        }
        return pkgResult;
    }

    /**
     * Passes for a count of 0 and for negatives other than -1: e.g. 0 and -2 pass, while -1 and 3
     * fail.
     */
    public boolean isPassForWord() {
        if (null == mAiETP) {
            return false;
        }
        int count = mAiETP.getErrorCount();
        return  -1 != count && count <= 0;
    }

    /**
     * True while either engine thread runs, so hasRecordData keeps accepting data until both have
     * stopped.
     */
    public boolean isRunning() {
        return (mAiETP != null && mAiETP.getThreadRunning()) ||
            (mRecAiET != null && mRecAiET.getThreadRunning());
    }

    public String getOralPaper(int tnScore, int nPgmLevel, int nRank, int nFreq, int nLength) {
        return mAiETP.getOralPaper(tnScore, nPgmLevel, nRank, nFreq, nLength);
    }

    /**
     * Only the primary engine's track info is forwarded; the recognition engine's is dropped.
     */
    public void onTrackInfo(AiET iaobj, AiET.AiETTrackInfo[] aiETTrackInfos) {
        if ((mCallBack != null) && mAiETP == iaobj) {
            mCallBack.onTrackInfo(iaobj, aiETTrackInfos);
        }
    }

    /**
     * Forwarded from either engine, with the source engine passed so the callback can tell them
     * apart.
     */
    public void onRecResult(AiET iaobj, AiET.AiETRecResult aiETRecResult) {
        if (mCallBack != null) {
            mCallBack.onRecResult(iaobj, aiETRecResult);
        }
    }

    public void onEvent(AiET iaobj, int event, int arg1, int arg2) {
        if (event == 0 && arg1 == 34) {
            Logging.d("AiETSevice", "onEvent : -----> ivAiETP_DONE <-------" + System.currentTimeMillis());
        }

        if (mCallBack != null) {
            mCallBack.onEvent(iaobj, event, arg1, arg2);
        }
    }

    public void onBoundInfo(AiET iaobj, AiET.AiETBoundInfo aiETBoundInfo) {
        if (mCallBack != null) {
            mCallBack.onBoundInfo(iaobj, aiETBoundInfo);
        }
    }

    /**
     * A missing engine or an empty result both come back as "".
     */
    public String getETText() {
        String ivAiETText = "";
        if (null != mAiETP) {
            ivAiETText = mAiETP.getETText();
        }
        return StringUtils.isEmpty(ivAiETText) ? "" : ivAiETText;
    }

    /**
     * onEndAudio fires only when recording actually stopped and the primary engine accepted the
     * end of audio; the MD5 is finished in every case.
     */
    public boolean stopAudioRecord() {
        boolean ret = mPcmInput.stopRecord();
        if (ret) {
            if (mRecAiET != null) {
                mRecAiET.setEndAudio();
            }

            if (mAiETP != null) {
                if (mAiETP.setEndAudio() && mCallBack != null) {
                    mCallBack.onEndAudio();
                }
            }
        }
        endMd5();
        return ret;
    }

    public void onStartRecord(long pos) {
        if (mCallBack != null) {
            mCallBack.onStartRecord(pos);
        }
    }

    public void onStopRecord() {
        if (mCallBack != null) {
            mCallBack.onStopRecord();
        }
    }

}
