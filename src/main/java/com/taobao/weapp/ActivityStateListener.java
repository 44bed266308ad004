package com.taobao.weapp;

/**
 * Follows the life of the activity that shows a page (the engine hands each state on to the
 * components that registered).
 */
public interface ActivityStateListener {

    /** true when the back key was handled. */
    boolean onActivityBack();

    void onActivityCreate();

    void onActivityStart();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();
}
