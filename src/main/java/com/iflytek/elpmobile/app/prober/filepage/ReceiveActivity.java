package com.iflytek.elpmobile.app.prober.filepage;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets no content view of its own.
 */
public class ReceiveActivity extends Activity{
	

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
