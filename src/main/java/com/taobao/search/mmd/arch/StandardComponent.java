package com.taobao.search.mmd.arch;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;

/**
 * A view component of a search page: a {@link Component} with its root view (found or made by
 * {@link #obtainRootView()} once, then {@link #findAllViews()}).
 *
 * @param <D> the data it shows
 * @param <V> its root view
 */
public abstract class StandardComponent<D, V extends View> extends Component {

    protected V mView;

    public StandardComponent(Activity activity, @Nullable IRxLifecycleProvider lifecycleProvider, @Nullable IRxComponent parent) {
        super(activity, lifecycleProvider, parent);
    }

    protected abstract V obtainRootView();

    /** Shows the data; a component without data shows nothing more. */
    public void bindWithData(@Nullable D data) {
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
}
