package com.iflytek.elpmobile.app.common_ui.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.elpmobile.app.common_ui.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪：读取 intent 的图片（Uri 或文件路径），按 aspectX:aspectY 居中裁剪，缩放到
 * outputX x outputY，以 Bitmap 放入 "data" 返回 RESULT_OK。
 */
public class CropImage extends Activity implements View.OnClickListener {
	/** 解码时长边的上限，避免大图占满内存 */
	private static final int MAX_SIDE = 1024;

	private Bitmap mBitmap = null;
	private ImageView mImageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmap = loadBitmap(getIntent().getData());
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(R.layout.cropimage);
		mImageView = (ImageView) findViewById(R.id.image);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
		findViewById(R.id.rotate).setOnClickListener(this);
		mImageView.setImageBitmap(crop(mBitmap));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.save) {
			Bitmap out = scale(crop(mBitmap));
			Intent data = new Intent();
			data.putExtra("data", out);
			setResult(RESULT_OK, data);
			finish();
		} else if (id == R.id.discard) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.rotate) {
			Matrix m = new Matrix();
			m.postRotate(90);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
			mImageView.setImageBitmap(crop(mBitmap));
		}
	}

	/**
	 * 居中裁剪出 aspectX:aspectY 的最大区域；没有比例时原样返回
	 */
	private Bitmap crop(Bitmap src) {
		int aspectX = getIntent().getIntExtra("aspectX", 0);
		int aspectY = getIntent().getIntExtra("aspectY", 0);
		if (aspectX <= 0 || aspectY <= 0) {
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int cw = w;
		int ch = (int) ((long) w * aspectY / aspectX);
		if (ch > h) {
			ch = h;
			cw = (int) ((long) h * aspectX / aspectY);
		}
		cw = Math.max(1, cw);
		ch = Math.max(1, ch);
		return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
	}

	/**
	 * 缩放到 outputX x outputY；没有给出输出尺寸时原样返回
	 */
	private Bitmap scale(Bitmap src) {
		int outputX = getIntent().getIntExtra("outputX", 0);
		int outputY = getIntent().getIntExtra("outputY", 0);
		if (outputX <= 0 || outputY <= 0) {
			return src;
		}
		return Bitmap.createScaledBitmap(src, outputX, outputY, true);
	}

	/**
	 * 没有 scheme 的 Uri 当作文件路径读取，其余经 ContentResolver 打开
	 */
	private Bitmap loadBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(uri, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return decode(uri, opts);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) {
		String scheme = uri.getScheme();
		if (scheme == null || scheme.equals("file")) {
			return BitmapFactory.decodeFile(uri.getPath(), opts);
		}
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
