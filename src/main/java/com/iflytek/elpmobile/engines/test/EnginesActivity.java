package com.iflytek.elpmobile.engines.test;

import android.app.Activity;
import android.os.Bundle;

/**
 * Test activity; onCreate sets no content view.
 */
public class EnginesActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
