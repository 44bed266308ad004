package com.alibaba.triver.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.file.i;
import com.alibaba.triver.tools.debug.TriverDebugActivity;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** The mini app tools' debug screen and log viewer, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class TriverToolsScreensTest {

    @Test
    public void debugScreenRunsTheHotChangeTaskAndClosesOnItsAnswer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TriverDebugActivity.class)
                .putExtra("type", "hotChange");
        TriverDebugActivity screen = Robolectric.buildActivity(TriverDebugActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("no IDE"));
    }

    @Test
    public void logViewerListsTheCurrentAppsLogWithFailuresInRed() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File folder = new File(host.getCacheDir(), i.a("currentApp"));
        folder.mkdirs();
        try (FileWriter log = new FileWriter(new File(folder, "LOG"))) {
            log.write("app started\nUpload FAILED\n");
        }
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LogcatViewerFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerview);
        for (int n = 0; n < 50 && list.getAdapter().getItemCount() < 2; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder failed = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(failed, 1);
        TextView line = failed.itemView.findViewById(R.id.sub_content);
        assertEquals("Upload FAILED", line.getText().toString());
        assertEquals(Color.RED, line.getCurrentTextColor());
    }
}
