package com.taobao.search.sf.realtimetag;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Hands the real-time tag cards that the on-device model works out (a JSON text each: its
 * "templates" and its "result" item) to the result lists.
 */
public class RealTimeTagLocalResultSubject {
    private static final RealTimeTagLocalResultSubject INSTANCE = new RealTimeTagLocalResultSubject();

    private final Subject<String> mSubject = PublishSubject.<String>create().toSerialized();

    public static RealTimeTagLocalResultSubject getInstance() {
        return INSTANCE;
    }

    public Subject<String> getActualSubject() {
        return mSubject;
    }
}
