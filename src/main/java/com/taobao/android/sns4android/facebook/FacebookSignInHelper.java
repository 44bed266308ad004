/*
 * Wraps the Facebook SDK login for the sign-in flow. signIn starts a login with read permissions,
 * and the host must pass its activity results to onActivityResult, which hands them to the
 * CallbackManager. The SDK then calls back onSuccess, onCancel or onError on this object. On
 * success, the token's user id and token go into an SNSSignInAccount, and an asynchronous Graph
 * "me" request adds the email before snsSignInListener.onSucceed is called. Each outcome is logged
 * and sent to user tracking.
 */
package com.taobao.android.sns4android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.htao.android.R;

import java.util.Arrays;
import java.util.Properties;

import org.json.JSONObject;

public class FacebookSignInHelper extends SNSSignInAbstractHelper implements FacebookCallback<LoginResult> {
    private boolean isBindMode = false;
    /**
     * Receives the results passed in through onActivityResult and dispatches them to this object's
     * callback methods.
     */
    private CallbackManager mCallbackManager;

    private FacebookSignInHelper() {
        mCallbackManager = CallbackManager.Factory.create();
        // This registration routes LoginManager results through mCallbackManager, so onSuccess,
        // onCancel and onError fire only after onActivityResult forwards them.
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }

    /**
     * Returns a new instance, with its own CallbackManager, on every call.
     */
    public static FacebookSignInHelper create() {
        return new FacebookSignInHelper();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        TLogAdapter.i("login.FacebookSignInHelper", "onSuccess, loginResult: " + loginResult + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        Properties p = new Properties();
        p.setProperty("result", "T");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook", "GetAuthKey_Result", p);

        AccessToken accessToken = loginResult.getAccessToken();
        // A missing token goes down the error path, so the listener gets a failure message instead
        // of an empty account.
        if (accessToken == null) {
            onError(new FacebookException("AccessToken is null!"));
        } else {
            // With no listener set, no account is built and no Graph request is sent.
            if (null != snsSignInListener) {
                final SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
                snsSignInAccount.snsType = "Facebook";
                snsSignInAccount.userId = accessToken.getUserId();
                snsSignInAccount.token = accessToken.getToken();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // If the response carries no JSON object, the lookup throws and the catch
                        // swallows it. The account is then still delivered, without an email.
                        try {
                            snsSignInAccount.email = object.optString("email");
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        // Checked again because this runs later, when the asynchronous request
                        // completes.
                        if (null != snsSignInListener) {
                            snsSignInListener.onSucceed(snsSignInAccount);
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the "me" response to these fields; only email is read back.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }
        }
    }

    @Override
    public void onCancel() {
        TLogAdapter.i("login.FacebookSignInHelper", "onCancel," + "currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (null != snsSignInListener) {
            snsSignInListener.onCancel("Facebook");
        }
    }

    @Override
    public void onError(FacebookException error) {
        // A null error becomes an empty message, which then falls back to the localized
        // Facebook-login-failed string.
        String errorMsg = error == null ? "" : error.getMessage();
        TLogAdapter.i("login.FacebookSignInHelper", "onError,error: " + errorMsg + ",currentAccessToken: " + AccessToken.getCurrentAccessToken());
        Properties p = new Properties();
        p.setProperty("result", "F");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook", "GetAuthKey_Result", errorMsg, p);
        if (null != snsSignInListener) {
            snsSignInListener.onError("Facebook", -1, TextUtils.isEmpty(errorMsg) ? DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_facebook_login_fail) : errorMsg);
        }
    }

    public void signIn(final Activity fgActivity) {
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_FaceBook", "Btn_Login");
        // Offline, the listener gets error code -1 and no SDK call is made.
        if (!NetworkUtil.isNetworkConnected()) {
            if (null != snsSignInListener) {
                snsSignInListener.onError("Facebook", -1,
                    DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }

        TLogAdapter.i("login.FacebookSignInHelper", "login start ... fragment" + ",currentAccessToken:" + AccessToken.getCurrentAccessToken());
        // A cached profile means a prior session, so it logs out first and the login starts from a
        // signed-out state.
        if (Profile.getCurrentProfile() != null) {
            signOut(fgActivity);
        }
        LoginManager.getInstance().logInWithReadPermissions(fgActivity, Arrays.asList("public_profile", "email", "user_friends"));
    }

    public void signIn(Fragment fragment) {
        // A null fragment is ignored without telling the listener.
        if (null != fragment) {
            signIn(fragment.getActivity());
        }
    }

    /**
     * Logs out through the shared LoginManager and takes no callback.
     */
    public void signOut(Activity fgActivity) {
        TLogAdapter.i("login.FacebookSignInHelper", "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i("login.FacebookSignInHelper", "onActivityResult, requestCode=" + requestCode
            + ", resultCode=" + resultCode + ",data:" + data + ", currentAccessToken=" + AccessToken.getCurrentAccessToken());
        // Without this forwarding from the host activity, none of the login callbacks would ever
        // run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

    }
}
