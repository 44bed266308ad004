/*
 * Uploads the SDK log file together with an exception report, sampled by a remote switch and a
 * percentage threshold, and stops once the call counter reaches three. reportNetworkInfo reads the
 * switch and threshold, draws a random percent and, on a hit, submits a task to the SDK thread
 * pool. That task asks NetworkInfo to collect network details asynchronously, and the callback
 * logs them, builds the report parameters and starts the upload. The static fields are shared by
 * all calls, and mCallNumber is raised only inside that callback, so the cap counts started
 * uploads, not calls made.
 */
package mtopsdk.mtop.common;

import anetwork.channel.NetworkInfo;

import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * Mtop SDK网络log上报功能
 */
public class NetworkLogReport {
    private static final String TAG = NetworkLogReport.class.getSimpleName();
    /**
     * Upper bound on mCallNumber; once three uploads have started, reportNetworkInfo does nothing.
     */
    private static final int mMaxCallNumber = 3;
    private static int mCallNumber = 0;
    /**
     * Default percentage, overwritten from RemoteConfig on every call that passes the cap check.
     */
    private static int mTlogUploadThreshold = 5;
    private static boolean isTlogUploadSwitchOpen = true;

    public static void reportNetworkInfo(final String exceptiontype, final String exceptionmsg) {

        // The switch and threshold are re-read only while under the cap, so config changes take
        // effect on the next eligible call.
        if (mCallNumber < mMaxCallNumber) {
            isTlogUploadSwitchOpen = SwitchConfig.getInstance().isGlobalTlogUploadSwitchOpen();
            // The threshold acts as a percentage. With 5, (int)(Math.random()*100) gives 0 to 99,
            // and only 0 to 4 pass, so about 5 in 100 eligible calls report. A value of 0 disables
            // reporting, and 100 or more reports every time.
            mTlogUploadThreshold = RemoteConfig.getInstance().tlogUploadThreshold;

            //Log上报开关打开 且随机值小于Log上报命中阈值时才会上报
            if (isTlogUploadSwitchOpen && mTlogUploadThreshold > ((int) (Math.random() * 100))) {
                Runnable reportLogTask = new Runnable() {
                    @Override
                    public void run() {
                        reportLogInfo(exceptiontype, exceptionmsg);
                    }
                };

                // The network probe and upload run on the SDK pool, not on the caller's thread.
                MtopSDKThreadPoolExecutorFactory.submit(reportLogTask);
            }
        }

    }

    /**
     * Gathers network info through a listener, then uploads from inside onFinished, so the report
     * is built only after the info is ready.
     */
    private static void reportLogInfo(final String exceptiontype, final String exceptionmsg) {

        // 采集用户网络信息
        NetworkInfo.getNetworkInfo(SDKConfig.getInstance().getGlobalContext(), new NetworkInfo.NetworkInfoListener() {
            @Override
            public void onFinished(String result) {
                try {
                    // Report fields: app identity from SDKConfig, fixed SDK name and version, and
                    // the caller's exception type and message.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("type", "EXCEPTION");
                    params.put("appkey", SDKConfig.getInstance().getGlobalAppKey());
                    params.put("version", SDKConfig.getInstance().getGlobalAppVersion());
                    params.put("utdid", SDKConfig.getInstance().getGlobalUtdid());
                    params.put("sdkName", "mtop");
                    params.put("sdkVersion", "1.5.5.2");
                    params.put("exceptionType", exceptiontype);
                    params.put("exceptionMsg", exceptionmsg);

                    // Writes the collected network info to the SDK log before the upload call.
                    TBSdkLog.e(TAG, result);
                    // Counted before uploadLogFile runs, so an upload that throws still uses one
                    // of the three slots.
                    mCallNumber++;
                    TLogFileUploader.uploadLogFile(SDKConfig.getInstance().getGlobalContext(), params);
                } catch (Exception e) {
                    // The failure log records the switch and threshold values in effect, to
                    // explain why this report was sampled.
                    StringBuilder traceInfo = new StringBuilder(64);
                    traceInfo.append("[reportNetworkInfo]parse uploadLogFile error,").append("isTlogUploadSwitchOpen=").append(isTlogUploadSwitchOpen)
                            .append(",mTlogUploadThreshold=").append(mTlogUploadThreshold);
                    TBSdkLog.e(TAG, traceInfo.toString());
                }
            }
        });
    }
}
