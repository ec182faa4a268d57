package com.iflytek.msc;

/**
 * Speex call results, filled by the natives of JniSpeex: the codec handle and the output data
 * with its length.
 */
public class JniSpeexOut {
	
	public int handle = 0;
	
	public byte[] speexdata = null;
	
	public int speexdatalen = 0;
	
	public JniSpeexOut() {
	}
}
