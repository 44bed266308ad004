/*
 * Wraps one blocking gateway call in an Observable: requestBaseResult emits the answer's bytes,
 * and requestBean maps those bytes through the converter. Tools come only from the Builder, which
 * copies its request and converter into a new tool.
 */
package com.taobao.search.rx.network.mtop;

import android.support.annotation.Nullable;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.rx.network.http.SearchRxHttpConverter;
import com.taobao.tao.Globals;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Sends a search gateway request off the main thread; {@link #requestBean()} hands the answer to
 * the converter. A failed or missing answer is emitted as an error.
 *
 * @param <T> what the converter makes of the answer
 */
public class SearchRxMtopTool<T> {

    private static final String LOG_TAG = SearchRxMtopTool.class.getSimpleName();

    @Nullable
    private SearchRxMtopRequest mRequest;
    @Nullable
    private SearchRxHttpConverter<T> mConverter;

    private SearchRxMtopTool() { /* private */ }

    /** The answer's bytes once the gateway answered with success. */
    public Observable<byte[]> requestBaseResult() {
        // fromCallable defers the call, so nothing is sent until someone subscribes, and each
        // subscription sends the request again; subscribeOn keeps the blocking syncRequest on an
        // io thread.
        return Observable.fromCallable(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                if (mRequest == null) {
                    throw new NullPointerException("request is null");
                }
                MtopResponse response = Mtop.instance(Globals.getApplication())
                        .build(mRequest.toMtopRequest(), null).syncRequest();
                // A null answer, a failed API result and an answer without bytes all become one
                // logged IllegalStateException that reaches onError; its message carries the ret
                // code, or "no answer" when there was no response.
                if (response == null || !response.isApiSuccess() || response.getBytedata() == null) {
                    String code = response == null ? "no answer" : response.getRetCode();
                    SearchLog.Loge(LOG_TAG, mRequest.getName() + " failed: " + code);
                    throw new IllegalStateException(mRequest.getName() + " failed: " + code);
                }
                return response.getBytedata();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<T> requestBean() {
        return requestBaseResult().map(new Function<byte[], T>() {
            @Override
            public T apply(byte[] data) throws Exception {
                // map runs on the io thread that emitted the bytes. A missing converter is only
                // found after the request has gone out, and any exception the converter throws
                // also reaches onError.
                if (mConverter == null) {
                    throw new NullPointerException("converter is null");
                }
                return mConverter.convert(data);
            }
        });
    }

    public static class Builder<M> {
        private SearchRxMtopRequest mRequest;
        private SearchRxHttpConverter<M> mConverter;

        public Builder<M> setRequest(SearchRxMtopRequest request) {
            mRequest = request;
            return this;
        }

        public Builder<M> setConverter(SearchRxHttpConverter<M> converter) {
            mConverter = converter;
            return this;
        }

        /**
         * Nulls are not rejected here; a tool built without a request or converter fails when it
         * is subscribed instead.
         */
        public SearchRxMtopTool<M> build() {
            SearchRxMtopTool<M> tool = new SearchRxMtopTool<>();
            tool.mRequest = mRequest;
            tool.mConverter = mConverter;
            return tool;
        }
    }
}
