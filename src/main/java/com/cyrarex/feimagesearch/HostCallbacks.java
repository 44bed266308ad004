/*
 * Wraps one activity for a page's presenter. Most ActivityAdapter calls go straight to the held
 * activity. Key, menu and finish handling are left abstract for a subclass that can reach the
 * activity's superclass methods. The onSuper* and superFinish entries route to those abstract
 * methods, so a presenter asking for default handling does not loop back through the activity's
 * own overrides, which ask the presenter first.
 */
package com.cyrarex.feimagesearch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.cyrarex.feimagesearch.adapter.ActivityAdapter;
import com.cyrarex.feimagesearch.adapter.UTAdapter;

/**
 * What a page's presenter reaches of the activity that hosts it: the activity itself and the
 * activity's default handling of keys, the options menu and finishing, which the activity's own
 * overrides hand to the presenter. As the bundle's ActivityAdapter, the rest goes to the activity.
 */
public abstract class HostCallbacks implements ActivityAdapter {

    /**
     * The hosting activity, fixed at construction; every delegating method uses it.
     */
    private final Activity mActivity;

    public HostCallbacks(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Subclasses return the activity's default (superclass) handling here, as IrpActivity does.
     */
    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onCreateOptionsMenu(Menu menu);

    public abstract boolean onOptionsItemSelected(MenuItem mi);

    @Override
    public abstract void finish();

    @Override
    public void setContentView(int layoutResID) {
        mActivity.setContentView(layoutResID);
    }

    @Override
    public void onBackPressed() {
        mActivity.onBackPressed();
    }

    @Override
    public View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    @Override
    public void updateUTPageName(String name) {
        UTAdapter.updatePageName(mActivity, name);
    }

    @Override
    public void setStatusBarColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        mActivity.getWindow().setStatusBarColor(Color.parseColor(color));
    }

    @Override
    public void disableTransitionAnimation(boolean enter, boolean exit) {
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void hideActionBar() {
        // getActionBar returns null when the activity has no action bar; then nothing happens.
        if (mActivity.getActionBar() != null) {
            mActivity.getActionBar().hide();
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        mActivity.setTitle(title);
    }

    @Override
    public Intent getIntent() {
        return mActivity.getIntent();
    }

    @Override
    public boolean isFinishing() {
        return mActivity.isFinishing();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        mActivity.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        mActivity.setResult(resultCode, data);
    }

    @Override
    public boolean onSuperCreateOptionsMenu(Menu menu) {
        // Reaches the subclass's method, not the activity's own onCreateOptionsMenu override.
        return onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSuperOptionsItemSelected(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onSuperKeyDown(int keyCode, KeyEvent event) {
        // In IrpActivity this reaches Activity.onKeyDown and skips IrpActivity.onKeyDown. That
        // override asks the presenter first, so calling it here would send the key back to the
        // presenter.
        return onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSuperKeyUp(int keyCode, KeyEvent event) {
        return onKeyUp(keyCode, event);
    }

    @Override
    public Window getWindow() {
        return mActivity.getWindow();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return mActivity.getMenuInflater();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return mActivity.getSharedPreferences(name, mode);
    }

    @Override
    public ContentResolver getContentResolver() {
        return mActivity.getContentResolver();
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mActivity.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        mActivity.unregisterReceiver(receiver);
    }

    @Override
    public void superFinish() {
        // Goes to the subclass's finish. In IrpActivity that is the activity's own finish, which
        // runs the presenter's beforeFinish first.
        finish();
    }
}
