/*
 * Runs the avatar flow through activity results, which the host activity must pass to
 * handleResult. Code 2106 brings an image Uri in the result, and code 2107 relies on a file at the
 * temporary path. Either one opens CropImage for a square 150x150 crop under code 2108. A 2108
 * result is read back as a bitmap, saved through HeadPortraitBiz, and the caller's message is
 * broadcast.
 */
package com.iflytek.elpmobile.app.common_ui.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.user.controller.HeadPortraitBiz;

import java.io.File;

public class CropHelper {

	private Activity mActivity = null;

	public CropHelper(Activity act) {
		mActivity = act;
	}

	/**
	 * 获取裁剪生成的图片
	 */
	public Bitmap getBitmap(Intent data) {
		Bitmap bitmap = null;
		if (data == null) {
			return bitmap;
		}
		// 读取剪切的bitmap
		bitmap = (Bitmap) data.getParcelableExtra("data");
		return bitmap;
	}

	/**
	 * 进行照片裁剪
	 */
	private void startPhotoCrop(Uri uri, String bitmap_path, int reqCode) {
		// The extras ask for a 1:1 crop scaled to 150x150 and enlarge smaller images if needed.
		Intent intent = new Intent();
		intent.setClass(mActivity, CropImage.class);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true"); // 可裁剪

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 150); // 输出图片大小
		intent.putExtra("outputY", 150);

		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		mActivity.startActivityForResult(intent, reqCode);
	}

	public void handleResult(Context context, int requestCode, int resultCode, Intent data, int broadmsg) {
		switch (requestCode) {
		// A null result is treated as a cancel and shows a toast.
		case 2106:
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					startPhotoCrop(uri, null, 2108);
				}
			} else {
				Toast.makeText(context, "取消头像设置", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2107:
			// A missing temporary file is treated as a cancelled capture.
			File temp = new File(HeadPortraitBiz.getTemporaryPath());
			if (temp.exists()) {
				try {
					Uri uri = Uri.parse(HeadPortraitBiz.getTemporaryPath());
					startPhotoCrop(uri, null, 2108);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "取消头像设置", Toast.LENGTH_SHORT).show();
			}
			break;
		// 来自CropImage的
		case 2108:
			// The cropped bitmap comes back in the "data" extra; a null result shows an
			// invalid-image toast instead.
			if (data != null) {
				Bitmap bitmap = getBitmap(data);
				HeadPortraitBiz.saveTempFile(bitmap);
				AppModule.instace().broadcast(context, broadmsg, null);
			} else {
				Toast.makeText(context, "无效图片", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
