/*
 * Checks that login broadcasts reach the registered login callbacks as numeric results, and that
 * removing a callback stops delivery. One test sends broadcasts through
 * TaobaoLoginAdaptServiceImpl and the login module's broadcast helper. The others call
 * LoginBroadCastReceiver.onReceive directly with intents named by action. The results seen are 0
 * for success, 1 for failure and 2 for logout.
 */
package com.ali.adapt.impl.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ali.adapt.api.login.AliTaobaoLoginCallback;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The login adapter's receiver hands the login module's broadcasts to its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoLoginAdaptServiceTest {

    @Test
    public void loginBroadcastsReachTheCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> results = new ArrayList<>();
        AliTaobaoLoginCallback callback = new AliTaobaoLoginCallback() {
            @Override
            public void onLoginResult(int result) {
                results.add(result);
            }
        };
        TaobaoLoginAdaptServiceImpl service = new TaobaoLoginAdaptServiceImpl();
        service.addLoginCallback(callback);

        LoginBroadcastHelper.sendLoginBroadcast(app, LoginAction.NOTIFY_LOGIN_SUCCESS);
        LoginBroadcastHelper.sendLoginBroadcast(app, LoginAction.NOTIFY_LOGOUT);
        // Idling the main looper delivers the broadcasts the helper sent.
        shadowOf(Looper.getMainLooper()).idle();
        // Success and then logout arrive as 0 and 2, in the order they were sent.
        assertEquals("[0, 2]", results.toString());

        service.removeLoginCallback(callback);
        LoginBroadcastHelper.sendLoginBroadcast(app, LoginAction.NOTIFY_LOGOUT);
        shadowOf(Looper.getMainLooper()).idle();
        // After removal, the third broadcast adds nothing, so the count stays at 2.
        assertEquals(2, results.size());
    }

    /**
     * A callback that removes itself while being called must not disturb the dispatch; it is still
     * called exactly once, with 0.
     */
    @Test
    public void callbackMayRemoveItselfWhenTheResultComes() {
        final LoginBroadCastReceiver receiver = new LoginBroadCastReceiver();
        final List<Integer> results = new ArrayList<>();
        receiver.addCallback(new AliTaobaoLoginCallback() {
            @Override
            public void onLoginResult(int result) {
                results.add(result);
                receiver.removeCallback(this);
            }
        });
        // onReceive is called directly, so delivery does not depend on any broadcast registration.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("NOTIFY_LOGIN_SUCCESS"));
        assertEquals("[0]", results.toString());
    }

    @Test
    public void loginFailureIsNotReportedAsSuccess() {
        LoginBroadCastReceiver receiver = new LoginBroadCastReceiver();
        final List<Integer> results = new ArrayList<>();
        AliTaobaoLoginCallback callback = new AliTaobaoLoginCallback() {
            @Override
            public void onLoginResult(int result) {
                results.add(result);
            }
        };
        receiver.addCallback(callback);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("NOTIFY_LOGIN_FAILED"));
        receiver.removeCallback(callback);
        // A failed login must arrive as 1, distinct from success's 0.
        assertEquals("[1]", results.toString());
    }
}
