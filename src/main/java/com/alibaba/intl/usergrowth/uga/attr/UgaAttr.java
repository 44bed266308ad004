/*
 * Runs install attribution on a background thread. init stores the config, gathers device facts
 * and posts them synchronously through Mtop. It then passes the link read from the answer, or ""
 * when the request fails or has none, to whichever callback is set at that moment. sendToMtop
 * posts caller data through the same send path and ignores the answer. send adds the config's app
 * key, channel and name and the SDK version to the given arguments.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.usergrowth.uga.UgaConfig;
import com.alibaba.intl.usergrowth.uga.UgaConstants;
import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;
import com.alibaba.intl.usergrowth.uga.util.UgaUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

/**
 * 安装归因：at init the device's facts go to the install attribution API; the link that its answer
 * gives for this install (data.target_url) goes to the registered callback. Later data (such as the
 * deferred app link) goes to the same API.
 */
public class UgaAttr {

    /**
     * Null until init runs; send returns null while it is, so sendToMtop calls made before init
     * send nothing.
     */
    private UgaConfig config;
    /**
     * Volatile so the background task sees a callback set after init started; one set after the
     * request finishes is never called for that install.
     */
    private volatile UgaAttrCallback ugaAttrCallback;

    public void init(UgaConfig config) {
        this.config = config;
        final Context context = config.getContext();
        UgaUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                JSONObject data = send(UgaConstants.INSTALL_ATTR_VERSION, deviceInfo(context));
                // A failed request (null data) and an answer without the link both give an empty
                // link.
                String link = data == null ? "" : data.optString(UgaConstants.URL, "");
                // Read once into a local so the null check and the call use the same callback.
                UgaAttrCallback callback = ugaAttrCallback;
                if (callback != null) {
                    callback.call(link);
                }
            }
        });
    }

    public void setUgaAttrCallback(UgaAttrCallback ugaAttrCallback) {
        this.ugaAttrCallback = ugaAttrCallback;
    }

    /** Sends the data to the attribution API (at the given API version, else its own one). */
    public void sendToMtop(final String version, final Map<String, String> args) {
        UgaUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A null or empty version falls back to the install attribution version.
                send(TextUtils.isEmpty(version) ? UgaConstants.INSTALL_ATTR_VERSION : version, args);
            }
        });
    }

    private Map<String, String> deviceInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("utdid", UgaUtil.getUtdid(context));
        info.put("umidToken", UgaUtil.getUmidToken(context));
        info.put("androidId", UgaUtil.getAndroidId(context));
        info.put("adid", UgaUtil.getGooglePlayAdId(context));
        // A null Boolean from the lookup becomes the text "null" here.
        info.put("trackingEnabled", String.valueOf(UgaUtil.isGooglePlayTrackingEnabled(context)));
        info.put("imei", UgaUtil.getImeis(context));
        info.put("meid", UgaUtil.getMeids(context));
        info.put("imsi", UgaUtil.getImsi(context));
        info.put("mac", UgaUtil.getMacAddress(context));
        info.put("cpuAbi", UgaUtil.getCpuAbi());
        String[] abis = UgaUtil.getSupportedAbis();
        // Example: arm64-v8a and armeabi-v7a join to "arm64-v8a,armeabi-v7a".
        info.put("supportedAbis", abis == null ? null : TextUtils.join(",", abis));
        info.put("installTime", UgaUtil.getAppInstallTime(context));
        info.put("updateTime", UgaUtil.getAppLastUpdateTime(context));
        info.put("appVersion", UgaUtil.getAppVersion(context));
        info.put("versionCode", String.valueOf(UgaUtil.getVersionCode(context)));
        info.put("deviceType", UgaUtil.getDeviceType(context));
        Locale locale = UgaUtil.getLocale(context);
        info.put("locale", locale == null ? null : locale.toString());
        info.put("networkOperator", UgaUtil.getNetworkOperator(context));
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        return info;
    }

    /** The answer's data, or null when the request fails. */
    private JSONObject send(String version, Map<String, String> args) {
        if (config == null) {
            return null;
        }
        // Copied into a new map so the caller's arguments stay unchanged.
        Map<String, String> data = new HashMap<>();
        if (args != null) {
            data.putAll(args);
        }
        // Put after putAll, so these four keys replace any same-named keys from args.
        data.put("appKey", config.getAppKey());
        data.put("channel", config.getChannel());
        data.put("name", config.getName());
        data.put("sdkVersion", UgaConstants.VERSION);

        MtopRequest request = new MtopRequest();
        request.setApiName(UgaConstants.INSTALL_ATTR_NAME);
        request.setVersion(version);
        request.setNeedEcode(UgaConstants.INSTALL_ATTR_NEEDECODE);
        request.setNeedSession(UgaConstants.INSTALL_ATTR_NEEDSESSION);
        // fastjson leaves out map entries whose value is null by default, so lookups that gave
        // null send no key.
        request.setData(JSON.toJSONString(data));
        // syncRequest blocks until the answer arrives, which is why both callers run send on a
        // background thread.
        MtopResponse response = Mtop.instance(config.getContext()).build(request, config.getChannel())
                .setCustomDomain(UgaConstants.MTOP_DOMAIN).syncRequest();
        if (response == null || !response.isApiSuccess()) {
            LoggerFactory.getLogger().warn("install attribution failed: %s",
                    response == null ? null : response.getRetCode());
            return null;
        }
        return response.getDataJsonObject();
    }
}
