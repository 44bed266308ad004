/*
 * Stand-in for the LINE SDK's login screen (com.linecorp.linesdk.auth), which signs in at LINE's
 * login server. That server is not here: the screen closes at once and hands back a result with
 * no credential, which LineLoginApi reads as the SDK's internal error.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
