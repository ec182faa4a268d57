package com.iflytek.elpmobile.framework.ui.interfaces;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Options menu of a shell; BaseShell hands its four menu callbacks to it.
 */
public interface IBaseMenu {

    boolean onCreateOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);

    void onOptionsMenuClosed(Menu menu);

    boolean onPrepareOptionsMenu(Menu menu);
}
