package com.iflytek.msc;

import com.iflytek.elpmobile.utils.ReadFileUtils;

import java.io.FileInputStream;

/**
 * Jni层的Speex编解码类
 *
 */

public class JniSpeex {
	
	static
	{
		System.loadLibrary("speex");
	}
	
	/**
	 * 编码调试初始化函数
	 * @param bDebug 是否打印日志
	 */
	public static native int DebugLog(boolean bDebug);
	/**
	 * 初始化编码器
	 * @param handle 编码句柄
	 * @param jniSpeexOut speex属性
	 * @return 0表示成功
	 */
	public static native int EncodeInit(int handle, JniSpeexOut jniSpeexOut);  
	/**
	 * Speex编码
	 * @param handle 句柄
	 * @param inData 要编码的pcm数据
	 * @param inLen 数据长度
	 * @param outLen 编码后数据长度
	 * @param framePerBuff 长度
	 * @param jniSpeexOut 回调参数
	 * @return 0表示成功
	 */
	public static native int Encode(int handle, byte[] inData, int inLen, int outLen, short framePerBuff, JniSpeexOut jniSpeexOut);
	/**
	 * 结束编码
	 * @param handle 句柄
	 */
	public static native int EncodeFini(int handle);
	/**
	 * 解码初始化
	 * @param handle 编码句柄
	 * @param jniSpeexOut speex
	 */
	public static native int DecodeInit(int handle, JniSpeexOut jniSpeexOut);  
	/**
	 * 解码
	 * @param handle 句柄
	 * @param inData 要解码密文
	 * @param inLen 输入密文长度
	 * @param inDataLen 输出密文长度
	 * @param jniSpeexOut 结构体数据
	 */
	public static native int Decode(int handle, byte[] inData, int inLen, int inDataLen, JniSpeexOut jniSpeexOut);
	/**
	 * 结束解码
	 * @param handle 编码句柄
	 */
	public static native int DecodeFini(int handle);
	
	
	/**
	 * 160000 bytes per PCM chunk. Encode also receives this as its output length.
	 */
	private static final int SPXLEN = 16*1000*10;
	/**
	 * A canonical WAVE header is 44 bytes. It is skipped so only PCM samples are encoded.
	 */
	private static final int WAVE_HEAD_SIZE = 44;
	
	private JniSpeexOut mJniOut = null;
	
	/**
	 * @param name 录音文件名
	 * @return 转换后的数据长度 0表示失败
	 */
	public static int getSpeexSize(String name){
		int ret = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(name);
			// Size estimate of one fifth of the file's byte count, header included. For example, a
			// 160044-byte file gives 32008. Returns 0 if the file cannot be opened.
			ret = fis.available()/5;
		} catch (Exception e){
			e.printStackTrace();
		}finally{
			ReadFileUtils.closeCloseable(fis);
		}
		return ret;
	}

	/**
	 * @param name 录音文件名
	 * @param out 转换数据输出
	 * @return 转换后的数据长度 0表示失败
	 */
	public static int wave2Speex(String name, byte[] out){
		byte[] src = new byte[SPXLEN];
		JniSpeex enc = new JniSpeex();
		FileInputStream fis = null;
		int ret=0;
		try {
			fis = new FileInputStream(name);
			fis.available();
			fis.skip(WAVE_HEAD_SIZE);
			// Each pass encodes up to SPXLEN bytes. out must hold all encoded chunks. Otherwise
			// arraycopy throws, the exception is caught, and the bytes copied so far are returned.
			for (int rh = WAVE_HEAD_SIZE; fis.available() > 0; rh += SPXLEN) {
				//读取Pcm数据块
				int rd = fis.available() > SPXLEN ? SPXLEN : fis.available();
				fis.read(src, 0, rd);
				//编码
				JniSpeexOut spxOut = enc.AudioEncode(src, rd);
				// An empty or failed encode ends the loop, keeping only the earlier chunks.
				if (spxOut != null && spxOut.speexdatalen !=0) {
					System.arraycopy(spxOut.speexdata, 0, out, ret,spxOut.speexdatalen);
					ret += spxOut.speexdatalen;
				}else{
					break;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			ReadFileUtils.closeCloseable(fis);
		}
		return ret;
	}
	
	/**
	 * Each call runs init, encode and fini on a fresh JniSpeexOut, so chunks are encoded
	 * independently. Returns null when EncodeInit or Encode returns nonzero.
	 */
	public JniSpeexOut AudioEncode(byte[] chunk, int chunksize) {
		mJniOut = new JniSpeexOut();
		
		if (EncodeInit(0, mJniOut) != 0) {
			return null;
		}
		
		if (Encode(mJniOut.handle, chunk, chunksize, SPXLEN, (short) 5, mJniOut) != 0) {
			EncodeFini(mJniOut.handle);
			return null;
		}
		
		EncodeFini(mJniOut.handle);
		
		return mJniOut;
	}
}
