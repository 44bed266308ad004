/*
 * Decides whether the home-page entrance item whose biz id is "101" is shown and where it links,
 * using a wallet config kept both in memory and in preferences. The entrance list must be set
 * first, because filterAndRefreshAlipayHK does nothing for a null or empty list. The refresh
 * applies the stored config to the item, fires a change event, then asks the server for a new
 * config. If the reply differs, it is saved, applied again and announced again. If the request
 * fails, the stored config is applied again and announced.
 */
package com.taobao.htao.android.bundle.home.business;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.config.PreferenceEditor;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.mvc.TBusiness;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.home.model.CommonEntranceItem;
import com.taobao.htao.android.bundle.home.model.alipay.MtopTaobaoHtaoHkwalletIsshowRequest;
import com.taobao.htao.android.bundle.home.model.alipay.MtopTaobaoHtaoHkwalletIsshowResponse;
import com.taobao.htao.android.bundle.home.model.alipay.MtopTaobaoHtaoHkwalletIsshowResponseData;
import com.taobao.htao.android.common.event.AlipayConfigChangeEvent;
import com.taobao.htao.android.common.model.location.AreaCode;
import com.taobao.htao.android.common.utils.LocationUtils;

import java.util.List;

/**
 * 负责查询Alipay的香港地区支持情况业务.<br>
 *
 */
public class AlipayHKBusiness extends TBusiness {
    private static final String TAG = AlipayHKBusiness.class.getSimpleName();
    /**
     * Null until preferences are read; after a successful query it holds the server reply.
     */
    private MtopTaobaoHtaoHkwalletIsshowResponseData alipayHKConfig;
    private List<CommonEntranceItem> commonEntranceItems;

    /**
     * 过滤首页ALIPAY支付宝根据mtop-ALIPAY填充结果，并请求ALIPAY数据，刷新首页入口支付宝的开关<br>
     */
    public void filterAndRefreshAlipayHK() {
        if (null == commonEntranceItems) {
            return;
        }
        if (commonEntranceItems.size() == 0) {
            return;
        }
        // Only when a "101" item is present are the event and the network query sent; otherwise
        // the call ends silently.
        if (filterAlipayHK()) {
            // 发送支付宝变化通知
            notifyAlipayHKChanged();
            refreshAlipayHKConfig();
        }
    }

    /**
     * 过滤支付宝
     */
    private boolean filterAlipayHK() {
        for (CommonEntranceItem item : commonEntranceItems) {
            if (!StringUtil.isNotBlank(item.getBiz_id())) {
                continue;
            }
            // 101 代表支付宝首页的按钮
            if ("101".equals(item.getBiz_id())) {
                // The item is always judged on what preferences hold, not on what memory holds. A
                // server reply therefore reaches the item only after saveAlipayConfig has stored
                // it.
                readLocalAlipayConfig();
                boolean needShow = needShowAlipayHK(alipayHKConfig, item);
                if (needShow) {
                    // The link is replaced only when the item is shown, so a hidden item keeps its
                    // earlier link.
                    item.setLinkto(alipayHKConfig.getHkWalletUrl());
                }
                item.setShow(needShow);
                // Only the first "101" item is handled; any later duplicates are left as they are.
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新支付宝配置
     */
    private void refreshAlipayHKConfig() {
        queryAlipayHKConfig(new SuccessListener<MtopTaobaoHtaoHkwalletIsshowResponse>() {
            @Override
            public void onSuccess(MtopTaobaoHtaoHkwalletIsshowResponse result) {
                if (null != result) {
                    // The in-memory config compared here was loaded from preferences by the
                    // earlier filter. If either side is null, this counts as a change.
                    if (hasAlipayConfigChanged(result.getData())) {
                        alipayHKConfig = result.getData();
                        // If the reply has no data, the memory copy becomes null and nothing is
                        // saved or refiltered. The next filter then rebuilds it from preferences.
                        if (alipayHKConfig != null) {
                            saveAlipayConfig();
                            // 处理配置数据
                            handleAlipayConfig();
                        }
                    }
                }

            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError error) {
                // Even on failure the item is refiltered and the event is fired, so listeners
                // always get a second notice.
                TLog.e(TAG, "queryAlipayHKConfig failed", error);
                // 走本地判断，尝试将个状态分发
                handleAlipayConfig();
            }

        });
    }

    /**
     * 跟内存中的配置数据对比是否有变更
     * 
     * @param currentConfig
     * @return
     */
    private boolean hasAlipayConfigChanged(MtopTaobaoHtaoHkwalletIsshowResponseData currentConfig) {
        // 如果原有配置数据或接口返回数据为空，则认为如果需要显示Alipay时，有必要重新判断是否地区定位需要修改Alipay的状态
        return (null == currentConfig)
                || (null == alipayHKConfig)
                || ((currentConfig.getHkWalletMainSwitch() != alipayHKConfig.getHkWalletMainSwitch()
                || currentConfig.isShow() != alipayHKConfig.isShow() || !StringUtil.equals(currentConfig.getHkWalletUrl(), alipayHKConfig.getHkWalletUrl())));
    }

    /**
     * 处理服务器端返回的配置信息<br>
     */
    private void handleAlipayConfig() {
        // The item is filtered first so that listeners reacting to the event see the updated item.
        filterAlipayHK();
        notifyAlipayHKChanged();
    }

    /**
     * 保存支付宝配置信息
     */
    private void saveAlipayConfig() {
        // These keys must match the ones readLocalAlipayConfig reads, or saved values are never
        // seen.
        PreferenceEditor preEditor = new PreferenceEditor(TAF.application());
        preEditor.putString("url_to_alipay_hk", alipayHKConfig.getHkWalletUrl());
        preEditor.putBoolean("need_show_alipay_hk", alipayHKConfig.isShow());
        preEditor.putBoolean("alipay_hk_wallet_main_switch", alipayHKConfig.getHkWalletMainSwitch());
    }

    /**
     * 读取支付宝配置信息
     */
    public void readLocalAlipayConfig() {
        // 获取系统的Preferences
        PreferenceEditor preEditor = new PreferenceEditor(TAF.application());
        boolean needShowHonLi = false;
        // An existing object is reused and overwritten field by field. After a server reply, that
        // object is the reply data itself.
        if (null == this.alipayHKConfig) {
            alipayHKConfig = new MtopTaobaoHtaoHkwalletIsshowResponseData();
        }
        alipayHKConfig.setHkWalletUrl(
                preEditor.getString("url_to_alipay_hk", ""));
        // Missing keys read as false and an empty URL, so a fresh install hides the item until a
        // config is saved.
        alipayHKConfig.setShow(preEditor.getBoolean("need_show_alipay_hk", needShowHonLi));
        alipayHKConfig.setHkWalletMainSwitch(
                preEditor.getBoolean("alipay_hk_wallet_main_switch", false));
    }

    /**
     * 根据配置开关判断是否需要显示支付宝入口<br>
     *
     * @param alipayHKConfig
     * @param entranceAlipayHK
     * @return
     */
    private boolean needShowAlipayHK(MtopTaobaoHtaoHkwalletIsshowResponseData alipayHKConfig, CommonEntranceItem entranceAlipayHK) {
        boolean needShowHonli = false;
        // With the main switch off, the item is hidden whatever the other flags say. With switch
        // on and show true, it is shown. With switch on and show false, the location decides.
        if (null == alipayHKConfig || !alipayHKConfig.getHkWalletMainSwitch()) {
            // 总开关关闭时不显示
        } else if (alipayHKConfig.isShow()) {
            // alipayHKConfig.isShow()这个开关控制外面不同地区是否可见
            needShowHonli = true;
        } else {
            needShowHonli = judgeLocalCondition(entranceAlipayHK);
        }
        return needShowHonli;
    }

    /**
     * 根据本地定位得到的区域、入口的开关来判断是否需要显示<br>
     * 
     * @param entranceAlipayHK
     * @return
     */
    private boolean judgeLocalCondition(CommonEntranceItem entranceAlipayHK) {
        boolean needShowAlipayHK = false;
        // A null item or one with country checking enabled is shown only when the located area is
        // Hong Kong. An item with country checking disabled stays hidden here.
        if (entranceAlipayHK == null || entranceAlipayHK.isEnable_country()) {
            // 根据本地定位的当前区域来判断是否需要显示
            AreaCode areaCode = LocationUtils.getInstance().getAreaCode();
            if (AreaCode.HK.equals(areaCode)) {
                needShowAlipayHK = true;
            }
        }
        return needShowAlipayHK;
    }

    public List<CommonEntranceItem> getCommonEntranceItems() {
        return commonEntranceItems;
    }

    public void setCommonEntranceItems(List<CommonEntranceItem> commonEntranceItems) {
        // Clearing memory drops the config held for the previous list; the next filter reads it
        // again from preferences.
        this.commonEntranceItems = commonEntranceItems;
        // 清除内存缓识
        alipayHKConfig = null;
    }

    /**
     * 发送支付宝地区设置有变更的事件.<br>
     */
    private void notifyAlipayHKChanged() {
        TBusBuilder.instance().fire(new AlipayConfigChangeEvent());
    }

    /**
     * 获取香港支付宝开关及链接地址业务, 并处理回调.<br>
     */
    public TNetTask<Response<MtopTaobaoHtaoHkwalletIsshowResponse>> queryAlipayHKConfig(SuccessListener<MtopTaobaoHtaoHkwalletIsshowResponse> successListener, ErrorListener errorListener) {
        MtopTaobaoHtaoHkwalletIsshowRequest request = new MtopTaobaoHtaoHkwalletIsshowRequest();
        Mtop2Request<MtopTaobaoHtaoHkwalletIsshowResponse> r = RequestUtil.toMtopReuqest(request, MtopTaobaoHtaoHkwalletIsshowResponse.class);
        // The call returns at once; the listeners run when the reply or the error arrives.
        return TNetBuilder.instance().async(r, successListener, errorListener);
    }
}
