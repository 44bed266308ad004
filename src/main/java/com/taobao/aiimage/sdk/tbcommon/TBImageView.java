/*
 * Image view that passes every URL setter through intercept before loading, then reports the load,
 * success, failure and click events to hook methods. The hooks do nothing here and are meant to be
 * overridden. Caller-supplied click, success and failure listeners are stored and wrapped, so the
 * hooks run alongside or instead of them.
 */
package com.taobao.aiimage.sdk.tbcommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TBImageView extends TUrlImageView {
    private static final String TAG = "TBImageView";

    private View.OnClickListener mOnClickListener;
    IPhenixListener<SuccPhenixEvent> mSuccListener;
    IPhenixListener<FailPhenixEvent> mFailListener;

    public TBImageView(Context context) {
        super(context);
        TBCommon.init(context);
    }

    public TBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TBCommon.init(context);
    }

    public TBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TBCommon.init(context);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
        // The caller's listener runs first, then click with the current URL. Passing null still
        // installs the wrapper, so click keeps firing.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                click(getImageUrl());
            }
        });
    }

    @Override
    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        mSuccListener = listener;
        // When the caller supplied a listener, its return value is passed back and loadSuccess is
        // not called. With none, loadSuccess runs and true is returned.
        return super.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (mSuccListener != null) {
                    return mSuccListener.onHappen(succPhenixEvent);
                }else {
                    loadSuccess(getImageUrl());
                }
                return true;
            }
        });
    }

    @Override
    public ImageLoadFeature failListener(IPhenixListener<FailPhenixEvent> listener) {
        mFailListener = listener;
        // Works like succListener: a caller listener replaces loadFail; otherwise loadFail runs
        // and true is returned.
        return super.failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                if (mFailListener != null) {
                    return mFailListener.onHappen(failPhenixEvent);
                }else {
                    loadFail(getImageUrl());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageUrl(final String url) {
        // load is given getImageUrl() after the intercepted URL has been set, not the raw
        // argument; every overload below follows this order.
        super.setImageUrl(intercept(url));
        load(getImageUrl());
    }

    @Override
    public void setImageUrl(String url, PhenixOptions options) {
        super.setImageUrl(intercept(url), options);
        load(getImageUrl());
    }

    @Override
    public void setImageUrl(String url, String cacheKey4PlaceHolder) {
        super.setImageUrl(intercept(url), cacheKey4PlaceHolder);
        load(getImageUrl());
    }

    @Override
    public void setImageUrl(String url, String cacheKey4PlaceHolder, PhenixOptions options) {
        super.setImageUrl(intercept(url), cacheKey4PlaceHolder, options);
        load(getImageUrl());
    }

    @Override
    public void asyncSetImageUrl(final String url) {
        super.asyncSetImageUrl(intercept(url));
        load(getImageUrl());
    }

    @Override
    public void asyncSetImageUrl(String url, String cacheKey4PlaceHolder) {
        super.asyncSetImageUrl(intercept(url), cacheKey4PlaceHolder);
        load(getImageUrl());
    }

    /**
     * The default returns the URL unchanged. Overriding it lets a subclass rewrite every URL
     * before the parent receives it.
     */
    public String intercept(final String url) {
        return url;
    }

    public void load(String url) {

    }

    public void loadSuccess(String url) {

    }

    public void loadFail(String url) {

    }

    public void show(String url) {

    }

    public void click(String url) {

    }

}
