/*
 * Keeps the purchase page's data state for one presenter and sends the order-adjust request when a
 * component changes. The constructor builds default API settings and creates build, adjust and
 * create requesters from them, and setApiSetting later merges overrides into those same Request
 * objects. respondToLinkage either refreshes the current container or sends an adjust request with
 * the data context. On reply it rebuilds the view from the current data source and reports success
 * or failure under a collected biz code. The data context and data source are set from outside and
 * read only when they are used.
 */
package com.taobao.android.purchase.core.data;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.data.config.DataSetting;
import com.taobao.android.purchase.core.data.config.DataSource;
import com.taobao.android.purchase.core.data.config.api.ApiSetting;
import com.taobao.android.purchase.core.data.config.bizRequest.AdjustOrderRequester;
import com.taobao.android.purchase.core.data.config.bizRequest.BuildOrderRequester;
import com.taobao.android.purchase.core.data.config.bizRequest.CreateOrderRequester;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.utils.MtopDataLogUtils;
import com.taobao.android.purchase.core.utils.TraceInfoUtils;
import com.taobao.android.purchase.core.utils.UmbrellaUtils;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.LinkageType;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;
import com.taobao.android.ultron.datamodel.IDMContext;
import com.taobao.android.ultron.datamodel.IRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class DataManager {
    private Context mContext;
    private PurchasePresenter mPresenter;
    private IDMContext mDataContext;
    private DataSetting mDataSetting;
    /**
     * Biz codes in insertion order without duplicates; filled by addBizCode and read when
     * reporting adjust results.
     */
    private List<String> mBizcodeList = new ArrayList<String>();
    // 初始化时请求
    private BuildOrderRequester mBuildOrderRequester;
    // 组件联动请求
    private AdjustOrderRequester mAdjustOrderRequester;
    // 创建订单
    private CreateOrderRequester mCreateOrderRequester;
    private DataSource mDataSource;

    /**
     * Throws IllegalArgumentException on a null presenter, since the context and every later UI
     * call come from it.
     */
    public DataManager(PurchasePresenter purchasePresenter) {
        if (purchasePresenter == null) {
            throw new IllegalArgumentException("param presenter can not be null");
        }
        this.mPresenter = purchasePresenter;
        this.mContext = purchasePresenter.getContext();
        // The settings must exist before initRequester, which reads the three Request configs from
        // them.
        mDataSetting = DataSetting.newInstance();
        initRequester();
    }

    private void initRequester() {
        // Each requester receives the Request object held in mDataSetting itself, so a later
        // mergeApiSettings changes those same instances.
        mBuildOrderRequester = new BuildOrderRequester(this, this.mContext, mDataSetting.getApiSettings().getBuildOrder());
        mAdjustOrderRequester = new AdjustOrderRequester(this, this.mContext, mDataSetting.getApiSettings().getAdjustOrder());
        mCreateOrderRequester = new CreateOrderRequester(this, this.mContext, mDataSetting.getApiSettings().getCreateOrder());
    }

    public BuildOrderRequester getBuildOrderRequester() {
        return mBuildOrderRequester;
    }

    public CreateOrderRequester getCreateOrderRequester() {
        return mCreateOrderRequester;
    }

    public void setDataContext(IDMContext dataContext) {
        this.mDataContext = dataContext;
    }

    public IDMContext getDataContext() {
        return mDataContext;
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    public void setDataSource(DataSource mDataSource) {
        this.mDataSource = mDataSource;
    }

    /**
     * Ignored when apiSetting is null; otherwise only its build, adjust and create entries are
     * merged.
     */
    public void setApiSetting(ApiSetting apiSetting) {
        if (apiSetting != null && this.mDataSetting != null) {
            this.mDataSetting.mergeApiSettings(apiSetting);
        }
    }

    /**
     * Same as the two-argument form with no event, so a failed request has nothing to roll back.
     */
    public void respondToLinkage(IDMComponent linkageComponent) {
        respondToLinkage(linkageComponent, null);
    }

    public void respondToLinkage(final IDMComponent idmComponent, final PurchaseEvent event) {
        if (idmComponent == null) {
            return;
        }
        // A REFRESH linkage redraws the current container locally with no network request.
        if (idmComponent.getLinkageType() == LinkageType.REFRESH) {
            mPresenter.getViewManager().refreshCurrentContainer();
        } else {
            UnifyLog.e("DataManager", "respondToLinkage", "开始请求");
            // There is one shared adjust requester, so each call replaces the trigger set by the
            // previous one.
            AdjustOrderRequester adjustOrderRequester = mAdjustOrderRequester;
            adjustOrderRequester.setTrigger(idmComponent);
            // Loading type 2 is the one dismissed in both callbacks and passed to the empty and
            // error notices.
            mPresenter.getStatusManager().showLoading(2);
            IRequestCallback callback = new IRequestCallback() {
                @Override
                public void onSuccess(int requestType, MtopResponse response, Object retObj, IDMContext dmContext, Map<String, ? extends Object> outParam) {
                    mPresenter.getStatusManager().dismissLoading(2);
                    byte[] data = response.getBytedata();
                    // A reply with body bytes rebuilds the page from mDataSource as it stands when
                    // the reply arrives; a null or zero-length body is reported as empty instead
                    // and the page is left as it was.
                    if (data != null && data.length != 0) {
                        // 重建整个页面
                        mPresenter.getViewManager().rebuild(mDataSource);
                        // Success is reported under the biz code UmbrellaUtils picks from the
                        // collected list.
                        String bizcode = UmbrellaUtils.getFirstBizCode(getBizCodeList());
                        UmbrellaUtils.commitAdjustBuildSuccess(bizcode);
                        UnifyLog.e("DataManager", "respondToLinkage", "onSuccess", "traceId", TraceInfoUtils.getTraceIds(response));
                        if (response.getBytedata() != null) {
                            MtopDataLogUtils.logMtop(response.getBytedata());
                        }
                    } else {
                        mPresenter.getStatusManager().notifyOnEmpty(2, response);
                        UnifyLog.e("DataManager", "respondToLinkage", "onSuccess", "data empty");
                    }
                }

                @Override
                public void onError(int requestType, MtopResponse response, Object retObj, boolean bSystemError, Map<String, ? extends Object> outParam) {
                    // With a null response nothing in this handler runs, including the rollback
                    // and dismissing the loading state.
                    if (response != null) {
                        if (event != null) {
                            // Undoes the event's effect because the adjust request failed.
                            event.rollback();
                        }
                        String errorCode = response.getRetCode();
                        String errorMsg = response.getRetMsg();
                        mPresenter.getStatusManager().dismissLoading(2);
                        mPresenter.getStatusManager().notifyOnError(2, response);
                        String bizcode = UmbrellaUtils.getFirstBizCode(getBizCodeList());
                        UmbrellaUtils.commitAdjustBuildFail(bizcode, errorCode, errorMsg);
                        UnifyLog.e("DataManager", "respondToLinkage", "onError", "parseFailed", String.valueOf(bSystemError), "traceId", TraceInfoUtils.getTraceIds(response));
                        if (response.getBytedata() != null) {
                            // The body is decoded with the platform default charset for the log.
                            UnifyLog.e("DataManager", "respondToLinkage error response", new String(response.getBytedata()));
                        }
                    }
                }
            };
            // Sends with the data context current at this moment; the callback above runs when the
            // reply comes.
            adjustOrderRequester.sendRequest(callback, mDataContext);
        }
    }

    /**
     * Null or empty codes are ignored and a repeated code is kept once, so codes stay in the order
     * first added.
     */
    public void addBizCode(String bizCode) {
        if (TextUtils.isEmpty(bizCode) == true) {
            return;
        }
        if (mBizcodeList.contains(bizCode) == false) {
            mBizcodeList.add(bizCode);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this manager's list.
     */
    public List<String> getBizCodeList() {
        return mBizcodeList;
    }

}
