/*
 * Tests the login SDK's token and Alipay binding calls against canned server answers. Each test
 * writes a JSON file named after the gateway operation into a temporary folder, calls the SDK, and
 * waits for its result. RpcService is pointed at that folder through a system property. Before
 * each test, setUp starts Login and records a logged-in session, so every call runs for a
 * signed-in user. tearDown clears the property so later tests do not read this folder. Results
 * come back through callbacks or broadcasts on the main looper, so each test pumps that looper in
 * a loop capped at ten seconds before asserting.
 */
package com.taobao.login4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ali.user.mobile.service.RpcService;
import com.taobao.login4android.aidl.LoginService;
import com.taobao.login4android.api.aidl.ILogin;
import com.taobao.login4android.api.aidl.ITokenCallback;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.InternalTokenCallback;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** Token and Alipay binding go through the login gateway; the login server's answers come from a folder. */
@RunWith(RobolectricTestRunner.class)
public class LoginTokenAndBindTest {
    /**
     * TemporaryFolder makes a fresh folder before each test and deletes it after, so answer files
     * from one test never reach another.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Login.init(app, "test-ttid", "1.0.0", LoginEnvType.ONLINE);
        // A session is recorded after Login.init so that applyToken and bindAlipay below run as a
        // logged-in user.
        SessionManager.getInstance(app).onLoginSuccess("sid-1", "ecode-1", "1001", "nick", "user", null, 0, null);
        // A system property is global to the JVM, which is why tearDown must clear it again.
        System.setProperty(RpcService.DIR_PROPERTY, server.getRoot().getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty(RpcService.DIR_PROPERTY);
    }

    /**
     * Writes <operationType>.json with the result wrapped in a resultStatus 1000 envelope. For
     * example, answer("x", "{\"code\":\"200\"}") writes x.json holding
     * {"resultStatus":1000,"result":{"code":"200"}}. The result is spliced in as raw text, so it
     * must itself be valid JSON.
     */
    private void answer(String operationType, String result) throws Exception {
        Files.write(new File(server.getRoot(), operationType + ".json").toPath(),
                ("{\"resultStatus\":1000,\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void applyTokenGivesTheServersToken() throws Exception {
        answer("alipay.aliusergw.applyToken", "{\"code\":\"200\",\"token\":\"token-42\"}");
        // A one-element array lets the anonymous callback hand back its value, since captured
        // locals must be effectively final.
        final String[] token = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        Login.applyToken(new InternalTokenCallback() {
            @Override
            public void onSucess(String t) {
                token[0] = t;
                done.countDown();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // A failure is stored as "fail:<code>", so the assertion message shows the error
                // code instead of a bare null.
                token[0] = "fail:" + errorCode;
                done.countDown();
            }
        });
        // the answer comes on the UI thread
        long end = System.currentTimeMillis() + 10000;
        // The loop stops when the latch hits zero or after ten seconds. On timeout token[0] stays
        // null and the assert fails instead of hanging. Idling runs tasks posted to the main
        // thread, and the sleep gives the background request time to finish.
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("token-42", token[0]);
    }

    @Test
    public void bindAlipayBroadcastsTheServersVerdict() throws Exception {
        answer("alipay.aliusergw.bindingAccount", "{\"code\":\"200\"}");
        Context app = RuntimeEnvironment.getApplication();
        final String[] action = new String[1];
        // Both the success and the failure action are registered, so a failure verdict shows up as
        // a mismatched action rather than as a timeout.
        IntentFilter filter = new IntentFilter(LoginAction.BIND_ALIPAY_SUCCESS.name());
        filter.addAction(LoginAction.BIND_ALIPAY_FAILED.name());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                action[0] = intent.getAction();
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        Login.bindAlipay("bindAlipay", "sign-data");
        long end = System.currentTimeMillis() + 10000;
        // The loop ends as soon as the receiver has stored any action, or after ten seconds with
        // action[0] still null.
        while (action[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LoginAction.BIND_ALIPAY_SUCCESS.name(), action[0]);
    }

    @Test
    public void loginServiceAppliesTokenForOtherProcesses() throws Exception {
        answer("alipay.aliusergw.applyToken", "{\"code\":\"200\",\"token\":\"token-7\"}");
        // setupService runs the service lifecycle. In the same process, asInterface returns the
        // local binder implementation, so the AIDL entry point is tested without a second process.
        LoginService service = Robolectric.setupService(LoginService.class);
        ILogin login = ILogin.Stub.asInterface(service.onBind(new Intent()));
        final String[] token = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The callback is an ITokenCallback.Stub, the binder form another process would pass in,
        // rather than the InternalTokenCallback used above.
        login.applyToken(new ITokenCallback.Stub() {
            @Override
            public void onSucess(String t) {
                token[0] = t;
                done.countDown();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                token[0] = "fail:" + errorCode;
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("token-7", token[0]);
    }
}
