package com.uc.sdk_glue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The UC SDK's cookie calls reach the engine's cookie manager and, through it, the device's cookie
 * store: removing session cookies keeps the persistent ones, removing all clears both.
 */
@RunWith(RobolectricTestRunner.class)
public class CookieManagerAdapterTest {

    private static final String URL = "https://h5.m.taobao.com/";

    @Test
    public void sessionAndAllCookiesAreRemovedByTheirOwnCall() {
        CookieManagerAdapter cookies = CookieManagerAdapter.getInstance();
        cookies.setCookie(URL, "sid=1");
        cookies.setCookie(URL, "lang=en; Expires=Fri, 01 Jan 2100 00:00:00 GMT");

        cookies.removeSessionCookies(null);
        assertEquals("lang=en", cookies.getCookie(URL));

        cookies.removeAllCookies(null);
        assertNull(cookies.getCookie(URL));
    }
}
