/*
 * Answers a query from bytes supplied beforehand instead of making a network call. setMtopResponse
 * stores the payload, initQuery keeps a weak reference to the listener, and executeQuery posts the
 * stored bytes to that listener's onSuccess 50 ms later. initQuery must run before executeQuery,
 * which dereferences the reference it sets. The mtop callbacks are empty, and cancelQuery only
 * clears the stored bytes.
 */
package com.taobao.tao.purchase.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.purchase.definition.QueryClient;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.network.QueryListener;

import java.lang.ref.WeakReference;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

@Implementation("com.taobao.tao.purchase.provider.DowngradeProvider")
public class DowngradeProvider extends QueryProvider {
    /**
     * Payload delivered by executeQuery; it is null after cancelQuery.
     */
    private byte[] mMtopResponse;
    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo dataObject, Object baseRequest) {

    }

    @Override
    public void onError(int requestType, MtopResponse response, Object msg) {

    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object msg) {

    }

    public void setMtopResponse(byte[] mtopResponse) {
        mMtopResponse = mtopResponse;
    }

    /**
     * Held weakly, so a listener that has been collected receives nothing.
     */
    protected WeakReference<QueryListener> queryListenerRef;
    @Override
    public QueryClient initQuery(Context context, String ttid, String versionid, String pagecode, Map<String, String> paramsMap,
                                 QueryListener listener) {
        queryListenerRef = new WeakReference<QueryListener>(listener);
        return this;
    }

    @Override
    public void executeQuery() {
        final QueryListener listener = queryListenerRef.get();
        if (listener != null) {
            // new Handler() binds to the calling thread's Looper, so executeQuery needs a thread
            // that has one. The runnable reads the field when it runs, so a cancelQuery within the
            // 50 ms delay delivers null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(DowngradeProvider.this.mMtopResponse, false, false, null);
                }
            }, 50);
        }
    }

    @Override
    public void cancelQuery() {
        mMtopResponse = null;
    }

    @Override
    public boolean showErrorCode() {
        // True only when the remote "purchase/showError" config is exactly "true".
        String b = OrangeConfig.getInstance().getConfig("purchase", "showError", "false");
        return TextUtils.equals(b, "true");
    }
}
