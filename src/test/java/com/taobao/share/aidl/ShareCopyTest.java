/*
 * Tests ShareCopy against a fake share-copy binder. The first test calls it from the application
 * context and checks both its true return and the four fields received. The second also registers
 * the service in the package manager, calls ShareCopy twice from an activity and expects both
 * calls in order. Both poll the main looper with sleeps for up to three seconds.
 */
package com.taobao.share.aidl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Copying a shared link from the application: ShareCopy binds the share service (action
 * IShareCopy) and hands it the business id, title, link and source type.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCopyTest {

    @Test
    public void theLinkGoesToTheShareService() throws Exception {
        // A one-element array lets the anonymous binder write its result out from whatever thread
        // delivers the call.
        final String[] copied = new String[1];
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IShareCopy.class.getName()).setPackage(app.getPackageName()),
                new ComponentName(app, "ShareCopyService"), new IShareCopy.Stub() {
                    @Override
                    public void copyToClipboard(String businessId, String title, String url, String sourceType) {
                        copied[0] = businessId + "|" + title + "|" + url + "|" + sourceType;
                    }
                });

        // The true return only says the copy was handed off; the fields arrive later, hence the
        // wait loop below.
        assertEquals(true, ShareCopy.copyToClipboard(app, "detail", "Silk scarf", "https://m.example/i42.htm", "copy"));
        long end = System.currentTimeMillis() + 3000;
        // The loop ends as soon as the call is seen or after about three seconds; the sleep lets
        // background threads run between idles.
        while (copied[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("detail|Silk scarf|https://m.example/i42.htm|copy", copied[0]);
    }

    @Test
    public void twoLinksCopiedOnAScreenBothGoToTheShareService() throws Exception {
        final List<String> copied = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, "ShareCopyService");
        // Here the service also gets a package-manager entry and an intent filter for the
        // IShareCopy action, so a lookup by action can resolve it as well as the direct bind
        // mapping.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(IShareCopy.class.getName()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(IShareCopy.class.getName()).setPackage(app.getPackageName()),
                service, new IShareCopy.Stub() {
                    @Override
                    public void copyToClipboard(String businessId, String title, String url, String sourceType) {
                        // Calls may arrive on binder or worker threads, so each add and the final
                        // read share the list's lock.
                        synchronized (copied) {
                            copied.add(title + "|" + url);
                        }
                    }
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Two calls in a row from one activity; the second must not be lost while the first bind
        // may still be pending.
        ShareCopy.copyToClipboard(activity, "detail", "Silk scarf", "https://m.example/i42.htm", "copy");
        ShareCopy.copyToClipboard(activity, "detail", "Wool hat", "https://m.example/i43.htm", "copy");
        long end = System.currentTimeMillis() + 3000;
        // This loop waits for both entries, not just the first.
        while (copied.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        synchronized (copied) {
            // Comparing the list's toString checks content and order together: the first link
            // copied comes first.
            assertEquals("[Silk scarf|https://m.example/i42.htm, Wool hat|https://m.example/i43.htm]", copied.toString());
        }
    }
}
