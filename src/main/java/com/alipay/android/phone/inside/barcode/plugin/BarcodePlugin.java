/*
 * Registers the barcode services under string names so the plugin framework can look them up and
 * run them. The constructor creates one service instance per name and stores it in a map that
 * getService and getServiceMap both read. The registration callbacks do nothing. A caller passes
 * one of the SERVICE_ constants to reach a service, for example SERVICE_GEN_CODE for
 * GenCodeService.
 */
package com.alipay.android.phone.inside.barcode.plugin;

import com.alipay.android.phone.inside.barcode.plugin.service.AckCodeService;
import com.alipay.android.phone.inside.barcode.plugin.service.AuthService;
import com.alipay.android.phone.inside.barcode.plugin.service.CheckCodeService;
import com.alipay.android.phone.inside.barcode.plugin.service.CheckStatusService;
import com.alipay.android.phone.inside.barcode.plugin.service.CodeInvalidService;
import com.alipay.android.phone.inside.barcode.plugin.service.DeleteSeedService;
import com.alipay.android.phone.inside.barcode.plugin.service.GenCodeService;
import com.alipay.android.phone.inside.barcode.plugin.service.QueryCodeService;
import com.alipay.android.phone.inside.barcode.plugin.service.ServerTimeAyncService;
import com.alipay.android.phone.inside.barcode.plugin.service.SwitchChannelService;
import com.alipay.android.phone.inside.barcode.plugin.service.UpdateSeedService;
import com.alipay.android.phone.inside.framework.plugin.IInsidePlugin;
import com.alipay.android.phone.inside.framework.service.IInsideService;

import java.util.HashMap;
import java.util.Map;

public class BarcodePlugin implements IInsidePlugin {

    /**
     * These are the lookup keys for mServices. Callers match the string values, not the constant
     * names, so changing a value breaks lookups that use the old string.
     */
    public static final String  SERVICE_QUERY_CODE         = "BARCODE_PLUGIN_QUERY_CODE";      //查询代码
    public static final String  SERVICE_GEN_CODE           = "BARCODE_PLUGIN_GEN_CODE";        //生成代码
    public static final String  SERVICE_ACK_CODE           = "BARCODE_PLUGIN_ACK_CODE";        //ACK
    public static final String  SERVICE_CHECK_CODE         = "BARCODE_PLUGIN_CHECK_CODE";      //扫码器验证码
    public static final String  SERVICE_DELETE_SEED        = "BARCODE_PLUGIN_DELETE_SEED";     //清除种子
    public static final String  SERVICE_UPDATE_SEED        = "BARCODE_PLUGIN_UPDATE_SEED";     //更新种子
    public static final String  SERVICE_CHECK_STATUS       = "BARCODE_PLUGIN_CHECK_STATUS";    //检查状态码
    public static final String  SERVICE_AUTH               = "BARCODE_PLUGIN_AUTH";            //鉴权
    public static final String  SERVICE_SWITCH_CHANNEL     = "BARCODE_PLUGIN_SWITCH_CHANNEL";  //切换通道
    public static final String  SERVICE_CODE_INVALID       = "BARCODE_PLUGIN_CODE_INVALID";    //通知代码失效
    public static final String  SERVICE_AYNC_SERVER_TIME   = "BARCODE_PLUGIN_AYNC_SERCER_TIME";//服务器时间同步
    /**
     * Filled once in the constructor with one instance per key, and each service object is reused
     * for every call made through this plugin.
     */
    final Map<String, IInsideService> mServices            = new HashMap<String, IInsideService>();

    /**
     * Each put uses a different key, so all eleven services stay reachable; reusing a key would
     * silently replace the earlier instance.
     */
    public BarcodePlugin() {
        //同步服务器时间
        mServices.put(SERVICE_AYNC_SERVER_TIME, new ServerTimeAyncService());

        //查询二维码
        mServices.put(SERVICE_QUERY_CODE, new QueryCodeService());

        //生成二维码
        mServices.put(SERVICE_GEN_CODE, new GenCodeService());

        //ACK
        mServices.put(SERVICE_ACK_CODE, new AckCodeService());

        //扫码器验证码
        mServices.put(SERVICE_CHECK_CODE, new CheckCodeService());

        //清除 OTP 种子
        mServices.put(SERVICE_DELETE_SEED, new DeleteSeedService());

        //更新 OTP 种子
        mServices.put(SERVICE_UPDATE_SEED, new UpdateSeedService());

        // 检查当前状态码
        mServices.put(SERVICE_CHECK_STATUS, new CheckStatusService());

        // 条码生成授权
        mServices.put(SERVICE_AUTH, new AuthService());

        // 切换条码生成通道
        mServices.put(SERVICE_SWITCH_CHANNEL, new SwitchChannelService());

        // 通知条码已经失效
        mServices.put(SERVICE_CODE_INVALID, new CodeInvalidService());
    }

    /**
     * The registration hooks do nothing; the services are ready as soon as the constructor has
     * run.
     */
    @Override
    public void onRegisted(Object object) {
    }

    @Override
    public void onUnRegisted(Object object) {
    }

    @Override
    public Map<String, IInsideService> getServiceMap() {
        // Returns the live map, not a copy, so a caller that changes it also changes what
        // getService finds.
        return mServices;
    }

    @Override
    public IInsideService getService(String name) {
        // Returns null for a name that was never registered.
        return mServices.get(name);
    }
}
