/*
 * Drives the login module end to end under Robolectric against canned gateway answers, one JSON
 * file per gateway operation in a temporary folder whose path goes into the
 * RpcService.DIR_PROPERTY system property. setUp logs out, clears the cached gateway key and
 * publishes a new RSA key pair: the public half as the getRsaKey answer and the private half as
 * rsa_private_key. Each test then starts screens or services, clicks, and polls the main looper
 * until the background work shows up as login state, a started screen or a shown fragment.
 */
package com.ali.user.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.UserLoginService;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.login.ui.AlipayUserLoginFragment;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.location.LocationProvider;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** A user asks to log in, types account and password on the login screen, and the app then knows the user. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Without this, a session left by an earlier test would already carry the nick "buyer",
        // and the login test's polling loop would pass before any request is made.
        Login.logout();
        LoginStatus.resetLoginFlag();
        // the gateway key is cached for the process; another test may have fetched another one
        Field cachedKey = RSAKey.class.getDeclaredField("sRsaPubkey");
        // setAccessible lets the reflective write pass Java access checks, and null works as the
        // target because the field is static.
        cachedKey.setAccessible(true);
        cachedKey.set(null, null);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // NO_WRAP keeps the Base64 text on one line, so each file holds one unbroken key string.
        write("rsa_private_key", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP));
        write("alipay.aliusergw.getRsaKey.json", "{\"resultStatus\":1000,\"result\":\""
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}");
        // From here until tearDown clears the property, gateway calls in this process read their
        // answers from this folder.
        System.setProperty(RpcService.DIR_PROPERTY, server.getRoot().getAbsolutePath());
    }

    @After
    public void tearDown() {
        // The property and the login state belong to the whole test process, so they are reset
        // after each test as well as before it.
        System.clearProperty(RpcService.DIR_PROPERTY);
        Login.logout();
        LoginStatus.resetLoginFlag();
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(server.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void userLogsInWithAccountAndPassword() throws Exception {
        // The data field is itself a JSON string escaped inside the JSON answer; it carries sid-9,
        // userId 2001 and nick buyer, the three values asserted once the login finishes.
        write("alipay.aliusergw.unifyLogin.json", "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"actionType\":\"SUCCESS\","
                + "\"tbLoginId\":\"buyer\",\"data\":\"{\\\"sid\\\":\\\"sid-9\\\",\\\"userId\\\":\\\"2001\\\",\\\"nick\\\":\\\"buyer\\\"}\"}}");
        Application app = RuntimeEnvironment.getApplication();
        // the host gives the location that a login reports
        final java.util.concurrent.CountDownLatch located = new java.util.concurrent.CountDownLatch(1);
        // The host's provider is kept so that it can be put back at the end of the test.
        LocationProvider appLocation = LoginController.getInstance().getLocationProvider();
        Login.setLocationProvider(new LocationProvider() {
            @Override
            public Location getLocation() {
                // Counting down records that the login asked for a location; the await at the end
                // gives this up to 10 seconds.
                located.countDown();
                Location location = new Location();
                location.latitude = 22.3;
                location.longitude = 114.2;
                return location;
            }
        });
        write("alipay.alideviceinfo.reportDeviceLocation.json", "{\"resultStatus\":1000,\"result\":{\"success\":true}}");

        // Login.login(true) only asks the application to start the login screen; Robolectric
        // records that intent instead of running it, so the test builds the activity from the
        // recorded intent.
        Login.login(true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, started).setup().visible().get();
        // Runs whatever was posted to the main looper during start-up, so the input views can be
        // looked up.
        ShadowLooper.idleMainLooper();
        ((AUAutoCompleteTextView) screen.findViewById(R.id.userAccountInput)).getInputView().setText("buyer");
        ((AUInputBox) screen.findViewById(R.id.userPasswordInput)).getEtContent().setText("secret-1");
        // The click starts the login in the background; its result reaches the login state through
        // tasks posted to the main looper.
        screen.findViewById(R.id.loginButton).performClick();

        // Polls every 50 ms for at most 10 seconds: the sleep gives the background request time,
        // and idling the main looper runs what it posted. On timeout the assertions below fail on
        // the nick.
        long end = System.currentTimeMillis() + 10000;
        while (!"buyer".equals(Login.getNick()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("buyer", Login.getNick());
        assertEquals("sid-9", Login.getSid());
        assertEquals("2001", Login.getUserId());
        assertTrue(located.await(10, java.util.concurrent.TimeUnit.SECONDS));
        Login.setLocationProvider(appLocation);
    }

    @Test
    public void loginRequestsCarryTheAlipayDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        // The apdid token comes straight from the security SDK; AppInfo has to return that same
        // value, and it has to differ from the utdid so the two device identifiers are not mixed
        // up.
        String apdid = APSecuritySdk.getInstance(app).getTokenResult().apdidToken;
        assertEquals(apdid, AppInfo.getInstance().getApdid());
        assertNotEquals(AppInfo.getInstance().getUtdid(), AppInfo.getInstance().getApdid());
    }

    @Test
    public void tokenLoginsTokenApplicationAndFoundPasswordGoToTheGateway() throws Exception {
        // Three canned answers for three calls made without a screen: the SSO token login, the
        // token application and the found-password page address.
        write("alipay.aliusergw.unifyLogin.json", "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"actionType\":\"SUCCESS\","
                + "\"data\":\"{\\\"sid\\\":\\\"sid-sso\\\"}\"}}");
        // Unlike the other answers, this one has no resultStatus wrapper, and applyToken still
        // reads tk-7 from it.
        write("mtop.taobao.mloginTokenService.applyToken.json", "{\"code\":\"200\",\"token\":\"tk-7\"}");
        write("alipay.aliusergw.foundH5urls.json", "{\"resultStatus\":1000,\"result\":{\"resultStatus\":1000,"
                + "\"h5Url\":\"https://found.example/pwd\"}}");
        UserLoginService service = new UserLoginServiceImpl();
        LoginParam param = new LoginParam();
        param.ssoToken = "sso-1";
        assertTrue(service.loginBySSOToken(param).data.contains("sid-sso"));
        assertEquals("tk-7", service.applyToken("212200", "2001", new java.util.HashMap<String, String>()).token);

        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The forgot-password request runs in the background, and the page it gets opens as an
        // activity started from this screen.
        new LoginBusiness(screen, null).toForgetPassword(screen, "buyer");
        Intent page = null;
        long end = System.currentTimeMillis() + 10000;
        // getNextStartedActivity removes the intent from the queue, so the loop keeps it in page
        // as soon as one appears.
        while ((page = shadowOf(screen).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // UrlKey carries the h5Url of the canned answer, which sits one level down inside result.
        assertEquals("https://found.example/pwd", page.getStringExtra("UrlKey"));
    }

    @Test
    public void alipaySwitchShowsTheAlipayLoginPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a host that offers Alipay accounts says so in its data provider
        Login.init(app, "212200", "1.0", LoginEnvType.ONLINE, new DefaultTaobaoAppProvider() {
            {
                needAlipayLogin = true;
            }
        });
        try {
            UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
            ShadowLooper.idleMainLooper();
            // The switch swaps fragments by tag: the AlipayUserLoginFragment shows its own account
            // field, and the default fragment stays added but hidden.
            screen.findViewById(R.id.switchLogin).performClick();
            ShadowLooper.idleMainLooper();

            Fragment alipay = screen.getSupportFragmentManager().findFragmentByTag("aliuser_alipay_login");
            assertTrue(alipay instanceof AlipayUserLoginFragment);
            assertTrue(alipay.getView().findViewById(R.id.userAccountInput).isShown());
            assertTrue(screen.getSupportFragmentManager().findFragmentByTag("aliuser_taobao_login").isHidden());
        } finally {
            // Re-initialising with the default provider in finally keeps needAlipayLogin out of
            // later tests, even when an assertion fails.
            Login.init(app, "212200", "1.0", LoginEnvType.ONLINE);
        }
    }
}
