package com.alibaba.triver.app;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;

/** A running mini app's context as the kit reads it: the Android context it runs in and the data that it keeps. */
public class TriverAppContext implements AppContext {
    private final App app;
    private final Context context;

    public TriverAppContext(App app, Context context) {
        this.app = app;
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public <T> T getData(Class<T> type) {
        return app.getData(type);
    }

    public <T> void putData(Class<T> type, T value) {
        app.setData(type, value);
    }
}
