/*
 * Fetches the home-page configuration over Mtop, hands the response's "data" object to
 * ConfigBuilder to rebuild the shared config search model, and answers key lookups from one shared
 * instance. Every load outcome (success, parse failure or network error) ends in
 * mListener.onFinished(). getDataByKey first hands out a pending preview value once. Otherwise,
 * depending on the home switch, it either defers to ConfigDataBusiness or reads the first item's
 * "value" from mData. loadPreviewData fetches a config document from a URL and follows 301 and 302
 * redirects; handlePreviewData then merges the array under one key into the model and fires a
 * change event.
 */
package com.taobao.htao.android.common.bussiness;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.HttpRequest;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.alibaba.taffy.keeper.configs.ConfigBuilder;
import com.alibaba.taffy.keeper.configs.ConfigItem;
import com.alibaba.taffy.keeper.configs.ConfigModel;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchModel;
import com.taobao.htao.android.common.event.ConfigDataChangeEvent;
import com.taobao.htao.android.common.model.MtopHtaoConfigQueryRequest;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.JSONUtils;
import com.taobao.htao.android.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeConfigDataBusiness extends BaseDataBusiness<JSONObject> {
    private static final String TAG = "HomeConfigDataBusiness";
    private static HomeConfigDataBusiness sInstance;
    private String previewData = null;

    /**
     * Synchronized on the class so that concurrent first calls still create only one instance;
     * later calls return that same object.
     */
    public synchronized static HomeConfigDataBusiness getInstance() {
        if (sInstance == null) {
            sInstance = new HomeConfigDataBusiness();
        }
        return sInstance;
    }

    @Override
    public void loadData(ErrorListener errListener) {
        MtopHtaoConfigQueryRequest request = new MtopHtaoConfigQueryRequest();
        // Each of the six keys maps to null. The trailing "}}" closes both this object and the
        // outer one opened by the prefix added below. For an app key of abc the request reads
        // {app:abc,  keyset: { 'Front_page_common_block':null, ... 'Front_page_banner':null }}.
        String requestParam = String.format("{" +
                " 'Front_page_common_block':%s, " +
                "'Front_page_activity_image':%s, " +
                "'Front_page_sales_promotion':%s, " +
                "'Front_page_shopping_guide':%s, " +
                "'Front_page_activity_text':%s, " +
                "'Front_page_banner':%s " +
                "}}", "null", "null", "null", "null", "null", "null");
        String appKey = Environment.getInstance().getAppKey();
        request.setRequest("{app:" + appKey + ",  keyset: " + requestParam);
        TLog.i(TAG, "requestParam " + requestParam);
        // The reply is requested as a raw String so that it can be parsed with JSONUtils in the
        // success listener.
        Mtop2Request<String> r = RequestUtil.toMtopReuqest(request, String.class);
        TNetBuilder.instance().async(r, new SuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Any parse or build failure is logged, and the listener is still told the load
                // finished, so callers go on either way.
                try {
                    JSONObject jsonObject = JSONUtils.parseObject(response).getJSONObject("data");
                    ConfigBuilder.buildConfigSearchModel(ConfigBuilder.parseFromJson(jsonObject));
                } catch (Exception e) {
                    TLog.e(TAG, "loadData parse error " + e.getMessage(), e);
                }
                mListener.onFinished();
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError remoteError) {
                // loadLocalData returns false here, so no local config is applied. The model's
                // last-update time is then reset to 0 and the listener is still notified.
                loadLocalData();
                ConfigSearchModel.getInstance().setLastUpdate(0L);
                mListener.onFinished();
            }
        });
    }

    @Override
    public boolean loadLocalData() {
        // This class keeps no local copy, so it always reports false.
        return false;
    }

    /**
     * Returns null when nothing is found. A null mData or a missing key makes a later call throw,
     * and an empty array throws on index 0; all of these are caught and logged.
     */
    public String getDataByKey(String key) {
        String rtn = null;
        if (previewData != null) {
            //预览数据
            rtn = String.copyValueOf(previewData.toCharArray());
            TLog.i(TAG, "preview data " + rtn + " really " + previewData);
            previewData = null;
        } else {
            try {
                //看是使用本地的配置数据还是线上数据
                if (ConfigUtil.getInstance().getHomeSwitch() != 1) {
                    return ConfigDataBusiness.getInstance().getDataByKey(key);
                }
                //线上数据
                JSONArray dataValue = mData.getJSONArray(key);
                JSONObject dataItemObj = dataValue.getJSONObject(0);
                if (dataItemObj != null) {
                    rtn = dataItemObj.getString("value");
                }
            } catch (Exception e) {
                TLog.e(TAG, "server data error " + e.getMessage());
            }
        }
        return rtn;
    }

    /**
     * Shows a toast, fetches url as plain text, and on success hands the body to handlePreviewData
     * for the given key.
     */
    public void loadPreviewData(final String url, final String key) {
        ToastUtils.show(TApplication.instance().getApplicationContext(), "加载新的配置中 " + key);
        HttpRequest<String> r = new HttpRequest<String>(String.class);
        r.setUrl(url);
        TLog.i(TAG, "loadPreviewData url " + url);
        TNetBuilder.instance().async(r, new SuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                handlePreviewData(response, key);
                ToastUtils.show(TApplication.instance().getApplicationContext(), "加载新的配置完成，请核对 " + key);
            }
        }, new ErrorListener() {
            @Override
            public void onError(TRemoteError remoteError) {
                int code = remoteError.getNetworkResponse().getStatusCode();
                // On 301 or 302 this method is called again with the Location header and the same
                // key, so a chain of redirects issues one request per hop. Any other status only
                // shows a toast with the response.
                if (code == 301 || code == 302) {
                    //重定向
                    String locationUrl = remoteError.getNetworkResponse().getHeaders().get("Location");
                    TLog.e(TAG, "locationUrl " + locationUrl);
                    loadPreviewData(locationUrl, key);
                } else {
                    ToastUtils.show(TApplication.instance().getApplicationContext(), "加载新的配置错误，错误为 " + remoteError.getNetworkResponse());
                }
            }
        });
    }

    /**
     * 解析预览数据并写入配置，有更新时发出配置变更事件
     *
     * @param result 预览数据
     * @param key    配置键
     */
    private void handlePreviewData(String result, final String key) {
        TLog.i(TAG, "handlePreviewData " + key);
        JSONObject jsonObject = JSONUtils.parseObject(result);
        // JSONUtils gave null for this text, so nothing is written and no event fires.
        if (jsonObject == null) {
            return;
        }
        List<ConfigItem> dataValue = null;
        // A JSONException from a missing or malformed array leaves dataValue null, which the check
        // below turns into an early return.
        try {
            JSONArray array = jsonObject.getJSONArray(key);
            dataValue = ConfigBuilder.parseItems(array);
        } catch (JSONException e) {
            TLog.e(TAG, "handlePreviewData " + e.getMessage(), e);
        }
        if (dataValue == null) {
            TLog.w(TAG, "handlePreviewData failed: data is empty");
            return;
        }

        ConfigModel configModel = new ConfigModel();
        // The model holds a single entry: this key mapped to the parsed items.
        Map<String, List<ConfigItem>> configItems = new HashMap<String, List<ConfigItem>>();
        configItems.put(key, dataValue);
        configModel.setConfigItems(configItems);
        // The change event fires only when buildConfigSearchModel returns true, and it carries a
        // set containing just this key.
        boolean hasOtherData = ConfigBuilder.buildConfigSearchModel(configModel);
        if (hasOtherData) {
            Set<String> keys = new HashSet<String>();
            keys.add(key);
            TBusBuilder.instance().fire(new ConfigDataChangeEvent(keys));
        }
    }
}
