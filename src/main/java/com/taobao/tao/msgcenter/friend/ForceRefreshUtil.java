/*
 * Keeps one int flag in the app's default SharedPreferences that decides whether the friend cache
 * must be refetched from the server. A stored value of 1 means no forced refresh; any other value,
 * including the default 0 when the key is unset, forces one. addSharePreference writes or removes
 * the key, and getSharePreference reads it back.
 */
package com.taobao.tao.msgcenter.friend;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taobao.android.base.Versions;
import com.taobao.tao.Globals;

/**
 * @Description 本地缓存更新的逻辑工具类--文件操作使用
 * 1. 值为1时，不需要强制更新
 * 2. 值不为1（如置为0）的时候，强制更新
 * *****************************************************/
public class ForceRefreshUtil {

    public static final String KEY_REFRESH_DATA = "com.taobao.contacts.common.keyrefreshdata";//int 型 强制刷新本地缓存 0 -强制刷新 1-不强制刷新
    /**
     * Value written back once a forced refresh has been saved; it equals 1, the value that means
     * no refresh is needed.
     */
    @Deprecated
    public static final int version=1;
    public static final String TAG="ForceRefreshUtil";


    /**
     * @param keyRefreshData 判断是否强制更新的键
     * @param value 小于0时删除该键
     */
    public static void addSharePreference(String keyRefreshData,int value) {
        if(Versions.isDebug()){
            new StringBuilder().append("add SharePreferences")
                .append("---keyRefreshData=").append(keyRefreshData)
                    .append(";value=").append(value).toString();
        }
        // A null key is ignored, so nothing is written or removed.
        if(keyRefreshData==null)
        return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication()).edit();
        // Removing the key makes later reads return the default 0, which getFriendList treats as a
        // forced refresh.
        if (value < 0)
            editor.remove(keyRefreshData);
        else
            editor.putInt(keyRefreshData, value);
        // apply writes asynchronously, so a read made straight afterwards in the same process
        // still sees the new value in memory.
        editor.apply();
    }

    /**
     * @param keyRefreshData 判断是否强制更新的键，未设置时返回0
     */
    public static int getSharePreference(String keyRefreshData) {
        int value = PreferenceManager.getDefaultSharedPreferences(Globals.getApplication()).getInt(keyRefreshData, 0);
        if(Versions.isDebug()){
            new StringBuilder().append("get SharePreferences")
                    .append("---keyRefreshData=").append(keyRefreshData)
                    .append(";value=").append(value).toString();
        }
        return value;
    }
}
