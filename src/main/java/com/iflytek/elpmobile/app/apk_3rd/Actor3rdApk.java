/*
 * Shows a list of third-party apps and lets the user start or cancel each app's download.
 * onLoadView starts a read through Apk3rdHelper with mListener. When that read reports progress
 * 100, the list from the shared Apk3rdManager singleton goes into mAdapter. Each row registers its
 * download button with the manager, sets the button's label from the download status, and routes
 * clicks through a confirmation dialog to pendingDownload and then downLoad. refreshData repeats
 * the read behind a progress dialog, and mProgress is guarded by this actor's monitor because a
 * background thread also closes it.
 */
package com.iflytek.elpmobile.app.apk_3rd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.apk_3rd.dao.Apk3rdHelper;
import com.iflytek.elpmobile.logicmodule.apk_3rd.dao.Apk3rdManager;
import com.iflytek.elpmobile.logicmodule.apk_3rd.model.Apk3rdInfo;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.utils.network.NetworkUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;

import java.util.List;

import org.json.JSONException;

/**
 * Apk3rd Actor
 *
 */
public class Actor3rdApk extends BaseActor {

    /**
     * Looked up and given the adapter in onLoadView; null before that.
     */
    private ListView mListView = null;
    /**
     * Created in refreshData and set back to null by closeProgress; every read after creation
     * happens under this actor's lock.
     */
    private ProgressDialog mProgress = null;

    /**
     * Row adapter whose list is replaced each time a read of the app list completes.
     */
    private BaseAdapterEx<Apk3rdInfo> mAdapter = new BaseAdapterEx<Apk3rdInfo>() {
        @Override
        public void setView(View v, final Apk3rdInfo apkInfo) {
            ActivityCenter.setViewText(v, R.id.ar_title, apkInfo
                    .getTitle());
            ActivityCenter.setViewText(v, R.id.ar_content, apkInfo
                    .getMemo());
            final Button downloadBtn = (Button) v.findViewById(R.id.ar_downlaod);
            Apk3rdManager aMangager = Apk3rdManager.getInstance();
            // Must come before judgeTaskIfExist, which reads this button back through the
            // manager's getButton.
            aMangager.addButton(apkInfo, downloadBtn);
            judgeTaskIfExist(apkInfo);
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler picks start or cancel by the button's current label, not by a
                    // stored flag.
                    downLoadButtonListenerImpl(downloadBtn, apkInfo);
                }
            });

            ImageView iv = (ImageView) v.findViewById(R.id.ar_image);
            // The helper loads the row image from apkInfo into the view.
            Apk3rdHelper.setBitmapByUrl(iv, apkInfo);
        }
    };

    /**
     * Listener for the first read: a non-OK reason only shows a toast, progress exactly 100
     * reloads the list, and every other progress value is ignored.
     */
    private NetworkStatusListener mListener = new NetworkStatusListener() {
        @Override
        public void onProcess(TaskInfo info) {
            if (info.getReason() != NetworkStatusReason.OK) {
                Toast
                        .makeText(
                                getContext(),
                                NetworkStatusControllor
                                        .getMessage(getContext(),
                                                null, "网络连接"),
                                Toast.LENGTH_SHORT).show();
            } else if (info.getProcess() == 100) {
                Apk3rdManager manager = Apk3rdManager.getInstance();
                // The list is read only after the manager has handled this task info, so the
                // adapter gets the data from this completed read.
                manager.download(getContext(), info);
                List<Apk3rdInfo> list = manager.getApk3rdList();
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public Actor3rdApk(BaseScene scene) {
        super(scene);
        // The adapter needs the context and row layout before onLoadView hands it to the list
        // view.
        mAdapter.setContext(scene.getContext(), R.layout.shell3rdapk_simpleadapt);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the return and refresh buttons registered in onLoadView reach here; other ids do
        // nothing.
        if (id == R.id.shell3rdapk_simpleadapt_main_return_button) {
            goBack();
        } else if (id == R.id.shell3rdapk_simpleadapt_main_refresh_button) {
            refreshData();
        }
    }

    @Override
    public IActorResult update() throws JSONException {
        return null;
    }

    @Override
    public void onLoadView() {
        Apk3rdHelper apkHelper = new Apk3rdHelper(getContext());
        // The read is started before the views are looked up; its results arrive later through
        // mListener.
        apkHelper.readApk3rd(mListener);
        mListView = (ListView) this.findViewById(R.id.ar_listview);
        mListView.setAdapter(mAdapter);
        this.setOnClickListener(R.id.shell3rdapk_simpleadapt_main_return_button);
        this.setOnClickListener(R.id.shell3rdapk_simpleadapt_main_refresh_button);
        super.onLoadView();
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public BaseActor getPrevActor() {
        return null;
    }

    @Override
    public BaseActor getNextActor() {
        return null;
    }

    private void goBack() {
        // Leaves the screen by finishing the context returned by getContext.
        this.getContext().finish();
    }

    /**
     * 添加任务并判断状态
     *
     * @param button
     * @param info
     */
    private void downLoad(Button button, Apk3rdInfo info) {
        Apk3rdManager apkManager = Apk3rdManager.getInstance();
        // Acts only when the status is Download_Pending, which the confirm handler sets through
        // pendingDownload just before calling this; other statuses start nothing.
        if (apkManager.getAPkStatus(info) == Apk3rdManager.Apk3rdStatus.Download_Pending) {
            Toast.makeText(getContext(), "开始下载任务", Toast.LENGTH_SHORT).show();
            apkManager.startDownload(getContext(), button, info);
        }
    }

    /**
     * Shows a blocking progress dialog and re-reads the app list, and the dialog is closed either
     * by the completed read or by the timer thread.
     */
    public void refreshData() {
        mProgress = ProgressDialog.show(getContext(), "数据加载中",
                "请耐心等待...");
        // Fallback timer: the dialog is closed after 10 seconds even if no completion arrives, and
        // closeProgress's null check makes a second close do nothing.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeProgress();
                }
            }
        }.start();

        NetworkStatusListener refreshListener = new NetworkStatusListener() {
            @Override
            public void onProcess(TaskInfo info) {
                if (info.getReason() != NetworkStatusReason.OK) {
                    Toast
                            .makeText(
                                    getContext(),
                                    NetworkStatusControllor
                                            .getMessage(getContext(),
                                                    null, "网络连接"),
                                    Toast.LENGTH_SHORT).show();
                } else {
                    // Progress below 100 shows the dialog again. The lock and null check keep this
                    // from using a dialog that closeProgress already dismissed and cleared.
                    if (info.getProcess() < 100) {
                        synchronized (Actor3rdApk.this) {
                            if (mProgress != null) {
                                mProgress.show();
                            }
                        }
                    } else if (info.getProcess() == 100) {
                        Apk3rdManager manager = Apk3rdManager.getInstance();
                        manager.download(getContext(), info);
                        List<Apk3rdInfo> list = manager.getApk3rdList();
                        mAdapter.setList(list);
                        mAdapter.notifyDataSetChanged();
                        // A completed read closes the dialog before the 10 second timer does.
                        closeProgress();
                    }
                }
            }
        };
        Apk3rdHelper apkHelper = new Apk3rdHelper(getContext());
        apkHelper.readApk3rd(refreshListener);
    }

    /**
     * A button labelled "下载" opens a confirmation dialog. Any other label is treated as a cancel
     * request, which only acts while the status is Downloading.
     */
    public void downLoadButtonListenerImpl(final Button downloadBtn,
                                           final Apk3rdInfo apkInfo) {
        if (downloadBtn.getText().toString().equals("下载")) {
            Dialog mDialog = new AlertDialog.Builder(getContext()).setTitle(
                    "确定下载？").setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (apkInfo.getApkUrl().startsWith("http://")
                                    || apkInfo.getApkUrl().startsWith("https://")
                                    || apkInfo.getApkUrl().startsWith("ftp://")) {
                                Apk3rdManager.getInstance().pendingDownload(
                                        apkInfo);
                                downLoad(downloadBtn, apkInfo);
                                // The label change sends the next click on this button to the
                                // cancel branch.
                                downloadBtn.setText("取消");
                            } else {
                                Toast.makeText(getContext(), "下载网址有误",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            // The title set in the builder is replaced here, with an extra warning line when WiFi
            // is not active.
            if (!NetworkUtils.isWiFiActive()) {
                mDialog.setTitle("当前不是wifi环境\n您确定下载" + apkInfo.getTitle()
                        + "软件？");
            } else {
                mDialog.setTitle("您确定下载" + apkInfo.getTitle() + "软件？");
            }
            mDialog.show();
        } else {
            Apk3rdManager apk3rdManage = Apk3rdManager.getInstance();
            // In any status other than Downloading, the click does nothing and the label stays as
            // it is.
            if (apk3rdManage.getAPkStatus(apkInfo) == Apk3rdManager.Apk3rdStatus.Downloading) {
                Apk3rdManager.getInstance().cancalDownlaod(apkInfo);
                downloadBtn.setText("下载");
            }
        }
    }

    /**
     * Sets the registered button's label from the manager's status: "取消" while Downloading, "下载"
     * otherwise.
     */
    public void judgeTaskIfExist(Apk3rdInfo info) {
        Apk3rdManager apkManager = Apk3rdManager.getInstance();
        if (apkManager.getButton(info) != null
                && apkManager.getAPkStatus(info) == Apk3rdManager.Apk3rdStatus.Downloading) {
            if (apkManager.getButton(info).getText().equals("下载")) {
                apkManager.getButton(info).setText("取消");
            }
        } else {
            apkManager.getButton(info).setText("下载");
        }
    }

    /**
     * Synchronized to match the locked check in refreshData's listener. Clearing the field makes
     * later show and close calls skip the dismissed dialog.
     */
    private synchronized void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
