// Stand-in for the maker's base activity library (com.taobao.baseactivity): an AppCompatActivity
// that calls onLoaded() once the page may load its data, which for isLoginRequired() pages is after
// a login; the action bar's up arrow closes the page.
package com.taobao.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.taobao.login4android.api.Login;
import com.taobao.uikit.actionbar.ITBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class CustomBaseActivity extends AppCompatActivity implements ITBPublicMenu {
    private boolean mLoaded;
    private BroadcastReceiver mLoginReceiver;
    private SystemBarDecorator mSystemBarDecorator;
    private TBPublicMenu mPublicMenu;

    /** this page itself, for code shared with fragments */
    public android.app.Activity getActivity() {
        return this;
    }

    /** true for pages whose data needs a logged-in user */
    public boolean isLoginRequired() {
        return false;
    }

    /** true for pages drawn under a see-through status bar */
    public boolean isImmersiveStatus() {
        return false;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersiveStatus()) {
            getSystemBarDecorator().enableImmersiveStatusBar();
        }
    }

    /** the status bar helper of this page */
    public SystemBarDecorator getSystemBarDecorator() {
        if (mSystemBarDecorator == null) {
            mSystemBarDecorator = new SystemBarDecorator(this);
        }
        return mSystemBarDecorator;
    }

    /** the page's public menu (the app's common pages); a page that disabled it anchors it on its own button */
    @Override
    public TBPublicMenu getPublicMenu() {
        if (mPublicMenu == null) {
            mPublicMenu = new TBPublicMenu(this);
        }
        return mPublicMenu;
    }

    /** extras that the public menu's pages open with; none by default */
    @Override
    public android.os.Bundle pageUserInfo() {
        return null;
    }

    /** the page's action bar shows no public menu button: the page anchors the menu on its own button (setCustomOverflow) */
    public void supportDisablePublicMenu() {
    }

    /** the action bar's up arrow closes the page */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** called once, on the first resume that may load data */
    protected void onLoaded() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLoaded) {
            return;
        }
        if (isLoginRequired() && Login.getSid() == null) {
            if (mLoginReceiver == null) {
                mLoginReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                            return;
                        }
                        LoginBroadcastHelper.unregisterLoginReceiver(getApplicationContext(), this);
                        mLoginReceiver = null;
                        if (LoginAction.valueOf(intent.getAction()) == LoginAction.NOTIFY_LOGIN_SUCCESS && !mLoaded) {
                            mLoaded = true;
                            onLoaded();
                        }
                    }
                };
                LoginBroadcastHelper.registerLoginReceiver(getApplicationContext(), mLoginReceiver);
                Login.login(true);
            }
            return;
        }
        mLoaded = true;
        onLoaded();
    }

    @Override
    protected void onDestroy() {
        if (mLoginReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(getApplicationContext(), mLoginReceiver);
            mLoginReceiver = null;
        }
        super.onDestroy();
    }
}
