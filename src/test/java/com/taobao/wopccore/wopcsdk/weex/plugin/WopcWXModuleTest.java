/*
 * Builds a WopcWXModule attached to a Weex instance with a given bundle URL, calls ready with an
 * app key, then drives setSessionKey and getSessionKey through recording callbacks. With a
 * registered login service and an unexpired cached token for app key 34567, the module keeps a
 * session key and returns it. With an empty app key, ready returns false and getSessionKey fails
 * with WOPC_NO_APP_KEY.
 */
package com.taobao.wopccore.wopcsdk.weex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.wopc.protocol.TBLoginProtocol;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.auth.model.WopcAccessToken;
import com.taobao.wopccore.core.AccessTokenCache;
import com.taobao.wopccore.service.IUserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A Weex page's "wopc" module: the page names its app, then keeps and reads the app's session key. */
@RunWith(RobolectricTestRunner.class)
public class WopcWXModuleTest {

    private static WopcWXModule module(String bundleUrl) {
        WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());
        page.setBundleUrl(bundleUrl);
        WopcWXModule module = new WopcWXModule();
        // Sets the instance field directly, which the Weex framework would otherwise do when it
        // creates the module for a page.
        module.mWXSDKInstance = page;
        return module;
    }

    @Test
    public void aPageThatNamedItsAppKeepsAndReadsItsSessionKey() {
        WopcServiceManager.register(IUserService.class, TBLoginProtocol.class);
        WopcAccessToken token = new WopcAccessToken();
        token.accessToken = "t1";
        // An expiry far in the future, so the cached token counts as valid during the test.
        token.expirationTime = Long.MAX_VALUE / 2;
        // Cached under the same app key the page passes to ready.
        AccessTokenCache.put("34567", token);

        WopcWXModule module = module("https://isv.example/page.js?_wx_tpl=https://isv.example/page.js");
        assertTrue(module.ready("{}", "34567"));
        Answers ok = new Answers();
        Answers failed = new Answers();
        JSONObject skey = new JSONObject();
        skey.put("skey", "s-1");
        // Both calls share one success recorder, so its first value answers the set and its second
        // the get.
        module.setSessionKey(skey, ok, failed);
        module.getSessionKey(ok, failed);

        assertEquals(0, failed.values.size());
        // Index 1 is the getSessionKey answer, carrying the key the set call stored just before.
        assertEquals("s-1", ((JSONObject) ok.values.get(1)).getString("skey"));
    }

    @Test
    public void aPageThatNamedNoAppIsRefused() {
        WopcWXModule module = module("https://other.example/page.js");
        // An empty app key leaves the page without an app, so ready reports false.
        assertFalse(module.ready("{}", ""));
        Answers ok = new Answers();
        Answers failed = new Answers();
        module.getSessionKey(ok, failed);
        // Nothing succeeds, and the refusal names the missing app key.
        assertEquals(0, ok.values.size());
        assertTrue(failed.values.toString(), failed.values.get(0).toString().contains("WOPC_NO_APP_KEY"));
    }

    /**
     * Records every value a callback receives, kept alive or not, so the tests can count and index
     * the answers.
     */
    private static class Answers implements JSCallback {
        final List<Object> values = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            values.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            values.add(data);
        }
    }
}
