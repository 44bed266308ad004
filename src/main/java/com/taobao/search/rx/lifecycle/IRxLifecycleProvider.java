package com.taobao.search.rx.lifecycle;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

/** A page whose life steps its components follow. */
public interface IRxLifecycleProvider {
    @NonNull
    Observable<RxLifecycleEvent> getLifecycleObservable();
}
