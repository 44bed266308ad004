/*
 * Receives the Play install referrer broadcast, saves the referrer when none is stored yet, and
 * for a limited number of broadcasts per process also reports it to the server at once and adds it
 * to UT.
 */
package com.taobao.htao.android.launcherpoint.installstat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.htao.android.common.setting.SettingSharedPrefs;

public class GoogleInstallReceiver extends BroadcastReceiver {
    /**
     * Static, so the count is shared by every receiver instance in the process; because it is
     * incremented before the comparison with 30, broadcasts 1 to 29 are reported and later ones
     * are only saved.
     */
    private static int sReportCount = 0;

    private GoogleInstallStat mInstallStat = new GoogleInstallStat();

    @Override
    public void onReceive(Context context, Intent intent) {

        // 接收Google Play安装状况升级接口相应的参数。
        String referrer = intent.getStringExtra("referrer");
        Log.e("GoogleInstallStat", "receive google install referrer: " + referrer);
        String localReferrer = SettingSharedPrefs.getString(context, GoogleInstallStat.GOOGLE_INSTALL_REFERER, null);
        // A non-empty saved referrer is kept; GoogleInstallStat resets it to empty after a
        // successful start-up report.
        if(TextUtils.isEmpty(localReferrer)) {
            SettingSharedPrefs.putString(context, GoogleInstallStat.GOOGLE_INSTALL_REFERER, referrer);
        }

        //仅统计30次以内
        if(++sReportCount < 30) {
            mInstallStat.reportReferrerAsync(context, referrer);
            mInstallStat.addReferrerToUt(context, referrer);

        }
    }
}
