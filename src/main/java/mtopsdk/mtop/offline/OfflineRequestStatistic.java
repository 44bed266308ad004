/*
 * Counts offline-operation events for one day in a process-wide singleton. It saves the four
 * counters and the day to SharedPreferences, and reports them through UTAdapterUtil once the day
 * changes. Loading the nested holder class creates the instance, restores the saved counters, and
 * reports and resets them right away if the stored day is not today. Each on* method increments a
 * counter under the instance lock and calls trackEvent. Whenever the sum of total and offline
 * counts is a multiple of ten, trackEvent either reports and resets the counters (new day) or just
 * saves them.
 */
package mtopsdk.mtop.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.global.SDKConfig;

/*
*离线请求执行统计
 */
public class OfflineRequestStatistic {
    public static final String TAG = "mtopsdk.OfflineRequestStatistic";

    private int totalOpCount = 0;
    private int offlineOpCount = 0;
    private int sendFailCount = 0;
    private int opEnqueueFailCount = 0;
    /**
     * Holds Calendar.DAY_OF_YEAR (1 to 366), not a full date; it is only ever compared for
     * equality with today's value.
     */
    private int statisticDate = 0;

    public static final String OFFLINE_REQUEST_STATISTIC = "offlineRequest_statistic";

    public static final String TOTAL_OP_COUNT = "totalOpCount";
    public static final String OFFLINE_OP_COUNT = "offlineOpCount";
    public static final String SEND_FAIL_COUNT = "sendFailCount";
    public static final String OP_ENQUEUE_FAIL_COUNT = "opEnqueueFailCount";
    public static final String STATISTIC_DATE = "statisticDate";

    /*
     *离线操作统计的提交事件id
     */
    public static final int EVENT_ID = 65151;
    /*
     * 离线操作统计的页面名
     */
    public static final String PAGE_NAME = "Page_OfflineOp";

    public static OfflineRequestStatistic getInstance(){
        // The first call loads holder, which runs the restore and the possible report before
        // returning.
        return holder.instance;
    }

    private static class holder {
        public static OfflineRequestStatistic instance = new OfflineRequestStatistic();
        static {
            // Any failure is logged and swallowed, so getInstance still returns an instance, with
            // whatever counters were set before the failure.
            try {
                instance.recoverFromSharedPreferences();
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) Log.d(TAG, instance.toString());
                // For example, a stored day of 40 read on day 41 reports the day-40 counts and
                // starts day 41 at zero.
                if(instance.checkNeedUTCommit()){
                    // 如果日期不等于，统计当天数据并重置
                    instance.performUTCommit();
                }
            }catch (Throwable e){
                TBSdkLog.e(TAG, "static initialize failed.", e);
            }
        }
    }

    public synchronized void onTotalOpCount(){
        ++totalOpCount;
        Log.d(TAG, "onTotalOpCount:" + totalOpCount);
        trackEvent();
    }

    public synchronized void onOfflineOpCount(){
        ++offlineOpCount;
        Log.d(TAG, "onOfflineOpCount:" + offlineOpCount);
        // 触发统计事件
        trackEvent();
    }

    public synchronized void onSendFailCount(){
        ++sendFailCount;
        Log.d(TAG, "onSendFailCount:" + sendFailCount);
        trackEvent();
    }

    public synchronized void onOpEnqueueFailCount(){
        ++opEnqueueFailCount;
        Log.d(TAG, "onOpEnqueueFailCount:" + opEnqueueFailCount);
        trackEvent();
    }

    private void trackEvent(){
        // Only total and offline counts move the sum. sendFail and enqueueFail increments also
        // call trackEvent, so while the sum sits on a multiple of ten (including 0) each of them
        // triggers a save. Example: total 7 plus offline 3 gives 10, a checkpoint.
        int sum = totalOpCount+offlineOpCount;
        if (sum%10 == 0){
            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) Log.d(TAG, toString());
            if(checkNeedUTCommit()){
                // 如果第二天，统计当天数据并重置
                performUTCommit();
            }else{
                // 持久化数据
                persistToSharedPreferences();
            }
        }
    }

    private OfflineRequestStatistic(){}

    private void persistToSharedPreferences(){
        try {
            TBSdkLog.d(TAG, "persistToSharedPreferences");
            SharedPreferences sp = SDKConfig.getInstance().getGlobalContext().getSharedPreferences(OFFLINE_REQUEST_STATISTIC, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putInt(TOTAL_OP_COUNT, totalOpCount);
            editor.putInt(OFFLINE_OP_COUNT, offlineOpCount);
            editor.putInt(SEND_FAIL_COUNT, sendFailCount);
            editor.putInt(OP_ENQUEUE_FAIL_COUNT, opEnqueueFailCount);
            editor.putInt(STATISTIC_DATE, statisticDate);

            // apply writes asynchronously and exists from API 9; older devices fall back to the
            // synchronous commit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }
        }catch(Exception e) {
            TBSdkLog.e(TAG, "persist to sharedPreferences failed.", e);
        }
    }

    private void recoverFromSharedPreferences(){
        try{
            SharedPreferences sp = SDKConfig.getInstance().getGlobalContext().getSharedPreferences(OFFLINE_REQUEST_STATISTIC, Context.MODE_PRIVATE);
            totalOpCount = sp.getInt(TOTAL_OP_COUNT, 0);
            offlineOpCount = sp.getInt(OFFLINE_OP_COUNT, 0);
            sendFailCount = sp.getInt(SEND_FAIL_COUNT, 0);
            opEnqueueFailCount = sp.getInt(OP_ENQUEUE_FAIL_COUNT, 0);
            // 历史数据如果没有记日期初始化当前日期
            statisticDate = sp.getInt(STATISTIC_DATE, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }catch (Exception e){
            TBSdkLog.e(TAG, "recover from sharedPreferences failed.", e);
        }

    }

    private boolean checkNeedUTCommit(){
        // Only day-of-year is compared, so a stored 41 against today's 42 returns true.
        return statisticDate != Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    private void performUTCommit(){
        TBSdkLog.d(TAG, "performUTCommit");
        Map<String,String> extraArgs = new HashMap<>();
        extraArgs.put(TOTAL_OP_COUNT,String.valueOf(totalOpCount));
        extraArgs.put(SEND_FAIL_COUNT,String.valueOf(sendFailCount));
        extraArgs.put(OP_ENQUEUE_FAIL_COUNT,String.valueOf(opEnqueueFailCount));
        // offlineOpCount goes as the event's value argument and the other three counters as extra
        // args; statisticDate is not sent.
        UTAdapterUtil.commit(PAGE_NAME, EVENT_ID, "offlineOp", String.valueOf(offlineOpCount), null, extraArgs);
        // 重置内存计数
        resetStatisticCount();
        // Saving the zeroed counters and today's day prevents the next start from reporting the
        // same numbers again.
        persistToSharedPreferences();
    }

    private void resetStatisticCount(){
        totalOpCount = 0;
        offlineOpCount = 0;
        sendFailCount = 0;
        opEnqueueFailCount = 0;
        statisticDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("[OfflineRequestStatistic]: ")
                .append(TOTAL_OP_COUNT).append(":").append(totalOpCount)
                .append(" ").append(OFFLINE_OP_COUNT).append(":").append(offlineOpCount)
                .append(" ").append(SEND_FAIL_COUNT).append(":").append(sendFailCount)
                .append(" ").append(OP_ENQUEUE_FAIL_COUNT).append(":").append(opEnqueueFailCount)
                .append(" ").append(STATISTIC_DATE).append(":").append(statisticDate);
        return sb.toString();
    }
}
