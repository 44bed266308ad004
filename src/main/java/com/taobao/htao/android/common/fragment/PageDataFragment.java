/*
 * Base fragment that loads page data through a provider and covers the page with a loading view
 * showing progress, or an error with a reload button. Each onStart registers a fresh listener with
 * the provider and then binds data already loaded or starts a load. A visible loading view
 * suppresses this, leaving a pending or failed load to the user's reload. Loading uses the network
 * when available and local data otherwise; failures on either path end in onLoadDataError. On
 * success the listener binds data on the UI thread, removes the loading view and records network
 * and render timings.
 */
package com.taobao.htao.android.common.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.net.NetworkUtil;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.bussiness.CommonLoadingView;
import com.taobao.htao.android.common.bussiness.ILoadEventListener;
import com.taobao.htao.android.common.bussiness.ILoadPageEventBusiness;

/**
 * <p>
 * this class supports data loading with error handling
 * @see ILoadPageEventBusiness
 */
public abstract class PageDataFragment extends BaseFragment {

    /**
     * Replaced on each onStart; startLoadData reports offline failures through it, so onStart must
     * have run first.
     */
    protected LoadPageEventListenerImpl mPageEventListener;
    /** set once the loaded data has been bound to the views */
    protected boolean mIsDataBindView = false;

    /** network loading view */
    private CommonLoadingView mCommonLoadingView;

    /**
     * @return the rootView to append this loadView. by default it's contentView,
     *         you can override it.
     */
    protected ViewGroup getLoadingViewContainer() {
        return mainView;
    }

    /**
     * error process, by default is showing loadingDialog
     */
    protected void onLoadDataError(TRemoteError errorResponse) {
        showLoadingDialog(false, errorResponse);
    }

    @Override
    public void onStart() {
        super.onStart();
        ILoadPageEventBusiness loadBusiness = getPageDataProvider();

        mPageEventListener = new LoadPageEventListenerImpl();
        // Registered before deciding whether to load, so callbacks from a load started below reach
        // this listener. The test that follows reads: no loading view yet, or one that is neither
        // shown nor showing.
        loadBusiness.setLoadEventListener(mPageEventListener);

        // first time call  loaddata
        if (mCommonLoadingView == null
            || !mCommonLoadingView.isShown() && !mCommonLoadingView.isShowing()) {
            // contains data, if you press back, there is no data, you can call load by yourself
            if (loadBusiness != null && loadBusiness.isDataLoaded()) {
                // Binds already loaded data only once; returning to the page with the flag set
                // leaves the views as they are. It still warns when the device is offline.
                if (!mIsDataBindView) {
                    notifyUIUpdateWhenDataSetChanged();
                    mIsDataBindView = true;
                    boolean isNetAvaiable = NetworkUtil.isNetworkAvailable(getActivity());
                    if (!isNetAvaiable) {
                        Toast.makeText(getActivity(), R.string.network_error_toast, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } else {
                // No data yet, so fetch it.
                startLoadData();
            }
        }
    }

    /**
     * open it, start load data
     */
    protected void startLoadData() {
        ILoadPageEventBusiness loadBusiness = getPageDataProvider();

        boolean isNetAvaiable = NetworkUtil.isNetworkAvailable(getActivity());
        if (isNetAvaiable) {// use net data;
            // The network phase ends in the listener's onFinished.
            tracker.begin("network");
            // The network is available on this branch, so this shows the progress state.
            showLoadingDialog(isNetAvaiable, null);
            // Results come back through the listener registered in onStart.
            loadBusiness.loadData(null);
        } else {
            // display toast net error
            // load local data
            Toast.makeText(getActivity(), R.string.network_error_toast, Toast.LENGTH_SHORT).show();
            boolean isHaveLocalData = loadBusiness.loadLocalData();
            // No local data either, so a failure goes through the listener and ends in the error
            // view by default.
            if (!isHaveLocalData) {
                mPageEventListener.onFailure(new TRemoteError("net error"));
            }

        }
    }

    /**
     * Creates the loading view once and reuses it; its reload button reruns startLoadData. true
     * shows progress, while false shows the error state with the server's message when the error
     * carries a network response. errorResponse is dereferenced when the flag is false, so it must
     * be non-null then.
     */
    protected void showLoadingDialog(boolean isValiable, TRemoteError errorResponse) {
        if (mCommonLoadingView == null) {
            mCommonLoadingView = new CommonLoadingView(getActivity());
            mCommonLoadingView.setReloadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadData();
                }
            });
        }
        // Attached to getLoadingViewContainer(), mainView by default, before the state is
        // switched.
        mCommonLoadingView.showInParent(getLoadingViewContainer());
        if (isValiable) {
            mCommonLoadingView.switchTo(CommonLoadingView.DIALOG_STATE.NETWORK_NORMAL);
        } else {
            if (null != errorResponse.getNetworkResponse()) {
                mCommonLoadingView.switchTo(CommonLoadingView.DIALOG_STATE.NETWORK_ERROR, errorResponse
                        .getNetworkResponse().getRetMsg());
            } else {
                mCommonLoadingView.switchTo(CommonLoadingView.DIALOG_STATE.NETWORK_ERROR);
            }
        }
    }

    /**
     * Same as the overload above, but its error state shows the generic network error string.
     */
    protected void showLoadingDialog(boolean isValiable) {
        if (mCommonLoadingView == null) {
            mCommonLoadingView = new CommonLoadingView(getActivity());
            mCommonLoadingView.setReloadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadData();
                }
            });
        }
        mCommonLoadingView.showInParent(getLoadingViewContainer());
        if (isValiable) {
            mCommonLoadingView.switchTo(CommonLoadingView.DIALOG_STATE.NETWORK_NORMAL);
        } else {
            mCommonLoadingView.switchTo(CommonLoadingView.DIALOG_STATE.NETWORK_ERROR,
                    getString(R.string.network_error_toast));
        }
    }

    /**
     * Does nothing if no loading view was ever created.
     */
    protected void dismissDataLoadingView() {
        if (mCommonLoadingView != null) {
            mCommonLoadingView.dismiss(getLoadingViewContainer());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the loading view from its container as the fragment is destroyed.
        dismissDataLoadingView();
    }

    /**
     * respond event when data is loaded completely? operate UI.
     */
    protected abstract void notifyUIUpdateWhenDataSetChanged();

    /**
     * @return the data provider. fragment lifecycle manage this data
     */
    protected abstract ILoadPageEventBusiness getPageDataProvider();

    /**
     * handle the loading event.
     */
    public class LoadPageEventListenerImpl implements ILoadEventListener {

        @Override
        public void onBefore() {

        }

        @Override
        public void onFinished() {
            // Closes the network phase begun in startLoadData.
            tracker.end("network");
            // success
            TLog.i(name, "成功");
            tracker.begin("render");
            // Views are touched only on the UI thread and only while the fragment is attached to
            // an activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // update data. then dismiss loading layer
                        if (getPageDataProvider().isDataLoaded() && getPageDataProvider().getData() != null) {
                            notifyUIUpdateWhenDataSetChanged();
                            PageDataFragment.this.dismissDataLoadingView();

                            // Set so that a later onStart does not bind again.
                            mIsDataBindView = true;
                        } else {
                            if (mCommonLoadingView != null) {
                                mCommonLoadingView.switchTo(CommonLoadingView.DIALOG_STATE.NETWORK_ERROR);
                            }
                        }
                    }
                });
            }
            tracker.end("render");
        }

        @Override
        public void onFailure(TRemoteError errorResponse) {
            // Goes through the overridable handler, which by default shows the error view.
            onLoadDataError(errorResponse);
        }
    }
}
