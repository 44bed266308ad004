/*
 * Signs in through Tencent's QQ SDK and turns the login response into an account for the base
 * helper's listener. create stores the app id and secret in static fields and rebuilds a shared
 * Tencent instance, so every helper uses the latest create call's id. signIn checks the network
 * and the SDK instance, logs out a valid session and logs in with a fresh BaseUiListener. The host
 * must forward onActivityResult so that code 11101 reaches that listener, which logs T or F and
 * calls onSucceed, onError or onCancel.
 */
package com.taobao.android.sns4android.qq;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.htao.android.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Properties;

public class QQSignInHelper extends SNSSignInAbstractHelper {
  public static String SNS_TYPE = "qq";
  private static String mAppId;
  private static String mAppSecret;
  private BaseUiListener mListener;
  /**
   * Static, so it is shared by all helpers; it stays null if the first createInstance throws.
   */
  private static Tencent mTencent;

  private boolean isBindMode = false;

  private QQSignInHelper() {
  }

  public static QQSignInHelper create(String appId, String appSecret) {
    mAppId = appId;
    mAppSecret = appSecret;
    try {
      // Throwable is caught, including errors from missing SDK classes; on failure mTencent keeps
      // its previous value.
      mTencent = Tencent.createInstance(mAppId, DataProviderFactory.getApplicationContext());
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return new QQSignInHelper();
  }

  @Override
  public void signIn(Activity activity) {
    UserTrackAdapter.sendControlUT("ICBU_Page_Extent_QQ","Btn_Login");
    if (!NetworkUtil.isNetworkConnected()) {
      if (snsSignInListener != null) {
        snsSignInListener.onError(SNS_TYPE,-1,DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
      }
      return;
    }
    // When the SDK instance could not be created, the listener gets -2 and a platform-auth failure
    // message.
    if (mTencent == null) {
      if (snsSignInListener != null) {
        snsSignInListener.onError(SNS_TYPE,-2,DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_platform_auth_fail));
      }
      return;
    }

    // A new listener is made for each attempt; onActivityResult uses the one from the latest
    // signIn.
    mListener = new BaseUiListener();
    // A valid existing session is cleared first so that login runs and the listener is called.
    if (mTencent.isSessionValid()) {
      mTencent.logout(activity);
    }
    mTencent.login(activity, "all", mListener);
  }

  @Override
  public void signIn(Fragment fragment) {
    // A null or detached fragment does nothing.
    if (fragment != null && fragment.getActivity() != null) {
      signIn(fragment.getActivity());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // request code of the QQ login page
    if (requestCode == 11101) {
      Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }
  }

  private void sendAuthKeyUT(String result) {
    Properties getAuthKeyUTParam = new Properties();
    getAuthKeyUTParam.setProperty("result", result);
    UserTrackAdapter.sendUT("ICBU_Page_Extent_QQ", "GetAuthKey_Result", getAuthKeyUTParam);
  }

  private class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
      sendAuthKeyUT("T");
      if (snsSignInListener != null) {
        SNSSignInAccount account = new SNSSignInAccount();
        account.snsType = SNS_TYPE;
        // A response that is not a JSONObject still yields an account, with null token and userId.
        // For {"access_token":"abc","openid":"xyz"}, token is abc and userId is xyz. optString
        // gives "" for a missing key.
        if (response instanceof JSONObject) {
          JSONObject json = (JSONObject) response;
          account.token = json.optString("access_token");
          account.userId = json.optString("openid");
        }
        snsSignInListener.onSucceed(account);
      }
    }

    @Override
    public void onError(UiError uiError) {
      sendAuthKeyUT("F");
      if (snsSignInListener != null) {
        // The SDK's own error code and message pass through unchanged.
        snsSignInListener.onError(SNS_TYPE, uiError.errorCode, uiError.errorMessage);
      }
    }

    @Override
    public void onCancel() {
      // Cancel is also logged as "F".
      sendAuthKeyUT("F");
      if (snsSignInListener != null) {
        snsSignInListener.onCancel(SNS_TYPE);
      }
    }
  }
}
