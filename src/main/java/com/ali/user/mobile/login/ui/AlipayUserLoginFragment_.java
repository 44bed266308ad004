/*
 * A login-screen fragment subclass that binds its views once the layout exists and changes which
 * thread certain base-class methods run on. onCreateView stores the root view in contentView_,
 * onViewCreated then looks up each widget in it and calls afterViews, so the lookups depend on
 * onCreateView having run first. setRecentList and notifyChange are queued on handler_, while
 * deleteAccount and readRecentHistory go to BackgroundExecutor. Instances come from builder(),
 * which attaches an arguments Bundle.
 */
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.utils.BackgroundExecutor;

public final class AlipayUserLoginFragment_
    extends AlipayUserLoginFragment
{

    private View contentView_;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * posted work runs on that thread, and construction fails on a thread without a Looper.
     */
    private Handler handler_ = new Handler();

    public AlipayUserLoginFragment_() {
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before the superclass onCreate, so anything added to it is ready before
        // base-class setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the base-class widget fields from contentView_ and only then calls afterViews, so
     * afterViews sees them assigned; a missing id leaves its field null.
     */
    private void afterSetContentView_() {
        mSwitchUserLogin = ((TextView) findViewById(R.id.switchLogin));
        mRegistNewTV = ((TextView) findViewById(R.id.registNewUser));
        mViewContainers = findViewById(R.id.viewContainers);
        mLoginCheckCodeGetter = ((AUCheckCodeGetter) findViewById(R.id.checkCodeGetter));
        mLoginButton = ((Button) findViewById(R.id.loginButton));
        mAccountCompleteTextView = ((AUAutoCompleteTextView) findViewById(R.id.userAccountInput));
        mTitleBar = ((AUTitleBar) findViewById(R.id.titlebar));
        mPasswordInputBox = ((AUInputBox) findViewById(R.id.userPasswordInput));
        mLoginFindPwd = ((TextView) findViewById(R.id.loginFindPwd));
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view wins if it supplies one; otherwise the layout is inflated with
        // attachToRoot false, leaving attachment to the fragment framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.alipayuser_login_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored a root view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Returns at once; the superclass method runs later on the handler's thread, not within this
     * call.
     */
    public void setRecentList() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AlipayUserLoginFragment_.super.setRecentList();
            }

        });
    }

    public void notifyChange(final LoginHistory loginHistory) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AlipayUserLoginFragment_.super.notifyChange(loginHistory);
            }

        });
    }

    /**
     * Returns at once; the deletion runs on the background executor, so callers cannot assume it
     * has finished.
     */
    public void deleteAccount(final LoginHistory loginHistory) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                AlipayUserLoginFragment_.super.deleteAccount(loginHistory);
            }

        });
    }

    public void readRecentHistory() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                AlipayUserLoginFragment_.super.readRecentHistory();
            }

        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Every build call hands the same args_ Bundle to its new fragment, so fragments from one
         * builder share one arguments object.
         */
        public AlipayUserLoginFragment build() {
            AlipayUserLoginFragment_ fragment_ = new AlipayUserLoginFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
