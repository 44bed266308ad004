/*
 * Tests the local module's mini app bridge. A user is logged in, and an anonymous Page whose App
 * context returns the application context is built. A callback collects every answer as a
 * JSONObject. The test runs init, set-session and get-session in order. The last answer must be a
 * success that carries the logged-in user's id, not the id passed to the set call, and a session
 * containing the sid that was set. The shared session is cleared after the test.
 */
package com.taobao.android.tmghklocal.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The local module's mini app bridge keeps the logged-in user's session: a page sets it and reads
 * it back with the user id it was kept for.
 */
@RunWith(RobolectricTestRunner.class)
public class HkBridgeExtentionTest {

    @Test
    public void bridgeKeepsTheUsersSession() {
        final Context app = RuntimeEnvironment.getApplication();
        // The logged-in user id, 3003, is the one the get answer must report.
        SessionManager.getInstance(app).onLoginSuccess("sid", "ecode", "3003", "buyer", "buyer", null, 0, null);
        // The bridge reaches the application context through
        // page.getApp().getAppContext().getContext(), and these anonymous classes supply only that
        // path.
        Page page = new Page() {
            @Override
            public App getApp() {
                return new App() {
                    @Override
                    public AppContext getAppContext() {
                        return new AppContext() {
                            @Override
                            public Context getContext() {
                                return app;
                            }
                        };
                    }
                };
            }
        };
        final List<JSONObject> answers = new ArrayList<>();
        // Both kinds of response are turned into JSONObjects in one list, in call order.
        BridgeCallback callback = new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject data) {
                answers.add(data);
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answers.add(response.get());
            }
        };

        HkBridgeExtention bridge = new HkBridgeExtention();
        bridge.tmgLocalServerInit(page, callback);
        // The session JSON and the user JSON both name user 88, which differs from the logged-in
        // user 3003.
        bridge.tmgSetUserSession(page, "{\"sid\":\"mini-sid\",\"userId\":\"88\"}", "{\"userId\":\"88\",\"userName\":\"hk\"}", callback);
        bridge.tmgGetUserSession(page, callback);

        JSONObject last = answers.get(answers.size() - 1);
        assertEquals(Boolean.TRUE, last.get("success"));
        // tbUserId reports the logged-in user, 3003, not the 88 passed in the set call.
        assertEquals("3003", last.get("tbUserId"));
        // The session is serialized to text so that the sid can be found whatever object type
        // holds it.
        assertTrue(String.valueOf(last.get("session")), String.valueOf(JSONObject.toJSONString(last.get("session"))).contains("mini-sid"));
    }

    @After
    public void logOut() {
        // The session manager is shared across the process, so later tests start logged out.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }
}
