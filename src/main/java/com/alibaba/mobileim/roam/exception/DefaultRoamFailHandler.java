/*
 * Records why roaming expression sync failed and reports the reason to the app monitor through one
 * shared instance. handleFail turns an empty message into text looked up from the error code,
 * falls back to a default string, stores it and reports it; getFailReason returns the latest
 * stored reason. showNotification builds a system notification whose icon and tap target come from
 * the setters; it is private and is not called from the code shown here.
 */
package com.alibaba.mobileim.roam.exception;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.roam.IRoamServer;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

/*
 * 用于处理默认的漫游表情失败回调
 * 记录失败原因并上报监控
 * 可以配置通知栏点击后打开的activity以及通知栏的图标*/
public class DefaultRoamFailHandler {

    private static final String TAG = "DefaultRoamFailHandler";

    //默认的失败提示，需在单例创建前初始化
    public static final String DEFAULT_FAIL_REASON = SysUtil.getApplication().getString(R.string.roam_expressions_fail_tips);

    /**
     * Eagerly created singleton; because of the ordering above it starts with failReason equal to
     * the default text.
     */
    private static DefaultRoamFailHandler instance = new DefaultRoamFailHandler();

    public static DefaultRoamFailHandler getInstance() {
        return instance;
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private Class activityClass = null;
    /**
     * -1 means no icon configured; showNotification then leaves the icons unset.
     */
    private int iconId = -1;
    private String failReason = DEFAULT_FAIL_REASON;

    /*
     * 配置点击通知栏后打开的页面
     * 注意，需要自己在manifest中注册对应的activity*/
    public void setPendingIntentActivity(Class activityClass) {
        this.activityClass = activityClass;
    }

    /*
     * 设置通知栏图标*/
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /*
     * 当漫游失败时，调用handleFail记录错误信息并上报
     */
    public void handleFail(int code, String message) {
        // For example handleFail(108, null) takes the server-degrade text, while handleFail(105,
        // "") gets "" from the lookup and then falls back to DEFAULT_FAIL_REASON.
        if (TextUtils.isEmpty(message)) {
            message = getErrorMessage(code);
        }
        failReason = TextUtils.isEmpty(message) ? DEFAULT_FAIL_REASON : message;
        // The reported code is always "100" and the point name is fixed, whatever error code was
        // passed in; only the reason text varies.
        AppMonitorWrapper.alarmCommitFail(TAG, "flushRoamDirToDataBase", "100", failReason);
    }

    private void showNotification(String message) {
        Notification notification;

        NotificationManager mNotificationManager = (NotificationManager) SysUtil.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // Ticker and title share the same resource string; DEFAULT_ALL asks for the default sound,
        // vibration and lights.
        Notification.Builder builder = new Notification.Builder(SysUtil.getApplication()).setTicker(SysUtil.getApplication().getString(R.string.roam_expressions_fail))
                .setContentTitle(SysUtil.getApplication().getString(R.string.roam_expressions_fail)).setContentText(message).setDefaults(Notification.DEFAULT_ALL);

        if (iconId != -1) {
            builder.setLargeIcon(BitmapFactory.decodeResource(SysUtil.getApplication().getResources(), iconId));
            builder.setSmallIcon(iconId);
        }

        // Without a configured activity the notification has no content intent, so tapping it
        // opens nothing.
        if (activityClass != null) {
            Intent intent = new Intent(SysUtil.getApplication(), activityClass);
            PendingIntent pendingIntent;
            pendingIntent = PendingIntent.getActivity(SysUtil.getApplication(), 0, intent, 0);
            builder.setContentIntent(pendingIntent);
        }

        notification = builder.getNotification();

        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id means each new failure notification replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(90909, notification);
    }

    /**
     * Maps server codes 100–110 (there is no 105) and client codes 1000–1002 to
     * IRoamServer.MESSAGE texts; any other code returns an empty string.
     */
    private String getErrorMessage(int errorCode) {
        String message = "";
        switch (errorCode) {
            case 100:
                message = IRoamServer.MESSAGE.Error_ParamFormat;
                break;
            case 101:
                message = IRoamServer.MESSAGE.Error_MethodType;
                break;
            case 102:
                message = IRoamServer.MESSAGE.Error_PropertyNotExist;
                break;
            case 103:
                message = IRoamServer.MESSAGE.Error_SetProperty;
                break;
            case 104:
                message = IRoamServer.MESSAGE.Error_DelProperty;
                break;
            case 106:
                message = IRoamServer.MESSAGE.Error_TimestampNotExist;
                break;
            case 107:
                message = IRoamServer.MESSAGE.Error_SetPropertyAlready;
                break;
            case 108:
                message = IRoamServer.MESSAGE.Error_ServerDegrade;
                break;
            case 109:
                message = IRoamServer.MESSAGE.Error_PropertySizeLimit;
                break;
            case 110:
                message = IRoamServer.MESSAGE.Error_GetPropertyAlready;
                break;
            case 1000:
                message = IRoamServer.MESSAGE.NETWORK_UNCONNECT;
                break;
            case 1001:
                message = IRoamServer.MESSAGE.DATAPARSE_ERROR;
                break;
            case 1002:
                message = IRoamServer.MESSAGE.FILE_NO_EXIST;
                break;
            default:
                message = "";
        }
        return message;

    }

    /**
     * Holds the default text until the first handleFail call, then the most recent reason.
     */
    public String getFailReason() {
        return failReason;
    }
}
