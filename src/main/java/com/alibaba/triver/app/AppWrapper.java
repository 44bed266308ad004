package com.alibaba.triver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;

import tb.TriverApp;

/** The kit's view of an engine app (TriverApp) as the e-commerce bridges name it, with the start facts they track. */
public class AppWrapper extends TriverApp {

    public AppWrapper(App app) {
        super(app);
    }

    /** The app's start parameters, which carry the spm of the page that opened it. */
    public Bundle getTrackInfo() {
        return getApp() == null ? null : getApp().getStartParams();
    }
}
