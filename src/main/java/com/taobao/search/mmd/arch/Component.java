package com.taobao.search.mmd.arch;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.IRxEventAction;
import com.taobao.search.rx.component.RxComponentCore;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

/**
 * A part of a search page: its events emitted to the parent component, the actions it registers
 * for its children's events, and the page's lifecycle.
 */
public abstract class Component implements IRxComponent {

    protected Activity mActivity;

    private final RxComponentCore mRxComponentCore;

    @Nullable
    private final IRxLifecycleProvider mLifecycleProvider;

    public Component(Activity activity, @Nullable IRxLifecycleProvider lifecycleProvider, @Nullable IRxComponent parent) {
        mActivity = activity;
        mLifecycleProvider = lifecycleProvider;
        mRxComponentCore = new RxComponentCore(this, lifecycleProvider);
        if (parent != null) {
            mRxComponentCore.bindParent(parent.getComponentCore());
        }
        mRxComponentCore.init();
    }

    /** The page's life steps that this component follows, handed on to its children. */
    @Nullable
    public IRxLifecycleProvider getLifecycleProvider() {
        return mLifecycleProvider;
    }

    /** Stops following the page and its parent, as the page's destroy step does. */
    public void destroyComponent() {
        mRxComponentCore.unbindLifecycle();
        mRxComponentCore.unbindParent();
        onRxDestroy();
    }

    public Activity getActivity() {
        return mActivity;
    }

    protected void emitEvent(RxComponentEvent event) {
        mRxComponentCore.emitEvent(event);
    }

    protected <T extends RxComponentEvent> void registerEventAction(Class<T> eventClass, IRxEventAction<T> action) {
        mRxComponentCore.registerEventAction(eventClass, action);
    }

    @Override
    public void registerRxEventActions() {
    }

    @Override
    public void onRxResume() {
    }

    @Override
    public void onRxPause() {
    }

    @Override
    public void onRxDestroy() {
    }

    @Nullable
    @Override
    public RxComponentCore getComponentCore() {
        return mRxComponentCore;
    }
}
