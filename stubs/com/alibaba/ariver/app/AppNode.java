// Stand-in for the mini app engine's app (com.alibaba.ariver.app.AppNode): a started mini app with its id, start and
// scene parameters, start token, pages, kept values and data, and the engine that serves its bridge calls.
package com.alibaba.ariver.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.engine.MiniAppEngine;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AppNode implements App {
    private static final AtomicLong TOKENS = new AtomicLong(System.currentTimeMillis());

    private final AppManager appManager;
    private final long startToken;
    private final Map<Class<?>, Object> data = new ConcurrentHashMap<>();
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final List<Page> pages = new ArrayList<>();
    private String appId;
    private Bundle startParams = new Bundle();
    private Bundle sceneParams = new Bundle();
    private Context context;
    private MiniAppEngine engine;
    private boolean exited;

    public AppNode(AppManager appManager) {
        this.appManager = appManager;
        this.startToken = TOKENS.incrementAndGet();
    }

    public AppNode(Parcel in) {
        this((AppManager) null);
        appId = in.readString();
        startParams = in.readBundle(getClass().getClassLoader());
        sceneParams = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void init(String appId, Bundle startParams, Bundle sceneParams) {
        this.appId = appId;
        this.startParams = startParams != null ? startParams : new Bundle();
        this.sceneParams = sceneParams != null ? sceneParams : new Bundle();
    }

    /** The host binds the app to the screen it runs on and its engine, and lists it with the app manager. */
    public void attach(Context context, MiniAppEngine engine) {
        this.context = context;
        this.engine = engine;
        if (appManager != null) {
            appManager.addApp(this);
        }
    }

    public boolean isTinyApp() {
        return false;
    }

    public void addPage(Page page) {
        pages.add(page);
    }

    public boolean isExited() {
        return exited;
    }

    @Override
    public AppContext getAppContext() {
        return new AppContext() {
            @Override
            public Context getContext() {
                return context;
            }
        };
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    @Override
    public long getStartToken() {
        return startToken;
    }

    @Override
    public String getStartUrl() {
        return startParams.getString("ori_url");
    }

    @Override
    public Page getActivePage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    @Override
    public boolean isFirstPage() {
        return pages.size() <= 1;
    }

    @Override
    public RVEngine getEngineProxy() {
        return engine;
    }

    @Override
    public void putStringValue(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public String getStringValue(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public void putBooleanValue(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void exit() {
        if (exited) {
            return;
        }
        exited = true;
        ExtensionPoint.as(AppExitPoint.class).node(this).create().onAppExit(this);
        if (appManager != null) {
            appManager.removeApp(this);
        }
        if (engine != null) {
            engine.destroy();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(Class<T> type) {
        return (T) data.get(type);
    }

    @Override
    public <T> T getData(Class<T> type, boolean create) {
        T value = getData(type);
        if (value == null && create) {
            try {
                value = type.newInstance();
                data.put(type, value);
            } catch (Exception e) {
                return null;
            }
        }
        return value;
    }

    @Override
    public <T> void setData(Class<T> type, T value) {
        if (value == null) {
            data.remove(type);
        } else {
            data.put(type, value);
        }
    }
}
