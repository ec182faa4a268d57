package com.mobeta.android.dslv;

/**
 * The R class an Android build generates for the drag-sort-listview library (its AAR ships no R):
 * DragSortListView reads R.styleable.DragSortListView when inflated from a layout. The attribute
 * numbers are the app's own, from the given R.java.
 */
public final class R {
    public static final class styleable {
        public static final int[] DragSortListView =
                com.iflytek.elpmobile.app.recitebook.R.styleable.DragSortListView;
    }
}
