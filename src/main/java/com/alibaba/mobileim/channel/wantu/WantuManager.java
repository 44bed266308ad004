/*
 * Wraps the media upload SDK. It checks once whether the SDK class is present, configures and
 * creates the SDK singleton, tracks uploads that are in progress by task id, and logs explanations
 * for upload error codes. getWantuService lazily calls initService, which runs only when
 * isWantuEnabled reports the SDK present. initService sets SDK options from the app id, debug flag
 * and environment, stores the SDK instance in a static field, and posts its async init to the main
 * thread. Callers track uploads through the singleton's set and map, pairing each start call with
 * a matching finished call.
 */
package com.alibaba.mobileim.channel.wantu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.sdk.android.media.Config;
import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.util.ShortVideoProtocalProcesser;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WantuManager {
    private static String TAG = "WantuManager";

    /**
     * Bound to the main looper, so the asyncInit posted by initService runs on the main thread
     * whichever thread called it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Ids marked running by uploadingStart; adding an id twice has no extra effect, and one
     * uploadingFinished call clears it.
     */
    private Set<String> mUploadingSet = new HashSet<>();
    /**
     * Maps task id to a caller-supplied tag; starting an id again replaces its earlier tag.
     */
    private Map<String, String> mUploadingTasks = new HashMap<>();

    public static final int WANTU_HAVENT_BIND_NAMESPACE_ERRCODE = -10;

    /**
     * Assigned only by initService and never cleared by this class.
     */
    public static WantuService wantuService;

    //延迟新建，但不重置
    public static WantuService getWantuService(Context context) {
        WantuService wantuService = WantuManager.wantuService;
        // When no instance exists yet, it runs initService and then sleeps 100 ms before reading
        // the static field again. The asyncInit posted to the main thread is not awaited, so the
        // result is whatever initService stored. That is null if the SDK class is absent or
        // initService threw before assigning it.
        if (wantuService == null) {
            initService(context);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt is printed and then swallowed, and the method still returns the
                // static field.
                e.printStackTrace();

            }
            if (IMChannel.DEBUG) {
                WxLog.d(TAG + "@sv@pub", "wantuService null while getWantuService");
            }
            return WantuManager.wantuService;
        }
        return wantuService;
    }

    private WantuManager() {
    }

    public boolean isUploading(String taskId) {
        return mUploadingSet.contains(taskId);
    }

    public boolean uploadingFinished(String taskId) {
        // True only if the id was in the set.
        return mUploadingSet.remove(taskId);
    }

    public void uploadingStart(String taskid) {
        mUploadingSet.add(taskid);
    }

    public boolean isTaskUploading(String taskid){
        return mUploadingTasks.containsKey(taskid);
    }

    public boolean taskUploadingFinished(String taskid){
        // True only when a non-null tag was stored, so an id started with a null tag also returns
        // false.
        return mUploadingTasks.remove(taskid) != null;
    }

    public String getTaskUploading(String taskid) {
        return mUploadingTasks.get(taskid);
    }

    public void taskUploadingStart(String taskid, String tag) {
        mUploadingTasks.put(taskid, tag);
    }

    public volatile static WantuManager mInstance = null;

    /**
     * Double-checked locking. The volatile field lets other threads see the fully built instance
     * once it is assigned.
     */
    public static WantuManager getInstance() {
        if (mInstance == null) {
            synchronized (WantuManager.class) {
                if (mInstance == null) {
                    mInstance = new WantuManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Cached result of the classpath probe. initService can also reset it to false, and
     * isWantuEnabled then keeps returning false because it never probes again.
     */
    public static boolean sWantuEnable = false;
    /**
     * Set after the first probe, so Class.forName runs at most once.
     */
    public static boolean isInited = false;

    public static void initService(final Context ctx) {
        if(isWantuEnabled()) {
            try {
                WantuService.enableHttpDNS();

                // For app ids that AccountUtils classifies as group apps, the SDK's media UT
                // initialisation is turned off.
                if(AccountUtils.isAliGroupAppId(IMChannel.getAppId())) {
                    WantuService.turnOffMediaUTInitial();
                    WxLog.d(TAG + "@offCheck"," WantuService MediaUTInitial off !");
                }else{
                    WxLog.d(TAG + "@offCheck"," WantuService MediaUTInitial on !");
                }

                if(SysUtil.isDebug()){
                    WantuService.enableLog();
                    WxLog.d(TAG + "@offCheck"," WantuService Debug on !");
                }

                // Only the pre environment overrides the static Config.UPLOAD_HOST. Online and
                // other environments keep its current value and just log it.
                if (IMChannel.getEnvType() == WXType.WXEnvType.pre) {
                    Config.UPLOAD_HOST = "http://203.0.113.10";
                    WxLog.d(TAG+"@pub", " EnvType.PRE, Config.UPLOAD_HOST "+Config.UPLOAD_HOST);
                }else if(IMChannel.getEnvType() == WXType.WXEnvType.online ){
                    WxLog.d(TAG+"@pub", "set EnvType.ONLINE, Config.UPLOAD_HOST "+Config.UPLOAD_HOST);
                }else {
                    WxLog.d(TAG+"@pub", " EnvType = " + IMChannel.getEnvType() + ", Config.UPLOAD_HOST "+Config.UPLOAD_HOST);
                }

                wantuService = WantuService.getInstance();

                // ctx is captured and used later on the main thread, after this method has
                // returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wantuService.asyncInit(ctx);
                    }
                });

            } catch (Throwable e) {
                // Any failure disables the SDK for all later isWantuEnabled calls. wantuService
                // may already be assigned if the failure came after it was set.
                sWantuEnable = false;
                WxLog.e(TAG, e.getMessage(),e);
            }
        }
    }


    public static boolean isWantuEnabled(){
        if (!isInited) {
            try {
                // Catching Throwable means missing classes or linkage errors also count as "not
                // enabled".
                Class.forName("com.alibaba.sdk.android.media.WantuService");
                sWantuEnable = true;
            } catch (Throwable e) {
                WxLog.i(TAG, "WantuService not found e="+e.getMessage());
                sWantuEnable = false;
            }
            isInited = true;
            return sWantuEnable;
        }else{
            return  sWantuEnable;
        }
    }

    public void preGetWantuUploadToken(EgoAccount account){
        // The token request is made only when the SDK is present and the account is non-null;
        // otherwise nothing happens apart from a debug log.
        if(isWantuEnabled()) {
            if (account != null) {
                ShortVideoProtocalProcesser.preGetWantuToken(account);
            }else{
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG + "@sv@pub", " mEgoAccount is null when preGetWantuUploadToken");
                }
            }
        }
    }

    public static void handleGetTokenErrorCode(int result) {
    }

    public static void handleUploadErrorCode(int result, String msg) {
        // Pairs the HTTP status with a substring of msg and logs a matching explanation. Nothing
        // is returned or thrown, and statuses or messages with no match log nothing. A null msg
        // matches no branch.
        switch (result) {
            case 200:
                if (msg != null && msg.contains("CallbackError")) {
                    WxLog.e(TAG, "上传成功，\t" + result + "\t" + "但回调失败（包括业务服务器异常、tae服务器异常以及tae服务器间的网络异常），重试或加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                }
                break;
            case 400:
                if (msg != null && msg.contains("ServiceStop")) {
                    WxLog.e(TAG, "服务被暂停\t" + result + "\t" + "看是否有欠费，若无欠费记录，加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                } else if (msg != null && msg.contains("LimitExceeded")) {
                    WxLog.e(TAG, "文件大小超过限制\t" + result + "\t" + "单次上传文件大小不能超过10M 也不能超过上传策略中大小限制，加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                } else if (msg != null && msg.contains("NonEmpty")) {
                    WxLog.e(TAG, "非空目录不能删除\t" + result + "\t" + "先删除子目录或文件，加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                } else if (msg != null && msg.contains("InvalidNamespace")) {
                    WxLog.e(TAG, "Namespace非法\t" + result + "\t" + "检查namespace是否正确，是否是控制台里的namespace，加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                }
                break;
            case 401:
                if (msg != null && msg.contains("Unauthorized")) {
                    WxLog.e(TAG, "授权失败\t" + result + "\t" + "检查key和secret是否正确，加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                }
                break;
            case 403:
                // Order matters here. "NotAllowedFileType" also contains "NotAllowed", so for
                // example a 403 with msg "NotAllowedFileType" takes this branch, not the next one.
                if (msg != null && msg.contains("NotAllowedFileType")) {
                    WxLog.e(TAG, "\t" + result + "\t" + "不允许的文件类型，一般是因为用户被限制，加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                } else if (msg != null && msg.contains("NotAllowed")) {
                    WxLog.e(TAG, "\t" + result + "\t" + "不允许的调用，有可能因为用户非白名单，加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                }
                break;
            case 404:
                if (msg != null && msg.contains("ResourceNotFound")) {
                    WxLog.e(TAG, "文件或目录不存在\t" + result + "\t" + "控制台检查文件或目录是否存在，加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                }
                break;
            case 429:
                if (msg != null && msg.contains("RequestThrottled")) {
                    WxLog.e(TAG, "服务被限流\t" + result + "\t" + "降低访问频率，重试或加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                }
                break;
            case 500:
                if (msg != null && msg.contains("InternalError")) {
                    WxLog.e(TAG, "\t" + result + "\t" + "服务端内部错误，加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                }
                break;
            case 504:
                if (msg != null && msg.contains("Timeout")) {
                    WxLog.e(TAG, "请求超时，\t" + result + "\t" + "服务端超时，重试或加入1000000001旺旺群咨询问题，或通过百川官网多媒体服务指引联系小二");
                }
                break;
            default:
                break;
        }
    }
}
