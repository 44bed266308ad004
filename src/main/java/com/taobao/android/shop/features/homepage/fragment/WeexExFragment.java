/*
 * Tab fragment built on the vessel container that loads a Weex URL, or falls back to a downgrade
 * URL. It reports page appear, disappear and properties to UT analytics as the tab is shown and
 * hidden. init must supply the activity, tab data and URLs before the view is created.
 * onViewCreated then wires a load listener that commits render-fail and downgrade monitoring and
 * installs a nested-scrolling web view when the vessel switches to Web. Visibility hints and
 * resume/pause both route into onVisible/onInvisible, and the first visible pass starts the load
 * lazily.
 */
package com.taobao.android.shop.features.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.android.shop.features.homepage.model.EnterParams;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.view.layout.NestedScrollingWebView;
import com.taobao.android.shop.util.DensityUtils;
import com.taobao.android.shop.util.ShopTextUtils;
import com.taobao.android.shop.utils.ShopMonitorUtils;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.tao.log.TLog;
import com.taobao.vessel.VesselManager;
import com.taobao.vessel.VesselView;
import com.taobao.vessel.VesselViewFragment;
import com.taobao.vessel.utils.VesselType;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageStatus;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.LoadListenerWrapper;
import tb.SimpleVesselLoadListener;
import tb.VesselLoadError;
import tb.VesselLoadListener;

public class WeexExFragment extends VesselViewFragment implements IHelpCenter {

    private String url, downgradeUrl;
    private EnterParams enterParams;
    private CustomBaseActivity activity;
    private BaseFragmentModel tabInfo;

    /**
     * Holds the vessel view captured in onViewCreated so onResume can put mVesselView back after
     * hiding it from the superclass.
     */
    private VesselView mHackVesselView;
    /**
     * Stays false until onViewCreated; until then visibility hints only reach the superclass and
     * checkLazyProcess loads nothing.
     */
    private boolean isCreateView = false;
    /**
     * Guards clearFirstTimeUTParam so it runs only on the first pass through onInvisible.
     */
    private boolean isSpmClear = false;
    private LoadListenerWrapper loadWrapper;
    /**
     * Wrapped by loadWrapper in onViewCreated. Error and downgrade commit the same argument
     * string, and a switch to the Web type installs the web view config and marks the UT page as
     * H5.
     */
    private VesselLoadListener onLoadListener = new SimpleVesselLoadListener() {
        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadError(VesselLoadError error) {
            ShopMonitorUtils.commitWeexRenderFail(makeWeexExtRenderFailCommitArgs());
        }

        @Override
        public void onLoadFinish(View view) {
        }

        @Override
        public void onDowngrade(VesselLoadError error, Map<String, Object> data) {
            ShopMonitorUtils.commitWeexDowngrade(makeWeexExtRenderFailCommitArgs());
        }

        @Override
        public void onLoadSwitch(VesselType from, VesselType to) {
            if (to == VesselType.Web) {
                initWebView();
                UTAnalytics.getInstance().getDefaultTracker()
                        .updatePageStatus(activity, UTPageStatus.UT_H5_IN_WebView);
            }
        }
    };

    static {
        ComponentRegistry.register(258487022);
        ComponentRegistry.register(836174997);
    }

    public static WeexExFragment newInstance() {
        return new WeexExFragment();
    }

    /**
     * Must run before the view is created, because onViewCreated passes downgradeUrl on and the
     * tracking helpers read activity, tabInfo and enterParams.
     */
    public void init(CustomBaseActivity activity, BaseFragmentModel tabInfo,
                     EnterParams enterParams, String url, String downgradeUrl) {
        this.activity = activity;
        this.tabInfo = tabInfo;
        this.enterParams = enterParams;
        this.url = url;
        this.downgradeUrl = downgradeUrl;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreateView = true;
        // Keeps its own reference because onResume temporarily sets mVesselView to null.
        mHackVesselView = mVesselView;
        loadWrapper = new LoadListenerWrapper(onLoadListener);
        setDowngradeUrl(downgradeUrl);
        setOnLoadListener(loadWrapper);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onViewCreated are ignored here, since loading needs
        // loadWrapper.
        if (!isCreateView) {
            return;
        }
        if (isVisibleToUser) {
            // Ends whatever page the tracker holds for the activity before onVisible starts this
            // tab's page.
            pageDisAppear();
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        // When this tab is hidden, mVesselView is nulled around super.onResume, so the superclass
        // sees no vessel view, and then it is restored. A visible tab resumes normally and then
        // runs onVisible.
        if (getUserVisibleHint()) {
            super.onResume();
            onVisible();
        } else {
            mVesselView = null;
            super.onResume();
            mVesselView = mHackVesselView;
        }
    }

    @Override
    public void onPause() {
        // Only a visible tab runs its hide steps on pause, which mirrors onResume.
        if (getUserVisibleHint()) {
            onInvisible();
        }
        super.onPause();
    }

    private void onVisible() {
        pageAppearNotSkip();
        // 与页面绑定的event事件
        updatePageProperties();
        checkLazyProcess();
    }

    private void onInvisible() {
        if (!isSpmClear && null != enterParams) {
            enterParams.clearFirstTimeUTParam();
            isSpmClear = true;
        }
        // 与页面绑定的event事件
        updatePageProperties();
        performCancelLoad();
    }

    private void checkLazyProcess() {
        if (!isCreateView) {
            return;
        }
        // Returns early while the wrapper reports state 1000 or 2000, so showing the tab again
        // does not start a second load.
        if (loadWrapper.hasAnyState(new int[]{1000, 2000})) {
            return;
        }
        // 依次尝试主地址与退化地址
        if (!TextUtils.isEmpty(url)) {
            loadUrl(VesselType.Weex, url, null);
        } else if (!TextUtils.isEmpty(downgradeUrl)) {
            loadUrl(downgradeUrl);
        } else {
            TLog.loge(TAG, "url & downgradeUrl are both empty");
        }
    }

    @SuppressWarnings("deprecation")
    protected void pageDisAppear() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    @SuppressWarnings("deprecation")
    protected void pageAppearNotSkip() {
        String pageName = getPageName();
        // Skips the appear call when the tab has no page name.
        if (!TextUtils.isEmpty(pageName)) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity, pageName);
        }
    }

    @SuppressWarnings("deprecation")
    protected void updatePageProperties() {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, getPageName());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, getPageProperties());
        // The "spm-cnt" value from the payload's event params goes to DensityUtils only when both
        // the map and the value are present.
        HashMap<String, String> pageEventParams = tabInfo.fragmentPayload.pageEventParams;
        if (pageEventParams == null) {
            return;
        }
        String spmCnt = pageEventParams.get("spm-cnt");
        if (TextUtils.isEmpty(spmCnt)) {
            return;
        }
        DensityUtils.setSpmCnt(spmCnt);
    }


    private String getPageName() {
        if (tabInfo != null && tabInfo.fragmentPayload != null) {
            return tabInfo.fragmentPayload.pageName;
        }
        return null;
    }

    /**
     * Later puts override earlier ones: payload params first, then the decoded entry data, then
     * account_id. For example, payload {a=1} and decoded {a=2} give a=2. account_id is "" when
     * there is no seller id, and it is absent when enterParams is null.
     */
    protected Map<String, String> getPageProperties() {
        Map<String, String> paramMap = new HashMap<>();
        if (tabInfo != null && tabInfo.fragmentPayload != null && tabInfo.fragmentPayload.pageEventParams != null) {
            paramMap.putAll(tabInfo.fragmentPayload.pageEventParams);
        }
        if (null != enterParams) {
            Map<String, String> pageParams = enterParams.getDecodeData();
            if (null != pageParams) {
                paramMap.putAll(pageParams);
            }
            String sellerId = enterParams.getSellerId();
            paramMap.put("account_id", sellerId == null ? "" : sellerId);
        }
        return paramMap;
    }

    private void performCancelLoad() {

    }

    /**
     * Returns null when enterParams is null. Otherwise it joins the shopId, sellerId and url
     * entries, using "=" within each pair and "," between the pairs.
     */
    private String makeWeexExtRenderFailCommitArgs() {
        String errMsg = null;
        if (null != enterParams) {
            String shopId = ShopTextUtils.concat("shopId", enterParams.getShopId(), "=");
            String sellerId = ShopTextUtils.concat("sellerId", enterParams.getSellerId(), "=");
            String inUrl = ShopTextUtils.concat("url", url, "=");
            errMsg = ShopTextUtils.concat(ShopTextUtils.concat(shopId, sellerId, ","), inUrl, ",");
        }
        return errMsg;
    }


    /**
     * Same mapping as WeexBaseFragment: "n_" plus the page name, "n_shopnew" for the new-items
     * page, and null when the name is missing.
     */
    @Override
    public String getHelpCenterPageName() {
        if (tabInfo == null || tabInfo.fragmentPayload == null || TextUtils.isEmpty(tabInfo.fragmentPayload.pageName))
            return null;
        String pageName = tabInfo.fragmentPayload.pageName;
        if (TextUtils.equals("Page_Shop_ViewNewItems", pageName)) {
            return "n_shopnew";
        }
        return "n_" + pageName;
    }

    private void initWebView() {
        // The web view is created with the activity and set as the global VesselManager config,
        // which onDestroy resets.
        NestedScrollingWebView webView = new NestedScrollingWebView(activity);
        VesselManager.VesselConfig config = new VesselManager.VesselConfig.Builder()
                .setWebView(webView)
                .build();

        VesselManager.getInstance().setConfig(config);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VesselManager.getInstance().reset();
    }
}
