/*
 * Stand-in for the LINE SDK's login entry (com.linecorp.linesdk.auth). LINE's login server is not
 * here: the login screen (LineLoginActivity) hands back a result with no credential, which reads
 * as a cancel when the user left it (no data) and otherwise as the SDK's internal error.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).setClass(context, LineLoginActivity.class).putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, new LineApiError(-1, "Callback intent is null"));
        }
        return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, new LineApiError(-1, "Authentication result is not found."));
    }
}
