// Stand-in for the Alipay SDK's AuthTask (authorization of the user's Alipay account). The
// authorization server is outside: the answer comes from the file auth.json in the folder that the
// system property "alipay.response.dir" names ({"resultStatus": "...", "memo": "...", "result": "..."});
// with no such file the call fails with the SDK's network error status "6002". Only status "9000"
// counts as authorized.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AuthTask {
    public static final String DIR_PROPERTY = "alipay.response.dir";

    public interface OnAuthListener {
        void onAuthSuccess(android.content.Context context, String resultStatus, String memo, String result);

        void onAuthFailed(android.content.Context context, String resultStatus, String memo, String result);
    }

    private final Activity mActivity;
    private final OnAuthListener mListener;

    public AuthTask(Activity activity, OnAuthListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void auth(final String authInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = "6002";
                String memo = "network error";
                String result = "";
                String dir = System.getProperty(DIR_PROPERTY);
                File file = dir == null ? null : new File(dir, "auth.json");
                if (file != null && file.isFile()) {
                    try {
                        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                        status = json.optString("resultStatus", "4000");
                        memo = json.optString("memo", "");
                        result = json.optString("result", "");
                    } catch (Exception e) {
                        status = "4000";
                        memo = String.valueOf(e);
                    }
                }
                final String fStatus = status;
                final String fMemo = memo;
                final String fResult = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(fStatus)) {
                            mListener.onAuthSuccess(mActivity, fStatus, fMemo, fResult);
                        } else {
                            mListener.onAuthFailed(mActivity, fStatus, fMemo, fResult);
                        }
                    }
                });
            }
        }).start();
    }
}
