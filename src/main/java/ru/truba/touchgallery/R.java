package ru.truba.touchgallery;

/**
 * Resource numbers of the gallery copy: its spinner is the app's circular_progress drawable.
 */
public final class R {
	public static final class drawable {
		public static final int circular_progress = com.iflytek.elpmobile.app.recitebook.R.drawable.circular_progress;
	}
}
