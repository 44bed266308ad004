/*
 * Covers the scan screen in three ways. One test forwards the scan link in the docker, takes the
 * intent it started and builds the scan screen from it. The other two call the private
 * parseDataSuccess through reflection with config-preview URLs. A host the screen does not list
 * brings up a confirmation dialog and keeps the screen open. Confirming a load from a host that
 * cannot be reached shows an error toast, and the screen finishes.
 */
package com.taobao.htao.android.common.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.router.RouterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The scan link of the docker opens the scan screen with its camera preview and finder. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    @Test
    public void scanLinkOpensTheScanScreen() {
        MainDockerActivity docker = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
        RouterAdapter.forward("htao://activity/scancode");
        shadowOf(Looper.getMainLooper()).idle();

        // The docker starts a separate activity for this link instead of showing a page in its
        // container.
        Intent next = shadowOf(docker).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the screen receives exactly what the docker sent.
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.viewfinder_view).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.surface_view).getVisibility());
    }

    @Test
    public void aPreviewCodeFromAnUnlistedHostAsksBeforeLoading() throws Exception {
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // parseDataSuccess is private and takes the scanned text as a String; reflection calls it
        // directly without any camera.
        Method parse = ScanCodeActivity.class.getDeclaredMethod("parseDataSuccess", String.class);
        parse.setAccessible(true);
        // The URL carries __config_preview_=true and a key parameter, on a host the screen asks
        // about before loading.
        parse.invoke(scan, "http://config.example/home.json?__config_preview_=true&key=homeConfig");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The screen stays open while the dialog waits for an answer.
        assertFalse(scan.isFinishing());
    }

    @Test
    public void aConfirmedPreviewWhoseHostCannotBeReachedShowsTheError() throws Exception {
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        Method parse = ScanCodeActivity.class.getDeclaredMethod("parseDataSuccess", String.class);
        parse.setAccessible(true);
        // .invalid is a reserved top-level domain that never resolves, so the load after
        // confirmation cannot succeed.
        parse.invoke(scan, "http://config.invalid/home.json?__config_preview_=true&key=homeConfig");
        // Pressing the positive button confirms the load.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The error arrives asynchronously, so this idles and sleeps up to 100 times at 50 ms
        // until the latest toast starts with the expected text. String.valueOf turns a missing
        // toast into the text "null" so startsWith can still be called.
        for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("加载新的配置错误"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("加载新的配置错误"));
        // After the error the screen finishes itself.
        assertTrue(scan.isFinishing());
    }
}
