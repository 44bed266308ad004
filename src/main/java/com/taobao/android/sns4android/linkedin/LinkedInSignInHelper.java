/*
 * Signs in through the LinkedIn SDK's session manager and passes the session's access token to the
 * base helper's listener. signIn(Activity) stores the activity, clears any existing session and
 * starts the session with the email, basic-profile and share scopes; the Fragment overload
 * delegates to it. The host must forward onActivityResult, which hands the result to the session
 * manager using the stored activity. The AuthListener then logs success or failure and calls
 * onSucceed or onError. create builds a new instance on each call.
 */
package com.taobao.android.sns4android.linkedin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

import java.util.Properties;

public class LinkedInSignInHelper extends SNSSignInAbstractHelper {

    public static final String SNS_TYPE = "LinkedIn";
    public static String TAG = "login.LinkedInSignInHelper";

    private boolean isBindMode = false;

    /**
     * Set by signIn; onActivityResult needs it and drops results while it is still null.
     */
    private Activity mActivity;

    private LinkedInSignInHelper() {
    }

    public static LinkedInSignInHelper create() {
        return new LinkedInSignInHelper();
    }

    @Override
    public void signIn(Activity activity) {
        if (activity != null) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Extent_LinkedIn","Btn_Login");
            mActivity = activity;
            // Drops any earlier session before init, so each sign-in begins without a stored
            // session.
            signOut(activity);
            LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).init(activity,
                    buildScope(), new AuthListener() {
                        @Override
                        public void onAuthSuccess() {
                            Properties getAuthKeyUTParam = new Properties();
                            getAuthKeyUTParam.setProperty("result", "T");
                            UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn", "GetAuthKey_Result", getAuthKeyUTParam);
                            if (snsSignInListener != null) {
                                SNSSignInAccount account = new SNSSignInAccount();
                                account.snsType = SNS_TYPE;
                                // The token is read from the session manager's current session
                                // when the callback fires; no user id is set.
                                account.token = LISessionManager.getInstance(DataProviderFactory.getApplicationContext())
                                        .getSession().getAccessToken().getValue();
                                snsSignInListener.onSucceed(account);
                            }
                        }

                        @Override
                        public void onAuthError(LIAuthError error) {
                            Properties getAuthKeyUTParam = new Properties();
                            getAuthKeyUTParam.setProperty("result", "F");
                            UserTrackAdapter.sendUT("ICBU_Page_Extent_LinkedIn", "GetAuthKey_Result", getAuthKeyUTParam);
                            if (snsSignInListener != null) {
                                // SDK error details are not forwarded; every failure reaches the
                                // listener as -2 with "auth error".
                                snsSignInListener.onError(SNS_TYPE, -2, "auth error");
                            }
                        }
                    }, true);
        }
    }

    @Override
    public void signIn(Fragment fragment) {
        // A null or detached fragment does nothing.
        if (fragment != null && fragment.getActivity() != null) {
            signIn(fragment.getActivity());
        }
    }

    public void signOut(Activity activity) {
        LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).clearSession();
    }

    // Build the list of member permissions our LinkedIn session requires
    private static Scope buildScope() {
        return Scope.build(Scope.R_EMAILADDRESS, Scope.R_BASICPROFILE, Scope.W_SHARE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first signIn, mActivity is null and the result is ignored.
        if (mActivity != null)
            LISessionManager.getInstance(DataProviderFactory.getApplicationContext()).onActivityResult(mActivity,
                    requestCode, resultCode, data);
    }
}
