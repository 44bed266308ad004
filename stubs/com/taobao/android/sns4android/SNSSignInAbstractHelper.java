/*
 * Stand-in for the SNS login module's platform helper base (sns4android.SNSSignInAbstractHelper):
 * a helper signs in on its platform from an activity or fragment, takes the platform's activity
 * result and reports to snsSignInListener.
 */
package com.taobao.android.sns4android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class SNSSignInAbstractHelper {
    protected SNSSignInListener snsSignInListener;

    public void setSnsSignInListener(SNSSignInListener listener) {
        this.snsSignInListener = listener;
    }

    public void signIn(Activity activity) {
    }

    public void signIn(Fragment fragment) {
        if (fragment != null) {
            signIn(fragment.getActivity());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
