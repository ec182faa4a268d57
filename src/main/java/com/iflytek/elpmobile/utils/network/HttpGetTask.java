/*
 * Runs an HTTP GET for the task's URL on an AsyncTask background thread and reports the outcome
 * through the inherited status callbacks. init creates the one-shot worker and reports Init at
 * progress 0, but only while the shared task info is in Create; start calls init when needed and
 * then executes the worker with mURL. doInBackground writes status, reason and the response body
 * into the same TaskInfo the base class holds. onPostExecute then hands the final status to
 * finish, which reports progress 100.
 */
package com.iflytek.elpmobile.utils.network;

import android.os.AsyncTask;

import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.ReadFileUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpGetTask extends AbstractTask
{
	private final static String TAG = "HttpGetTask";
	/**
	 * Connection timeout in milliseconds, set under the "http.connection.timeout" key, so it
	 * bounds connecting only, not reading the body.
	 */
	public final static int TIME_OUT = 10000; 

	private AsyncHttpGetTask mAsyncTask;
	
    public HttpGetTask(String requestUrl, NetworkStatusListener networkStatusListener)
    {
        super(requestUrl, networkStatusListener);
    }
    
    @Override
    public boolean init()
    {
    	boolean ret = false;
        if(NetworkStatus.Create == mNetworkInfo.getStatus())
        {
        	mAsyncTask = new AsyncHttpGetTask();
            onProcess(0, NetworkStatus.Init, NetworkStatusReason.OK);
            ret = true;
        }
        return ret;
    }

    @Override
    public void start()
    {
    	// init is tried only when the status is not already Init, and it returns false unless the
    	// status is Create, so a task in any other state is not started. An AsyncTask instance can
    	// run once; a second execute on the same worker throws IllegalStateException.
    	if((NetworkStatus.Init == mNetworkInfo.getStatus()) || init())
    	{
    		mAsyncTask.execute(mURL);
    	}
    }
    
    @Override
    public void finish(NetworkStatus networkStatus, NetworkStatusReason networkReason)
    {
    	onProcess(100, networkStatus, networkReason);
    }
    
    private class AsyncHttpGetTask extends AsyncTask<URL, Integer, TaskInfo>
	{
		@Override
		protected TaskInfo doInBackground(URL... params)
		{
			// Same object as mNetworkInfo, so the status set here is what onPostExecute reads.
			TaskInfo networkInfo = mNetworkInfo;
			StringBuilder stringResultBuilder = new StringBuilder();
			BufferedReader bufferedReader = null;
			InputStreamReader inputStreamReader = null;
			
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter("http.connection.timeout", TIME_OUT);//设置超时
			HttpGet httpGet;
			try 
			{
				// A URL whose text HttpGet rejects ends the task as Fail with ConnectionError
				// before any network use.
				httpGet = new HttpGet(params[0].toString());
			} 
			catch (IllegalArgumentException e) 
			{
				Logging.e(TAG, String.format("new HttpGet Error!e.getMessage:%s", e.getMessage()));
				networkInfo.setStatus(NetworkStatus.Fail);
				networkInfo.setReason(NetworkStatusReason.ConnectionError);
				return networkInfo;
			}
			
			try
			{
				HttpResponse getHttpResponse = httpClient.execute(httpGet);
				// Any status other than 200 is thrown into the catch below, giving Fail with
				// NetError.
				if(getHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					throw new ClientProtocolException("getHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK");
				
				inputStreamReader = new InputStreamReader(getHttpResponse.getEntity().getContent());
				bufferedReader = new BufferedReader(inputStreamReader);
				
				String line_string = null;
				// mNeedCancel is checked before each line, so a cancel takes effect between lines;
				// readLine drops line breaks, so a body "a\nb" is stored as "ab".
				while(!mNeedCancel && (line_string = bufferedReader.readLine()) != null)
					stringResultBuilder.append(line_string);
				
				// On cancel the partial body is discarded and the stored result is left as it was;
				// the finally block still closes the readers and the client.
				if(mNeedCancel)
				{
					networkInfo.setStatus(NetworkStatus.Cancel);
					networkInfo.setReason(NetworkStatusReason.OK);
					return networkInfo;
				}
				else
				{
					networkInfo.setStatus(NetworkStatus.Success);
					networkInfo.setReason(NetworkStatusReason.OK);
					mNetworkInfo.setResult(stringResultBuilder.toString());
				}
			}
			catch (Exception e)
			{
				Logging.e(TAG, String.format("doInBackground Error!e.getMessage:%s", e.getMessage()));
				networkInfo.setStatus(NetworkStatus.Fail);
				networkInfo.setReason(NetworkStatusReason.NetError);
			}finally{
				ReadFileUtils.closeCloseable(bufferedReader);
				ReadFileUtils.closeCloseable(inputStreamReader);
		        httpClient.getConnectionManager().shutdown();
			}
			return networkInfo;
		}
		
		@Override
		protected void onPostExecute(TaskInfo networkInfo) 
		{
			finish(networkInfo.getStatus(), networkInfo.getReason());
		}
	}
}
