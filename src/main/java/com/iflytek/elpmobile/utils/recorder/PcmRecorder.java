/*
 * Captures PCM audio from the microphone with AudioRecord and hands each chunk to an
 * IRecorderListener. The constructor sizes the record buffer to ten notification periods and
 * registers a periodic position listener. startRecording starts capture, waits, then reads one
 * chunk; after that each periodic notification calls readRecordData to refill the shared
 * _dataBuffer and pass it on. Set the listener before startRecording so the first chunk is
 * delivered. After release, every method finds _mRecorder null and does nothing, and
 * getRecordingState reports stopped.
 */
package com.iflytek.elpmobile.utils.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.elpmobile.utils.Logging;

/**
 * Pcm录音实现类
 *
 */
public class PcmRecorder {
	
	private AudioRecord _mRecorder = null;
	
	/**
	 * Holds exactly one notification period of audio and is reused by every read, so a listener
	 * must copy the bytes before the next period overwrites them.
	 */
	private byte[] _dataBuffer = null;
	
	private IRecorderListener _recordListener = null;
	
	private short _channels = 0;
	private short _bitSamples = 0;
	private int _sampleRate = 0;
	
	public PcmRecorder() throws Exception{
		// Mono, 16-bit, 16000 Hz, with a 20 ms period.
		this((short)1, (short)16, 16000, 20);
	}

	/**
	 * @param channels 通道数
	 * @param bitSamples 采样位数（bit）
	 * @param sampleRate 采样率
	 * @param timeInterval 窗长（毫秒）
	 */
	public PcmRecorder(short channels, short bitSamples, int sampleRate, int timeInterval) throws Exception {

		_channels = channels;
		_bitSamples = bitSamples;
		_sampleRate = sampleRate;
		
		// Frames per notification period: with the defaults, 16000 * 20 / 1000 = 320 frames.
		int periodFrames = _sampleRate * timeInterval / 1000;
		// Ten periods in bytes: 320 * 10 * 16 * 1 / 8 = 6400 bytes for the defaults.
		int bufferSize = periodFrames * 10 * _bitSamples * _channels / 8;
		
		int channelConfig = (_channels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO);
		int audioFormat = (_bitSamples == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
		
		int miniBufferSize = AudioRecord.getMinBufferSize(_sampleRate, channelConfig, audioFormat);
		
		// On ERROR_BAD_VALUE no recorder is built and nothing is thrown, so _mRecorder and
		// _dataBuffer stay null and the other methods do nothing.
		if(AudioRecord.ERROR_BAD_VALUE != miniBufferSize){
			
			if(bufferSize < miniBufferSize){
				bufferSize = miniBufferSize;
				
				Logging.w("PCM info", "Increasing buffer size to " + Integer.toString(bufferSize));
			}
			
			_mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					_sampleRate, channelConfig, audioFormat, bufferSize);
			
			
			if(_mRecorder.getState() == AudioRecord.STATE_INITIALIZED){
				
				// Periodic notifications drive every read after the first one made in
				// startRecording.
				_mRecorder.setRecordPositionUpdateListener(_mRecordListener);
				_mRecorder.setPositionNotificationPeriod(periodFrames);
				
				// One period in bytes: 320 * 1 * 16 / 8 = 640 bytes for the defaults.
				_dataBuffer = new byte[periodFrames * _channels * _bitSamples / 8];
			}
			else{
				
				Logging.e("PCM info", "create AudioRecord error");
				_mRecorder.release();
				_mRecorder = null;
				throw new Exception("create AudioRecord error");
			}
		}
		else{
			Logging.e("PCM info", "create getMinBufferSize error");
		}
	}

	public void startRecording(){
	
		if(_mRecorder != null){
		
			_mRecorder.startRecording();
	
			//等待录音启动后读取首帧
			try {
				// Gives capture time to begin before the first read, which blocks the calling
				// thread for that time.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			readRecordData();
			Logging.i("PCM info", "startRecording, State: " + _mRecorder.getState());
		}
	}
	
	public void stopRecording(){
		
		if(_mRecorder != null){
			
			try{
				// stop throws IllegalStateException if the recorder was never started; it is
				// logged and ignored.
				_mRecorder.stop();
				Logging.i("PCM info", "stopRecording");
			}
			catch(IllegalStateException e ) {
				Logging.e("PCM stopRecording", e.toString());
				}
		}
	}

	public void release(){
		
		if(_mRecorder != null){

			_mRecorder.release();
			_mRecorder = null;
		}
	}
	
	public int getRecordingState() {

		// Reported when no recorder exists, including after release or a failed setup.
		int state = AudioRecord.RECORDSTATE_STOPPED;
		if(_mRecorder != null){

			state = _mRecorder.getRecordingState();
		}

		return state;
	}
	
	public void setRecordListener(IRecorderListener listener){
		_recordListener = listener;
	}
	
	public void readRecordData(){
		if(_mRecorder != null){
			
			// A zero or negative result, meaning no data or an error code, is not passed to the
			// listener.
			int length = _mRecorder.read(_dataBuffer, 0, _dataBuffer.length);
			
			if(length > 0 && _recordListener != null){
				_recordListener.hasRecordData(_dataBuffer, length);
			}
		}
	}
	
	private AudioRecord.OnRecordPositionUpdateListener _mRecordListener = new AudioRecord.OnRecordPositionUpdateListener() {

		@Override
		public void onPeriodicNotification(AudioRecord recorder) {
			readRecordData();
		}

		@Override
		public void onMarkerReached(AudioRecord recorder) {
		}
	};
}
