package com.iflytek.elpmobile.utils.recorder;

/**
 * Receives the PCM data as it is recorded or read; buf is reused after the call.
 */
public interface IRecorderListener {

	void hasRecordData(byte[] buf, int len);
}
