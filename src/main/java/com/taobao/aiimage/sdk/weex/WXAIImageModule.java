package com.taobao.aiimage.sdk.weex;

import android.support.annotation.Keep;

import com.taobao.aiimage.sdk.AIImageStrategy;
import com.taobao.aiimage.sdk.AIImageView;
import com.taobao.aiimage.sdk.common.appcontext.AppContext;
import com.taobao.aiimage.sdk.tbcommon.TBCommon;
import com.taobao.aiimage.sdk.usertrack.AIImageUT;
import com.taobao.tao.Globals;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * @description: weex 插件
 */
@Keep
public class WXAIImageModule extends WXModule {

    public final static String NAME = "aiimage";

    /**
     * TBCommon.init runs every time a module instance is constructed.
     */
    public WXAIImageModule() {
        TBCommon.init(Globals.getApplication());
    }

    /**
     * 变换图片url，结果通过callback返回
     *
     * @param oriUrl 原始图片URL
     */
    @JSMethod(uiThread = true)
    public void changeURL(String oriUrl, JSCallback callback) {
        // callback is used without a null check, so JS must always pass one.
        callback.invoke(AIImageStrategy.changeURL(oriUrl));
    }

    /**
     * 图片展示行为统计
     *
     * @param imgUrl 原始图片URL
     */
    @JSMethod(uiThread = true)
    public void show(String imgUrl) {
        // The one-argument overloads pass null extras, so only the url is reported.
        AIImageUT.show(imgUrl, null);
    }

    /**
     * 图片展示行为统计
     *
     * @param imgUrl      原始图片URL
     * @param extraParams 统计上传的动态字段
     */
    @JSMethod(uiThread = true)
    public void show(String imgUrl, Map<String, String> extraParams) {
        AIImageUT.show(imgUrl, extraParams);
    }

    /**
     * 图片点击行为统计
     *
     * @param imgUrl 原始图片URL
     */
    @JSMethod(uiThread = true)
    public void onClick(String imgUrl) {
        AIImageUT.click(imgUrl, null);
    }

    /**
     * 图片点击行为统计
     *
     * @param imgUrl      原始图片URL
     * @param extraParams 统计上传的动态字段
     */
    @JSMethod(uiThread = true)
    public void onClick(String imgUrl, Map<String, String> extraParams) {
        AIImageUT.click(imgUrl, extraParams);
    }

    /**
     * 通用上报接口
     *
     * @param eventId     eventId
     * @param imgUrl      原始图片URL
     * @param arg1        pagename对应的key
     * @param arg2        args对应的key
     * @param arg3        args对应的key
     * @param extraParams 动态字段集合
     */
    @JSMethod(uiThread = true)
    public void originalCustomHit(int eventId, String imgUrl, String arg1, String arg2, String arg3, Map<String, String> extraParams) {
        // imgUrl ends up in the hit map under "url", not in arg1 to arg3.
        AIImageUT.sendOriginalCustomHit(eventId, imgUrl, arg1, arg2, arg3, extraParams);
    }


    /**
     * 获取图片key
     *
     * @param url 图片url
     */
    @JSMethod(uiThread = true)
    public void getImageKey(String url, JSCallback callback) {
        // callback must be non-null here as well.
        callback.invoke(AIImageStrategy.getImageKey(url));
    }


    /**
     * 是否支持渲染
     *
     * @param type 渲染类型
     */
    @JSMethod(uiThread = true)
    public void isSupportRender(String type, JSCallback callback) {
        callback.invoke(AIImageView.isSupport());
    }

    /**
     * 获取配置
     *
     * @param component 配置组件
     * @param module    配置模块
     */
    @JSMethod(uiThread = true)
    public void getVariation(String component, String module, JSCallback callback) {
        // Always reads the "value" key of the config for this component and module.
        callback.invoke(AppContext.getVariation(component, module, "value"));
    }
}
