package com.taobao.share.aidl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Copying a shared link from the application: ShareCopy binds the share service (action
 * IShareCopy) and hands it the business id, title, link and source type.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCopyTest {

    @Test
    public void theLinkGoesToTheShareService() throws Exception {
        final String[] copied = new String[1];
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IShareCopy.class.getName()).setPackage(app.getPackageName()),
                new ComponentName(app, "ShareCopyService"), new IShareCopy.Stub() {
                    @Override
                    public void copyToClipboard(String businessId, String title, String url, String sourceType) {
                        copied[0] = businessId + "|" + title + "|" + url + "|" + sourceType;
                    }
                });

        assertEquals(true, ShareCopy.copyToClipboard(app, "detail", "Silk scarf", "https://m.example/i42.htm", "copy"));
        long end = System.currentTimeMillis() + 3000;
        while (copied[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("detail|Silk scarf|https://m.example/i42.htm|copy", copied[0]);
    }
}
