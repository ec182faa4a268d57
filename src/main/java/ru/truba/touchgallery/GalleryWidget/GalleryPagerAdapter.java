package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.truba.touchgallery.TouchView.GalleryTouchImageView;
import ru.truba.touchgallery.TouchView.TouchCustomView;

/**
 * One GalleryTouchImageView page per item. With isUrl the item is an image address the page
 * downloads; otherwise the listener turns the item into the page's view.
 */
public class GalleryPagerAdapter extends PagerAdapter {

	/**
	 * getObject runs on a background thread and prepares what getView, on the UI thread, builds
	 * the page's view from. clearView releases that view when the page goes.
	 */
	public interface IPagerListener {
		Object getObject(Object item);

		TouchCustomView getView(Object obj);

		void clearView(TouchCustomView v);
	}

	protected Context mContext;
	protected List<Object> mItems;
	protected boolean mIsUrl;
	private IPagerListener mListener = null;

	public GalleryPagerAdapter(Context context, List<Object> items, boolean isUrl) {
		mContext = context;
		mItems = items;
		mIsUrl = isUrl;
	}

	public void setListener(IPagerListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return (mItems != null) ? mItems.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GalleryTouchImageView page = new GalleryTouchImageView(mContext);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		page.setListener(mListener);
		Object item = mItems.get(position);
		if (mIsUrl) {
			page.setUrl(String.valueOf(item));
		} else {
			page.setObject(item);
		}
		container.addView(page, 0);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		GalleryTouchImageView page = (GalleryTouchImageView) object;
		container.removeView(page);
		page.clearView();
	}
}
