/*
 * Routes the loading, error and empty states of purchase requests to handler objects, passing each
 * one the presenter and the presenter's context. The constructor installs the default handlers,
 * and only the error handler can be replaced later. The caller's request type is passed on
 * unchanged.
 */
package com.taobao.android.purchase.core.view.status;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.view.status.defaultHandler.EmptyHandler;
import com.taobao.android.purchase.core.view.status.defaultHandler.ErrorHandler;
import com.taobao.android.purchase.core.view.status.defaultHandler.LoadingHandler;

import mtopsdk.mtop.domain.MtopResponse;

public class StatusManager {
    /**
     * Request type codes that callers pass to every show, dismiss and notify method; this class
     * only forwards them and never branches on them.
     */
    public static final int TYPE_BUILD_ORDER_REQUEST = 1;
    public static final int TYPE_ADJUST_ORDER_REQUEST = 2;
    public static final int TYPE_CREATE_ORDER_REQUEST = 3;

    private ILoading mLoadingHandler;
    private IError mErrorHandler;
    private IEmpty mEmptyHandler;

    private PurchasePresenter mPresenter;

    /**
     * Private, so no instance can exist without a presenter, which every show and notify method
     * dereferences.
     */
    private StatusManager() {

    }

    public StatusManager(PurchasePresenter presenter) {
        this.mPresenter = presenter;
        setDefaultValues();
    }

    private void setDefaultValues() {
        mLoadingHandler = new LoadingHandler();
        mErrorHandler = new ErrorHandler();
        mEmptyHandler = new EmptyHandler();
    }

    public void showLoading(int requestType) {
        if (mLoadingHandler != null) {
            mLoadingHandler.onShowLoading(mPresenter, mPresenter.getContext(), requestType);
        }
    }

    public void dismissLoading(int requestType) {
        if (mLoadingHandler != null) {
            mLoadingHandler.onFinishLoading(mPresenter, mPresenter.getContext(), requestType);
        }
    }

    public void notifyOnError(int requestType, MtopResponse response) {
        if (mErrorHandler != null) {
            mErrorHandler.onError(mPresenter, mPresenter.getContext(), requestType, response);
        }
    }

    public void notifyOnEmpty(int requestType, MtopResponse response) {
        if (mEmptyHandler != null) {
            mEmptyHandler.onEmpty(mPresenter, mPresenter.getContext(), requestType, response);
        }
    }

    /**
     * Passing null turns notifyOnError into a no-op, because the handler is null-checked before
     * each call.
     */
    public void setErrorHandler(IError errorHandler) {
        this.mErrorHandler = errorHandler;
    }
}
