// Stand-in for the mini app engine's page (com.alibaba.ariver.app.PageNode): a page of a started mini app, its URL,
// the screen it shows on and its data.
package com.alibaba.ariver.app;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PageNode implements Page {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final App app;
    private final String pageURI;
    private final int pageId = IDS.incrementAndGet();
    private final Map<Class<?>, Object> data = new ConcurrentHashMap<>();
    private final Bundle sceneParams = new Bundle();
    private final PageContext pageContext;
    private Object titleBar;

    public PageNode(App app, String pageURI, final Activity activity, final Bundle extras) {
        this.app = app;
        this.pageURI = pageURI;
        this.pageContext = new PageContext() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Bundle getExtras() {
                return extras;
            }

            @Override
            public Object getTitleBar() {
                return titleBar;
            }
        };
    }

    /** The title bar that the screen shows over the page. */
    public void setTitleBar(Object titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public String getPageURI() {
        return pageURI;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    @Override
    public PageContext getPageContext() {
        return pageContext;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(Class<T> type) {
        return (T) data.get(type);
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
