package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a page layout that a gallery page shows in place of an image.
 */
public class TouchCustomView extends RelativeLayout {

	public TouchCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
