package com.uc.sdk_glue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The UC SDK's geolocation permission and web storage calls reach the engine's adapters: an
 * allowed origin is answered as allowed until it is cleared; a storage query made off the UI
 * thread runs there once the UI thread gets to it.
 */
@RunWith(RobolectricTestRunner.class)
public class GlueStorageTest {

    private static final String ORIGIN = "https://h5.m.taobao.com";

    @Test
    public void allowedOriginIsAnsweredUntilCleared() {
        GeolocationPermissionsAdapter permissions = GeolocationPermissionsAdapter.getInstance();
        AtomicReference<Boolean> allowed = new AtomicReference<>();
        AtomicReference<Set<String>> origins = new AtomicReference<>();

        permissions.allow(ORIGIN);
        permissions.getAllowed(ORIGIN, allowed::set);
        assertTrue(allowed.get());
        permissions.getOrigins(origins::set);
        assertEquals(Collections.singleton(ORIGIN), origins.get());

        permissions.clear(ORIGIN);
        permissions.getAllowed(ORIGIN, allowed::set);
        assertFalse(allowed.get());
    }

    @Test
    public void usageAskedOffTheUiThreadIsAnsweredOnIt() throws Exception {
        AtomicReference<Map> usage = new AtomicReference<>();
        Thread worker = new Thread(() -> WebStorageImpl.getInstance().getOrigins(usage::set));
        worker.start();
        worker.join();
        assertNull(usage.get());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(usage.get().isEmpty());
    }
}
