/*
 * Logs one user in and out through the shared SessionManager. It then builds the banner's nested
 * login-info getter by reflection, to check that the getter reports no current user but still
 * gives the last user's id and nick. The @After hook clears the session again, so no login carries
 * into other tests.
 */
package com.taobao.android.home.component.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.login4android.session.SessionManager;
import com.taobao.utils.ILoginInfoGetter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

/** The top banner tells the ad SDK who is logged in now and who was logged in last. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopAutoLoopBannerTest {

    @After
    public void logout() {
        // Runs even when an assertion fails, so the next test starts from a cleared session.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }

    @Test
    public void adSdkSeesNoCurrentUserAfterLogoutButTheLastOne() throws Exception {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // Logs in user 1001 with nick buyer; clearing the session right after is the logout the
        // getter must tell apart from the earlier login.
        session.onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        session.clearSessionInfo();

        // The getter is nested, so it is found by its binary name with a '$' before the inner
        // name, then made accessible before newInstance is called.
        Constructor<?> constructor = Class.forName(HomeTopAutoLoopBanner.class.getName() + "$AdLoginInfoGetter")
                .getDeclaredConstructor();
        constructor.setAccessible(true);
        ILoginInfoGetter getter = (ILoginInfoGetter) constructor.newInstance();

        assertNull(getter.getLoginUserInfo().userId);
        assertEquals("1001", getter.getLastLoginUserInfo().userId);
        assertEquals("buyer", getter.getLastLoginUserInfo().nickname);
    }
}
