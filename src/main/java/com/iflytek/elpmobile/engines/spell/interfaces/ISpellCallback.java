package com.iflytek.elpmobile.engines.spell.interfaces;

import com.iflytek.elpmobile.engines.spell.impl.AiET;

/**
 * Receives what an evaluation engine reports: progress, events, audio level, the end of a run and
 * the start and stop of the recording.
 */
public interface ISpellCallback {

	public void onTrackInfo(AiET spell, AiET.AiETTrackInfo[] trackInfo);

	public void onBoundInfo(AiET spell, AiET.AiETBoundInfo boundInfo);

	public void onRecResult(AiET spell, AiET.AiETRecResult result);

	public void onEvent(AiET spell, int eventType, int arg1, int arg2);

	public void onAudioLevel(int level);

	public void onEndAudio();

	public void evalOK(AiET spell);

	public void evalCancel(AiET spell);

	public void evalClose(AiET spell, int code);

	public void onStartRecord(long bytePos);

	public void onStopRecord();
}
