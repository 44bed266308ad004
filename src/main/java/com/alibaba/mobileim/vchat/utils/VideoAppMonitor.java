/*
 * Reports video and voice call events to the AppMonitor alarm channel under a fixed project name
 * and monitor point. Each public method puts an mtype tag and a few fields into a string map,
 * turns it into a JSON object and hands the text to commit. On first use commit runs init, which
 * probes for the AppMonitor class by reflection; payloads are logged every time but committed only
 * when that class is present. Every event except startCallPhone is stamped with the shared static
 * channel id, so setChannel must run first for those events to be tagged; until then the id is an
 * empty string.
 */
package com.alibaba.mobileim.vchat.utils;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频通话的ajus监控信息。
 */
public class VideoAppMonitor {
    /**
     * False until the first commit; from then on isMonitorUsable holds init's decision.
     */
    private static boolean isInit;
    /**
     * yuan 中 ajus 监控的名字，也是对应的trace上的项目名字
     */
    public static final String PACKAGE_NAME = "TBVideoCore_VCSimpleSession";
    /**
     * yuan 中ajus监控的名字，也是对应的trace上的监控点的名字
     */
    public static final String MONITOR_POINT = "ArtcQnChat";
    /**
     * ajus 是否可用
     */
    private static boolean isMonitorUsable;
    private static final String TAG = "VideoAppMonitor";
    //记录当前的回话id，用来区别不同的单聊视频。
    private static String mChannelId = "";

    /**
     * 在第一次调用 ajus 接口的时候，检测 ajus 是否初始化
     */
    private static void init() {
        try {
            // Class.forName throws when the class is not on the classpath, which marks monitoring
            // unusable for the rest of the process, since init never runs again once isInit is
            // true.
            Class.forName("com.alibaba.mtl.appmonitor.AppMonitor");
            isMonitorUsable = true;
        } catch (Throwable e) {
            isMonitorUsable = false;
        }
        isInit = true;
    }

    /**
     * 在 channel 创建成功后，会把会话 id 记录下来。
     *
     * @param channelId 会话 id
     */
    public static void setChannel(String channelId) {
        // Stored as given and kept until the next call; all later events except startCallPhone
        // carry it.
        VideoAppMonitor.mChannelId = channelId;
    }

    /**
     * 根据不同的参数组装成json字符串，提交给 ajus 监控
     *
     * @param mapContent 经过转换的json字符串
     */
    private static void commit(String mapContent) {
        if (!isInit) {
            init();
        }

        if (TextUtils.isEmpty(mapContent)) {
            WxLog.i(TAG, "commit: mapContent is empty");
            return;
        }
        WxLog.i(TAG, "commit: " + mapContent + "; isMonitorUsable: " + isMonitorUsable);
        // When the library is absent, the payload is only logged.
        if (isMonitorUsable) {
            //参数依次为项目包名、监控点和具体的json字符串
            AppMonitor.Alarm.commitSuccess(PACKAGE_NAME, MONITOR_POINT, mapContent);
        }
    }

    //用来组装成json字符串的键的定义
    private static final String MTYPE = "mtype";
    private static final String CHANNELID = "channelId";
    private static final String ALLOWVIDEO = "allowVideo";
    private static final String CALLERUSERID = "callerUserId";
    private static final String CALLEEUSERID = "calleeUserId";
    private static final String TIME = "time";
    private static final String RESULT = "result";
    private static final String TIMEOUT = "timeout";

    /**
     * 调用 channel 请求 token 的时候，需要把基本信息推给 ajus
     * 上报字段
     *
     * @param channelId 回话id
     * @param allowVideo 会话类型
     * @param callerUserId 主叫的id
     * @param calleeUserId 被叫的id
     */
    public static void startCallPhone(String channelId, boolean allowVideo, String callerUserId, String calleeUserId) {
        // Uses the channelId argument rather than the shared field, and does not store it;
        // setChannel is a separate call.
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "call");
        mapContent.put(CHANNELID, channelId);
        // allowVideo is sent as text, so true gives "allowVideo":"1" in the JSON.
        mapContent.put(ALLOWVIDEO, allowVideo ? "1" : "0");
        mapContent.put(CALLERUSERID, callerUserId);
        mapContent.put(CALLEEUSERID, calleeUserId);

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 取消呼叫时上报
     * 上报字段
     *
     * @param allowVideo 是否允许视频
     * @param callerUserId 主叫的id
     * @param calleeUserId 被叫的id
     */
    public static void cancelCallPhone(boolean allowVideo, String callerUserId, String calleeUserId) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "cancelCall");
        // cancelCall has no channel argument and relies on the id stored by setChannel.
        mapContent.put(CHANNELID, mChannelId);
        mapContent.put(ALLOWVIDEO, allowVideo ? "1" : "0");
        mapContent.put(CALLERUSERID, callerUserId);
        mapContent.put(CALLEEUSERID, calleeUserId);

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 被叫在消息通道收到视频邀请消息后，打开视频通话界面
     * 上报字段
     *
     * @param allowVideo 是否允许视频
     * @param callerUserId 主叫的id
     * @param calleeUserId 被叫的id
     */
    public static void receiveShowPage(boolean allowVideo, String callerUserId, String calleeUserId) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "called");
        mapContent.put(CHANNELID, mChannelId);
        mapContent.put(ALLOWVIDEO, allowVideo ? "1" : "0");
        mapContent.put(CALLERUSERID, callerUserId);
        mapContent.put(CALLEEUSERID, calleeUserId);

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 主叫在收到对方接听后，打开通话界面。整个等待过程所经过的时间，be_call(会话建立) - call(主叫打开等待页)
     * 上报字段
     *
     * @param callingWatiTimeStamp 从打开等待页到会话建立过程经过的时间戳
     */
    public static void callingWatiTime(long callingWatiTimeStamp) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "callTime");
        mapContent.put(CHANNELID, mChannelId);
        // The duration becomes decimal text with no unit conversion, e.g. 3500 gives "3500".
        mapContent.put(TIME, callingWatiTimeStamp + "");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 被叫在点击接听或者是取消接听的时候都需要
     * 上报字段
     *
     * @param isJoin false 是 取消(被叫，上报 2); true 是 接听(被叫，上报 1)
     * @param callerUserId 主叫id
     * @param calleeUserId 被叫id
     */
    public static void receiveJoinOrReject(boolean isJoin, String callerUserId, String calleeUserId) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "answer");
        mapContent.put(CHANNELID, mChannelId);
        // Result code: joining gives 1, rejecting gives 2.
        mapContent.put(RESULT, isJoin ? "1" : "2");
        mapContent.put(CALLERUSERID, callerUserId);
        mapContent.put(CALLEEUSERID, calleeUserId);

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 被叫在等待接听的时候，如果 60 秒没有响应，后台做超时处理（分析用）
     */
    public static void callNoResponse() {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "callTimeout");
        mapContent.put(CHANNELID, mChannelId);
        // The timeout is the fixed text 60000, not a measured time.
        mapContent.put(TIMEOUT, "60000");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 主叫或被叫收到挂断的 notify 之后，需要知道整个会话维持的时间
     * 上报字段
     *
     * @param callKeepTimeStamp 主要是经过的时间戳
     */
    public static void callKeepTime(String callKeepTimeStamp) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "totalTime");
        mapContent.put(CHANNELID, mChannelId);
        // The string passes through unchanged, except that a null argument becomes the text null
        // through concatenation.
        mapContent.put(TIME, "" + callKeepTimeStamp);

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 开启关闭摄像头，开启时上报0，关闭时上报1
     *
     * @param isOpen true表示开启false表示关闭
     */
    public static void openCamera(boolean isOpen) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "enableCamera");
        mapContent.put(CHANNELID, mChannelId);
        mapContent.put(RESULT, isOpen ? "0" : "1");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 当响铃通话时，扬声器开和使用手机自带的扬声器
     *
     * @param useHandSetSpeaker true表示打开扬声器false表示使用手机自带的扬声器
     */
    public static void changeSpeaker(boolean useHandSetSpeaker) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "switchSpeaker");
        mapContent.put(CHANNELID, mChannelId);
        // Result code: true (hand-set speaker) gives 2, false gives 1.
        mapContent.put(RESULT, useHandSetSpeaker ? "2" : "1");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 选择前后置摄像头
     *
     * @param isFrontCamera true表示前置摄像头，false表示后置摄像头
     */
    public static void switchCamera(boolean isFrontCamera) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "switchCamera");
        mapContent.put(CHANNELID, mChannelId);
        // Result code: the front camera is 1 and the back camera is 2.
        mapContent.put(RESULT, isFrontCamera ? "1" : "2");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 是否打开美颜功能
     *
     * @param enable true 打开false关闭
     */
    public static void openBeautyFace(boolean enable) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "enableFaceBeauty");
        mapContent.put(CHANNELID, mChannelId);
        // Result code: enabled is 1, disabled 0; muteAudio uses the same scheme with muted as 1.
        mapContent.put(RESULT, enable ? "1" : "0");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 开启关闭麦克风，mute为true表示禁音，false表示开启
     *
     * @param mute true表示禁音，false表示开启
     */
    public static void muteAudio(boolean mute) {
        Map<String, String> mapContent = new HashMap<String, String>();

        mapContent.put(MTYPE, "muteAudio");
        mapContent.put(CHANNELID, mChannelId);
        mapContent.put(RESULT, mute ? "1" : "0");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 主被叫点击视频页面的的全屏与小屏切换按钮
     */
    public static void switchScreen() {
        Map<String, String> mapContent = new HashMap<String, String>();
        // Only the event type and channel id are sent; there is no result field.
        mapContent.put(MTYPE, "switchScreen");
        mapContent.put(CHANNELID, mChannelId);

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 进入小窗模式和退出小窗模式
     *
     * @param inMinimizeMode true：表示进入小窗模式，false：表示退出小窗模式
     */
    public static void minimizeWin(boolean inMinimizeMode) {
        Map<String, String> mapContent = new HashMap<String, String>();
        mapContent.put(MTYPE, "minimizeWin");
        mapContent.put(CHANNELID, mChannelId);
        // Result code: entering small-window mode is 1, leaving it 0.
        mapContent.put(RESULT, inMinimizeMode ? "1" : "0");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 主叫或者被叫点击挂断按钮时触发
     *
     * @param leftTimeStamp 主叫或被叫点击挂断时的时间戳
     */
    public static void endCall(int leftTimeStamp) {
        Map<String, String> mapContent = new HashMap<String, String>();
        mapContent.put(MTYPE, "endCall");
        mapContent.put(CHANNELID, mChannelId);
        // Appending the text "000" scales the value by 1000 without arithmetic, so 42 becomes
        // "42000" and no int overflow can occur.
        mapContent.put(TIME, leftTimeStamp + "000");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }

    /**
     * 与服务器端的通话挂断的消息同步出现
     *
     * @param leftTimeStamp 通话服务器端挂断的时间戳
     */
    public static void endedCall(int leftTimeStamp) {
        Map<String, String> mapContent = new HashMap<String, String>();
        mapContent.put(MTYPE, "endedCall");
        mapContent.put(CHANNELID, mChannelId);
        // Same text scaling as endCall, e.g. 7 becomes "7000"; only the mtype differs.
        mapContent.put(TIME, leftTimeStamp + "000");

        JSONObject jsonObject = new JSONObject(mapContent);
        commit(jsonObject.toString());
    }
}
