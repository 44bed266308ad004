package com.cyrarex.feimagesearch;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * What a page's presenter reaches of the activity that hosts it: the activity itself and the
 * activity's default handling of keys, the options menu and finishing, which the activity's own
 * overrides hand to the presenter.
 */
public abstract class HostCallbacks {

    private final Activity mActivity;

    public HostCallbacks(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onCreateOptionsMenu(Menu menu);

    public abstract boolean onOptionsItemSelected(MenuItem mi);

    public abstract void finish();
}
