/*
 * Decides whether to offer the app-rating dialog from the history of app launches. On each launch,
 * a background thread loads stored launch times (epoch-millisecond strings) from shared
 * preferences. It records at most one new time per day and keeps the list trimmed to about SIZE
 * entries. It sets the "is_show_eval_dialog" preference when more than three recorded launches
 * fall within the past SIZE days and the dialog has not been clicked. showAppEvalDialog shows the
 * dialog only when that flag is set and havePaySuccess was called earlier in the process, then
 * reset clears the flag and the stored times.
 */
package com.taobao.htao.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.dialog.EvalDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppCommentController {

    private static final String TAG = "AppCommentController";

    /**
     * SIZE is both the number of launch times kept and the window, in days, for counting recent
     * launches.
     */
    private static final int SIZE = 10;
    private static final int REQUEST_LAUNCHER_TIME_DURATION = 3;

    private static AppCommentController sInstance;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static AppCommentController getInstace() {
        if (sInstance == null) {
            sInstance = new AppCommentController();
        }
        return sInstance;
    }

    /** 打开app次数 **/
    private int count = 0;
    /** 是否显示评论dialog **/
    private boolean mIsShowEval = true;

    /** 其中付款是否成功 */
    private boolean isPaySuccess = false;

    /**
     * Launch times as epoch-millisecond strings, sorted oldest first after loading; this stays
     * null until computeIsShowDialog loads or creates it.
     */
    private List<String> stack;

    /**
     * Trims before adding, so after the add the list can hold SIZE + 1 entries, for example 10
     * entries become 11.
     */
    public void push(String obj) {
        buildRemain();
        stack.add(obj);
    }

    public void pop(String obj) {
        stack.remove(obj);
    }

    public void buildRemain() {
        // keep only the newest SIZE entries
        if (stack != null && stack.size() > (SIZE)) {
            int count = 0;

            Iterator<String> itr = stack.iterator();

            while (itr.hasNext()) {
                String curr = itr.next();
                // The bound is rechecked against the shrinking size: from 11 entries the oldest
                // one is removed, leaving 10, but from 12 entries only the first is removed,
                // leaving 11.
                if (count < stack.size() - SIZE) {
                    TLog.d(TAG, "remove " + curr + " count " + count);
                    itr.remove();
                } else {
                    TLog.d(TAG, "no remove index " + count + " curr value " + curr);
                }
                count++;
            }
        }

    }

    public int getTimeIntervalDays(Date first, Date last) {
        // One minute is added to the signed difference before the absolute value, and the result
        // is truncated to whole days: 23h59m30s apart gives 86,370,000 + 60,000 = 86,430,000 ms,
        // which is 1 day.
        long diff = Math.abs(last.getTime() - first.getTime() + 60000);
        int dd = 0;

        if (diff > 0) {
            dd = new Long(diff / (1000 * 60 * 60 * 24)).intValue();
        }

        return dd;
    }

    /**
     * A string set loses order and duplicates, so the loader has to re-sort; commit writes
     * synchronously.
     */
    public void save2DB() {
        SharedPreferences share = TApplication.instance().getApplicationContext()
                .getSharedPreferences("android_htao_global", Context.MODE_PRIVATE);

        swapStack2Set();

        share.edit().putStringSet("eval_dialog_show_time", swapStack2Set()).commit();
    }

    /**
     * Returns an unsorted copy of the stored set, or null when no set is stored under the key.
     */
    public ArrayList<String> getTimeDB() {

        SharedPreferences share = TApplication.instance().getApplicationContext()
                .getSharedPreferences("android_htao_global", Context.MODE_PRIVATE);

        Set<String> set = share.getStringSet("eval_dialog_show_time", null);
        if (set != null) {
            return new ArrayList<String>(set);
        } else {
            return null;
        }

    }

    private HashSet<String> swapStack2Set() {
        HashSet<String> set = new HashSet<String>();

        Iterator<String> itr = stack.iterator();

        while (itr.hasNext()) {
            String curr = itr.next();
            set.add(curr);
        }

        return set;
    }

    public void onAppLaunch() {
        // Work runs off the calling thread, so the show flag may not be updated yet when
        // onAppLaunch returns.
        new Thread(new Runnable() {
            public void run() {
                computeIsShowDialog();
            }
        }).start();

    }

    private void computeIsShowDialog() {
        Date nowTime = new Date();
        UserConfig config = new UserConfig(TAF.application());
        boolean isClicked = PreferenceAdapter.getBoolean(config.getPreferenceEditor(),
                "is_clicked_eval_dialog", false);
        // History is loaded only once per process; later calls reuse the in-memory list.
        if (stack == null) {
            stack = AppCommentController.getInstace().getTimeDB();
            if (stack != null) {
                // Sorts numerically because the stored set has no order; afterwards the last
                // element is the newest launch.
                Collections.sort(stack, new Comparator<String>() {
                    public int compare(String a, String b) {
                        return Long.valueOf(a).compareTo(Long.valueOf(b));
                    }
                });
                TLog.i(TAG, "get times db " + stack.size());
            }
        }

        if (stack != null && stack.size() != 0) {

            String last = stack.get(stack.size() - 1);
            int dayInterval = AppCommentController.getInstace()
                    .getTimeIntervalDays(new Date(Long.valueOf(last)), nowTime);
            // 每天只记录一次
            if (dayInterval < 1) {
                return;
            }

            // The new time is pushed before counting, so it is itself counted with an interval of
            // 0 days.
            this.push(String.valueOf(nowTime.getTime()));
            // record count in past SIZE
            int count = 0;

            // Example: times 12, 8, 5 and 2 days ago plus now give four entries within 10 days, so
            // count is 4.
            for (int i = 0; i < stack.size(); i++) {
                String curr = stack.get(i);

                int intervalCurr = AppCommentController.getInstace()
                        .getTimeIntervalDays(new Date(Long.valueOf(curr)), nowTime);

                if (intervalCurr <= SIZE) {
                    // in past SIZE
                    count++;
                }

                // Uses the previous newest time rather than the current element, so a click is
                // forgotten only when the gap since the last recorded launch exceeds SIZE days.
                if (AppCommentController.getInstace()
                        .getTimeIntervalDays(new Date(Long.valueOf(last)), nowTime) > SIZE
                        && isClicked) {

                    // reset click status
                    config.getPreferenceEditor()
                            .putBoolean("is_clicked_eval_dialog", false);
                    isClicked = false;
                }
            }

            // Needs at least four launches in the window; a clicked dialog blocks the flag until
            // the click is reset.
            if (count > 3 && !isClicked) {
                TLog.i(TAG, "show comment dialog");
                config.getPreferenceEditor().putBoolean("is_show_eval_dialog", true);
            }

        } else {
            // First run or empty history: start a new list holding just this launch, without
            // evaluating the flag.
            stack = new ArrayList<String>(SIZE);
            this.push(String.valueOf(nowTime.getTime()));
        }
        // save
        save2DB();
    }

    /**
     * Rereads the preference on every call and caches it in mIsShowEval.
     */
    public boolean isShowEvalDialogConfig() {
        UserConfig config = new UserConfig(TAF.application());
        mIsShowEval = PreferenceAdapter.getBoolean(config.getPreferenceEditor(),
                "is_show_eval_dialog", false);
        return mIsShowEval;
    }

    /** 重置dialog 状态 */
    public void reset() {
        UserConfig config = new UserConfig(TAF.application());
        config.getPreferenceEditor().putBoolean("is_show_eval_dialog", false);
        config.getPreferenceEditor().putInt("eval_dialog_show_count", 0);

        SharedPreferences share = TApplication.instance().getApplicationContext()
                .getSharedPreferences("android_htao_global", Context.MODE_PRIVATE);

        share.edit().putStringSet("eval_dialog_show_time", null).commit();
        // Clearing rather than nulling makes the next computation take the empty-history branch
        // without reloading from storage.
        stack.clear();
    }

    /** 显示app评论dialog */
    public void showAppEvalDialog(Context context) {
        // shown only when the config flag is set and a payment succeeded
        if (AppCommentController.getInstace().isShowEvalDialogConfig() && isPaySuccess) {
            TLog.i(TAG, "showAppEvalDialog");
            EvalDialog appDialog = new EvalDialog(context);
            appDialog.setCanceledOnTouchOutside(true);
            appDialog.show();
            // Resetting after showing means the dialog returns only once enough new launches build
            // up again.
            reset();
        } 
    }
	
	/**
	 * Held only in memory, so it starts false in each new process and reset leaves it unchanged.
	 */
	public void havePaySuccess(){
		isPaySuccess = true;
	}

}
