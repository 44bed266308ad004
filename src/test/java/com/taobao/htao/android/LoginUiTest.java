/*
 * Opens the login SDK's other screens through explicit intents and checks what each shows or
 * reports, with Robolectric standing in for the device. AliUserLogin keeps the appearance
 * extensions in a static field that several tests replace, so @Before saves the host's value and
 * @After restores it. Other shared hooks, such as SNSBindContext.loginCallback, the
 * login.server.dir property and the session, are reset inside the tests that set them. The SSO
 * tests first share a token, then log in from a separate thread through loginWithType, and drain
 * the main looper afterwards so answers posted there arrive before the assertions.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.db.AliUserDBHelper;
import com.ali.user.mobile.login.NotifyActions;
import com.ali.user.mobile.login.ui.AlipayUserLoginFragment_;
import com.ali.user.mobile.login.ui.TaobaoUserLoginFragment;
import com.ali.user.mobile.login.ui.TaobaoUserLoginFragment_;
import com.ali.user.mobile.login.ui.UserAccountActivity;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.facebook.FacebookSdk;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.SsoLoginConfirmView;
import com.taobao.android.ssologinwrapper.SsoLoginResultListener;
import com.taobao.android.ssologinwrapper.SsoLoginWrapper;
import com.taobao.login4android.biz.unifysso.UnifySsoLogin;
import com.taobao.login4android.session.SessionManager;
import com.taobao.android.sns4android.AuthCallback;
import com.taobao.android.sns4android.bind.AuthMiddleActivity;
import com.taobao.android.sns4android.bind.SNSBindContext;
import com.taobao.login4android.fragment.LiteGuideFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The login SDK's screens of the other login flows: the history-account page, the generated
 * login and register subclasses, the lite guide page, and the login step receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUiTest {
    /**
     * The host's appearance as it was before the test, put back after each test so a replaced page
     * choice does not leak.
     */
    private LoginApprearanceExtensions appAppearance;

    @Before
    public void keepAppearance() {
        appAppearance = AliUserLogin.mAppreanceExtentions;
    }

    @After
    public void restoreAppearance() {
        AliUserLogin.setLoginAppreanceExtions(appAppearance);
    }

    /**
     * Starts the screen by class name in the test application and returns the launched activity.
     */
    private static Activity open(Class<?> screen) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return Start.launch(new Intent().setClassName(context, screen.getName()));
    }

    /**
     * The login screen's page is looked up under the tag "aliuser_taobao_login". The customised
     * pages and the lite guide are each found under it.
     */
    private static Fragment loginPage(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("aliuser_taobao_login");
    }

    @Test
    public void accountScreenShowsTheLastLoggedInAccount() throws Exception {
        // A history row is written before the screen opens, so the screen has a last account to
        // show.
        ContentValues cv = new ContentValues();
        cv.put("loginAccount", "buyer@example.com");
        cv.put("loginTime", 1L);
        cv.put("loginType", "taobao");
        new AliUserDBHelper().getWritableDatabase().insert("loginHistory", null, cv);

        Activity activity = open(UserAccountActivity.class);

        TextView name = (TextView) activity.findViewById(R.id.userLoginName);
        assertEquals("buy***@example.com", name.getText().toString());
        assertTrue(activity.findViewById(R.id.loginButton).isShown());
        assertTrue(activity.findViewById(R.id.userPasswordInput).isShown());
    }

    @Test
    public void generatedRegisterScreenShowsThePhoneInput() throws Exception {
        Activity activity = open(AliUserRegisterActivity_.class);
        assertTrue(activity.findViewById(R.id.phoneInputBox).isShown());
        assertTrue(activity.findViewById(R.id.bindConfirm).isShown());
    }

    @Test
    public void generatedLoginPagesOpenInTheLoginScreen() throws Exception {
        // A fresh extensions object, so only the page chosen here affects the screen.
        LoginApprearanceExtensions appearance = new LoginApprearanceExtensions();
        AliUserLogin.setLoginAppreanceExtions(appearance);

        // Each open starts a new login screen that reads the current appearance. Changing the page
        // between the two opens therefore switches which class is shown.
        appearance.setFullyCustomizeLoginFragment(TaobaoUserLoginFragment_.class);
        Fragment taobao = loginPage(open(UserLoginActivity.class));
        assertTrue(taobao instanceof TaobaoUserLoginFragment_);
        assertTrue(taobao.getView().findViewById(R.id.loginButton).isShown());

        appearance.setFullyCustomizeLoginFragment(AlipayUserLoginFragment_.class);
        Fragment alipay = loginPage(open(UserLoginActivity.class));
        assertTrue(alipay instanceof AlipayUserLoginFragment_);
        assertTrue(alipay.getView().findViewById(R.id.userAccountInput).isShown());
    }

    @Test
    public void liteGuideOffersSignInsAndLeadsToPasswordLogin() throws Exception {
        // the host that turns the lite guide on starts the Facebook SDK (LoginApplication.onCreate)
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        LoginApprearanceExtensions appearance = new LoginApprearanceExtensions();
        appearance.setFullyCustomizeGuideFragment(LiteGuideFragment.class);
        AliUserLogin.setLoginAppreanceExtions(appearance);

        Activity activity = open(UserLoginActivity.class);
        assertTrue(loginPage(activity) instanceof LiteGuideFragment);
        View more = activity.findViewById(com.taobao.htao.android.R.id.ali_user_guide_more);
        assertTrue(more.isShown());

        // "More" should reveal the guide's second section, where the other sign-in buttons are.
        more.performClick();
        assertTrue(activity.findViewById(com.taobao.htao.android.R.id.ali_user_sso_guide_2).isShown());
        // no Play services on this device: Google sign-in says so
        activity.findViewById(com.taobao.htao.android.R.id.ali_user_guide_google_login_btn2).performClick();
        // Idling lets the toast posted by the Google button appear before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.taobao.htao.android.R.string.aliuser_google_service_not_available),
                ShadowToast.getTextOfLatestToast());

        // After Back, the guide's password-login button should replace the guide with the regular
        // login page.
        activity.onBackPressed();
        activity.findViewById(com.taobao.htao.android.R.id.ali_user_guide_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginPage(activity) instanceof TaobaoUserLoginFragment);
    }

    @Test
    public void loginStepReceiverAnswersTheCancelStep() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> steps = new ArrayList<String>();
        // Collects the step each answer carries, from broadcasts with the BIZ_NOTIFY_LOGIN action.
        LocalBroadcastManager.getInstance(context).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                steps.add(intent.getStringExtra(NotifyActions.CURRENTSTEP));
            }
        }, new android.content.IntentFilter(NotifyActions.BIZ_NOTIFY_LOGIN));

        // sendBroadcastSync delivers on this thread before returning, so the step list is filled
        // without idling. The test expects a cancel step to be answered with LOGIN_CANCEL_FINISH.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(NotifyActions.LOGIN_NOTIFY_BIZ)
                .putExtra(NotifyActions.CURRENTSTEP, NotifyActions.LOGIN_CANCEL));

        assertEquals(NotifyActions.LOGIN_CANCEL_FINISH, steps.get(0));
    }

    @Test
    public void taobaoAuthScreenReportsFailureWithoutTheTaobaoApp() throws Exception {
        final List<String> results = new ArrayList<String>();
        // The static callback is set before the screen opens, so the screen can report to it
        // during launch.
        SNSBindContext.loginCallback = new AuthCallback() {
            @Override
            public void onSuccess(SNSSignInAccount account) {
                results.add("success " + account.token);
            }

            @Override
            public void onFail(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        Activity activity = open(AuthMiddleActivity.class);
        // Cleared straight after launch, so no later test receives this test's callback.
        SNSBindContext.loginCallback = null;
        // The screen should report code 1008 with E_TB_LOGIN_FAILURE and close.
        assertEquals("1008 E_TB_LOGIN_FAILURE", results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ssoTokenLoginKeepsTheSessionTheLoginServerGives() throws Exception {
        // The answer is stored in a file named after the API, inside a new temporary folder that
        // login.server.dir points to.
        File dir = Files.createTempDirectory("login-server").toFile();
        // returnValue.data is itself a JSON string, escaped once more, holding sid "sid-1", userId
        // "42" and nick "buyer".
        String answer = "{\"code\":3000,\"actionType\":\"SUCCESS\",\"returnValue\":{\"data\":"
                + "\"{\\\"sid\\\":\\\"sid-1\\\",\\\"userId\\\":\\\"42\\\",\\\"nick\\\":\\\"buyer\\\"}\"}}";
        Files.write(new File(dir, "mtop.taobao.mloginService.unifySsoTokenLogin.json").toPath(), answer.getBytes("UTF-8"));
        System.setProperty("login.server.dir", dir.getPath());
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            // After the token login, the session should carry the sid and nick from that inner
            // data.
            UnifySsoLogin.tokenLogin(0, "sso-token", session);
            assertEquals("sid-1", session.getSid());
            assertEquals("buyer", session.getNick());
        } finally {
            // Runs even when an assertion fails, so neither the property nor the session reaches
            // later tests.
            System.clearProperty("login.server.dir");
            session.clearSessionInfo();
        }
    }

    @Test
    public void ssoLoginOffersTheAccountThisAppShared() throws Exception {
        final SsoLoginWrapper wrapper = new SsoLoginWrapper(RuntimeEnvironment.getApplication(), null);
        // Shares a token under this app's own account type. Logging in with the same type should
        // then offer that account.
        wrapper.shareSsoToken("sso-token", "buyer", null, wrapper.taobaoAccountType());
        final List<String> results = new ArrayList<String>();
        final SsoLoginResultListener listener = new SsoLoginResultListener() {
            @Override
            public void onSsoLoginClicked(UserInfo userInfo) {
                results.add(userInfo.mNick + " " + userInfo.mSsoToken);
            }

            @Override
            public void onFailedResult(String reason) {
                results.add(reason);
            }

            @Override
            public SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView confirmView) {
                return null;
            }
        };
        loginWithType(wrapper, wrapper.taobaoAccountType(), listener, results);
        // The offered account reaches onSsoLoginClicked with its nick and token.
        assertEquals("buyer sso-token", results.get(0));
    }

    @Test
    public void ssoLoginThatFailsVerificationAnswersOnTheMainThread() throws Exception {
        final SsoLoginWrapper wrapper = new SsoLoginWrapper(RuntimeEnvironment.getApplication(), null);
        wrapper.shareSsoToken("sso-token", "buyer", null, wrapper.taobaoAccountType());
        final List<String> results = new ArrayList<String>();
        final SsoLoginResultListener listener = new SsoLoginResultListener() {
            @Override
            public void onSsoLoginClicked(UserInfo userInfo) {
                results.add(userInfo.mNick);
            }

            @Override
            public void onFailedResult(String reason) {
                // Records whether the failure arrives on the main looper, as well as the reason.
                results.add(reason + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView confirmView) {
                return null;
            }
        };
        // another app's account type needs the server's check, which fails without request params
        loginWithType(wrapper, wrapper.alipayAccountType(), listener, results);
        // Verification fails with the recorded reason, and the answer arrives on the main thread.
        assertEquals("sso:no_acount_matched true", results.get(0));
    }

    /** the SDK refuses calls on the main thread: the login is asked from another one */
    private static void loginWithType(final SsoLoginWrapper wrapper, final String accountType,
            final SsoLoginResultListener listener, final List<String> results) throws Exception {
        // Any exception from the call is added to results. It would then be the first entry and
        // fail the assertion with its message.
        Thread caller = new Thread() {
            @Override
            public void run() {
                try {
                    wrapper.loginWithType(accountType, false, null, listener);
                } catch (Exception e) {
                    results.add(e.toString());
                }
            }
        };
        caller.start();
        // join waits for the call to return, then idling delivers any answer the call posted to
        // the main looper.
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
