/*
 * Walks the phone registration screens under Robolectric against canned gateway answers, one JSON
 * file per operation in a temporary folder. Each test builds only its first screen from an
 * explicit intent. After that it takes the intent the screen started, asserts its target and
 * extras, and builds the next screen from it, because Robolectric records started activities
 * instead of running them. The helpers poll the main looper with short sleeps, because gateway
 * calls answer in the background; they also search view trees for a WebView or a given text.
 */
package com.ali.user.mobile.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.register.ui.AliUserRegisterSMSActivity;
import com.ali.user.mobile.register.ui.AliUserRegisterSetLoginPassword;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Phone registration after the register screen: the SMS code screen, the password screen and
 * the way back to the login screen; and the register web page the login server may send instead.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The login module is initialised before any screen is built. The rest of setUp prepares a
        // new RSA key pair and serves its public half as the getRsaKey answer.
        Login.init(RuntimeEnvironment.getApplication(), "212200", "1.0", LoginEnvType.ONLINE);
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
        // Gateway calls read their answers from this folder until tearDown clears the property.
        System.setProperty(RpcService.DIR_PROPERTY, server.getRoot().getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty(RpcService.DIR_PROPERTY);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(server.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the screen starts another one, and gives its intent. */
    private static Intent nextScreen(Activity from) throws Exception {
        // Waits at most 10 seconds, sleeping 50 ms and idling the main looper on each pass; the
        // assertion fails on null if nothing was started in time.
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(next);
        return next;
    }

    /**
     * Waits up to 10 seconds for a showing alert that is not a ProgressDialog. ProgressDialog
     * extends AlertDialog, so without that check the loading dialog shown during a request would
     * end the wait before the real alert appears.
     */
    private static AlertDialog awaitAlert() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Builds the register screen, types an 11-digit number and presses next, which sends the
     * pre-verify request; callers wait for its outcome themselves.
     */
    private static AliUserRegisterActivity registerScreenWithNumber() {
        AliUserRegisterActivity register = Robolectric.buildActivity(AliUserRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AliUserRegisterActivity.class)).setup().visible().get();
        ((AUInputBox) register.findViewById(R.id.phoneInputBox)).getEtContent().setText("13800000000");
        register.findViewById(R.id.bindConfirm).performClick();
        return register;
    }

    @Test
    public void phoneRegistrationGoesFromSmsCodeToPasswordToLogin() throws Exception {
        // Four answers in the order the screens use them: pre-verify yields a session, sendSms
        // succeeds, the SMS check returns the token t-pwd, and register returns the number that
        // becomes the login account.
        write("alipay.aliusergw.mobileRegPreVerify.json",
                "{\"resultStatus\":1000,\"result\":{\"actionType\":\"SUCCESS\",\"returnValue\":{\"sessionId\":\"s1\"}}}");
        write("alipay.aliusergw.sendSms.json", "{\"resultStatus\":1000,\"result\":{\"success\":true,\"code\":\"0\"}}");
        write("alipay.aliusergw.verifySMSandMobileStatus.json",
                "{\"resultStatus\":1000,\"result\":{\"resultStatus\":3006,\"token\":\"t-pwd\"}}");
        write("alipay.aliusergw.register.json",
                "{\"resultStatus\":1000,\"result\":{\"resultStatus\":200,\"mobileNo\":\"13800000000\"}}");

        AliUserRegisterActivity register = registerScreenWithNumber();
        // The positive button accepts the number shown in the confirmation alert, which leads on
        // to the SMS screen.
        awaitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent toSms = nextScreen(register);
        assertEquals(AliUserRegisterSMSActivity.class.getName(), toSms.getComponent().getClassName());

        AliUserRegisterSMSActivity sms = Robolectric.buildActivity(AliUserRegisterSMSActivity.class, toSms).setup().visible().get();
        ((AUInputBox) sms.findViewById(R.id.checkCodeInput)).getEtContent().setText("123456");
        // With the inner resultStatus 3006 of the canned check answer, the SMS screen moves on to
        // the password screen and passes the token along as an extra.
        sms.findViewById(R.id.nextStep).performClick();
        Intent toPassword = nextScreen(sms);
        assertEquals(AliUserRegisterSetLoginPassword.class.getName(), toPassword.getComponent().getClassName());
        assertEquals("t-pwd", toPassword.getStringExtra("token"));

        AliUserRegisterSetLoginPassword password = Robolectric.buildActivity(AliUserRegisterSetLoginPassword.class, toPassword)
                .setup().visible().get();
        ((AUInputBox) password.findViewById(R.id.payPasswordInput)).getEtContent().setText("secret-1");
        // Registering with the token and password ends on the login screen, with a LoginParam
        // whose account is the registered number, and the password screen finishes.
        password.findViewById(R.id.comfirmSetting).performClick();
        Intent toLogin = nextScreen(password);
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("13800000000", ((LoginParam) toLogin.getSerializableExtra("key_loginParam")).loginAccount);
        assertTrue(password.isFinishing());
    }

    @Test
    public void registerWebPageOfTheServerOpensAndItsLoginCallbackOpensLogin() throws Exception {
        // This pre-verify answer adds a url to the return value. With it, the register screen
        // opens the web page instead of showing the confirmation alert.
        write("alipay.aliusergw.mobileRegPreVerify.json", "{\"resultStatus\":1000,\"result\":{\"actionType\":\"SUCCESS\","
                + "\"returnValue\":{\"sessionId\":\"s2\",\"url\":\"https://reg.example/mobile/check.htm\"}}}");

        AliUserRegisterActivity register = registerScreenWithNumber();
        Intent toPage = nextScreen(register);
        assertEquals(AliUserRegisterWebview.class.getName(), toPage.getComponent().getClassName());

        AliUserRegisterWebview page = Robolectric.buildActivity(AliUserRegisterWebview.class, toPage).setup().visible().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertTrue(web.isShown());
        // The page loads the server's address with a callback parameter appended; the callback
        // points at the bridge address the page's client watches for.
        assertEquals("https://reg.example/mobile/check.htm?callback=https://www.alipay.com/webviewbridge",
                shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://www.alipay.com/webviewbridge?_ap_action=login&loginId=buyer%40example.com");
        Intent toLogin = nextScreen(page);
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("buyer@example.com", ((LoginParam) toLogin.getSerializableExtra("key_loginParam")).loginAccount);
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void passwordScreenWithoutTheGatewayTellsTheUser() throws Exception {
        // the gateway's key can't be fetched
        new File(server.getRoot(), "alipay.aliusergw.getRsaKey.json").delete();
        // The screen starts directly with a token, skipping the earlier steps, so its submit is
        // the first request that needs the deleted key answer.
        AliUserRegisterSetLoginPassword password = Robolectric.buildActivity(AliUserRegisterSetLoginPassword.class,
                new Intent(RuntimeEnvironment.getApplication(), AliUserRegisterSetLoginPassword.class).putExtra("token", "t-pwd"))
                .setup().visible().get();
        ((AUInputBox) password.findViewById(R.id.payPasswordInput)).getEtContent().setText("secret-1");
        password.findViewById(R.id.comfirmSetting).performClick();

        // The toast text is read from the screen's own resources, so the check matches whatever
        // the resource holds.
        String systemError = password.getString(R.string.system_error);
        long end = System.currentTimeMillis() + 10000;
        while (!ShadowToast.showedToast(systemError) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowToast.showedToast(systemError));
    }

    @Test
    public void regionRowOpensTheRegionsOfTheServerAndThePickedOneIsShown() throws Exception {
        // One index group "#" with two entries, China 86 and Hong Kong 852, which the region list
        // shows as two rows.
        write("alipay.aliusergw.getCountyCode.json", "{\"resultStatus\":1000,\"result\":{\"returnValue\":{\"countrycodes\":["
                + "{\"index\":\"#\",\"countryCodeList\":[{\"country\":\"China\",\"countryCode\":\"86\",\"domain\":\"CN\"},"
                + "{\"country\":\"Hong Kong\",\"countryCode\":\"852\",\"domain\":\"HK\"}]}]}}}");
        AliUserRegisterActivity register = Robolectric.buildActivity(AliUserRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AliUserRegisterActivity.class)).setup().visible().get();

        // the regions arrive in the background; the row opens them once they are there
        org.robolectric.shadows.ShadowActivity.IntentForResult toRegions = null;
        long end = System.currentTimeMillis() + 10000;
        while (toRegions == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // A click made before the regions arrive starts nothing, so the click is repeated on
            // each pass until a start that expects a result is recorded.
            register.findViewById(R.id.choiceRegionTableView).performClick();
            toRegions = shadowOf(register).getNextStartedActivityForResult();
        }
        assertNotNull(toRegions);
        assertEquals(com.ali.user.mobile.register.ui.AliUserRegisterChoiceRegionActivity.class.getName(),
                toRegions.intent.getComponent().getClassName());

        Activity regions = Robolectric.buildActivity(com.ali.user.mobile.register.ui.AliUserRegisterChoiceRegionActivity.class,
                toRegions.intent).setup().visible().get();
        // The region screen's list is the first child of its content frame.
        android.widget.ListView list = (android.widget.ListView) ((ViewGroup) regions.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 picks the second entry, Hong Kong 852; picking it sets the screen's result
        // and finishes the screen.
        list.performItemClick(null, 1, 1);
        assertTrue(regions.isFinishing());

        // Robolectric does not pass results between separately built activities, so the region
        // screen's result code and intent are delivered to the register screen by hand.
        shadowOf(register).receiveResult(toRegions.intent, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
        // The row then shows the country name and code joined by a space.
        assertTrue(hasText(register.findViewById(R.id.choiceRegionTableView), "Hong Kong 852"));
    }

    /**
     * Depth first, returns true when any TextView in the tree shows exactly the given text;
     * partial matches do not count.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
