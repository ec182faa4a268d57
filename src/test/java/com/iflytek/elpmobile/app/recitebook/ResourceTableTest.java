package com.iflytek.elpmobile.app.recitebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource table built by aapt and the manifest load, with the numbers of the given R.java. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableTest {

    @Test
    public void launcherResolvesAndLayoutInflatesWithGivenIds() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertNotNull(info);
        assertEquals("com.iflytek.elpmobile.app.recitebook.welcomepage.ShellRootFrame", info.activityInfo.name);

        View root = LayoutInflater.from(context).inflate(R.layout.receive_accept_text, null);
        assertEquals(R.id.file_page_main, root.getId());
        TextView text = root.findViewById(R.id.file_page_text);
        assertNotNull(text);
    }
}
