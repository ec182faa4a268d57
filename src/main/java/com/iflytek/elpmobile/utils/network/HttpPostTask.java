/*
 * Runs an HTTP POST for the task's URL on an AsyncTask background thread, with a body built from
 * values set before start. Callers fill headers, multipart text fields, form name-value pairs and
 * either a file or a byte buffer, and reset clears them between uses. doInBackground copies the
 * headers, builds the body through getPartEntity, sends it, and records status, reason and
 * response text in the TaskInfo the base class shares. onPostExecute passes the outcome to finish,
 * which reports progress 100, and init and start follow the same Create-then-Init rule as the GET
 * task.
 */
package com.iflytek.elpmobile.utils.network;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.ReadFileUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ArrayByteBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpPostTask extends AbstractTask
{
	private final static String TAG = "HttpPostTask";
	/**
	 * Connection timeout in milliseconds; it bounds connecting only, not reading the reply.
	 */
	public final static int TIME_OUT = 10000; 

	private AsyncHttpPostTask mAsyncTask;
	
    /**
     * Request headers, copied onto the HttpPost in doInBackground; values are kept as strings.
     */
    private ContentValues mHeads = new ContentValues();
    /**
     * Text fields that getPartEntity sends as multipart parts.
     */
    private ContentValues mMultipartMap = new ContentValues();
    /**
     * Form fields; when non-empty, their url-encoded entity replaces any multipart body.
     */
    private List<NameValuePair> mNameValuePairs  = new ArrayList<NameValuePair>();
	private File mFile = null;
	private byte[] mBuffer = null;
	private int mSize = 0;
    /**
     * Part name used by both setFile and setBuffer; whichever of them ran last decides it.
     */
    private String mBufferParam = "";
    
    public HttpPostTask(String requestUrl, NetworkStatusListener networkStatusListener)
    {
        super(requestUrl, networkStatusListener);
    }
    
    /**
     * A null argument leaves the current headers untouched; otherwise they are replaced, each
     * value converted with toString.
     */
    public void setHead(ContentValues heads)
    {
    	if(null != heads)
    	{
    		mHeads.clear();
    		Set<Entry<String, Object>> headMap = heads.valueSet();
    		for(Entry<String, Object> entry : headMap)
    			mHeads.put(entry.getKey(), entry.getValue().toString());
    	}
    }
    
    public void setParams(Map<String, String> params)
    {
    	if(null != params)
    	{
    		mMultipartMap.clear();
    		Set<Entry<String, String>> paramMap = params.entrySet();
    		for(Entry<String, String> entry : paramMap)
    			mMultipartMap.put(entry.getKey(), entry.getValue().toString());
    	}
    }
    
    public void setNameValues(ContentValues params)
    {
    	if(null != params)
    	{
    		mNameValuePairs.clear();
    		Set<Entry<String, Object>> paramMap = params.valueSet();
    		for(Entry<String, Object> entry : paramMap)
    			mNameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
    	}
    }
    
    public void setFile(String fileParam, File file)
    {
    	mBufferParam = fileParam;
        mFile = file;
    }
    
    /**
     * mBufferParam is kept; the next setFile or setBuffer overwrites it.
     */
    public void reset()
    {
    	mHeads.clear();
    	mNameValuePairs.clear();
    	mMultipartMap.clear();
    	mFile = null;
    	mBuffer = null;
    	mSize = 0;
    }
    
    /**
     * Only the first size bytes of buffer are sent, and only when size is above zero and no file
     * is set.
     */
    public void setBuffer(String param, byte[] buffer, int size)
    {
    	mBufferParam = param;
        mBuffer = buffer;
        mSize = size;
    }
    
    @Override
    public boolean init()
    {
    	boolean ret = false;
        if(NetworkStatus.Create == mNetworkInfo.getStatus())
        {
        	// If creating the worker throws, the exception is printed, Init is reported with
        	// reason NetError instead of OK, and init still returns true.
        	try {
        		mAsyncTask = new AsyncHttpPostTask();
                onProcess(0, NetworkStatus.Init, NetworkStatusReason.OK);
			} catch (Exception e) {
				e.printStackTrace();
				onProcess(0, NetworkStatus.Init, NetworkStatusReason.NetError);
			}
            ret = true;
        }
        return ret;
    }

    @Override
    public void start()
    {
    	if((NetworkStatus.Init == mNetworkInfo.getStatus()) || init())
    	{
    		// An AsyncTask instance can run once, so starting the same task again after execute
    		// throws IllegalStateException.
    		mAsyncTask.execute(mURL);
    	}
    }
    
    @Override
    public void finish(NetworkStatus networkStatus, NetworkStatusReason networkReason)
    {
    	onProcess(100, networkStatus, networkReason);
    }
    
    private MultipartEntity getPartEntity()
    {
    	boolean isEntity = false;
    	MultipartEntity multipartEntity = null;
    	// BROWSER_COMPATIBLE mode with UTF-8 for the part headers; the null boundary lets the
    	// entity generate one.
    	multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
    	
    	if(mMultipartMap.size()>0)
    	{
    		Set<Entry<String, Object>> entries = mMultipartMap.valueSet();
    		for (Entry<String, Object> entry : entries)
	        {
    			// A field whose StringBody cannot be built is printed and skipped, and the
    			// remaining fields are still added.
    			try 
    			{
    				multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue().toString()));
				}  catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	        }
    		isEntity = true;
    	}
    	
    	// A file wins over a buffer: with both set, only the file is sent. The buffer part carries
    	// the file name "pcm.speex" and type application/octet-stream.
    	if (mFile != null)
        {
    		multipartEntity.addPart(mBufferParam, new FileBody(mFile));
    		isEntity = true;
        }
    	else if(mBuffer != null && mSize > 0)
        {
    		ArrayByteBody mArrayByteBody = new ArrayByteBody(mBuffer, mSize, "pcm.speex", "application/octet-stream", null);
    		multipartEntity.addPart(mBufferParam, mArrayByteBody);
    		isEntity = true;
        }
    	else if(null == mMultipartMap)
    		return null;
    	// Null when nothing was added, for example no fields, no file and a null buffer, so the
    	// request goes out with no multipart body.
    	return isEntity?multipartEntity : null;
    }
    
    private class AsyncHttpPostTask extends AsyncTask<URL, Integer, TaskInfo>
	{
		@Override
		protected TaskInfo doInBackground(URL... params)
		{
			TaskInfo networkInfo = mNetworkInfo;
			StringBuilder stringResultBuilder = new StringBuilder();
			BufferedReader bufferedReader = null;
			InputStreamReader inputStreamReader = null;
			
			HttpParams httpParameters = new BasicHttpParams();
			httpParameters.removeParameter("Expect");

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			httpClient.getParams().setParameter("http.connection.timeout", TIME_OUT);//设置超时
			HttpPost httpPost;
			// Any failure while building the request, including the headers and entities, ends the
			// task as Fail with ConnectionError.
			try 
			{
				httpPost = new HttpPost(params[0].toString());
				if(null != mHeads)
				{
					Set<Entry<String, Object>> headMap = mHeads.valueSet();
					for(Entry<String, Object> entry : headMap)
						httpPost.addHeader(entry.getKey(), entry.getValue().toString());
				}
				
				// Set first, so a non-empty mNameValuePairs replaces it: with both setParams and
				// setNameValues used, only the url-encoded form is sent.
				MultipartEntity mMultipartEntity = getPartEntity();
		        if(null != mMultipartEntity)
		        	httpPost.setEntity(mMultipartEntity);
		        
				if(!mNameValuePairs.isEmpty())
					httpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs, HTTP.UTF_8));
			} 
			catch (Exception e) 
			{
				Logging.e(TAG, String.format("new HttpGet Error!e.getMessage:%s", e.getMessage()));
				networkInfo.setStatus(NetworkStatus.Fail);
				networkInfo.setReason(NetworkStatusReason.ConnectionError);
				return networkInfo;
			}
			
			try
			{
				HttpResponse getHttpResponse = httpClient.execute(httpPost);
				// A non-200 reply goes to the catch below as Fail with NetError.
				if(getHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					throw new ClientProtocolException("getHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK");
				
				inputStreamReader = new InputStreamReader(getHttpResponse.getEntity().getContent());
				bufferedReader = new BufferedReader(inputStreamReader);
				
				String line_string = null;
				// Cancel is checked before each line, and readLine drops line breaks, so the
				// joined body has none.
				while(!mNeedCancel && (line_string = bufferedReader.readLine()) != null)
					stringResultBuilder.append(line_string);
				
				// A cancelled read discards the partial body; the finally block still closes the
				// readers and shuts down the client.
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
