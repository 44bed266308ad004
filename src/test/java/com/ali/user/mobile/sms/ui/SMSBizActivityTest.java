/*
 * Starts the SMS code screen with a mobile number and canned gateway answers for the key and for
 * sendSms, and waits for the sending dialog to close. It then checks that the send button is
 * disabled and shows the resend label, as it does while the countdown runs.
 */
package com.ali.user.mobile.sms.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.Button;

import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.service.RpcService;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** The SMS screen sends the code through the gateway's sealed channel and keeps counting down when it went out. */
@RunWith(RobolectricTestRunner.class)
public class SMSBizActivityTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(RpcService.DIR_PROPERTY);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(server.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void sentCodeKeepsTheCountdown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login.init(app, "test-ttid", "1.0.0", LoginEnvType.ONLINE);
        // the gateway key is cached for the process; another test may have fetched another one
        java.lang.reflect.Field cachedKey = com.ali.user.mobile.rpc.RSAKey.class.getDeclaredField("sRsaPubkey");
        cachedKey.setAccessible(true);
        // Only the static cache is cleared here, so the key pair written below is the one the
        // screen fetches.
        cachedKey.set(null, null);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        write("rsa_private_key", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        write("alipay.aliusergw.getRsaKey.json", "{\"resultStatus\":1000,\"result\":\""
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}");
        // sendSms answers success with code 0, which lets the screen treat the code as sent.
        write("alipay.aliusergw.sendSms.json", "{\"resultStatus\":1000,\"result\":{\"success\":true,\"code\":\"0\"}}");
        System.setProperty(RpcService.DIR_PROPERTY, server.getRoot().getAbsolutePath());

        SMSBizActivity activity = Robolectric.buildActivity(SMSBizActivity.class,
                new Intent(app, SMSBizActivity.class).putExtra("mobileForSms", "13800000000")).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // Waits for at most 10 seconds while the latest dialog is showing, which covers the
        // progress shown during sending.
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The latest dialog has to exist here and be closed once sending has finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Button send = (Button) activity.findViewById(R.id.checkCodeSendButton);
        // A disabled button with the resend label shows that the countdown kept running after the
        // code went out.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().contains("重发"));
    }
}
