/*
 * Holds process-wide code configuration state: the config last chosen for a dynamic id, kept in
 * memory as a CodeInfo, plus default and last configs persisted through CodeConfigStorage. Default
 * configs arrive either asynchronously from the update service as a bundle or directly as a JSON
 * string; last configs arrive as JSON. getCodeConfig resolves a ChannelPolicy to a single config,
 * falling back between memory, storage and the default.
 */
package com.alipay.android.phone.inside.barcode.generate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.barcode.generate.model.ChannelPolicy;
import com.alipay.android.phone.inside.barcode.generate.model.CodeConfig;
import com.alipay.android.phone.inside.barcode.generate.model.CodeInfo;
import com.alipay.android.phone.inside.common.util.MD5Util;
import com.alipay.android.phone.inside.framework.service.IInsideServiceCallback;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import org.json.JSONObject;

public class CodeConfigManager {
    public final static String KEY_SERVICE_UP_CODE_CONFIG = "com.alipay.android.phone.inside.PHONE_CASHIER_UP_CODE_CONFIG";

    private static CodeConfigManager       instance;
    private CodeConfigStorage              mStorage = new CodeConfigStorage();
    private CodeInfo                       mLastCodeInfo;

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static CodeConfigManager getInstance() {
        if (instance == null) {
            instance = new CodeConfigManager();
        }
        return instance;
    }

    /**
     * Hashes the id with MD5Util and compares it with the stored identity. The channel index is
     * returned only for the dynamic id that was last recorded; otherwise, or when nothing is
     * recorded, the result is an empty string.
     */
    public String getChannelIndex(String dynamicId) {
        String identify = MD5Util.encrypt(dynamicId);
        String channelIndex = "";
        CodeInfo lastCode = getLastCodeInfo();
        if (lastCode != null && lastCode.codeConfig != null && TextUtils.equals(lastCode.codeIdentify, identify)) {
            channelIndex = lastCode.codeConfig.getChannelIndex();
        }
        return channelIndex;
    }

    public CodeInfo getLastCodeInfo() {
        return mLastCodeInfo;
    }

    /**
     * A null config is ignored and the previous info is kept. An empty id is stored as an empty
     * identity rather than hashed.
     */
    public void setLastCodeInfo(String dynamicId, CodeConfig codeConfig) {
        if (codeConfig == null) {
            LoggerFactory.getTraceLogger().info("inside", "setLastCodeInfo > codeConfig empty! ");
            return;
        }

        String codeIdentify;
        if (TextUtils.isEmpty(dynamicId)) {
            codeIdentify = "";
        } else {
            codeIdentify = MD5Util.encrypt(dynamicId);
        }
        mLastCodeInfo = new CodeInfo(codeIdentify, codeConfig);
    }

    /**
     * Returns at once; the callback later parses the bundle and stores it, and a bundle that
     * CodeConfig.parse turns into null is not saved.
     */
    public void updateDefaultCodeConfig(final Context context) {
        ServiceExecutor.startService(KEY_SERVICE_UP_CODE_CONFIG, new Bundle(),
                new IInsideServiceCallback<Bundle>() {
                    @Override
                    public void onComplted(Bundle value) {
                        saveDefaultCodeConfig(context, value);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LoggerFactory.getExceptionLogger().addException("barcode", "UpdateDefaultCodeConfigEx", exception);
                    }
                });
    }

    /**
     * 保存默认码配置
     *
     * @param context
     * @param value
     */
    private void saveDefaultCodeConfig(final Context context, Bundle value) {
        CodeConfig codeConfig = CodeConfig.parse(value);
        if (codeConfig != null) {
            mStorage.saveDefaultCodeConfig(context, codeConfig);
        }
    }

    /**
     * Unparseable JSON makes parseCodeConfig return null, which the storage save ignores, so a bad
     * string leaves the stored default unchanged.
     */
    public void updateDefaultCodeConfig(Context context, String value) {
        try {
            CodeConfig codeConfig = parseCodeConfig(value);
            mStorage.saveDefaultCodeConfig(context, codeConfig);
        } catch (Throwable throwable) {
            LoggerFactory.getExceptionLogger().addException("barcode", "SetDefaultCodeConfigEx", throwable);
        }
    }

    /**
     * Each missing field becomes an empty string, so {"channelIndex":"2"} yields a config with
     * only channelIndex set. Invalid JSON is logged and yields null.
     */
    private CodeConfig parseCodeConfig(String value) {
        CodeConfig codeConfig = null;
        try {
            JSONObject jo = new JSONObject(value);
            String channelIndex = jo.optString("channelIndex", "");
            String channelFullName = jo.optString("channelFullName", "");
            String assignedChannel = jo.optString("assignedChannel", "");
            String channelTips = jo.optString("channelTips", "");
            String logoUrl = jo.optString("logoUrl", "");

            codeConfig = new CodeConfig();
            codeConfig.channelIndex = channelIndex;
            codeConfig.channelFullName = channelFullName;
            codeConfig.assignedChannel = assignedChannel;
            codeConfig.channelTips = channelTips;
            codeConfig.logoUrl = logoUrl;
        } catch (Throwable error) {
            LoggerFactory.getTraceLogger().print("inside", error);
        }

        return codeConfig;
    }

    /**
     * Records the config in memory under an empty identity instead of a hashed id, then persists
     * it. Returns the parsed config, or null for invalid JSON.
     */
    public CodeConfig updateLastCodeConfig(Context context, String value) {
        CodeConfig codeConfig = null;
        try {
            codeConfig = parseCodeConfig(value);

            setLastCodeInfo("", codeConfig);

            mStorage.saveLastCodeConfig(context, codeConfig);

        } catch (Throwable throwable) {
            LoggerFactory.getExceptionLogger().addException("barcode", "SetLastCodeConfigEx", throwable);
        }

        return codeConfig;
    }

    public CodeConfig getCodeConfig(Context context, String policy) {
        return getCodeConfig(context, ChannelPolicy.parse(policy));
    }

    public CodeConfig getCodeConfig(Context context, ChannelPolicy policy) {
        CodeConfig codeConfig = null;
        try {
            codeConfig = getCodeConfigImpl(context, policy);
        } catch (Throwable throwable) {
            LoggerFactory.getExceptionLogger().addException("barcode", "GetCodeConfigEx", throwable);
        }

        return codeConfig;
    }

    private CodeConfig getCodeConfigImpl(Context context, ChannelPolicy policy) throws Exception {
        CodeConfig codeConfig = null;
        // A null policy loads the default; neither branch below matches null, so that default is
        // returned. A non-null policy other than DEFAULT or LAST_SELECT returns null.
        if (policy == null) {
            codeConfig = mStorage.getDefautlCodeConfig(context);
        }

        if (policy == ChannelPolicy.DEFAULT) {
            codeConfig = mStorage.getDefautlCodeConfig(context);
        } else if (policy == ChannelPolicy.LAST_SELECT) {
            // LAST_SELECT precedence is the in-memory last config, then the stored last config,
            // then the default. The default is loaded first because its channelTips replaces the
            // chosen config's tips whenever both exist.
            CodeConfig defCodeConfig = mStorage.getDefautlCodeConfig(context);
            if (mLastCodeInfo != null) {
                codeConfig = mLastCodeInfo.codeConfig;
            }
            if (codeConfig == null) {
                codeConfig = mStorage.getLastCodeConfig(context);
            }

            if (codeConfig == null) {
                codeConfig = defCodeConfig;
            }

            if (codeConfig != null && defCodeConfig != null) {
                // The tips are written onto the chosen object itself, which may be the instance
                // held in mLastCodeInfo or cached by storage, so later reads see the changed tips
                // too.
                codeConfig.channelTips = defCodeConfig.channelTips;
            }
        }

        return codeConfig;
    }
}
