/*
 * Publishes RESUME, PAUSE and DESTROY into a PublishSubject that components reach through
 * getLifecycleObservable.
 */
package com.taobao.search.common;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.rx.lifecycle.RxLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The search pages' activity: it tells its components of its resume, pause and destroy, and keeps
 * the page name that it reports.
 */
public class SearchBaseActivity extends CustomBaseActivity implements IRxLifecycleProvider {

    @NonNull
    private final PublishSubject<RxLifecycleEvent> mLifecycleSubject = PublishSubject.create();

    private String mUTPageName;

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleSubject.onNext(RxLifecycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLifecycleSubject.onNext(RxLifecycleEvent.PAUSE);
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, unlike RESUME and PAUSE which follow the super call, so
        // subscribers react while the activity is not yet torn down.
        mLifecycleSubject.onNext(RxLifecycleEvent.DESTROY);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Observable<RxLifecycleEvent> getLifecycleObservable() {
        // A PublishSubject does not replay, so a late subscriber misses events sent before it
        // subscribed.
        return mLifecycleSubject;
    }

    public void setUTPageName(String pageName) {
        mUTPageName = pageName;
    }

    /**
     * Nullable because findViewById returns null when no view has the id.
     */
    @Nullable
    public View findView(@IdRes int id) {
        return findViewById(id);
    }
}
