/*
 * Starts LINE's login screen and turns the returned result into a sign-in account for the listener
 * inherited from the base helper. signIn checks the network and then launches LINE's login intent
 * with request code 9002. The host must forward onActivityResult so that code is parsed. Success
 * sends the access token and LINE user id to onSucceed. Cancel and any other outcome log a failed
 * auth-key event and go to onCancel or onError. create keeps one instance per process.
 */
package com.taobao.android.sns4android.line;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.htao.android.R;

import java.util.Properties;

public class LineSignInHelper extends SNSSignInAbstractHelper {
    /**
     * Single instance shared by every caller of create.
     */
    private static LineSignInHelper mLineSignInHelper;

    private static String SNS_TYPE = "Line";
    private static String TAG = "login.line";
    /**
     * Client id handed to LineLoginApi when the login intent is built.
     */
    private String mClientID;
    private boolean isBindMode = false;


    private LineSignInHelper(String clientID) {
        TLogAdapter.i(TAG, "clientID -> " + clientID);
        this.mClientID = clientID;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls return that
     * instance, and their clientId argument has no effect.
     */
    public static synchronized LineSignInHelper create(String clientId) {
        if (mLineSignInHelper == null) {
            mLineSignInHelper = new LineSignInHelper(clientId);
        }
        return mLineSignInHelper;
    }

    @Override
    public void signIn(Fragment fragment) {
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Line","Btn_Login");
        // A detached fragment has a null activity, so nothing is launched and the listener gets no
        // callback.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // With no connection the listener gets -1 and a localized network message, and LINE is
            // never opened.
            if (!NetworkUtil.isNetworkConnected()) {
                if (snsSignInListener != null) {
                    snsSignInListener.onError(SNS_TYPE,-1,DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
                }
                return;
            }

            try {
                Intent loginIntent = LineLoginApi.getLoginIntent(activity, mClientID);
                // 9002 must match the check in onActivityResult, because the result comes back
                // through the host activity.
                activity.startActivityForResult(loginIntent, 9002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult,requestCode = " + requestCode + ", resultCode: " + resultCode + ", data" + data);
        // Results with other request codes fall through untouched.
        if (requestCode == 9002) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    LineCredential lineCredential = result.getLineCredential();
                    LineProfile lineProfile = result.getLineProfile();
                    // The token string is read from the credential's access token; the user id
                    // comes from the profile.
                    LineAccessToken accessToken = lineCredential.getAccessToken();
                    String token = accessToken.getAccessToken();

                    Properties getAuthKeyUTParam = new Properties();
                    getAuthKeyUTParam.setProperty("result", "T");
                    UserTrackAdapter.sendUT("ICBU_Page_Extent_Line", "GetAuthKey_Result", getAuthKeyUTParam);
                    SNSSignInAccount account = new SNSSignInAccount();
                    account.token = token;
                    account.snsType = SNS_TYPE;
                    account.userId = lineProfile.getUserId();
                    if (snsSignInListener != null) {
                        snsSignInListener.onSucceed(account);
                    }
                    break;

                case CANCEL:
                    failUT();
                    if (snsSignInListener != null) {
                        snsSignInListener.onCancel(SNS_TYPE);
                    }
                    break;
                // Any response code other than SUCCESS and CANCEL reaches the listener as -2, with
                // the error data as text.
                default:
                    failUT();
                    if (snsSignInListener != null) {
                        snsSignInListener.onError(SNS_TYPE, -2, result.getErrorData().toString());
                    }
                    break;
            }
            return;
        }
    }

    /**
     * Logs "F" under the same page and event as the success path's "T", so both outcomes land in
     * one event.
     */
    private void failUT(){
        Properties getAuthKeyUTParam = new Properties();
        getAuthKeyUTParam.setProperty("result", "F");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_Line", "GetAuthKey_Result", getAuthKeyUTParam);
    }
}
