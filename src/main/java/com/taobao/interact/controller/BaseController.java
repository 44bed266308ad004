package com.taobao.interact.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A part of a publish screen that runs with its host's life: created, given the host's view to
 * find its own views in, and destroyed with it.
 */
public abstract class BaseController {

    protected View mRootView;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onCreateView(View rootView, LayoutInflater inflater) {
        mRootView = rootView;
    }

    public void onDestory() {
        mRootView = null;
    }
}
