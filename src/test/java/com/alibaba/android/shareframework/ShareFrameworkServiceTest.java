/*
 * Two tests share the same Facebook SDK setup: INTERNET is granted, an application id is set,
 * automatic app-event logging is off, and an executor drops every background task before the SDK
 * is initialised. The first test shares through ShareFrameworkService after registering
 * FacebookPlugin and looks it up by PLUGIN_KEY, counting onShareStart. The second calls the plugin
 * directly with a link-only item and a null callback. Both expect FacebookActivity as the next
 * started activity.
 */
package com.alibaba.android.shareframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.facebook.FacebookPlugin;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sharing an item to Facebook through the share framework: the Facebook plugin opens the
 * Facebook share dialog (its web form, as the Facebook app is not installed).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFrameworkServiceTest {

    @Test
    public void facebookShareOpensTheFacebookShareDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a normal permission, granted at install time on a device
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The id and the logging switch are set before sdkInitialize, which reads them.
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        // the SDK's background work (app settings, event logging) would go to Facebook's servers
        FacebookSdk.setExecutor(new Executor() {
            // Every task is dropped, so none of the SDK's background work runs during the test.
            @Override
            public void execute(Runnable command) {
            }
        });
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // Drains anything the SDK posted to the main thread during initialisation before sharing
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        // The plugin is registered before share, which finds it by PLUGIN_KEY.
        ShareFrameworkService service = new ShareFrameworkService();
        service.registerSharePlugin(new FacebookPlugin(activity));
        ShareInfo info = new ShareInfo();
        info.mTitle = "Item";
        info.mContent = "Found a great item";
        info.mUrl = "https://example.com/item?id=1";
        info.mImageUrl = "https://example.com/item.jpg";
        // A one-element array lets the anonymous callback count calls, because it can capture only
        // an effectively final local. Exactly one onShareStart is expected.
        final int[] started = new int[1];
        boolean shared = service.share(FacebookPlugin.PLUGIN_KEY, info, activity, new IShareCallback() {
            @Override
            public void onSharePrepare() {
            }

            @Override
            public void onShareStart() {
                started[0]++;
            }

            @Override
            public void onShareFinish() {
            }

            @Override
            public void onShareFail(int code) {
            }
        });

        assertTrue(shared);
        assertEquals(1, started[0]);
        // getNextStartedActivity takes the intent off the shadow's queue; null here would mean no
        // screen was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FacebookActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An item without a picture is shared as its link: the share dialog still opens. */
    @Test
    public void facebookShareWithoutAPictureOpensTheShareDialog() {
        // Same SDK setup as the first test, repeated because each test runs on its own
        // application.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        shadowOf(Looper.getMainLooper()).idle();

        // Only a title and a URL are set; there is no content and no image URL.
        ShareInfo info = new ShareInfo();
        info.mTitle = "Item";
        info.mUrl = "https://example.com/item?id=1";

        // A null callback is passed straight to the plugin, which still returns true and starts
        // the dialog.
        assertTrue(new FacebookPlugin(activity).share(info, activity, null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FacebookActivity.class.getName(), next.getComponent().getClassName());
    }
}
