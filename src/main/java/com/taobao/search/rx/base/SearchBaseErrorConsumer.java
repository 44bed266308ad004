package com.taobao.search.rx.base;

import com.taobao.search.common.util.SearchLog;

import io.reactivex.functions.Consumer;

/** Logs a failed search request under its name; the page keeps what it shows. */
public class SearchBaseErrorConsumer implements Consumer<Throwable> {

    private final String mName;

    public SearchBaseErrorConsumer(String name) {
        mName = name;
    }

    @Override
    public void accept(Throwable throwable) {
        SearchLog.resumableFailure("SearchBaseErrorConsumer", mName + " failed", throwable);
    }
}
