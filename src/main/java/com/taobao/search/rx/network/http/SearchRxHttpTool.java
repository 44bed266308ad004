/*
 * Runs a SearchRxHttpRequest as an RxJava Observable and can map the response body through a
 * SearchRxHttpConverter. Instances come only from Builder, which stores the request and the
 * converter. requestBaseResult fetches the body with SearchRequestUtil.syncRequest on the io
 * scheduler, and requestBean chains onto it, so conversion runs on that same io thread. A missing
 * request or converter does not throw when the method is called; it surfaces as a
 * NullPointerException error once the returned Observable is subscribed.
 */
package com.taobao.search.rx.network.http;

import android.support.annotation.Nullable;

import com.taobao.search.common.network.SearchNetworkBaseResult;
import com.taobao.search.common.network.SearchRequestUtil;
import com.taobao.search.common.util.SearchLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * {@link #requestBaseResult()} 会返回原始的byte[]数据，可以根据具体情况自己处理；
 * {@link #requestBean()} 会动过{@link SearchRxHttpConverter#convert(byte[])} 处理数据
 *
 * @param <T> 最终结果的类型 配合{@link SearchRxHttpConverter}使用
 */
public class SearchRxHttpTool<T> {

    private static final String LOG_TAG = SearchRxHttpTool.class.getSimpleName();

    @Nullable
    private SearchRxHttpConverter<T> mConverter;
    @Nullable
    private SearchRxHttpRequest mRequest;

    /**
     * Private so that Builder.build is the only way to create a tool; build sets the fields after
     * construction.
     */
    private SearchRxHttpTool() { /* private */ }

    /**
     * Without a request, the error is emitted as a NullPointerException on subscribe rather than
     * thrown here. Otherwise the blocking request runs on the io scheduler once
     * subscribed. The URL is built at that point, so params added to the request before
     * subscribing are included.
     */
    public Observable<SearchNetworkBaseResult> requestBaseResult() {
        if (mRequest == null) {
            return Observable.create(new ObservableOnSubscribe<SearchNetworkBaseResult>() {
                @Override
                public void subscribe(ObservableEmitter<SearchNetworkBaseResult> e) throws Exception {
                    SearchLog.Loge(LOG_TAG, "request is null");
                    e.onError(new NullPointerException("request is null"));
                }
            });
        } else {
            // just captures the request object now, but getUrl runs inside map on each
            // subscription, so subscribing twice sends the request twice.
            return Observable
                    .just(mRequest)
                    .map(new Function<SearchRxHttpRequest, SearchNetworkBaseResult>() {
                        @Override
                        public SearchNetworkBaseResult apply(SearchRxHttpRequest requestProxy) throws Exception {
                            SearchLog.Logd(LOG_TAG, "call on thread:" + Thread.currentThread());
                            return SearchRequestUtil.syncRequest(requestProxy.getUrl(), requestProxy.getChituAlias());
                        }
                    })
                    .subscribeOn(Schedulers.io()); // 异步执行
        }
    }

    /**
     * The converter is checked first, so when both the request and the converter are missing the
     * error reads converter is null.
     */
    public Observable<T> requestBean() {
        if (mConverter == null) {
            return Observable.create(new ObservableOnSubscribe<T>() {
                @Override
                public void subscribe(ObservableEmitter<T> e) throws Exception {
                    SearchLog.Loge(LOG_TAG, "converter is null");
                    e.onError(new NullPointerException("converter is null"));
                }
            });
        } else {
            return requestBaseResult().map(new Function<SearchNetworkBaseResult, T>() {
                @Override
                public T apply(SearchNetworkBaseResult baseResult) throws Exception {
                    // A null from convert, as happens with an unparsable body, ends the stream
                    // with an error because RxJava 2 rejects null values returned from map.
                    return mConverter.convert(baseResult.data);
                }
            });
        }
    }

    /**
     * A mutable holder that Builder fills; build copies its two references into the tool, so the
     * request and converter objects are shared rather than copied.
     */
    private static class BuildParams<M> {
        public SearchRxHttpRequest request;
        public SearchRxHttpConverter<M> converter;
    }

    /**
     * The setters return the raw Builder type and build returns a raw SearchRxHttpTool, so M is
     * not carried through to the result and callers assign it unchecked.
     */
    public static class Builder<M> {
        private BuildParams<M> mParams = new BuildParams<>();

        public Builder setRequest(SearchRxHttpRequest request) {
            mParams.request = request;
            return this;
        }

        public Builder setConverter(SearchRxHttpConverter<M> converter) {
            mParams.converter = converter;
            return this;
        }

        /**
         * Each call creates a new tool from the current settings; calling a setter afterwards does
         * not change tools that were already built.
         */
        public SearchRxHttpTool build() {
            SearchRxHttpTool<M> network = new SearchRxHttpTool<>();
            network.mRequest = mParams.request;
            network.mConverter = mParams.converter;
            return network;
        }
    }
}
