/*
 * Loads the logistics detail for an order or waybill and chooses which screen the hosting view
 * shows. The constructor reads the entry parameters and any preselected package from the
 * activity's Intent. loadPageData then either shows that package directly or sends a remote query.
 * The query result comes back through onSuccess/onError, is compared with the last cached JSON
 * form, and is routed to a package-list fragment, a single-detail fragment or a not-found state.
 * Packages without tracking records can lead to an external tracking page, either directly or
 * after a confirmation dialog, depending on remote config and a stored preference.
 */
package com.taobao.cainiao.logistic.ui.view.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.milavan.logistic.business.LogisticBusiness;
import com.taobao.milavan.logistic.constant.LogisticAdConstants;
import com.taobao.milavan.logistic.response.MtopMilavanLogisticsdetailPackageresultTradeIdGetResponse;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.LogisticsdetailPackageresultTradeIdGetResponseData;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailFragment;
import com.taobao.milavan.logistic.ui.view.LogisticDetailListFragment;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailView2;
import com.taobao.cainiao.logistic.ui.view.dialog.LogisticDetailDialogBuilder;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailEntryParams;
import com.taobao.cainiao.logistic.util.LogisticUtils;
import com.taobao.milavan.service.MilavanAdService;
import com.taobao.cainiao.util.ConfigStore;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ClassInitTracker;
import tb.ConfigManager;
import tb.GuoguoBusinessService;
import tb.ListenerManager;
import tb.ServiceManager;
import tb.TaobaoBusinessService;
import tb.UtTracker;

/**
 * 物流详情业务控制模块，负责集中业务控制
 */
public class LogisticDetailActivityPresenter implements IRemoteListener {

    // 类加载标记
    static {
        // Registers this class with ClassInitTracker when the class is loaded.
        ClassInitTracker.track(1112364273);
        ClassInitTracker.track(1840360250);
    }

    /**
     * activity上下文
     */
    private Activity mContext;

    /**
     * 物流详情view
     */
    private LogisticDetailView2 mView;

    /**
     * 获取数据接口
     */
    private LogisticBusiness mLogisticBusiness;


    /**
     * 物流入口参数
     */
    private LogisticDetailEntryParams mEntryParams;

    /**
     * 判断是否是第一次处理返回数据
     */
    private boolean isFirstTime = true;

    /**
     * 判断是否从保存的状态恢复
     */
    private boolean isReStart = false;

    /**
     * 缓存mtop返回的信息
     * 用于比较和防止重复加载
     */
    private String mCachedmtopStringValue;

    /**
     * 要展示的包裹标记（运单号_订单号）
     */
    private String currentShowMark;

    /**
     * 跳转物流信息到指定包裹，默认为null,为非null表示某个物流信息
     */
    private LogisticsPackageDO mJumpPackageInfo;

    /**
     * Looked up through ListenerManager and possibly null; every use below is null-checked, and
     * when it is null the Intent parsing falls back to getDefaultParameters.
     */
    private GuoguoBusinessService mGuoguoBusiness;

    /**
     * Optional hook that may take over showing a package detail; when it is null, goFragment
     * always runs.
     */
    private TaobaoBusinessService mTaobaoBusiness;

    /**
     * The order matters: both business services must be fetched before initParam runs, because
     * initParam asks mGuoguoBusiness to parse the Intent first.
     */
    public LogisticDetailActivityPresenter(LogisticDetailView2 view) {
        mView = view;
        mContext = view.getActivity();
        mGuoguoBusiness = (GuoguoBusinessService) ListenerManager.getInstance().getListener(GuoguoBusinessService.class.getName());
        mTaobaoBusiness = (TaobaoBusinessService) ListenerManager.getInstance().getListener(TaobaoBusinessService.class.getName());

        // 初始化ServiceManager
        ServiceManager.getInstance().init(mContext.getApplication());

        // A null Intent leaves mEntryParams and the jump package unset.
        initParam();
    }

    /**
     * Despite its name, this only records whether a saved-state bundle exists.
     * getOrderLogisticDetailByOrderId uses that flag to stop resending lpcCoreData after a
     * restore.
     */
    public void onSaveInstance(Bundle savedInstanceState) {
        isReStart = (savedInstanceState != null);
    }

    public GuoguoBusinessService getGuoguoBusinessService() {
        return mGuoguoBusiness;
    }

    public LogisticDetailEntryParams getLogisticDetailEntryParam() {
        return mEntryParams;
    }

    /**
     * 初始化外面传入的数据
     */
    private void initParam() {

        Intent intent = mContext.getIntent();
        if (null == intent) {
            return;
        }

        // The service-specific parser has priority; the generic parser runs only when that service
        // is missing or returns null.
        if (mGuoguoBusiness != null) {
            mEntryParams = mGuoguoBusiness.parseEntryParams(intent);
        }
        if (mEntryParams == null) {
            mEntryParams = getDefaultParameters(intent);
        }

        // 读取跳转时指定的包裹
        try {
            // The mark is read only together with the package. An exception while unparcelling is
            // logged, and any field already assigned keeps its value.
            if (intent.hasExtra("select_package_info")) {
                mJumpPackageInfo = intent.getParcelableExtra("select_package_info");
                currentShowMark = intent.getStringExtra("select_package_mark");
            }
        } catch (Exception e) {
            Log.e("logistic_detail_tag", Log.getStackTraceString(e));
        }
    }

    /**
     * 从intent中解析默认的入口参数
     */
    private LogisticDetailEntryParams getDefaultParameters(Intent intent) {
        if (intent == null) {
            return null;
        }
        LogisticDetailEntryParams param = new LogisticDetailEntryParams();
        try {
            // The "orderID" key is tried first and, when present, reported as a custom event.
            // Otherwise the "orderId" key is used, so an Intent carrying both keys takes
            // "orderID".
            param.orderId = getValueFromParam(intent, "orderID");
            if (TextUtils.isEmpty(param.orderId)) {
                param.orderId = getValueFromParam(intent, "orderId");
            } else {
                UtTracker.trackCustomEvent("Page_CNMailDetail", "OLD_PARAM_BIZ_ORDER_ID");
            }

            param.mailNo = getValueFromParam(intent, "mailNo");
            param.resCode = getValueFromParam(intent, "resCode");
            param.orderCode = getValueFromParam(intent, "orderCode");
            param.appName = getValueFromParam(intent, "appName");

            param.comeFrom = getValueFromParam(intent, "comefrom");
            param.from = getValueFromParam(intent, "from");
            param.clientQuerySource = getValueFromParam(intent, "clientQuerySource");
            param.querySourceId = getValueFromParam(intent, "querySourceId");
            param.lpcCoreData = getValueFromParam(intent, "lpcCoreData");

            // packageId is parsed last. A non-numeric value such as "12a" throws
            // NumberFormatException into the catch below, which returns param with every other
            // field already filled and packageId unchanged.
            String packageId = getValueFromParam(intent, "packageId");
            if (!TextUtils.isEmpty(packageId)) {
                param.packageId = Long.parseLong(packageId);
            }
        } catch (Exception e) {
            Log.e("logistic_detail_tag", Log.getStackTraceString(e));
        }
        return param;
    }

    /**
     * 根据orderId获取物流详情内容
     */
    public void loadPageData() {

        // A package passed in through the Intent is shown without any network request; otherwise
        // the order is queried and the result is handled in onSuccess.
        if (mJumpPackageInfo == null) {
            getOrderLogisticDetailByOrderId();
        } else {
            // 如果是跳转点击事件过来的，只显示物流信息
            jumpToLogisticDetail(mJumpPackageInfo);
        }
    }

    public void getOrderLogisticDetailByOrderId() {
        // The business object is created lazily on the first query and reused for later reloads.
        if (mLogisticBusiness == null) {
            mLogisticBusiness = new LogisticBusiness(mView.getActivity());
        }
        Map<String, Object> extParams = new HashMap<String, Object>();
        // Only flags and values that are actually present go into extParams, so absent options are
        // left out of the request rather than sent as empty values.
        if (mEntryParams.packageId != 0) {
            extParams.put("lpcPackageId", mEntryParams.packageId);
        }
        if (mEntryParams.isAddToPackage) {
            extParams.put("isAddToPackage", true);
        }
        if (mEntryParams.isPrivatePack) {
            extParams.put("privatePack", true);
        }
        if (!TextUtils.isEmpty(mEntryParams.clientQuerySource)) {
            extParams.put("clientQuerySource", mEntryParams.clientQuerySource);
        }
        if (!TextUtils.isEmpty(mEntryParams.querySourceId)) {
            extParams.put("querySourceId", mEntryParams.querySourceId);
        }
        // lpcCoreData is sent only on a fresh start, and it is cleared right after the first
        // query. For example, a first load sends it and any reload afterward sends no lpcCoreData.
        if (!isReStart && !TextUtils.isEmpty(mEntryParams.lpcCoreData)) {
            extParams.put("lpcCoreData", mEntryParams.lpcCoreData);
        }
        // This presenter is passed as the listener, so the reply arrives in onSuccess or onError.
        mLogisticBusiness.queryLogisticDetail(mEntryParams.orderId, mEntryParams.orderCode, mEntryParams.mailNo, mEntryParams.resCode
            , mEntryParams.appName, extParams, this);

        if (!TextUtils.isEmpty(mEntryParams.lpcCoreData)) {
            mEntryParams.lpcCoreData = null;
        }

        // The loading state set here is cleared in both onSuccess and onError.
        mView.showLoading(true);
    }

    /**
     * 跳转到包裹列表页
     */
    private void jumpToPackageList(LogisticsdetailPackageresultTradeIdGetResponseData data) {
        UtTracker.trackExposure("Page_CNMailDetail", "list_show");
        Fragment fragment = mView.findContentFragment();
        // A list fragment already on screen is refreshed in place with swapData. Otherwise a new
        // fragment receives the data and the current packageId as arguments.
        if (fragment instanceof LogisticDetailListFragment) {
            ((LogisticDetailListFragment)fragment).swapData(data);
        } else {
            LogisticDetailListFragment listFragment = new LogisticDetailListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("logistic_package_list_data", data);
            bundle.putLong("fragment_current_package_id", mEntryParams.packageId);
            listFragment.setArguments(bundle);
            mView.replaceContentFragment(listFragment);
        }
    }

    /**
     * 跳转到物流详情页
     */
    private void jumpToLogisticDetail(LogisticsPackageDO packageDO) {
        // The empty-records check is skipped when the package's brand or resCode supports crawling
        // and the Guoguo service exists. When it does run, it passes false, so an empty package
        // only gets the not-found view and never the external page.
        if (!isGuoguoServiceAndSupportCraw(packageDO)) {
            if (handleFeedsListEmpty(packageDO, false)) {
                return;
            }
        }

        // 预留扩展点
        getAdsByScene(packageDO);

        // The ad query always runs before the intercept hook. goFragment runs only when no hook
        // exists or the hook returns false.
        boolean isIntercepted = false;
        if (mTaobaoBusiness != null) {
            isIntercepted = mTaobaoBusiness.interceptDetail(this, mEntryParams, packageDO);
        }
        if (!isIntercepted) {
            goFragment(packageDO);
        }
    }

    private boolean isGuoguoServiceAndSupportCraw(LogisticsPackageDO packageDO) {

        // All four conditions must hold: a package, a non-empty code, the Guoguo service, and
        // crawl support for that code.
        return packageDO != null && !TextUtils.isEmpty(packageDO.brandCodeOrResCode)
            && mGuoguoBusiness != null && LogisticUtils.isCrawSupported(packageDO.brandCodeOrResCode);
    }

    /**
     * 处理没有物流详情记录的包裹
     *
     * @param packageDO
     * @param allowJumpThirdPage 表示是否允许跳转第三方页面
     * @return 是否处理了异常
     */
    public boolean handleFeedsListEmpty(LogisticsPackageDO packageDO, boolean allowJumpThirdPage) {
        // Treats a null package, a null detail list and an empty detail list the same way.
        // Non-empty records make this return false with no UI change.
        if (null == packageDO || null == packageDO.detailList || packageDO.detailList.size() <= 0) {

            // Entry-parameter values win, and package values fill in only what the entry
            // parameters leave empty. companyName and userRemark come from the first company entry
            // and stay "" when the company list is empty.
            String mailNo = mEntryParams != null ? mEntryParams.mailNo : null;
            String resCode = mEntryParams != null ? mEntryParams.resCode : null;
            String companyName = "";
            String userRemark = "";
            if (packageDO != null) {
                if (TextUtils.isEmpty(mailNo) && !TextUtils.isEmpty(packageDO.mailNo)) {
                    mailNo = packageDO.mailNo;
                }

                if (packageDO.companyList != null && packageDO.companyList.size() > 0) {
                    if (TextUtils.isEmpty(resCode)) {
                        resCode = packageDO.companyList.get(0).resCode;
                    }
                    companyName = packageDO.companyList.get(0).companyName;
                    userRemark = packageDO.extPackageAttr != null ? packageDO.extPackageAttr.userRemark : "";
                }
            }

            // Creating a WebView is used as a probe, because creation throws when WebView is
            // unavailable on the device.
            boolean isWebViewVaild = true;
            try {
                new WebView(mContext);
            } catch (Exception e) {
                // WebView不可用时创建会抛出异常
                isWebViewVaild = false;
            }

            // The external page is offered only when all of these hold: the caller allows it,
            // WebView works, mailNo is non-empty, resCode is "SF" or "YUNDA", and the
            // "logistic_third_jump_switch" config is not "close" (a missing value counts as
            // "open").
            if (allowJumpThirdPage && isWebViewVaild && !TextUtils.isEmpty(mailNo) && (
                "SF".equals(resCode) || "YUNDA"
                    .equals(resCode)) && !"close".equals(ConfigManager.getInstance().getConfig("logistic_detail"
                , "logistic_third_jump_switch", "open"))) {
                // Once the user has accepted the dialog, the stored "ld_openThirdPage" flag makes
                // later cases open the page directly and skip the dialog.
                if (ConfigStore.getInstance().getBoolean("ld_openThirdPage")) {
                    showThirdPageWebView(mailNo, resCode, companyName);
                } else {
                    showJumpThirdPageDialog(mailNo, resCode, companyName);
                }

            } else {
                mView.updateNotFound(true, mailNo, resCode, companyName, null, userRemark);
            }

            // Returns true whenever the package had no records, whichever of the three views was
            // shown, so callers stop their normal rendering.
            return true;
        }

        return false;
    }

    /**
     * 打开顺丰、韵达等物流的第三方页面
     * @param mailNo
     * @param resCode
     * @param companyName
     */
    private void showThirdPageWebView(String mailNo, String resCode, String companyName) {
        // The URL is chosen by resCode with mailNo appended. Any other code keeps an empty URL,
        // although the only caller passes just "SF" or "YUNDA".
        String url = "";
        if ("SF".equals(resCode)) {
            url = "https://www.sf-express.com/mobile/cn/sc/dynamic_functions/waybill/detail/" + mailNo;
        } else if ("YUNDA".equals(resCode)) {
            url = "http://op.yundasys.com/opserver/pages/waydetail/waydetail.html?openid=YOUR_OPEN_ID&appid=wxapp&mailno=" + mailNo;
        }

        // The URL goes into updateNotFound's fifth argument; userRemark is not passed on this
        // path.
        mView.updateNotFound(true, mailNo, resCode, companyName, url, null);
    }

    /**
     * 展示物流跳转确认对话框
     * @param companyName
     */
    private void showJumpThirdPageDialog(final String mailNo, final String resCode, final String companyName) {
        // The dialog cannot be cancelled, so the user must choose one of the two buttons. Cancel
        // shows the plain not-found view with no URL.
        LogisticDetailDialogBuilder builder = new LogisticDetailDialogBuilder(mContext);
        builder.setMessage(R.string.logistic_detail_jump_third_page_dialog_content);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.logistic_detail_customer_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mView.updateNotFound(true, mailNo, resCode, companyName, null, null);
            }
        });
        builder.setPositiveButton(R.string.logistic_detail_jump_third_page_dialog_positive_text,
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Accepting opens the page and stores "true" under the same key that
                    // handleFeedsListEmpty reads through getBoolean.
                    showThirdPageWebView(mailNo, resCode, companyName);
                    ConfigStore.getInstance().putString("ld_openThirdPage", "true");
                }

            });
        builder.create().show();
    }

    /**
     * 跳转到详情
     *
     * @param packageDO
     */
    public void goFragment(LogisticsPackageDO packageDO) {
        // Mirrors jumpToPackageList: an existing detail fragment is updated in place; otherwise a
        // new one is created with the package, orderID and packageId as arguments.
        Fragment fragment = this.mView.findContentFragment();
        if (fragment instanceof LogisticDetailFragment) {
            ((LogisticDetailFragment)fragment).updateLogisticData(packageDO);
        } else {
            LogisticDetailFragment detailFragment = new LogisticDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("logistic_current_package_data", packageDO);
            bundle.putString("orderID", mEntryParams.orderId);
            bundle.putLong("fragment_current_package_id", mEntryParams.packageId);
            detailFragment.setArguments(bundle);
            this.mView.replaceContentFragment(detailFragment);
        }
    }

    /**
     * 预留广告场景扩展点
     *
     * @param packageDO
     */
    private void getAdsByScene(LogisticsPackageDO packageDO) {
        // Does nothing when no ad service is registered. The condition stays null unless the
        // package carries a non-empty ADS_QUERY_PARAM condition.
        MilavanAdService milavanAdService = (MilavanAdService)ServiceManager.getInstance()
            .getService(MilavanAdService.class.getName());
        if (milavanAdService != null) {
            String condition = null;
            if (packageDO != null && packageDO.extPackageAttr != null && packageDO.extPackageAttr.ADS_QUERY_PARAM != null) {
                if (!TextUtils.isEmpty(packageDO.extPackageAttr.ADS_QUERY_PARAM.condition)) {
                    condition = packageDO.extPackageAttr.ADS_QUERY_PARAM.condition;
                }
            }
            milavanAdService.queryAdsByScene(LogisticAdConstants.LOGISTIC_DETAIL_ADS_SCENE, "LogisticsDetail"
                , 0, condition);
        }
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object o) {

        // Loading is hidden for every failed request, but only request type 25 switches to the
        // not-found view, using whatever mailNo and resCode the entry parameters hold.
        mView.showLoading(false);
        // 25: 物流详情请求
        if (requestType == 25) {

            String mailNo = mEntryParams != null ? mEntryParams.mailNo : null;
            String resCode = mEntryParams != null ? mEntryParams.resCode : null;

            mView.updateNotFound(true, mailNo, resCode, null, null, null);
            isFirstTime = false;
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo,
                          Object o) {
        switch (requestType) {
            // 物流详情请求
            case 25:
                // Only type 25 is routed to the response handler. Loading is hidden after handling
                // so it stays visible while fragments are swapped.
                handleMtopResponse((MtopMilavanLogisticsdetailPackageresultTradeIdGetResponse)baseOutDo);
                break;
            default:
                break;
        }
        mView.showLoading(false);
    }

    /**
     * 处理mtop返回的数据
     *
     * @param baseOutDo
     */
    private void handleMtopResponse(MtopMilavanLogisticsdetailPackageresultTradeIdGetResponse baseOutDo) {
        if (baseOutDo != null) {
            // Any earlier not-found state is cleared first, before the duplicate check can return
            // early.
            mView.updateNotFound(false, null, null, null, null, null);
            // 和上次请求结果比较，如果相同则不需要刷新
            try {
                boolean isDataReload = false;
                // The whole response is serialised to JSON to detect repeated results. For
                // example, a reload that returns the same JSON hits the early return and keeps the
                // current screen. That return also skips setting isFirstTime below.
                String mtopValue = JSONObject.toJSONString(baseOutDo);
                if (TextUtils.isEmpty(mCachedmtopStringValue)) {
                    isDataReload = true;
                } else {
                    if (!mCachedmtopStringValue.equals(mtopValue)) {
                        // 新数据和旧数据不相同则刷新
                        isDataReload = true;
                    }
                }

                if (isDataReload) {
                    mCachedmtopStringValue = mtopValue;
                } else {
                    // 新数据和旧数据相同则不刷新
                    return;
                }
            } catch (Exception e) {
                // If serialisation fails, the cache is left unchanged and the response is rendered
                // anyway.
                Log.e("logistic_detail_tag", "compare old data error", e);
            }

            List<LogisticsPackageDO> detailViewList = null;
            if (baseOutDo.getData() != null) {
                detailViewList = baseOutDo.getData().detailViewList;
            }
            // A missing data object and an empty package list both lead to not-found, so
            // initPageFragments is only reached with a non-empty list.
            if (detailViewList == null || detailViewList.size() == 0) {

                String mailNo = mEntryParams != null ? mEntryParams.mailNo : null;
                String resCode = mEntryParams != null ? mEntryParams.resCode : null;

                mView.updateNotFound(true, mailNo, resCode, null, null, null);
            } else {
                initPageFragments(baseOutDo.getData());
            }
        } else if (isFirstTime) {
            // A null response shows not-found only on the first handling; later null responses
            // leave the current screen as it is.
            String mailNo = mEntryParams != null ? mEntryParams.mailNo : null;
            String resCode = mEntryParams != null ? mEntryParams.resCode : null;

            mView.updateNotFound(true, mailNo, resCode, null, null, null);
        }
        isFirstTime = false;
    }

    /**
     * 初始化界面
     *
     * @param data
     */
    private void initPageFragments(LogisticsdetailPackageresultTradeIdGetResponseData data) {
        // Data that is null or has no list is treated as broken: a toast is shown and the activity
        // is closed.
        if (data == null || data.detailViewList == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.logistic_data_error),
                Toast.LENGTH_SHORT).show();
            mContext.finish();
            return;
        }

        // Forces the first package's detail whatever the package count, and bypasses both the list
        // and the mark matching.
        if (mEntryParams != null && mEntryParams.showSingleDetail) {
            // 强制显示单个物流信息
            jumpToLogisticDetail(data.detailViewList.get(0));
            return;
        }

        // Routing works like this: a list case with no mark shows the list; a list case with a
        // mark shows the matching package; a single package shows its detail; anything else shows
        // not-found.
        int packageCount = data.detailViewList.size();
        if (isShowPackageList(data) && TextUtils.isEmpty(currentShowMark)) {
            // 如果包裹列表多条，跳到列表页
            jumpToPackageList(data);
        } else if (isShowPackageList(data) && !TextUtils.isEmpty(currentShowMark)) {
            // The mark is compared with mailNo + "_" + orderCode. For example, mark "M1_O2"
            // matches the package whose mailNo is "M1" and whose orderCode is "O2"; with no match,
            // the list is shown instead.
            LogisticsPackageDO tempPackage = null;
            for (LogisticsPackageDO packageDO : data.detailViewList) {
                if (currentShowMark.equals(packageDO.mailNo + "_" + packageDO.orderCode)) {
                    tempPackage = packageDO;
                    break;
                }
            }
            // 如果有，则跳到指定包裹的物流详情页
            if (tempPackage != null) {
                jumpToLogisticDetail(tempPackage);
            } else {
                // 没有也跳到列表页
                jumpToPackageList(data);
            }

        } else if (packageCount == 1) {
            // 如果包裹列表只有一条，直接跳到物流详情页
            LogisticsPackageDO currentPackage = data.detailViewList.get(0);
            // Reached only when the list rule does not apply, meaning exactly one package and
            // partOutPackage false. Merged-order header fields are copied onto that package before
            // it is displayed.
            handleGreenPackage(currentPackage, data);
            jumpToLogisticDetail(currentPackage);
        } else {

            // Reached only when the count is not 1 and the list rule does not apply, which in
            // practice means an empty list.
            String mailNo = mEntryParams != null ? mEntryParams.mailNo : null;
            String resCode = mEntryParams != null ? mEntryParams.resCode : null;

            mView.updateNotFound(true, mailNo, resCode, null, null, null);
        }
    }

    /**
     * 合并订单时，把整体数据补充到包裹上
     *
     * @param packageDO
     * @param data
     */
    private void handleGreenPackage(LogisticsPackageDO packageDO,
                                    LogisticsdetailPackageresultTradeIdGetResponseData data) {
        // Nothing is copied unless combinedOrder is set, so ordinary single orders keep their own
        // fields.
        if (data.combinedOrder) {
            packageDO.combinedOrder = data.combinedOrder;
            packageDO.title = data.title;
            packageDO.highLightTitle = data.highLightTitle;
            packageDO.iconTitle = data.iconTitle;
            packageDO.iconJumpUrl = data.iconJumpUrl;
            packageDO.tradeViewList = data.tradeViewList;
        }
    }

    /**
     * 判断是否展示列表
     *
     * @param data
     */
    private boolean isShowPackageList(LogisticsdetailPackageresultTradeIdGetResponseData data) {

        // One package still counts as a list when partOutPackage is true.
        return data.detailViewList.size() > 1 || data.partOutPackage;
    }

    /**
     * The Intent extra has priority, and the data URI's query parameter is used only when the
     * extra is missing or empty. The result is never null; for example, a key found in neither
     * place gives "".
     */
    private String getValueFromParam(Intent intent, String param) {
        String value = "";
        try {
            value = intent.getStringExtra(param);
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(value) && intent.getData() != null) {
            value = intent.getData().getQueryParameter(param);
        }
        return value == null ? "" : value;
    }

    /**
     * Returns false only when orderId, mailNo, resCode and orderCode are all empty; any one of
     * them is enough to count as valid.
     */
    public boolean isParamValid() {

        return !(TextUtils.isEmpty(mEntryParams.orderId) && TextUtils.isEmpty(mEntryParams.mailNo) && TextUtils
            .isEmpty(mEntryParams.resCode) && TextUtils.isEmpty(mEntryParams.orderCode));
    }

    /**
     * Reports each non-empty source as its own exposure event. For example, comeFrom "cart"
     * becomes "com_from_cart". Any tracking exception is swallowed so the page is unaffected.
     */
    public void exposeComeFrom() {
        try {
            if (mEntryParams != null && !TextUtils.isEmpty(mEntryParams.comeFrom)) {
                UtTracker.trackExposure("Page_CNMailDetail", "com_from_" + mEntryParams.comeFrom);
            }
            if (mEntryParams != null && !TextUtils.isEmpty(mEntryParams.from)) {
                UtTracker.trackExposure("Page_CNMailDetail", "from_" + mEntryParams.from);
            }

        } catch (Exception e) {

        }
    }

}
