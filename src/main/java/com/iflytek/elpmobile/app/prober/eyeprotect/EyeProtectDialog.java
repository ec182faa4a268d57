package com.iflytek.elpmobile.app.prober.eyeprotect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.iflytek.elpmobile.app.common_ui.R;

/**
 * 护眼提示对话框
 */
public class EyeProtectDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * 根Activity
	 */
	private Activity mActivity = null;

	/**
	 * 关闭应用跳转
	 */
	private Class<?> mRootShellClass = null;

	/**
	 * 退出按钮
	 */
	private Button mLeaveButton = null;

	/**
	 * 取消按钮
	 */
	private Button mCancelButton = null;

	/**
	 * The window uses context; activity is only used to launch the root class on exit.
	 */
	public EyeProtectDialog(Context context, Activity activity, int theme) {
		super(context, theme);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Buttons come from the content view that ApplicationProber sets before the first show,
		// which is when onCreate runs.
		mLeaveButton = (Button) findViewById(R.id.eyeprotect_close);
		mCancelButton = (Button) findViewById(R.id.eyeprotect_ignore);

		mLeaveButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(android.view.View v) {
		int id = v.getId();
		if ( id == R.id.eyeprotect_close) {
			//离开应用
			exitApp();
			// Dismissing fires the listener that resumes the timer, whichever button was pressed.
			dismiss();
		} else if (id == R.id.eyeprotect_ignore){
			//忽略
			dismiss();
		}
	}

	/**
	 * 设置退出跳转
	 * @param ref
	 */
	public void setRootActivity(Class<?> ref) {
		mRootShellClass = ref;
	}

	/**
	 * 关闭根Activity
	 */
	private void exitApp(){
		if (mRootShellClass != null) {
			//退出应用程序
			Intent intent = new Intent();
			intent.setClass(mActivity, mRootShellClass);
			// Clears everything above an existing instance of the root class.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
		}
	}
}
