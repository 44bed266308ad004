package com.taobao.tao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

/**
 * The app's base fragment: keeps its root view, hears the login broadcasts while it lives
 * (handleLoginAction), and takes the key presses and new intents that its activity hands on.
 */
public class TBBaseFragment extends Fragment {

    /** the fragment's root view, built once by the subclass */
    public View mRootView;

    private BroadcastReceiver mLoginReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    try {
                        handleLoginAction(LoginAction.valueOf(intent.getAction()));
                    } catch (IllegalArgumentException e) {
                        // not a login action
                    }
                }
            }
        };
        LoginBroadcastHelper.registerLoginReceiver(getActivity().getApplicationContext(), mLoginReceiver);
    }

    @Override
    public void onDestroy() {
        if (mLoginReceiver != null && getActivity() != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(getActivity().getApplicationContext(), mLoginReceiver);
            mLoginReceiver = null;
        }
        super.onDestroy();
    }

    /** a login broadcast (success, cancel, logout, ...) */
    public void handleLoginAction(LoginAction action) {
    }

    /** a new intent of the hosting activity */
    public void onNewIntent(Intent intent) {
    }

    /** a key press of the hosting activity; true when the fragment took it */
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** the analytics page name of the fragment */
    public String getUTPageName() {
        return null;
    }
}
