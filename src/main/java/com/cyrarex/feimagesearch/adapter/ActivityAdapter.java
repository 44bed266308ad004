/*
 * Declares the Activity operations that business code calls, so that code works through this
 * interface instead of extending one concrete Activity class. Implementations supply each method.
 * The methods cover content and view lookup, window and action-bar appearance, intents and
 * results, finishing and transitions, menu and key callbacks, preferences, the content resolver
 * and broadcast receivers.
 */
package com.cyrarex.feimagesearch.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

/**
 * 将activity继承时涉及到的几个重要方法的操作,放置到此层,避免activity换实现方式而影响业务代码.
 */
public interface ActivityAdapter {

    void setContentView(@LayoutRes int layoutResID);

    void onBackPressed();

    View findViewById(@IdRes int id);

    void updateUTPageName(String name);

    void setStatusBarColor(String color);

    void disableTransitionAnimation(boolean enter, boolean exit);

    void hideActionBar();

    void setActionBarTitle(String Title);

    Intent getIntent();

    /**
     * Hands back the underlying Activity for APIs that need a real Activity, such as
     * ActivityUtil.disableTransitionAnimation and the NavAdapter page methods.
     */
    Activity getActivity();

    void finish();

    boolean isFinishing();

    void overridePendingTransition(int enterAnim, int exitAnim);

    void setResult(int resultCode, Intent data);

    boolean onSuperCreateOptionsMenu(Menu menu);

    boolean onSuperOptionsItemSelected(MenuItem item);

    boolean onSuperKeyDown(int keyCode, KeyEvent event);

    boolean onSuperKeyUp(int keyCode, KeyEvent event);

    Window getWindow();

    MenuInflater getMenuInflater();

    SharedPreferences getSharedPreferences(String name, int mode);

    ContentResolver getContentResolver();

    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

    void unregisterReceiver(BroadcastReceiver receiver);

    void superFinish();

}
