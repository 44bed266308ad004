/*
 * Stand-in for Google sign-in's API (com.google.android.gms.auth.api.signin). The sign-in is done
 * by Google's service, which is not here: the sign-in screen's result carries no account, so it
 * reads as the sign-in failing (status 12500, SIGN_IN_FAILED), or as a cancel when the user left
 * it (status 16).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(Status.CANCELED, null));
        }
        return new GoogleSignInResult(null, new Status(12500, null));
    }
}
