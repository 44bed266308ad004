/*
 * Checks the path from the login screen to the register screen's number confirmation under
 * Robolectric. The test initialises login, publishes a new RSA key pair and a successful
 * pre-verify answer in a temporary folder of canned gateway answers, and clicks the register
 * button. It then builds the register screen from the recorded intent and waits for a confirmation
 * alert that quotes the typed number.
 */
package com.ali.user.mobile.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** The login screen's register button opens the register screen, whose next step checks the number and asks to confirm it. */
@RunWith(RobolectricTestRunner.class)
public class AliUserRegisterActivityTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clearing the property stops later tests from reading answers from this folder once it is
        // deleted.
        System.clearProperty(RpcService.DIR_PROPERTY);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(server.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void registerButtonOpensRegisterScreenAndNextConfirmsNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login.init(app, "212200", "1.0", LoginEnvType.ONLINE);
        // the gateway key is cached for the process; another test may have fetched another one
        Field cachedKey = RSAKey.class.getDeclaredField("sRsaPubkey");
        cachedKey.setAccessible(true);
        cachedKey.set(null, null);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        write("rsa_private_key", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        write("alipay.aliusergw.getRsaKey.json", "{\"resultStatus\":1000,\"result\":\""
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}");
        // Pre-verify succeeds with a session id and no url, so the register screen asks for
        // confirmation instead of opening a web page.
        write("alipay.aliusergw.mobileRegPreVerify.json",
                "{\"resultStatus\":1000,\"result\":{\"actionType\":\"SUCCESS\",\"returnValue\":{\"sessionId\":\"s1\"}}}");
        System.setProperty(RpcService.DIR_PROPERTY, server.getRoot().getAbsolutePath());

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
        login.findViewById(R.id.registNewUser).performClick();
        // The click only records the start; the register screen is built from that intent below.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(AliUserRegisterActivity.class.getName(), started.getComponent().getClassName());

        AliUserRegisterActivity register = Robolectric.buildActivity(AliUserRegisterActivity.class, started).setup().visible().get();
        EditText phone = ((AUInputBox) register.findViewById(R.id.phoneInputBox)).getEtContent();
        phone.setText("13800000000");
        // Next sends the pre-verify request in the background, and its answer brings up the
        // confirmation alert.
        register.findViewById(R.id.bindConfirm).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the latest alert to be something other than a ProgressDialog.
        // A ProgressDialog is also an AlertDialog and is shown while the request runs.
        while (!(ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation message has to quote the number typed above.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("13800000000"));
    }
}
