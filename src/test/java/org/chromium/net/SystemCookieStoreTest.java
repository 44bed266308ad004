package org.chromium.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine's cookie store keeps its cookies in Android's CookieManager; a web socket's url
 * shares the cookies of its http(s) origin.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemCookieStoreTest {

    @Test
    public void webSocketUrlSharesItsOriginsCookies() {
        SystemCookieStore store = SystemCookieStore.create(0L);
        store.setCookie("wss://m.example.com/chat", "sid=42");
        assertEquals("sid=42", store.getCookie("https://m.example.com/"));
        assertEquals("sid=42", store.getCookie("wss://m.example.com/chat"));

        store.removeAllCookie();
        String left = store.getCookie("https://m.example.com/");
        assertTrue(left == null || left.isEmpty());
    }
}
