package com.taobao.search.mmd.arch;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.component.IRxEventAction;
import com.taobao.search.rx.component.RxComponentCore;
import com.taobao.search.rx.component.RxComponentEvent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

/**
 * A view component of a search page: its root view (found or made by {@link #obtainRootView()}
 * once, then {@link #findAllViews()}), its events emitted to the parent component, and the page's
 * lifecycle.
 *
 * @param <D> the data it shows
 * @param <V> its root view
 */
public abstract class StandardComponent<D, V extends View> implements IRxComponent {

    protected Activity mActivity;

    protected V mView;

    private final RxComponentCore mRxComponentCore;

    @Nullable
    private final IRxLifecycleProvider mLifecycleProvider;

    public StandardComponent(Activity activity, @Nullable IRxLifecycleProvider lifecycleProvider, @Nullable IRxComponent parent) {
        mActivity = activity;
        mLifecycleProvider = lifecycleProvider;
        mRxComponentCore = new RxComponentCore(this, lifecycleProvider);
        if (parent != null) {
            mRxComponentCore.bindParent(parent.getComponentCore());
        }
        mRxComponentCore.init();
    }

    protected abstract V obtainRootView();

    /** Shows the data; a component without data shows nothing more. */
    public void bindWithData(@Nullable D data) {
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

    protected abstract void findAllViews();

    /** Gets the root view the first time and finds its views. */
    protected void createViewIfNeed() {
        if (mView == null) {
            mView = obtainRootView();
            if (mView != null) {
                findAllViews();
            }
        }
    }

    @Nullable
    protected View findView(@IdRes int id) {
        return mView == null ? null : mView.findViewById(id);
    }

    public V getView() {
        return mView;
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
