/*
 * Shows a gallery page that displays a centered progress spinner until its content arrives, then
 * either a downloaded bitmap or a custom view built by an IPagerListener. setUrl starts
 * ImageLoadTask, which fetches and decodes the image off the UI thread, then on the UI thread adds
 * a TouchImgView if none exists, shows the bitmap and hides the spinner. setObject starts
 * ViewLoadTask, which asks the listener to convert the object in the background and then build the
 * view that is added. clearView hands the custom view back to the listener and nulls the fields,
 * so results that finish later are dropped.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import ru.truba.touchgallery.GalleryWidget.GalleryPagerAdapter;
import ru.truba.touchgallery.R;

public class GalleryTouchImageView extends RelativeLayout {
	protected ProgressBar mProgressBar;
	protected TouchImgView mImageView;
	protected TouchCustomView mCustomView;

	private GalleryPagerAdapter.IPagerListener mListener;
	
	protected Context mContext;

	public GalleryTouchImageView(Context ctx) {
		super(ctx);
		mProgressBar = null;
		mImageView = null;
		mCustomView = null;
		mListener = null;
		mContext = null;
		// mContext must be set before init(), which builds the progress bar and loads its drawable
		// from it.
		mContext = ctx;
		init();
	}

	public GalleryTouchImageView(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		mProgressBar = null;
		mImageView = null;
		mCustomView = null;
		mListener = null;
		mContext = null;
		mContext = ctx;
		init();
	}

	public void clearView() {
		if (mCustomView != null) {
		    mCustomView.removeAllViewsInLayout();
		    mCustomView.destroyDrawingCache();
		}

		if (mImageView != null) {
			mImageView.destroyDrawingCache();
		}
		
		// Runs before the fields are nulled so the listener receives the custom view, which is
		// null if setObject never completed.
		if (mListener != null) {
			mListener.clearView(mCustomView);
		}

        // A null mContext marks the page as cleared for ImageLoadTask, and a null mListener stops
        // ViewLoadTask from adding a view.
        mProgressBar = null;
        mImageView = null;
        mCustomView = null;
        mListener = null;
        mContext = null;
	}

	public void setListener(GalleryPagerAdapter.IPagerListener listener) {
		mListener = listener;
	}

	public TouchImgView getImageView() {
		return mImageView;
	}

	public TouchCustomView getView() {
		return mCustomView;
	}

	protected void init() {
		RelativeLayout.LayoutParams prms = new RelativeLayout
				.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mProgressBar = new ProgressBar(mContext, null, android.R
				.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(lp);
		
		mProgressBar.setIndeterminate(true);
		// Replaces the default spinner look with the library's circular_progress drawable.
		Drawable dr = mContext.getResources().getDrawable(R.drawable.circular_progress);
		mProgressBar.setIndeterminateDrawable(dr);
		this.addView(mProgressBar);
	}

	public void setUrl(String url) {
		ImageLoadTask tsk = new ImageLoadTask();
		tsk.execute(url);
	}

	public void setObject(Object obj) {
		ViewLoadTask tsk = new ViewLoadTask();
		tsk.execute(obj);
	}

	/**
	 * Builds the image view only on the first load; later loads reuse it.
	 */
	private void createImage() {
		if (mImageView == null) {
		    mImageView = new TouchImgView(mContext);
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.MATCH_PARENT,
		            RelativeLayout.LayoutParams.MATCH_PARENT
		    );
		    mImageView.setLayoutParams(lp);
		    addView(mImageView);
		    // Stays hidden until a bitmap has been set in onPostExecute.
		    mImageView.setVisibility(GONE);
		}
	}
	
	public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
	
		@Override
		protected Bitmap doInBackground(String... strings) {
			String url = strings[0];
			Bitmap bm = null;
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// Yields null if the stream cannot be decoded; the null is still passed on.
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	        return bm;
		}
		
		protected void onPostExecute(Bitmap bitmap) {
			// The page was cleared while loading, so the result is dropped.
			if (mContext == null) {
				return;
			}
			createImage();
			if (mImageView != null) {
			    mImageView.setImageBitmap(bitmap);
			    mImageView.setVisibility(VISIBLE);
			}
			// Hidden whether or not a bitmap arrived.
			mProgressBar.setVisibility(GONE);
		}
	}

	public class ViewLoadTask extends AsyncTask<Object, Integer, Object> {
		private GalleryTouchImageView mView;

		public ViewLoadTask() {
			mView = null;
		}

		public void setView(GalleryTouchImageView view) {
			mView = view;
		}

		protected Object doInBackground(Object... params) {
			Object obj = params[0];
			// getObject runs on a background thread, so the listener's conversion must not touch
			// views.
			if (mListener != null) {
			    return mListener.getObject(obj);
			}
			return null;
		}

		protected void onPostExecute(Object obj) {
			// Only the first completed load adds a view; later setObject results are ignored while
			// a custom view exists.
			if (mListener != null && mCustomView == null) {
				// The listener must return a non-null view here, since it is made visible and
				// added at once.
				mCustomView = mListener.getView(obj);
				mCustomView.setVisibility(View.VISIBLE);

				ru.truba.touchgallery.TouchView.GalleryTouchImageView.this.
						mProgressBar.setVisibility(View.GONE);
				ru.truba.touchgallery.TouchView.GalleryTouchImageView.this.
				addView(mCustomView);
			}
		}
	}
}
