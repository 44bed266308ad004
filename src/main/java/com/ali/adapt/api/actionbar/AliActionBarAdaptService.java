/*
 * Declares an adapter contract for action-bar and options-menu calls on activities and support
 * fragments.
 */
package com.ali.adapt.api.actionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Menu;

public interface AliActionBarAdaptService {

    /**
     * Returns Object, so callers must cast to the expected action-bar type.
     */
    Object getSupportActionBar(Activity activity);

    void callOnCreateOptionsMenu(Fragment fragment);

    void onPrepareOptionsMenu(Menu menu);

    void setHasOptionsMenu(boolean hasMenu, Fragment fragment);

    void callOnCreateOptionsMenu(Activity activity);
}
