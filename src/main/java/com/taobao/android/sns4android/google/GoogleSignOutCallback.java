/*
 * Result callback for a Google sign-out that only logs the returned status at error level and does
 * nothing else.
 */
package com.taobao.android.sns4android.google;

import android.support.annotation.NonNull;

import com.ali.user.mobile.log.TLogAdapter;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class GoogleSignOutCallback implements ResultCallback<Status> {

    @Override
    public void onResult(@NonNull Status status) {
        TLogAdapter.e("login.GoogleSignInHelper", "sign out , status: " + status);
    }


}
