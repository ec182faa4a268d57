/*
 * Downloads a URL into a local file on a background thread, keeping and appending to an existing
 * file when the server answers a range probe with 206. init reads the content length, probes range
 * support and opens the file positioned at its end. start runs init if needed, then starts a
 * one-second timer that reports the percentage through onProcess and calls download, which either
 * fetches ranged blocks in a loop or fetches the whole body in one request. mCurrentSize is
 * advanced by the worker thread and read by the timer thread. finish stops the timer and reports
 * the final status, with the path as the result.
 */
package com.iflytek.elpmobile.utils.network;

import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.ReadFileUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadTask extends AbstractTask {
	private static final String TAG = "DownloadTask"; 
	
	/**
	 * Delay and period of the progress timer, in milliseconds.
	 */
	private static final int PROCESS_TIME_DELAY = 1000;
	/**
	 * Bytes requested per ranged request, 524288.
	 */
	private static final int READ_BLOCK_SIZE = 512 * 1024;
	private static final int READ_BUF_SIZE = 4 * 1024;
	/**
	 * Used as both the connect timeout and the socket timeout, in milliseconds (20 s).
	 */
	public static final int TIME_OUT = 20000;
	
	private Timer mProcessTimer;
	private ProcessTimerTask mTimerTask;
	private String mPath;
	private long mTotalSize;
	private long mCurrentSize;

	private HttpParams mHttpParameters;
	/**
	 * Set by init from the range probe; it decides whether an existing file is kept and whether
	 * download loops over blocks.
	 */
	private boolean mIsSupportRange;
	private RandomAccessFile mFile;
	private long mStartSize;
	
	/**
	 * Runs on the Timer's thread and passes NotChange, so only the percentage is updated.
	 */
	private class ProcessTimerTask extends TimerTask{
		@Override
		public void run() {
			onProcess(getProcess(), NetworkStatus.NotChange, NetworkStatusReason.NotChange);
		}
	}
	
	DownloadTask(String url, String path, NetworkStatusListener statusListener) {
		super(url, statusListener);
		mPath = path;
	}
	
	
	/**
	 * getContentLength performs the request and gives -1 when the length is unknown, which init
	 * treats as a connection error.
	 */
	private int getFileTotalSize() throws IOException {
		HttpURLConnection conn = (HttpURLConnection)mURL.openConnection();
		conn.setConnectTimeout(TIME_OUT);
		int totalSize = conn.getContentLength();
		conn.disconnect();
		return totalSize;
	}
	
	/**
	 * Without range support any existing file is deleted, so the download starts at byte 0. A
	 * local file longer than the total gives LocalFileRangeError. Otherwise the file is opened
	 * read-write and seeked to its end, so writes append. For example, a 307200-byte file against
	 * a 1048576-byte total starts progress at 29%.
	 */
	private NetworkStatusReason preparaFile(long totalSize) {
		NetworkStatusReason reason = NetworkStatusReason.OK;
		File file;
		long fileSize = 0;
		
		try {
			file = new File(mPath);
			boolean isExist = file.exists();	
			
			if (!mIsSupportRange && isExist) {
				file.delete();
				isExist = false;
			}
			
			if (!isExist) {
				file.createNewFile();
			}
			
			fileSize = file.length();
		} catch (IOException e) {
			Logging.e(TAG, String.format("createNewFile error!e.getMessage:%s",e.getMessage()));
			return NetworkStatusReason.IOError;
		}
		
		if(fileSize > totalSize) {
			reason = NetworkStatusReason.LocalFileRangeError;
		} else {
			try {
				mFile = new RandomAccessFile(file, "rw");
				mFile.seek(fileSize);
			} catch(Exception e) {
				Logging.e(TAG, String.format("new RandomAccessFile error!e.getMessage:%s",e.getMessage()));
				return NetworkStatusReason.IOError;
			}
			
			mStartSize = fileSize;
			mCurrentSize = fileSize;
			reason = NetworkStatusReason.OK;
		}
		
		return reason;
	}
	
	/**
	 * Asks for the first two bytes; only a 206 reply counts as support, and any exception counts
	 * as no support. The connection is shut down on every path.
	 */
	private boolean isSupportRange() {
		HttpClient client = new DefaultHttpClient(mHttpParameters);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIME_OUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIME_OUT);
		HttpGet get = new HttpGet(mURL.toString());
		get.addHeader("RANGE", "bytes=0-1");
		
		try {
			HttpResponse resp = client.execute(get);
			if (resp.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_PARTIAL) {
				closeBlockConn(null, get, client);
				return false;
			}
		} catch (Exception e) {
			closeBlockConn(null, get, client);
			return false;
		}
		
		closeBlockConn(null, get, client);
		return true;
	}
	
	/**
	 * A Range header is sent, and 206 expected, when the offset is nonzero or the length differs
	 * from the full size; otherwise 200 is expected. For example, offset 524288 and length 524288
	 * send bytes=524288-1048575.
	 */
	private NetworkStatusReason getFile(byte[] readBuf, long offSet, long totalSize) {
		HttpGet get = null;
		HttpClient client = null;
		InputStream ins = null;
		
		int expectStatus = HttpURLConnection.HTTP_OK;
		
		try{
			client = new DefaultHttpClient(mHttpParameters);		
			get = new HttpGet(mURL.toString());	
			if (0 != offSet || mTotalSize != totalSize) {
				get.addHeader("RANGE", "bytes=" + offSet + "-" + (offSet + totalSize - 1));
				expectStatus = HttpURLConnection.HTTP_PARTIAL;
			}
			HttpResponse response = client.execute(get);
			// A reply status other than the expected one gives ServerRangeError.
			if(response.getStatusLine().getStatusCode() != expectStatus) {
				Logging.e(TAG, String.format("conn.getResponseCode():StatusCode:%d", response.getStatusLine().getStatusCode()));
				closeBlockConn(ins, get, client);
				return NetworkStatusReason.ServerRangeError;
			}
			ins = response.getEntity().getContent();
		} catch (final IOException e) {
			Logging.e(TAG, String.format("getFileBlock openConnection error!e.getMessage:%s", e.getMessage()));
			closeBlockConn(ins, get, client);
			return NetworkStatusReason.ConnectionError;	
		}

		while(true) {
			int readLen;
			try {
				// A cancel returns OK; the callers check mNeedCancel themselves to tell a cancel
				// from a completed block.
				if (mNeedCancel) {
					closeBlockConn(ins, get, client);
					return NetworkStatusReason.OK;
				}
				
				readLen = ins.read(readBuf, 0, READ_BUF_SIZE);
				if(-1 == readLen) {
					closeBlockConn(ins, get, client);
					return NetworkStatusReason.OK;
				}
			} catch (IOException e) {
				// reading from the network failed
				closeBlockConn(ins, get, client);
				return NetworkStatusReason.NetError;
			}
			
			try {
				// The RandomAccessFile position advances with each write, so it stays equal to
				// mCurrentSize for the next block's offset.
				mFile.write(readBuf, 0, readLen);
				mCurrentSize += readLen;
			} catch (IOException e) {
				// writing to the local file failed
				closeBlockConn(ins, get, client);
				return NetworkStatusReason.IOError;
			}
		}
	}
	
	/**
	 * Any argument may be null. Each request builds its own client, so its connection manager is
	 * shut down after the request is aborted.
	 */
	private void closeBlockConn(InputStream ins, HttpRequestBase get, HttpClient client) {
		ReadFileUtils.closeCloseable(ins);
		if (get != null) {
			get.abort();
		}
		
		if (client != null) {
			ClientConnectionManager conManager = client.getConnectionManager(); 
			if (conManager != null) {
				conManager.shutdown();
			}
		}	
	}
	
	/**
	 * Truncated integer percent; a total of 0 returns 0 instead of dividing by zero.
	 */
	private int getProcess() {
		if(0 == mTotalSize) 
			return 0;
		double cur = mCurrentSize;
		double total = mTotalSize;
		return ((int)((cur / total) * 100));
	}

	/**
	 * Work is done only in Create state. A task whose URL failed goes straight to the final else
	 * branch and reports Fail with its stored reason. The last branch decides the return value, so
	 * a preparaFile failure also returns false.
	 */
	@Override
	public boolean init() {
		boolean ret = true;
		NetworkStatusReason reason = mNetworkInfo.getReason();
		NetworkStatus status = mNetworkInfo.getStatus();
		if(NetworkStatus.Create == status){
			mTotalSize = -1;
			try {
				mTotalSize = getFileTotalSize();
			} catch (IOException e) {
				Logging.e(TAG, String.format("getFileTotalSize Error!e.getMessage:%s", e.getMessage()));
				reason = NetworkStatusReason.ConnectionError;
				ret = false;
			}
		
			// Also reached when getFileTotalSize throws, because the -1 set just before is never
			// replaced.
			if(-1 == mTotalSize){
				reason = NetworkStatusReason.ConnectionError;
				ret = false;
			} else if (3 == mTotalSize) {
				reason = NetworkStatusReason.AccountException;
				ret = false;
			} else {
				mIsSupportRange = isSupportRange();
				reason = preparaFile(mTotalSize);
				ret = true;
			}
		}
		
		if(NetworkStatus.Create == status && NetworkStatusReason.OK == reason) {
			// These shared parameters carry the timeouts for every block request made later by
			// getFile.
			mHttpParameters = new BasicHttpParams();
			
			HttpConnectionParams.setConnectionTimeout(mHttpParameters, TIME_OUT);
			HttpConnectionParams.setSoTimeout(mHttpParameters, TIME_OUT);
			onProcess(getProcess(), NetworkStatus.Init, NetworkStatusReason.OK);
		} else {
			onProcess(getProcess(), NetworkStatus.Fail, reason);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Range mode requests blocks from mCurrentSize until the total is reached, a cancel is seen or
	 * a block fails. A block that ends short is picked up by the next request, which starts from
	 * the updated mCurrentSize.
	 */
	private NetworkStatusReason download() {
		NetworkStatusReason ret = NetworkStatusReason.OK;
		byte[] readBuf = new byte[READ_BUF_SIZE];
		if (mIsSupportRange) {
			do {
				if (mNeedCancel) {
					return NetworkStatusReason.OK;
				}
				
				if (0 == mTotalSize - mCurrentSize) {
					return NetworkStatusReason.OK;
				}
				
				long curBlockSize = READ_BLOCK_SIZE;
				// The last block is shortened: with a total of 1200000 and 1048576 bytes done, it
				// is 151424 bytes.
				if (mCurrentSize + READ_BLOCK_SIZE > mTotalSize) {
					curBlockSize = mTotalSize - mCurrentSize;
				}
				
				ret = getFile(readBuf, mCurrentSize, curBlockSize);
				
			} while (NetworkStatusReason.OK == ret);
		} else {
			// Without range support the whole body is requested once from offset 0, so getFile
			// sends no Range header.
			ret = getFile(readBuf, 0, mTotalSize);
		}
		
		return ret;
	}

	@Override
	public void start() {
		// All network and file work runs on this new thread, so start returns immediately.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Init is skipped when init already succeeded; otherwise a failed init has already
				// reported Fail and nothing more happens.
				if(NetworkStatus.Init == mNetworkInfo.getStatus() || init()) {
					onProcess(getProcess(), NetworkStatus.Process, NetworkStatusReason.OK);
					mProcessTimer = new Timer();
					mTimerTask = new ProcessTimerTask();
					mProcessTimer.scheduleAtFixedRate(mTimerTask, PROCESS_TIME_DELAY, PROCESS_TIME_DELAY);
					NetworkStatus status = NetworkStatus.Success;
					NetworkStatusReason reason = NetworkStatusReason.OK;
					reason = download();
					if (NetworkStatusReason.OK != reason)
						status = NetworkStatus.Fail;
					// A cancel overrides any failure and is reported as Cancel with reason OK.
					if (mNeedCancel) {
						status = NetworkStatus.Cancel;
						reason = NetworkStatusReason.OK;
					}
					
					try {
						if (mFile != null) {
							mFile.close();
						}
					} catch (IOException e) {
						Logging.e(TAG, String.format("close file Error!e.getMessage:%s", e.getMessage()));
						// A failed close overrides the earlier result.
						status = NetworkStatus.Fail;
						reason = NetworkStatusReason.IOError;
					}
					
					finish(status, reason);
				}
			}
		}).start();
	}

	/**
	 * Needs the timer and timer task that start creates before it calls here.
	 */
	@Override
	public void finish(NetworkStatus status, NetworkStatusReason reason) {
		mTimerTask.cancel();
		mProcessTimer.cancel();
		mNetworkInfo.setResult(mPath);
		onProcess(getProcess(), status, reason);
	}
}
