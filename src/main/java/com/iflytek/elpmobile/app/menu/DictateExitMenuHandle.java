package com.iflytek.elpmobile.app.menu;

import android.view.Menu;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

/**
 * Options menu with the exit item alone, for screens that offer no settings entry.
 */
public class DictateExitMenuHandle extends DictateDefaultMenuHandle {

	public DictateExitMenuHandle(BaseShell shell) {
		super(shell, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 3, 1, "退出").setIcon(R.drawable.icon_exit);
		return true;
	}
}
