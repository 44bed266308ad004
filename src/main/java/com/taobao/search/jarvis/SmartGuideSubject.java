package com.taobao.search.jarvis;

import io.reactivex.Observable;

/**
 * The smart guides of the on-device guide model: the messages that its receiver
 * (JarvisGuideReceiver) hands to the JarvisEventBus.
 */
public class SmartGuideSubject {

    private SmartGuideSubject() {
    }

    public static Observable<String> getInstance() {
        return JarvisEventBus.getInstance().toObservable();
    }
}
