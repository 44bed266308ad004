/*
 * Hosts the cart fragment in a plain container and creates it only once the base activity calls
 * onLoaded. After recreation, onCreate finds the fragment restored by the fragment manager by its
 * tag, so onLoaded does not add a second one. New intents and panel key presses are passed to the
 * fragment when it exists.
 */
package com.taobao.android.trade.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.taobao.htao.android.R;
import com.taobao.tao.BaseActivity;

/**
 * The cart's screens: a page that needs a logged-in user and shows the cart page (CartFragment)
 * once the user is in; new intents, key presses and activity results go to that page.
 */
public class CartBaseActivity extends BaseActivity {
    private static final String FRAGMENT_TAG = "cart";

    private CartFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container needs a fixed id so the fragment manager can restore the fragment into it
        // after recreation.
        content.setId(R.id.cart_fragment_container);
        setContentView(content);
        mFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void onLoaded() {
        // The null check keeps a restored fragment and stops a repeated onLoaded from adding
        // another; commitNow attaches it at once rather than on a later pass.
        if (mFragment == null) {
            mFragment = new CartFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cart_fragment_container, mFragment, FRAGMENT_TAG).commitNow();
        }
    }

    public CartFragment getFragment() {
        return mFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so the fragment and later getIntent calls read the new intent
        // rather than the launching one.
        setIntent(intent);
        if (mFragment != null) {
            mFragment.onNewIntent(intent);
        }
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first; only a key it does not handle reaches the base class.
        if (mFragment != null && mFragment.onPanelKeyDown(keyCode, event)) {
            return true;
        }
        return super.onPanelKeyDown(keyCode, event);
    }
}
