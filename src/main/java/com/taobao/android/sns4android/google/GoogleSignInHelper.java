/*
 * Wraps Google Sign-In through Play services. create keeps one shared instance, built from the
 * first client id. signIn checks the network and Play services availability, then starts the
 * sign-in intent with request code 9001 on a FragmentActivity. The host must forward
 * onActivityResult, which parses the result and either passes an SNSSignInAccount with id, ID
 * token and email to snsSignInListener.onSucceed or reports a cancel or an error. The
 * GoogleApiClient is kept in a field and tied to the last activity that asked for it.
 */
package com.taobao.android.sns4android.google;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.htao.android.R;

import java.lang.ref.WeakReference;
import java.util.Properties;

public class GoogleSignInHelper extends SNSSignInAbstractHelper implements GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "login.GoogleSignInHelper";

    public static final String SNS_TYPE = "Google";

    private GoogleApiClient mGoogleApiClient;

    /**
     * Held weakly so the helper does not keep a finished activity alive; used to tell when a
     * different activity asks for the client.
     */
    private WeakReference<FragmentActivity> mClientActivity;

    private boolean isBindMode = false;

    /**
     * Shared instance handed out by create.
     */
    private static GoogleSignInHelper mGoogleSignInHelper;
    private GoogleSignInOptions gso;

    public GoogleSignInHelper(String clientID) {
        TLogAdapter.i(TAG, "clientID -> " + clientID);
        // Requests the two scopes, an ID token for clientID, and the email. The options are built
        // once and reused by every client this instance builds.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
            .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
            .requestIdToken(clientID)
            .requestEmail()
            .build();
    }

    /**
     * Only the first clientID takes effect. A later call with a different id gets the existing
     * instance unchanged.
     */
    public static synchronized GoogleSignInHelper create(String clientID) {
        if (mGoogleSignInHelper == null) {
            mGoogleSignInHelper = new GoogleSignInHelper(clientID);
        }
        return mGoogleSignInHelper;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged; the sign-in outcome reaches the listener through
        // onActivityResult instead.
        TLogAdapter.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    public void signIn(Activity activity) {
        // A null activity or one that is not a FragmentActivity is ignored without telling the
        // listener, since the client's auto-manage needs a FragmentActivity.
        if (null != activity && activity instanceof FragmentActivity) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Google", "Btn_Login");
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            signInInternal(fragmentActivity);
        }
    }

    public void signIn(Fragment fragment) {
        if (null != fragment) {
            Activity activity = fragment.getActivity();
            if (null != activity && activity instanceof FragmentActivity) {
                signIn(activity);
            }
        }
    }

    private void signInInternal(FragmentActivity fragmentActivity) {

        if (!NetworkUtil.isNetworkConnected()) {
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }
        // Any code other than SUCCESS is reported as service-not-available, even a code that could
        // be resolved.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(fragmentActivity);

        if (errorCode != ConnectionResult.SUCCESS) {
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_google_service_not_available));
            }
            return;
        }

        try {
            // Any exception from building the client or launching the intent becomes the same
            // service-not-available error.
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(obtainGoogleApiClient(fragmentActivity));
            // This request code must match the check in onActivityResult, or the result is
            // dropped.
            fragmentActivity.startActivityForResult(signInIntent, 9001);
            TLogAdapter.i(TAG, "signInInternal, signInIntent: " + signInIntent);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_google_service_not_available));
            }
        }
    }

    /**
     * The client is bound to the activity passed, reused for that activity, and rebuilt when a
     * different activity asks for it.
     */
    public GoogleApiClient obtainGoogleApiClient(FragmentActivity context) {
        synchronized (GoogleSignInHelper.class) {
            // This is null when no client has been built yet or the activity was garbage
            // collected.
            FragmentActivity bound = mClientActivity == null ? null : mClientActivity.get();
            if (mGoogleApiClient == null || bound != context) {
                // Example: after A and then B ask, auto-manage is stopped on A and a new client is
                // built for B; another call from B returns that same client. The stop is skipped
                // when A is gone or finishing.
                if (mGoogleApiClient != null && bound != null && !bound.isFinishing()) {
                    mGoogleApiClient.stopAutoManage(bound);
                }
                // Auto-managed with client id 1, with this helper receiving any connection
                // failures.
                mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .enableAutoManage(context, 1, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
                mClientActivity = new WeakReference<FragmentActivity>(context);
            }
        }
        return mGoogleApiClient;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult,requestCode = " + requestCode + ", resultCode: " + resultCode + ", data" + data);
        // Other request codes are ignored, so the host can forward all of its results here.
        if (requestCode == 9001) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (null != googleSignInResult) {
                handleSignInResult(googleSignInResult);
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (null != result) {
            TLogAdapter.i(TAG, "handleSignInResult: " + result.getSignInAccount());
            if (result.isSuccess()) {
                Properties p = new Properties();
                p.setProperty("result", "T");
                UserTrackAdapter.sendUT("ICBU_Page_Extent_Google", "GetAuthKey_Result", p);
                GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
                SNSSignInAccount snsSignInResult = new SNSSignInAccount();
                snsSignInResult.snsType = SNS_TYPE;
                snsSignInResult.userId = googleSignInAccount.getId();
                // This is the ID token requested through requestIdToken, not an access token.
                snsSignInResult.token = googleSignInAccount.getIdToken();
                snsSignInResult.email = googleSignInAccount.getEmail();
                TLogAdapter.i(TAG, "succeed, snsSignInResult: " + snsSignInResult);
                if (null != snsSignInListener) {
                    snsSignInListener.onSucceed(snsSignInResult);
                }
            } else {
                onFailed(result);
            }
        }
    }

    private void onFailed(GoogleSignInResult result) {
        TLogAdapter.i(TAG, "onFailed, GoogleSignInResult Status: " + result.getStatus()
            + ", statusMessage" + result.getStatus().getStatusMessage() + ", solution: " + result.getStatus().getResolution() + " ," + "code: " + result.getStatus().getStatusCode());
        Status status = result.getStatus();
        Properties p = new Properties();
        p.setProperty("result", "F");

        UserTrackAdapter.sendUT("ICBU_Page_Extent_Google", "GetAuthKey_Result", status == null ? "" : status.getStatusMessage(), p);

        // A canceled status goes to onCancel, not onError, and nothing further is reported.
        if (status != null && status.isCanceled()) {
            if (null != snsSignInListener) {
                snsSignInListener.onCancel(SNS_TYPE);
            }
            return;
        }

        if (null != snsSignInListener) {
            String msg = status.getStatusMessage();
            // The status code is passed on as the error code. An empty message falls back to the
            // localized Google-login-failed string.
            int code = status == null ? -1 : status.getStatusCode();
            snsSignInListener.onError(SNS_TYPE, code, TextUtils.isEmpty(msg) ? DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_google_login_fail) : msg);
        }
    }
}
