/*
 * Fetches cloud config files for an account over SocketChannel and passes each returned file to
 * ConfigManager.saveConfig. A request is built from a list of file names, each sent with its
 * locally stored timestamp. Requests are de-duplicated by a key of account name plus the list
 * text, and the key is dropped when the callback succeeds or fails. The no-list variant requests
 * every ConfigFileName constant, throttled by the request_interval config against the last
 * successful fetch time. Timestamps live in the "Cloud_Config" shared preferences under the
 * account name joined with a file name.
 */
package com.alibaba.mobileim.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher {
    private static final String TAG = "ConfigFetcher";
    private SharedPreferences sharedPreferences;
    /**
     * Holds keys of requests still in flight, such as "abc[im_common, im_android]" for account
     * "abc". A second identical call is dropped until ConfigFetchCallback removes its key.
     */
    private Set<String> requestCache = new HashSet<>();
    // 上次用户云端配置拉取时间
    private static final String LAST_REQUEST_TIME = "lrt";

    private static volatile ConfigFetcher configFetcher;

    /**
     * Filled once by getAllConfigKeys and reused, so every full fetch sends the same list and
     * builds the same de-duplication key.
     */
    private List<String> configKeyList;

    private ConfigFetcher() {
        sharedPreferences = SysUtil.sApp.getSharedPreferences("Cloud_Config", Context.MODE_PRIVATE);
    }

    public static ConfigFetcher getInstance() {
        if (configFetcher == null) {
            synchronized (ConfigFetcher.class) {
                if (configFetcher == null) {
                    configFetcher = new ConfigFetcher();
                }
            }
        }
        return configFetcher;
    }

    public void getAllConfig(EgoAccount account, List<String> configKeyList) {
        if (configKeyList == null || configKeyList.size() == 0) {
            WxLog.e(TAG, "getAllConfig configKeyList is null");
            return;
        }

        if (requestCache == null) {
            requestCache = new HashSet<>();
        }

        String requestEntity = account.getAccount().concat(configKeyList.toString());
        synchronized (requestCache) {
            if (requestCache.contains(requestEntity)) {
                return;
            }
            requestCache.add(requestEntity);
        }

        JSONObject reqData = buildReqData(account, configKeyList);
        if (reqData != null) {
            SocketChannel.getInstance().reqCascSiteApp(account, new ConfigFetchCallback(account.getAccount(), requestEntity), reqData.toString(), "userproperty", 10);

        }
    }

    public void getAllConfig(EgoAccount account) {
        long last = getTimeStamp(account.getAccount(), LAST_REQUEST_TIME);
        String requestInterval = ConfigManager.getConfig(account.getAccount(), ConfigConstants.ConfigKeys.REQUEST_INTERVAL);
        int interval;
        // Example: request_interval "600" with the last fetch 300000 ms ago gives 300000 < 600000,
        // so the call returns. With no usable interval, it returns only if the clock is earlier
        // than the last fetch time.
        if (!TextUtils.isEmpty(requestInterval) && TextUtils.isDigitsOnly(requestInterval)) {
            interval = Integer.parseInt(ConfigManager.getConfig(account.getAccount(), ConfigConstants.ConfigKeys.REQUEST_INTERVAL));
            if (System.currentTimeMillis() - last < interval * 1000) {
                return;
            }
        } else if (System.currentTimeMillis() - last < 0) {
            return;
        }

        if (configKeyList == null) {
            configKeyList = new ArrayList<>();
        }
        getAllConfigKeys(configKeyList);
        if (requestCache == null) {
            requestCache = new HashSet<>();
        }

        // For the same account the key matches the one from getAllConfig(account, list) when the
        // list text is equal, so the two variants de-duplicate each other.
        String requestEntity = account.getAccount().concat(configKeyList.toString());
        synchronized (requestCache) {
            if (requestCache.contains(requestEntity)) {
                return;
            }
            requestCache.add(requestEntity);
        }

        JSONObject reqData = buildReqData(account, configKeyList);
        if (reqData != null) {
            SocketChannel.getInstance().reqCascSiteApp(account, new ConfigFetchCallback(account.getAccount(), requestEntity), reqData.toString(), "userproperty", 10);
        }
    }

    private class ConfigFetchCallback implements IWxCallback {
        private String lid;
        private String requestKey;

        public ConfigFetchCallback(String lid, String requestKey) {
            this.lid = lid;
            this.requestKey = requestKey;
        }

        @Override
        public void onSuccess(Object... result) {
            // The key is removed before parsing, so a later identical request is allowed even if
            // this response turns out to be malformed.
            synchronized (requestCache) {
                requestCache.remove(requestKey);
            }
            // The SocketChannel result is expected to carry a CascRspSiteApp as its first element.
            CascRspSiteApp rspSiteApp = (CascRspSiteApp) result[0];
            String resultStr = rspSiteApp.getRspData();

            if (TextUtils.isEmpty(resultStr)) {
                WxLog.e(TAG, "ConfigFetchCallback onSuccess: resultStr is null");
                return;
            }

            try {
                JSONArray resultJson = new JSONArray(resultStr);
                long currentTime = 0;
                for (int i = 0; i < resultJson.length(); i++) {
                    JSONObject itemJson = resultJson.getJSONObject(i);
                    if (itemJson.has("retcode")) {
                        int retCode = itemJson.getInt("retcode");
                        // Return codes 0 and 110 are both handled as usable results; other codes
                        // are skipped without saving anything.
                        if (retCode == 0 || retCode == 110) {
                            if (itemJson.has("property") && itemJson.has("data")) {
                                String configFileName = itemJson.getString("property");
                                String configStr = itemJson.getString("data");

                                // An item with empty data skips both the save and the timestamp
                                // step below.
                                if (TextUtils.isEmpty(configStr)) {
                                    continue;
                                }
                                JSONObject configJson = new JSONObject(configStr);
                                ConfigManager.saveConfig(lid, configFileName, configJson);
                            }
                            // currentTime guards this step, so the last fetch time is written at
                            // most once per response, on the first accepted item.
                            if (currentTime == 0) {
                                currentTime = System.currentTimeMillis();
                                saveTimeStamp(lid, LAST_REQUEST_TIME, currentTime);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                WxLog.e(TAG, "ConfigFetchCallback: ", e);
            }
        }

        @Override
        public void onError(int errCode, String description) {
            WxLog.e(TAG, "ConfigFetchCallback: code-" + errCode + ", info-" + description);
            synchronized (requestCache) {
                requestCache.remove(requestKey);
            }
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * Returns null for an empty list, which stops the request in both getAllConfig variants. A
     * JSON error is only printed, and the partly filled object is still returned and sent.
     */
    private JSONObject buildReqData(EgoAccount account, List<String> configKeyList) {
        if (configKeyList.size() == 0) {
            WxLog.d(TAG, "buildReqData: configKeyList is empty!");
            return null;
        }

        JSONObject reqObj = new JSONObject();
        try {
            reqObj.put("appid", IMChannel.getAppId());
            reqObj.put("devtype", WXType.WXDevType.androidphone.getValue());
            reqObj.put("version", ApplicationBuildInfo.getAppVersionName());
            reqObj.put("method", "get");
            JSONArray paramArray = new JSONArray();

            Iterator<String> it = configKeyList.iterator();
            while (it.hasNext()) {
                String configFileName = it.next();
                // A stored value of 0 is used when nothing has been saved for this account and
                // file.
                long timestamp = getTimeStamp(account.getAccount(), configFileName);

                JSONObject param = new JSONObject();
                param.put("master", false);
                param.put("type", 1);
                param.put("property", configFileName);
                param.put("timestamp", timestamp);
                param.put("charset", "utf-8");
                paramArray.put(param);
            }
            reqObj.put("param", paramArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqObj;
    }

    /**
     * 获取全部配置KEY
     */
    private void getAllConfigKeys(List<String> intoList) {
        // Returns at once if the list is already filled, so the reflection runs only on the first
        // full fetch.
        if (intoList.size() > 0) {
            return;
        }

        Field fields[] = ConfigConstants.ConfigFileName.class.getDeclaredFields();
        try {
            for (Field f : fields) {
                f.setAccessible(true);
                if (f.getType() == String.class) {
                    Object obj = f.get(null);
                    if (obj instanceof String) {
                        intoList.add((String) obj);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private long getTimeStamp(String lid, String fileName) {
        // The key is the plain joining of account and file name, with no separator.
        return sharedPreferences.getLong(lid + fileName, 0);
    }

    private void saveTimeStamp(String lid, String fileName, long timestamp) {
        sharedPreferences.edit().putLong(lid + fileName, timestamp).apply();
    }

}
