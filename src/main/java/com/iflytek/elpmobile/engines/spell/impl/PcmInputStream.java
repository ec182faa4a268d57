/*
 * Records 16 kHz, 16-bit mono PCM through PcmRecorder, or replays PCM from an existing WAV file,
 * and hands each chunk to an IRecorderCallback. When recording, chunks the callback accepts are
 * appended to mPath plus ".tmp". That file's 44-byte WAV header is rewritten after every write, so
 * the file stays a valid WAV. Reopening the file resumes at the length recorded in its header, and
 * resizePcmSize moves that end back. After setPcmFromFile, startRecord and stopRecord do nothing
 * and loadPcmFromWav feeds the callback instead.
 */
package com.iflytek.elpmobile.engines.spell.impl;

import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.ReadFileUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.recorder.IRecorderListener;
import com.iflytek.elpmobile.utils.recorder.PcmRecorder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PcmInputStream implements IRecorderListener{

	public interface IRecorderCallback {
		public void onStartRecord(long beginPos);
		
		public void onStopRecord();
		
		/**
		 * The return value decides whether a recorded chunk is written to the file; it is ignored
		 * when the data comes from a WAV file.
		 */
		public boolean hasRecordData(byte[] dataBuffer, int len);
	}
	
	private final short mChannel	   = 1;		//声道数目
	private final short mBitSamples  = 16;		//非压缩pcm数据，采用16bit采样位数 
	private final int   mSampleRate  = 16000;	//录音采样率
	private final int   mTimeInterval= 50;		//声音标准时间间隔50ms
	
	private static final int PCM_SIZE = 16000;	//pcm读取缓冲区大小
	public static final int WAVE_FORMAT_SIZE = 44;	//pcm转换为wav格式添加的wave文件头数据
	
	private IRecorderCallback 	mRecorderListener 	= null;
	private PcmRecorder		 	mPcmRecorder  		= null;
	private String			  	mPath				= "";	
	private RandomAccessFile	mStreamFile			= null;
	/**
	 * Byte offset just past the last PCM byte, header included; it is at least 44 once a file has
	 * been opened.
	 */
	private long				mCurrentPosition 	= 0;
	private boolean				mIsPcmFileStream	= false;
	
	public PcmInputStream() {
		
	}
	
	public void setRecordListener(IRecorderCallback listener) {
		mRecorderListener = listener;
	}
	
	public void setPcmPath(String path) {
		mPath = path;
	}
	
	//设置音源为文件流
	public void setPcmFromFile() {
		mIsPcmFileStream = true;
	}
	
	//是否从pcm文件中获取数据流
	public boolean isPcmFromFile() {
		return mIsPcmFileStream;
	}
	
	public String getPcmPath() {
		return mPath;
	}
	
	//开始录音
	public synchronized boolean startRecord() {
		return !mIsPcmFileStream ? onStartRecord():true;
	}
	
	//从已有的WAV波形文件中读取PCM原音数据流
	public boolean loadPcmFromWav() {
		return loadPcmFromWav(mPath, this);
	}
	
	//开始录制PCM
	private boolean onStartRecord() {
		boolean isOK = true;
		
		// A second call while the recorder exists returns true without restarting it.
		if(mPcmRecorder == null) {
			try {
				mPcmRecorder = new PcmRecorder(mChannel, mBitSamples, mSampleRate, mTimeInterval);
				mPcmRecorder.setRecordListener(this);
				
				//open pcm file
				openPcmFile();
				
				//listen start record event
				if(mRecorderListener != null) {
					// The file is opened first, so beginPos is the resume offset read from an
					// existing header, or 44 for a new file.
					mRecorderListener.onStartRecord(mCurrentPosition);
				}
				
				//start pcm recorder
				mPcmRecorder.startRecording();
				
			} catch (Exception e) {
				e.printStackTrace();
				isOK = false;
				// On any failure the file and recorder are released, so a later call starts from
				// scratch.
				closePcmFile();
				if(mPcmRecorder != null) {
					try {
						mPcmRecorder.release();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					mPcmRecorder = null;
				}
			}
		}
			
		return isOK;
	}	
	
	//处理PCM数据流
	public static boolean loadPcmFromWav(String path, IRecorderListener listener) {
		FileInputStream fin = null;
		boolean isOK = false;
		try {
			fin = new FileInputStream(path);
			// available() gives the bytes still readable; success only requires more than the 44
			// header bytes.
			int len = fin.available();
			byte[] inputBuffer = new byte[PCM_SIZE];
       
        
        	//文件头读入
        	fin.skip(WAVE_FORMAT_SIZE);
        	if(len > WAVE_FORMAT_SIZE) {
        		isOK = true;
        	}
        
        	// Chunks of up to 16000 bytes, half a second at 32000 bytes per second, go to the
        	// listener in file order.
        	while((len = fin.read(inputBuffer)) > 0) {				
        		if(listener != null && len > 0) {
        			listener.hasRecordData(inputBuffer, len);
        		}
        	
        		Logging.d("ProcessPcm",String.format("%d", len));
        	}
        
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ReadFileUtils.closeCloseable(fin);
		}
		
		return isOK;	
	}

	
	//停止录音
	public synchronized boolean stopRecord() {
		return !mIsPcmFileStream ? onStopRecord():true;
	}
	
	
	//停止录制pcm
	private boolean onStopRecord() {
		boolean isStoped = false;
		
		try {
			if(mPcmRecorder != null) {
				//停止录制
				mPcmRecorder.stopRecording();
				
				//释放资源
				mPcmRecorder.release();
				
				mPcmRecorder = null;
				
				if(mRecorderListener != null) {
					mRecorderListener.onStopRecord();
				}
				
				// True only when a recorder was running; the file is closed either way.
				isStoped = true;
			} 
			
			//close pcm file.
			closePcmFile();
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		Logging.d("stopRecord", "-------->end.");
		
		return isStoped;
	}
	
	@Override
	public void hasRecordData(byte[] dataBuffer, int len) {
		// Recorded chunks may be saved; chunks read from a file are only forwarded.
		if(!mIsPcmFileStream) {
			onHasRecordData(dataBuffer, len);
		} else {
			if(mRecorderListener != null) {
				mRecorderListener.hasRecordData(dataBuffer, len);
			}
		}
	}
	
	private void onHasRecordData(byte[] dataBuffer, int len) {
		boolean ret = false;
		//callback has record data event
		if(mRecorderListener != null) {
			ret = mRecorderListener.hasRecordData(dataBuffer, len);
		}
		
		//write pcm file
		if(ret) {
			writePcmFile(dataBuffer, len);
		}
	}
	
	//打开PCM录音存储文件
	private void openPcmFile() {
		closePcmFile();
		
		if(!StringUtils.isEmpty(mPath)) {
			try {
				mStreamFile =  new RandomAccessFile(mPath + ".tmp", "rw");
				
				// A file no longer than the header is treated as new, and its header is written
				// with a data length of zero.
				if(mStreamFile.length() <= PcmInputStream.WAVE_FORMAT_SIZE) {
					mCurrentPosition = PcmInputStream.WAVE_FORMAT_SIZE;
					writeWaveFormat();
				} else {
					readWaveFormat();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//截断已写入PCM的大小
	public void resizePcmSize(long size) {
		closePcmFile(); 
		openPcmFile();
		
		// Only a size inside the current data moves the end back. The bytes after it stay in the
		// file, but the rewritten header excludes them and the next open resumes writing there.
		if(size > PcmInputStream.WAVE_FORMAT_SIZE && size < mCurrentPosition) {
			mCurrentPosition = size;
			writeWaveFormat();
		}
		
		//关闭文件流
		closePcmFile();
	}
		
	private void closePcmFile() {
		if(mStreamFile != null) {
			ReadFileUtils.closeCloseable(mStreamFile);
			mStreamFile = null;
		}
	}
	
	//写PCM文件
	private void writePcmFile(byte[] dataBuffer, int len) {
		try {
			if(mStreamFile != null) {
				mStreamFile.write(dataBuffer, 0, len);
				// The header is refreshed after each chunk. For example, 3200 bytes written to a
				// new file give position 3244, RIFF size 3236 and data size 3200.
				mCurrentPosition = mStreamFile.getFilePointer();
				writeWaveFormat();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void readWaveFormat() {
		try {
			mStreamFile.seek(4);
			// The RIFF size at offset 4 counts everything after the first 8 bytes, so adding 8
			// gives the end of the data.
			mCurrentPosition = readInt(mStreamFile) + 8;
			// A header pointing before the data or past the end of the file is discarded and
			// replaced with an empty one.
			if(mCurrentPosition >= PcmInputStream.WAVE_FORMAT_SIZE && mCurrentPosition <= mStreamFile.length()) {
				mStreamFile.seek(mCurrentPosition);
			} else {
				mCurrentPosition = PcmInputStream.WAVE_FORMAT_SIZE; 
				writeWaveFormat();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void writeWaveFormat() {
		try {
			mStreamFile.seek(0);
			mStreamFile.writeBytes("RIFF");
			writeInt(mStreamFile, (int)(mCurrentPosition - 8));
			mStreamFile.writeBytes("WAVEfmt ");
			writeInt(mStreamFile, 16);
			// The fields are PCM format, one channel, 16000 Hz, 32000 bytes per second and 2-byte
			// frames of 16 bits, matching the recorder settings.
			writeShort(mStreamFile, 1);
			writeShort(mStreamFile, 1);
			writeInt(mStreamFile, 16000);
			writeInt(mStreamFile, 32000);
			writeShort(mStreamFile, 2);
			writeShort(mStreamFile, 16);
			mStreamFile.writeBytes("data");
			writeInt(mStreamFile, (int)(mCurrentPosition - PcmInputStream.WAVE_FORMAT_SIZE));
			// Seeking back to the end leaves the pointer ready for the next append.
			mStreamFile.seek(mCurrentPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the value little-endian, low byte first, as the WAV header needs.
	 */
	private final void writeInt(RandomAccessFile file, int val) throws IOException {
		byte[] buffer = new byte[4];
		buffer[3] = (byte)(val >> 24);
		buffer[2] = (byte)(val >> 16);
		buffer[1] = (byte)(val >> 8);
		buffer[0] = (byte)val;
		file.write(buffer, 0, buffer.length);		
	}
	
	private final int readInt(RandomAccessFile file) throws IOException {
		byte[] buffer = new byte[4];
		file.read(buffer, 0, buffer.length);
		// Assembles four little-endian bytes; the bytes 10 00 00 00 read as 16.
		return ((buffer[3] & 0xff) << 24) + ((buffer[2] & 0xff) << 16) + ((buffer[1] & 0xff) << 8) + (buffer[0] & 0xff);
	}

	private final void writeShort(RandomAccessFile file, int val) throws IOException {
		byte[] buffer = new byte[2];
		buffer[1] = (byte)(val >> 8);
		buffer[0] = (byte)val;
		file.write(buffer, 0, buffer.length);
	}	
	
	
}
