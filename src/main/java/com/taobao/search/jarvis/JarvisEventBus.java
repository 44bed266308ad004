package com.taobao.search.jarvis;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Hands the messages of the on-device (Jarvis) models to the search pages that observe them.
 */
public class JarvisEventBus {
    private static final JarvisEventBus INSTANCE = new JarvisEventBus();

    private final PublishSubject<String> mMessages = PublishSubject.create();

    public static JarvisEventBus getInstance() {
        return INSTANCE;
    }

    public void onNext(String msg) {
        mMessages.onNext(msg);
    }

    /** The messages from now on. */
    public Observable<String> toObservable() {
        return mMessages;
    }
}
