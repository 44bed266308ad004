/*
 * Abstract base for the live Dinamic view constructors. It resolves classes with the class loader
 * of the concrete subclass, and it creates no view unless a subclass overrides initializeView.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.taolive.uikit.livecard.LiveViewMananger;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * view构造器管理类
 */
public abstract class TBLiveSeniorConstructor extends DinamicViewAdvancedConstructor implements IMTOPDataObject {
    private LiveViewMananger mViewManager;

    /**
     * Registers the view under the given id with the view manager; when no manager is set, the
     * call does nothing.
     */
    protected void registeView(String viewId, View view) {
        if (null != mViewManager) {
            mViewManager.addView(viewId, view);
        }
    }

    @Override
    protected ClassLoader getClassLoader() {
        // getClass() returns the runtime subclass, so each constructor is resolved through the
        // loader that loaded that subclass.
        return getClass().getClassLoader();
    }

    @Override
    public View initializeView(String viewClass, Context context, AttributeSet attrs) {
        return null;
    }
}
