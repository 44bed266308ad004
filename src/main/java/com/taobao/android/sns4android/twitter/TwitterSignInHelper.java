/*
 * Starts Twitter sign-in through the Twitter SDK and reports errors to the inherited
 * snsSignInListener. create stores the app id and secret in static fields. The constructor then
 * registers TwitterCore with Fabric and builds one shared callback. signIn launches authorization
 * on a lazily created auth client, and onActivityResult hands the matching result back to that
 * same client.
 */
package com.taobao.android.sns4android.twitter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class TwitterSignInHelper extends SNSSignInAbstractHelper {
    public static final String TAG = "login.TwitterSignInHelper";

    private boolean isBindMode = false;

    private Callback<TwitterSession> mCallback;
    private static String mAppId;
    private static String mAppSecret;

    /**
     * Field initializers run before the constructor body, so this reads whatever mAppId and
     * mAppSecret hold at construction time. create assigns them first, and because they are static
     * every instance shares the last values given.
     */
    TwitterAuthConfig authConfig = new TwitterAuthConfig(mAppId, mAppSecret);

    public static TwitterSignInHelper create(String appid, String appsecret) {
        mAppId = appid;
        mAppSecret = appsecret;
        return new TwitterSignInHelper();
    }

    private TwitterSignInHelper() {
        // Registers TwitterCore with Fabric using the config built from the static credentials,
        // before any auth client exists.
        Fabric.with(DataProviderFactory.getApplicationContext(), new Kit[]{new TwitterCore(authConfig)});
        mCallback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Only a null result reaches the listener here, reported with code -1.
                if (snsSignInListener != null && result == null) {
                    // return success but data is null
                    snsSignInListener.onError("Twitter", -1, "Login with Twitter but got empty data.");
                }
            }

            @Override
            public void failure(TwitterException exception) {
                if (snsSignInListener != null) {
                    snsSignInListener.onError("Twitter", -1,
                            "login with twitter failed: " + exception.getMessage());
                }
            }
        };


    }

    volatile TwitterAuthClient mAuthClient;

    /**
     * This uses double-checked locking. The volatile field lets the unlocked first check see a
     * fully built client, and the second check under the class lock stops two threads from each
     * creating one.
     */
    TwitterAuthClient getTwitterAuthClient() {
        if (mAuthClient == null) {
            synchronized (TwitterSignInHelper.class) {
                if (mAuthClient == null) {
                    mAuthClient = new TwitterAuthClient();
                }
            }

        }
        return mAuthClient;
    }

    static class MyTwitterApiClient extends TwitterApiClient {
        interface AccountService {
        }
    }


    @Override
    public void signIn(Activity activity) {
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Twitter", "Btn_Login");
        if (activity == null) {
            if (snsSignInListener != null) {
                snsSignInListener.onError("Twitter", -1, "empty fragment or activity");
            }
        } else {
            getTwitterAuthClient().authorize(activity, mCallback);
        }
    }

    @Override
    public void signIn(Fragment fragment) {
        // A fragment that is not attached has a null activity, so it is reported as an error
        // instead of being passed on.
        if (fragment != null && fragment.getActivity() != null) {
            signIn(fragment.getActivity());
        } else {
            if (snsSignInListener != null) {
                snsSignInListener.onError("Twitter", -1, "empty fragment or activity");
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int respCode, Intent data) {
        // Results with other request codes are ignored. If signIn never ran, calling
        // getTwitterAuthClient here creates the client first.
        if (reqCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(reqCode, respCode, data);
        }
    }
}
