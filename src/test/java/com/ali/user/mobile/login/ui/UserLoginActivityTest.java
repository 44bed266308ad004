/*
 * Checks that the login screen, started after the same Login.init call the app makes, shows at
 * least two text fields.
 */
package com.ali.user.mobile.login.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taobao.login4android.api.Login;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    /**
     * Counts EditText views depth first: the view adds 1 if it is one, and each child of a
     * ViewGroup adds its own count. A lone view that is not an EditText gives 0.
     */
    private static int editTexts(View view) {
        int n = view instanceof EditText ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += editTexts(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void loginScreenShowsAccountAndPasswordFields() {
        // as MainApplication.initLogin does at the start
        Login.init(RuntimeEnvironment.getApplication(), "212200", "1.0", LoginEnvType.ONLINE);
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().visible().get();
        // The check asks for at least two, because the account and password fields may sit among
        // other inputs on the screen.
        assertTrue(editTexts(activity.getWindow().getDecorView()) >= 2);
    }
}
