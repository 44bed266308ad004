/*
 * Bridges calls from a Weex page to the video player that hosts it. Each annotated method runs
 * when the page calls it, and most either forward to the owning DWWXSDKInstance or reach its
 * DWContext. Results go back through WXBridgeManager.callback, which takes the instance id, the
 * page's callback id and a JSON string, usually built with fastjson from a string map. The LRU map
 * lastCallWXTime is state shared across calls. It holds the time of the last accepted call for
 * each throttled action name, so repeats within 500 ms are dropped. The navigation bar height is
 * read from system resources, with a system property able to override the result.
 */
package com.taobao.avplayer.component.weex.module;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.avplayer.DWAdapterManager;
import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWEnvironment;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.IctTmpCallback;
import com.taobao.avplayer.component.weex.DWWXSDKInstance;
import com.taobao.avplayer.core.IDWObject;
import com.taobao.avplayer.event.DWEventCallback;
import com.taobao.avplayer.event.DWEventResult;
import com.taobao.avplayer.event.DWEventSubscriber;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.taobaoavsdk.util.DWLogUtils;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 进行异步回调，再由各种回调的消息，转化为weex端的消息。
 */
public class DWInstanceModule extends WXModule implements IDWObject {
    /**
     * 记录一下，上次调用wx这个接口的时间。
     */
    LruCache<String,Long> lastCallWXTime=new LruCache<String,Long>(16);


    /**
     * 此接口是，
     * 设置容器不可见的接口。
     */
    @WXModuleAnno
    public void invisibale(){
        ((DWWXSDKInstance)mWXSDKInstance).gone();
    }

    /**
     * 设置容器可见的接口。
     */
    @WXModuleAnno
    public void visible(){
        ((DWWXSDKInstance)mWXSDKInstance).visible();
    }

    /**
     * 气泡弹窗。
     * @param param
     */
    @WXModuleAnno
    public void toast(String param) {
        // These defaults stand if param is empty or fails to parse, and an empty message means no
        // toast is shown at all.
        String message = "";
        int duration = 0;
        String isFullScreen="false";
        if (!TextUtils.isEmpty(param)) {
            try {
                // The parameter arrives as URL-encoded JSON. optString gives an empty string for a
                // missing key, so an absent isFullScreen no longer equals "false", and the player
                // toast is then used only in a full-screen mode.
                String s = URLDecoder.decode(param, "utf-8");
                JSONObject jsObj = new JSONObject(s);
                message = jsObj.optString("message");
                duration = jsObj.optInt("duration");
                isFullScreen=jsObj.optString("isFullScreen");
            } catch (Exception e) {
                // ignore
                String hlog="[DWInstanceModule] alert param parse error " +DWLogUtils.getStackTrace(e);
            }
        }
        if (!TextUtils.isEmpty(message)) {
            // The player's own toast is used when a context exists and either isFullScreen is
            // "false" or the screen is portrait or landscape full screen. For example,
            // isFullScreen "true" in a normal screen falls through to a system Toast.
            if (((DWWXSDKInstance)mWXSDKInstance).mDWContext!=null&& (isFullScreen.equals("false")||((DWWXSDKInstance)mWXSDKInstance).mDWContext.screenType()==DWVideoScreenType.PORTRAIT_FULL_SCREEN||((DWWXSDKInstance)mWXSDKInstance).mDWContext.screenType()==DWVideoScreenType.LANDSCAPE_FULL_SCREEN)) {
                ((DWWXSDKInstance) mWXSDKInstance).mDWContext.showToast(message);
            }else{
                // Seconds from the page are mapped to Toast length constants: duration 5 becomes 1
                // (LENGTH_LONG), while 3 or less becomes 0 (LENGTH_SHORT).
                if(duration>3){
                    duration=1;
                }else{
                    duration=0;
                }
                Toast toast = Toast.makeText(mWXSDKInstance.getContext(), message, duration);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        }

    }

    /**
     * The raw string is passed to the instance unchanged, with no decoding or parsing here.
     */
    @WXModuleAnno
    public void syncData(String param){
        ((DWWXSDKInstance) mWXSDKInstance).syncData(param);
    }

    /**
     * 获取项目环境配置。
     */
    @WXModuleAnno
    public void getConfig(final String callback){
        // All values are strings, so width and height are sent as decimal text of the portrait
        // screen size.
        Map<String,String> config=new HashMap<String,String>();
        config.put("sdkVersion", DWEnvironment.VERSION);
        config.put("width",Integer.toString(DWViewUtil.getPortraitScreenWidth()));
        config.put("height",Integer.toString(DWViewUtil.getPortraitScreenHeight()));

        // Interactive configs are copied after the built-in keys, so a matching key such as
        // "width" replaces the screen value.
        Map<String,String> interactiveMap=((DWWXSDKInstance)mWXSDKInstance).getInteractiveConfigs();
        for(Map.Entry<String,String> entry:interactiveMap.entrySet()){
            config.put(entry.getKey(),entry.getValue());
        }

        // The page receives one flat JSON object, for example
        // {"sdkVersion":...,"width":"1080",...}.
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JSON.toJSONString(config));
    }

    @WXModuleAnno
    public void likeVideo(boolean doYouLike,final String callback){
        // One map serves both outcomes and only ever holds the single key "result", set to
        // "success" or "failure" before the JS callback fires.
        final Map<String,String> result=new HashMap<String,String>();
        ((DWWXSDKInstance)mWXSDKInstance).likeVideoOrNot(doYouLike, new DWEventCallback() {
            @Override
            public void onEventComplete(DWEventResult status, DWEventSubscriber subscriber) {
                result.put("result","success");
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),callback,JSON.toJSONString(result));
            }

            @Override
            public void onEventException(DWEventSubscriber subscriber) {
                result.put("result","failure");
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),callback,JSON.toJSONString(result));

            }
        });
    }

    /**
     * 请求打开全屏弹幕输入框
     * @param callback
     */
    @WXModuleAnno
    public void sendDanma(final String callback){
        // Same reporting pattern as likeVideo: the page hears "success" or "failure" once the
        // danmaku input request completes or fails.
        final Map<String,String> result=new HashMap<String,String>();
        ((DWWXSDKInstance)mWXSDKInstance).sendDanma(new DWEventCallback() {
            @Override
            public void onEventComplete(DWEventResult status, DWEventSubscriber subscriber) {
                result.put("result","success");
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),callback,JSON.toJSONString(result));
            }

            @Override
            public void onEventException(DWEventSubscriber subscriber) {
                result.put("result","failure");
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),callback,JSON.toJSONString(result));

            }
        });
    }

    /**
     * 视频关注。
     * @param callback
     */
    @WXModuleAnno
    public void addFollow(final String callback){
        // Throttled under the key "addFollow". A repeat within 500 ms of the last accepted call
        // returns without invoking the JS callback.
        if(!ignoreCallOrNot("addFollow")) {
            final Map<String, String> result = new HashMap<String, String>();
            IctTmpCallback ictTmpCallback = ((DWWXSDKInstance) mWXSDKInstance).mDWContext.getIctTmpCallback();
            // The instance's addFollow, with its success/failure callback, is reached only when
            // the context has no IctTmpCallback.
            if (ictTmpCallback != null) {
                mWXSDKInstance.getInstanceId();
            } else {
                ((DWWXSDKInstance) mWXSDKInstance).addFollow(new DWEventCallback() {
                    @Override
                    public void onEventComplete(DWEventResult status, DWEventSubscriber subscriber) {
                        result.put("result", "success");
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JSON.toJSONString(result));
                    }

                    @Override
                    public void onEventException(DWEventSubscriber subscriber) {
                        result.put("result", "failure");
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JSON.toJSONString(result));

                    }

                });
            }
        }
    }

    /**
     * 分享视频。
     * @param level
     * @param index
     * @param type
     */
    @WXModuleAnno
    public void share(final int level, final int index, final int type){
        // The "share" key has its own window, separate from addFollow and the video actions.
        if(!ignoreCallOrNot("share")) {
            ((DWWXSDKInstance) mWXSDKInstance).mDWContext.getIctTmpCallback();
        }
    }


    /**
     * 此接口，用于显示所有的交互组件。
     */
    @WXModuleAnno
    public void showAllInteractiveCmp(boolean showOrNot){
        ((DWWXSDKInstance) mWXSDKInstance).mDWContext.getIctTmpCallback();
    }

    @WXModuleAnno
    public void openVideo(int level,int index){
        ((DWWXSDKInstance) mWXSDKInstance).mDWContext.getIctTmpCallback();
    }

    /**
     * 打开后退的封面。
     * @param level
     */
    @WXModuleAnno
    void openBackCover(int level){
        ((DWWXSDKInstance) mWXSDKInstance).mDWContext.getIctTmpCallback();

    }
    /**
     * 获取各个函数调用时，传递过来的UT参数。
     * @param callback
     */
    @WXModuleAnno
    public void getUTParams(String callback){

        // UT parameters are serialized as a JSON object and handed straight to the page callback.
        Map<String, String> utParams = ((DWWXSDKInstance)mWXSDKInstance).getUTParams();
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JSON.toJSONString(utParams));
    }

    @WXModuleAnno
    public void openUrlAction(final String param){
        if(!TextUtils.isEmpty(param)&&((DWWXSDKInstance) mWXSDKInstance).mDWContext.getDWEventAdapter()!=null){
        }
    }

    /**
     * 此接口用于，打开一个浮层。
     * @param param
     */
    @WXModuleAnno
    public void openWebViewLayer(final String param){
        if(param!=null&&((DWWXSDKInstance)mWXSDKInstance).mDWContext.getDWEventAdapter()!=null){
        }
    }

    /**
     * Closing is delegated entirely to the instance.
     */
    @WXModuleAnno
    public void closeAction(){
        ((DWWXSDKInstance)mWXSDKInstance).close();
    }

    @WXModuleAnno
    public void addCart(Map<String,String> param){
        if(param!=null&&DWAdapterManager.mDWEventAdapter==null){
        }
    }

    @WXModuleAnno
    public void pauseVideo(){
        // Pause and play use separate keys, so a pause followed by a play within 500 ms both run,
        // but a second pause inside the window is dropped. A missing context or video also drops
        // the call silently.
        if(!ignoreCallOrNot("pauseVideo")) {
            DWContext dwContext = ((DWWXSDKInstance) mWXSDKInstance).mDWContext;
            if (dwContext != null && dwContext.getVideo() != null) {
                dwContext.getVideo().pauseVideo();
            }
        }
    }

    @WXModuleAnno
    public void playVideo(){
        // Same throttling and null checks as pauseVideo, under the key "playVideo".
        if(!ignoreCallOrNot("playVideo")) {
            DWContext dwContext = ((DWWXSDKInstance) mWXSDKInstance).mDWContext;
            if (dwContext != null && dwContext.getVideo() != null) {
                dwContext.getVideo().playVideo();
            }
        }
    }

    @WXModuleAnno
    public void onWXCmpDismiss(String cmpSource){
        if(cmpSource.equals("timeBox")){
            ((DWWXSDKInstance)mWXSDKInstance).mDWContext.getWXCmpUtilsCallback();
        }
        // This log line is written for every cmpSource, not only "timeBox".
        Log.e("detailweex","onWXCmpDismiss");
    }

    /**
     * 关闭全屏浮层。
     */
    @WXModuleAnno
    public void closeFullScreenLayer(){
        DWContext dwContext=((DWWXSDKInstance)mWXSDKInstance).mDWContext;
        if(dwContext.getHivEventAdapter()!=null){
        }
    }

    /**
     * 打开全屏浮层。
     */
    @WXModuleAnno
    public void openViewOnFullScreenLayer(final Map<String,String> data){
        // The throttle check runs first, so the call is timestamped even when the adapter then
        // turns out to be null.
        if(!ignoreCallOrNot("openViewOnFullScreenLayer")&&((DWWXSDKInstance)mWXSDKInstance).mDWContext.getHivEventAdapter()!=null){
        }
    }

    /**
     * 关闭weex浮层。
     */
    @WXModuleAnno
    public void closeWeexViewLayer(){
        DWContext dwContext=((DWWXSDKInstance)mWXSDKInstance).mDWContext;
        if(dwContext.getHivEventAdapter()!=null){
        }
    }

    /**
     * 打开weex浮层。
     */
    @WXModuleAnno
    public void openWeexViewLayer(final Map<String,String> data){
        if(!ignoreCallOrNot("openWeexViewLayer")&&((DWWXSDKInstance)mWXSDKInstance).mDWContext.getHivEventAdapter()!=null){
        }
    }

    /**
     * 同一接口500ms内的重复调用会被忽略。
     */
    private boolean ignoreCallOrNot(String action){
        // A call is accepted if the action has no recorded time, or if more than 500 ms have
        // passed since the last accepted call. Ignored calls do not refresh the timestamp, so the
        // window counts from the last accepted call. Example: calls at 0, 300 and 600 ms give
        // accept, ignore (300 ≤ 500), accept (600 > 500). A call at exactly 500 ms is ignored. The
        // cache holds 16 actions, and an evicted action counts as a first call again.
        long current=System.currentTimeMillis();
        Long last=lastCallWXTime.get(action);
        if(last==null){
            lastCallWXTime.put(action,current);
            return false;
        }else{
            if(current-last>500){
                lastCallWXTime.put(action,current);
                return false;
            }
        }
        return true;
    }

    /**
     * 设置视频的可点击性。
     */
    @WXModuleAnno
    public void setVideoClickable(String value){
        IctTmpCallback callback=((DWWXSDKInstance)mWXSDKInstance).mDWContext.getIctTmpCallback();
        if(callback!=null){
            if("true".equals(value)){

            }else{

            }
        }
    }

    /**
     * 获取业务数据。
     */
    @WXModuleAnno
    public void getBizData(String jscallback){
        IctTmpCallback callback=((DWWXSDKInstance)mWXSDKInstance).mDWContext.getIctTmpCallback();
        // Nothing is sent back unless both the template callback and the JS callback id exist. The
        // business data string is passed through as the payload without re-encoding.
        if(callback!=null&&jscallback!=null){
            Map<String,String> data=new HashMap<String,String>();
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(),jscallback,callback.getBizData());
        }
    }
    /**
     * 获取底部栏的高度。
     * @param callback
     */
    @WXModuleAnno
    public void getNavigationBarHeight(String callback){
        // Height stays 0 when no navigation bar is detected or the system dimension is missing,
        // and it is reported as a string under "result".
        Map<String,String> result=new HashMap<String,String>();
        int height=0;
        Context context=((DWWXSDKInstance)mWXSDKInstance).mDWContext.getActivity().getBaseContext();
        if(hasNavBar(context)) {
            Resources res = context.getResources();
            // The system "navigation_bar_height" dimension is looked up by name in the "android"
            // package. An id of 0 means it is not defined.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = res.getDimensionPixelSize(resourceId);
            }
        }
        result.put("result",String.valueOf(height));
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JSON.toJSONString(result));

    }

    /**
     * Below API 14 this always answers false. Otherwise the system boolean
     * config_showNavigationBar decides, and the "qemu.hw.mainkeys" property can override it.
     */
    public boolean hasNavBar(Context context){
        boolean hasNavBar = false;
        if (Build.VERSION.SDK_INT >= 14) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");

            if (resourceId != 0) { //config_showNavigationBar condition check
                hasNavBar = res.getBoolean(resourceId);
                String sNavBarOverride = getNavBarOverride();
                // An override of "1" forces no bar and "0" forces a bar. Null or any other value
                // keeps the resource answer.
                if ("1".equals(sNavBarOverride)) {
                    hasNavBar = false;
                } else if ("0".equals(sNavBarOverride)) {
                    hasNavBar = true;
                }
            }
            else { // fallback: check for a permanent menu key
                // Without the system resource, a bar is assumed whenever the device reports no
                // permanent menu key.
                hasNavBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
        }
        return hasNavBar;
    }

    /**
     * Reads a system property through the hidden android.os.SystemProperties.get by reflection,
     * only on API 19 and up. Any failure, including a missing class or method, yields null, which
     * means no override.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
        return sNavBarOverride;
    }
}
