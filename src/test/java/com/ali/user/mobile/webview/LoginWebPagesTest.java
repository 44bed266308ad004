/*
 * Runs the login's web-page flow under Robolectric with RPC answers read from JSON files. The
 * files are named after the RPC operations and written into a per-test temporary folder, whose
 * path goes into the RpcService.DIR_PROPERTY system property. The main test clicks login and
 * follows each intent the current screen starts for a result: from UserLoginActivity to
 * WebViewActivity, then to WindVaneWebView. It builds each next activity from that intent and
 * hands the WindVane result back to the check page. The other tests start one page directly with a
 * URL extra and call its WebViewClient through the shadow, as if the page itself had navigated.
 */
package com.ali.user.mobile.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * The login's web pages: a login the server wants checked on a web page opens it in WebViewActivity,
 * whose page can move on to the WindVane page (WindVaneWebView) and back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWebPagesTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so answers written by
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clearing the property after each test keeps a later test from pointing RpcService at a
        // folder the rule has already deleted.
        System.clearProperty(RpcService.DIR_PROPERTY);
    }

    /**
     * Writes the text as UTF-8 into a file of that name inside the temporary folder, replacing any
     * file already there.
     */
    private void write(String name, String text) throws Exception {
        Files.write(new File(server.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls every 50 ms for up to 10000 ms, draining the main looper between checks so work posted
     * to the main thread can start the next screen. It returns the first activity started for a
     * result and fails through assertNotNull if none appears in time.
     */
    private static ShadowActivity.IntentForResult nextScreen(Activity from) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        ShadowActivity.IntentForResult next;
        // Each call takes the next intent off the shadow's queue, so a later call will not see the
        // same intent again.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(next);
        return next;
    }

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first match. It returns null when nothing in the tree is of the type. Given a decor
     * view, it yields the first WebView in layout order.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loginCheckPageOpensAndLeadsToTheWindVanePage() throws Exception {
        Login.init(RuntimeEnvironment.getApplication(), "212200", "1.0", LoginEnvType.ONLINE);
        // Clears the static sRsaPubkey cache through reflection so a key left by another test in
        // the same JVM is not reused. The key then has to come from the getRsaKey answer written
        // below.
        Field cachedKey = RSAKey.class.getDeclaredField("sRsaPubkey");
        cachedKey.setAccessible(true);
        cachedKey.set(null, null);
        // A fresh 1024-bit pair is made on each run. The private half goes Base64-encoded without
        // line breaks into rsa_private_key, and the public half becomes the result of the
        // getRsaKey answer.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        write("rsa_private_key", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        write("alipay.aliusergw.getRsaKey.json", "{\"resultStatus\":1000,\"result\":\""
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}");
        // The unifyLogin answer carries actionType H5 and an h5Url, and the assertions below show
        // that this sends the login to WebViewActivity with request code 257.
        write("alipay.aliusergw.unifyLogin.json", "{\"resultStatus\":1000,\"result\":{\"code\":\"3003\",\"actionType\":\"H5\","
                + "\"h5Url\":\"https://login.example/check.htm?scene=verify\"}}");
        // The property is set only after every answer file exists, so nothing can read the folder
        // half-written.
        System.setProperty(RpcService.DIR_PROPERTY, server.getRoot().getAbsolutePath());

        // setup runs create, start and resume, visible attaches the window so the click below
        // reaches the button, and the idle drains work posted during start-up.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ((AUAutoCompleteTextView) login.findViewById(R.id.userAccountInput)).getInputView().setText("buyer");
        ((AUInputBox) login.findViewById(R.id.userPasswordInput)).getEtContent().setText("secret-1");
        login.findViewById(R.id.loginButton).performClick();
        ShadowActivity.IntentForResult toCheck = nextScreen(login);
        assertEquals(WebViewActivity.class.getName(), toCheck.intent.getComponent().getClassName());
        assertEquals(257, toCheck.requestCode);

        WebViewActivity check = Robolectric.buildActivity(WebViewActivity.class, toCheck.intent).setup().visible().get();
        WebView page = find(check.getWindow().getDecorView(), WebView.class);
        assertTrue(page.isShown());
        // The callback parameter is appended to the h5Url; because that URL already has a query
        // (?scene=verify), it is joined with & rather than ?.
        assertEquals("https://login.example/check.htm?scene=verify&callback=https://www.alipay.com/webviewbridge",
                shadowOf(page).getLastLoadedUrl());

        String windVaneUrl = "https://login.example/face.htm?aliusersdkwindvane=openwindvane";
        // The aliusersdkwindvane=openwindvane query on this URL makes WebViewActivity start
        // WindVaneWebView for a result instead of loading it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, windVaneUrl);
        ShadowActivity.IntentForResult toWindVane = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(WindVaneWebView.class.getName(), toWindVane.intent.getComponent().getClassName());

        WindVaneWebView windVane = Robolectric.buildActivity(WindVaneWebView.class, toWindVane.intent).setup().visible().get();
        WebView wvPage = find(windVane.getWindow().getDecorView(), WebView.class);
        assertTrue(wvPage.isShown());
        // The WindVane page loads exactly the URL it was handed, query included.
        assertEquals(windVaneUrl, shadowOf(wvPage).getLastLoadedUrl());

        // the WindVane page closes itself and hands the next page back
        String back = "https://login.example/done.htm?aliusersdkwindvane=closeW";
        // A URL with aliusersdkwindvane=closeW makes the WindVane page finish itself with result
        // code 720, carrying the URL back in its result intent.
        shadowOf(wvPage).getWebViewClient().shouldOverrideUrlLoading(wvPage, back);
        assertTrue(windVane.isFinishing());
        assertEquals(720, shadowOf(windVane).getResultCode());
        // receiveResult delivers the result to the check activity as onActivityResult with the
        // original request. The check page then loads the URL that came back.
        shadowOf(check).receiveResult(toWindVane.intent, shadowOf(windVane).getResultCode(), shadowOf(windVane).getResultIntent());
        assertEquals(back, shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Shows that the agreement link is not loaded in the register page but opens a separate
     * HtmlActivity, which loads that same URL.
     */
    @Test
    public void agreementLinkOpensInTheHtmlPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("UrlKey", "https://login.example/register.htm");
        WebViewActivity register = Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
        WebView page = find(register.getWindow().getDecorView(), WebView.class);
        String agreement = "http://www.taobao.com/go/chn/member/agreement.php";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, agreement);
        Intent toHtml = shadowOf(register).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), toHtml.getComponent().getClassName());

        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, toHtml).setup().visible().get();
        WebView htmlPage = find(html.getWindow().getDecorView(), WebView.class);
        assertTrue(htmlPage.isShown());
        assertEquals(agreement, shadowOf(htmlPage).getLastLoadedUrl());
    }

    /**
     * Shows that the root of the callback's site is loaded in the same page and does not close the
     * screen.
     */
    @Test
    public void linkToTheCallbackSiteRootLoadsInThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("UrlKey", "https://login.example/check.htm");
        WebViewActivity check = Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
        WebView page = find(check.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.alipay.com/");
        assertFalse(check.isFinishing());
        assertEquals("https://www.alipay.com/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void windVanePageBridgeCallLeavesThePageLoaded() {
        String url = "https://login.example/face.htm?aliusersdkwindvane=openwindvane";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindVaneWebView.class)
                .putExtra(WVWebViewFragment.URL, url);
        WindVaneWebView windVane = Robolectric.buildActivity(WindVaneWebView.class, intent).setup().visible().get();
        WebView page = find(windVane.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hybrid://WVNative:1/isAppInstalled?{}");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
