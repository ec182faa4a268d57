/*
 * Downloads a third-party APK to external storage, shows its progress in a custom status-bar
 * notification, and opens the package installer when it finishes. downFile checks the target path,
 * initDownload prepares the notification and an empty target file, and then HTTPUtils.download
 * reports progress through a listener that calls setProgress. setProgress turns each report into a
 * numbered message for MyHandler, which runs on the main looper and updates the notification,
 * cleans up, retries or installs. Status and the per-app button are shared with the Apk3rdManager
 * singleton, keyed by the APK URL.
 */
package com.iflytek.elpmobile.logicmodule.apk_3rd.dao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.iflytek.elpmobile.app.apk_3rd.Shell3rdApk;
import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.logicmodule.apk_3rd.model.Apk3rdInfo;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.io.File;
import java.io.IOException;

/**
 * @ClassName: Apk3rDownload
 * @Description: 第三方应用下载支持类
 *
 */
public class Apk3rDownload {
    
    // 通知管理对象
    private static NotificationManager nm;
    
    // 通知编号计数
    private static int notificationCount = 1;
    
    // 上下文
    private Context mContext;
    
    // 待下载文件
    private File tempFile = null;
    
    // 下载文件保存地址
    private String filePath;

    // 是否已取消下载
    private boolean cancelDownload = false;
    
    // 在状态栏显示进度并更新对应视图的实例
    private Notification notification;
    
    // 在状态栏下载的视图
    private RemoteViews views;
    
    // 消息队列
    private MyHandler myHandler;

    // 当前下载百分比
    private int download_precent = 0;

    // 下载进度监听，用于网络出错后重新下载
    private NetworkStatusListener mmListener;

    /**
     * Taken from the static counter in initDownload, so each download started in this process gets
     * its own notification slot; the handler updates and cancels only this slot.
     */
    private int notificationId = 1;

    /**
     * Handle of the running HTTP download; it is replaced on each network-error retry and
     * cancelled in downloadCancalOrError.
     */
    private TaskHandle mTask = null;

    /**
     * App being downloaded, set in initDownload; its APK URL is the key for status and button
     * lookups in the manager.
     */
    private Apk3rdInfo mApk3Infor;

    private Apk3rdManager apkManger = null;

    // 网络出错提示是否可用，提示后10秒内不再重复提示
    private volatile boolean mNetErrorPromptOn = true;

    public Apk3rDownload(Context context) {
        mContext = context;
        // The NotificationManager is static and is fetched once, from the first context passed to
        // any instance.
        if (nm == null) {
            nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
        apkManger=Apk3rdManager.getInstance();
        
        // 实例化通知
        notification = new Notification();
        
        // 设置上推消息图标
        notification.icon = android.R.drawable.stat_sys_download_done;
        
        // 设置上推消息文字
        notification.tickerText="应用程序下载";
        
        // 设置上推消息发生时间
        notification.when = System.currentTimeMillis();
        
        // 设置上推消息默认标志
        notification.defaults=Notification.DEFAULT_LIGHTS;
        
        // 设置上推消息点击操作
        Intent notificationIntent = new Intent(mContext, Shell3rdApk.class);
        
        // Tapping the notification opens Shell3rdApk in a new task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);
        
        // 绑定自定义布局文件
        views = new RemoteViews(mContext.getPackageName(),
                R.layout.shell3rdapk_download);
        
        // Rebuilds the notification through Notification.Builder, copying the icon, ticker, time
        // and defaults set above; the custom progress layout is attached later, in initDownload,
        // through contentView.
        notification = new Notification.Builder(mContext).setSmallIcon(notification.icon).setTicker(notification.tickerText)
                .setWhen(notification.when).setDefaults(notification.defaults).setContentIntent(contentIntent).build();

        // Binding the handler to the main looper means progress reports from the download callback
        // are handled on the UI thread, where toasts, button text and notifications are changed.
        myHandler = new MyHandler(mContext.getMainLooper(), mContext);
    }

    /**
     * 外部调用接口
     *
     * @param b 下载按钮
     * @param infor 待下载应用信息
     */
    public void downFile(Button b, Apk3rdInfo infor) {
    	// Every progress report goes to setProgress; initDownload keeps this listener as
    	// mmListener so that a retry after a network error reuses it.
    	NetworkStatusListener mListener = new NetworkStatusListener() {
			@Override
			public void onProcess(TaskInfo info) {
				setProgress(info);
			}
		};
		
		File downloadDir = new File(Environment.getExternalStorageDirectory() + "/iflytek/apk.download");
		// The package name becomes the file name, so it must resolve inside the download
		// directory; for example a name of "../x" or an empty name fails the check, and the button
		// is reset and the status set to Download_Cancal without starting anything.
		if (!isInsideDir(downloadDir, new File(downloadDir, infor.getPackageName()))) {
			Toast.makeText(mContext, "下载文件失败", Toast.LENGTH_SHORT).show();
			if (apkManger.getButton(infor) != null) {
				apkManger.getButton(infor).setText("下载");
			}
			apkManger.cancalDownlaod(infor);
			return;
		}
		
		// initDownload must run before the download starts, because it sets filePath, mApk3Infor
		// and the empty target file that the HTTP call and setProgress rely on.
		initDownload(infor, mListener);
		
		mTask = HTTPUtils.download(infor.getApkUrl(), filePath, mListener);
    }

    // 判断文件是否位于指定目录之下
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // Canonical paths resolve ".." and links before comparing; the added separator means
            // the directory itself does not count, and a sibling such as apk.download2 is not
            // matched by the prefix.
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 设置进度
	private void setProgress(TaskInfo info) {
		
		// Cancellation is requested through the manager's Download_Cancal status; it is polled on
		// each report and, once seen, stays set in cancelDownload for the rest of this download.
		if(apkManger.getAPkStatus(mApk3Infor)==Apk3rdManager.Apk3rdStatus.Download_Cancal){
			cancelDownload=true;
		}
		
		// 网络出错处理
		if (info.getReason() != NetworkStatusReason.OK) {
			// On a failed report, a seen cancel sends what 5 for cleanup; otherwise what 1 shows a
			// prompt and restarts the download.
			if(cancelDownload){
				Message message = myHandler.obtainMessage(5, tempFile);
				myHandler.sendMessage(message);
			}
			else{
				Message tempMsg = myHandler.obtainMessage(1, null);
		        myHandler.sendMessage(tempMsg);
			}
			return;
		}
		
		// 下载处理
		if (info.getProcess() < 100&&!cancelDownload) {
			// The percentage is stored in the field because the handler's what 3 branch reads
			// download_precent, not the message object.
			download_precent=info.getProcess();
			Message message = myHandler.obtainMessage(3, info.getProcess());
			myHandler.sendMessage(message);
		} else if(info.getProcess() < 100&&cancelDownload){
			Message message = myHandler.obtainMessage(5, tempFile);
			myHandler.sendMessage(message);
		} else if (info.getProcess() == 100) {
			Message message = myHandler.obtainMessage(4, tempFile);//下载完成
			myHandler.sendMessage(message);
		} else {
			// Only a process value above 100 reaches this branch.
			Message message = myHandler.obtainMessage(2, tempFile);//下载出错
			myHandler.sendMessage(message);
		}
	}

	private void initDownload(Apk3rdInfo infor, NetworkStatusListener mListener) {
		System.out.println("进入init");
		this.mApk3Infor = infor;
		// Post-increment hands out the current count and advances it: the first download in the
		// process gets 1, the next 2.
		notificationId=notificationCount++;
		
		// 设置进度条的图片和文字显示
		views.setTextViewText(R.id.apk3_task_title_tv,mApk3Infor.getTitle());
		// The icon comes from the locally cached PNG, or the default download image when no cached
		// one can be read.
		views.setImageViewBitmap(R.id.apk3_task_picture_im,Apk3rdHelper.getBitmapByUrlFromFile(mApk3Infor));
		
		if(views==null){
			System.out.println("view null");
		}
		else{
			System.out.println("view is notnull");
		}
		
		notification.contentView = views;
		
		System.out.println("test1");
		
		if (notification == null) {
			System.out.println("nutest1");
		}else{
			System.out.println("nutest2");
		}
		
		// Posts the notification with title and icon before any progress has arrived.
		nm.notify(notificationId, notification);
		
		System.out.println("test2");
        // Queues a what 3 update so the progress bar and percentage text are drawn at once; it
        // shows download_precent, which is 0 for a new instance.
        Message message = myHandler.obtainMessage(3, 0);
        myHandler.sendMessage(message);
        
        // Same directory that downFile checked, with the package name as the file name.
        filePath = Environment.getExternalStorageDirectory() + "/iflytek/apk.download/" + mApk3Infor.getPackageName();

        mmListener = mListener;
		
		// 设置保存路径和保存文件
		tempFile = new File(filePath);
        
		// 确认文件路径是否存在
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        } else {
            /* 如果有旧的下载文件，删除原来的 */
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        
        try {
            tempFile.createNewFile();
        } catch (IOException e1) {
            // A failure to create the file is only printed; the download is still started.
            e1.printStackTrace();
        }
	}

	// 消息机制处理类
	private class MyHandler extends Handler {
		
		/**
		 * Context used to start the installer activity; it is the one given to the outer
		 * constructor.
		 */
		private Context context;
		
		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg!=null){
				switch (msg.what) {
				// what 1: failed report while no cancel has been seen.
				case 1:
					networkError();
					break;
				// what 2: process value above 100, treated as a failed download.
				case 2:
					Toast.makeText(mContext, "下载文件失败", Toast.LENGTH_SHORT).show();
					downloadCancalOrError();
					break;
				// what 3: redraws the text and the bar with a maximum of 100 and re-posts under
				// the same id, which replaces the existing notification.
				case 3:
					views.setTextViewText(R.update_id.tvProcess, "已下载" + download_precent + "%");
					views.setProgressBar(R.update_id.pbDownload, 100, download_precent, false);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				// what 4: marks Downloaded, resets the button and percentage, removes the
				// notification, broadcasts recitebook.download_ok, then opens the installer for
				// the finished file.
				case 4:
					if(apkManger.getButton(mApk3Infor)!=null){
						apkManger.getButton(mApk3Infor).setText("下载");
					}
					
					apkManger.completeDownload(mApk3Infor);
					
					download_precent = 0;
					nm.cancel(notificationId);
					System.out.println("下载完成");
					
					// 发送下载完成广播
					Intent intent = new Intent();
					intent.setAction("recitebook.download_ok");
					intent.putExtra("msg", "下载完成");
					mContext.sendBroadcast(intent);
					
					instanllAPK((File) msg.obj,context);
					break;
				// what 5: a cancel was seen; cleanup runs and then falls through into default,
				// which does nothing.
				case 5:
					downloadCancalOrError();
				default:
					break;
				}
			}
		}
	}

    // 安装APK
    private void instanllAPK(File tempFile,Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        intent.setAction(Intent.ACTION_VIEW);
        
        // ACTION_VIEW on a file URI with the APK MIME type asks the system installer to open the
        // file; NEW_TASK lets it start from a context that may not be an activity.
        intent.setDataAndType(Uri.fromFile(tempFile),
                "application/vnd.android.package-archive");
        
        context.startActivity(intent);
    }
    
    // 下载出错或取消回调
    private void downloadCancalOrError(){
    	// 恢复当前按钮状态
    	if(apkManger.getButton(mApk3Infor)!=null){
    		// The button goes back to its download label so the user can start again.
    		apkManger.getButton(mApk3Infor).setText("下载");
    	}
    	
    	// 取消通知
    	nm.cancel(notificationId);
    	
    	// 删除下载任务，并释放资源
    	mTask.cancelTask();
    	
    	// 删除已下载文件
    	tempFile.delete();
    	
    	// 修改第三方apk状态
    	apkManger.cancalDownlaod(mApk3Infor);
    }
    
    /**
     * 网络出错时提示并重新下载
     */
    private void networkError() {
    	// The toast appears only while the prompt flag is on.
    	if (mNetErrorPromptOn) {
			Toast.makeText(mContext, NetworkStatusControllor.getMessage(mContext, null, "网络连接"), Toast.LENGTH_SHORT).show();
		}
    	
    	// Turning the flag off and starting a thread that sleeps 10 seconds before restoring it
    	// allows at most one toast per 10 seconds; finally restores the flag even when the sleep
    	// is interrupted, and volatile makes the background write visible to the main thread.
    	if (mNetErrorPromptOn) {
    		mNetErrorPromptOn = false;
    		new Thread(){
    			public void run() {
    				try {
						Thread.sleep(10000);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
    				finally{
    					mNetErrorPromptOn = true;
    				}
    			};
    		}.start();
		}

		// Unless a cancel was seen, starts a new download to the same path with the saved listener
		// and replaces mTask; mTask is null only before downFile has started a task.
		if (mTask != null && !cancelDownload) {
			mTask = HTTPUtils.download(mApk3Infor.getApkUrl(), filePath, mmListener);
		}
    }
}
