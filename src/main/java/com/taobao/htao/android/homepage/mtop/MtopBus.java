/*
 * Turns one mtop request into an MtopBusiness that listens to itself and relays its outcomes to an
 * optional LoadView. Success goes to loadSuccess. Both system errors and business errors are
 * logged under one tag and reported through loadFailure. doFinish adds a loadFinish call after the
 * superclass handling. Callers get instances through build and then start the request, as
 * QueryRatePresenter does.
 */
package com.taobao.htao.android.homepage.mtop;

import android.support.annotation.NonNull;
import android.util.Log;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.util.TaoHelper;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * mtop请求model
 * <p>
 */

public class MtopBus extends MtopBusiness implements IRemoteBaseListener {
    public static final String TAG = "HTaoQueryRequest.Error";
    private LoadView loadView;

    protected MtopBus(@NonNull Mtop mtopInstance, IMTOPDataObject request, LoadView loadView) {
        super(mtopInstance, request, TaoHelper.getTTID());
        this.loadView = loadView;
        // Registers this object as its own listener, so the onSuccess and onError overrides below
        // receive the results of this request.
        registerListener(this);
    }

    @Override
    public void doFinish(MtopResponse response, BaseOutDo baseOutDo) {
        // The superclass runs its own finish handling first. The view is told that loading ended
        // only after that.
        super.doFinish(response, baseOutDo);
        // loadView may be null; each relay checks it, so a request without a view still runs and
        // logs its errors.
        if (loadView != null) {
            loadView.loadFinish();
        }
    }

    @Override
    public void onSystemError(int requestCode, MtopResponse response, Object reqContext) {
        // System and business errors are handled the same way, so the view cannot tell them apart
        // except by the response.
        Log.e(TAG, response.toString());
        if (loadView != null) {
            loadView.loadFailure(requestCode, response, reqContext);
        }
    }

    @Override
    public void onSuccess(int requestCode, MtopResponse response, BaseOutDo retObj, Object reqContext) {
        if (loadView != null) {
            loadView.loadSuccess(requestCode, response, retObj, reqContext);
        }
    }

    @Override
    public void onError(int requestCode, MtopResponse response, Object reqContext) {
        Log.e(TAG, response.toString());
        if (loadView != null) {
            loadView.loadFailure(requestCode, response, reqContext);
        }
    }

    /**
     * Public factory for the protected constructor.
     */
    public static MtopBus build(Mtop mtopInstance, IMTOPDataObject request, LoadView loadView) {
        return new MtopBus(mtopInstance, request, loadView);
    }
}
