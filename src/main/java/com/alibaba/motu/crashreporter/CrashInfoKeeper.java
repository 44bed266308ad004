/*
 * Keeps a short per-page history of crashes in the app's private SharedPreferences file
 * "CrashInfoKeeper", one Base64-encoded JSON array per page name, listed in the string set
 * "CRASH_INFO_KEY_SET" and tagged with "CRASH_INFO_VERSION". keepCrashInfo first prunes the stored
 * history and then appends the new crash, so each call runs the read, rewrite and commit cycle
 * twice. The app version name ties the two steps together: a changed version wipes the store, and
 * an unreadable version stops both steps from writing anything.
 */
package com.alibaba.motu.crashreporter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录奔溃信息
 */
public class CrashInfoKeeper {

    private final Context context;

    /**
     * The context is used only to open the preferences file and to look up the package's version
     * name.
     */
    public CrashInfoKeeper(Context context) {
        this.context = context;
    }

    public void keepCrashInfo(Thread t, Throwable e, String currentPageName, boolean isForeground) {
        try {
            if (t == null || e == null || TextUtils.isEmpty(currentPageName)) {
                return;
            }
            // The prune runs before the append, so a crash stored now is never dropped by this
            // same call. Any failure in either step is swallowed so that crash handling itself
            // cannot throw.
            handleOldCrashInfo();
            handleNewCrashInfo(t, e, currentPageName, isForeground);

        } catch (Throwable ee) {
            // ignore;
        }
    }

    /**
     * getStringSet and putStringSet require API level 11, which this annotation declares.
     */
    @TargetApi(11)
    private void handleOldCrashInfo() {
        final long currentTime = System.currentTimeMillis();
        final String currentVersion = getPackageInfoVersionName();
        if (TextUtils.isEmpty(currentVersion)) {
            return;
        }
        final SharedPreferences preferences = context.getSharedPreferences("CrashInfoKeeper", Context.MODE_PRIVATE);
        // The "no-version" default differs from any real version name, so a first run or an empty
        // store takes the clear branch.
        final String oldVersion = preferences.getString("CRASH_INFO_VERSION", "no-version");
        final SharedPreferences.Editor editor = preferences.edit();
        // 若是新版本，清空之前的信息;
        if (!currentVersion.equals(oldVersion)) {
            editor.clear();
        } else {
            final Set<String> oldKeySet = preferences.getStringSet("CRASH_INFO_KEY_SET", new HashSet<String>());
            final Set<String> newKeySet = new HashSet<String>();
            final HashMap<String, String> newContentMap = new HashMap<String, String>();
            // Each listed page is rebuilt from its decoded array; a page with an empty value or
            // unparsable JSON is left out of newKeySet, which removes it from the store.
            if (oldKeySet.size() != 0) {
                for (final String key : oldKeySet) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    final String base64Str = preferences.getString(key, "");
                    if (TextUtils.isEmpty(base64Str)) {
                        continue;
                    }
                    try {
                        final JSONArray srcArray;
                        if (TextUtils.isEmpty(base64Str)) {
                            srcArray = new JSONArray();
                        } else {
                            srcArray = new JSONArray(new String(Base64.decode(base64Str, Base64.DEFAULT)));
                        }
                        final JSONArray valArray = new JSONArray();
                        // 最多存5条，剩下的全部删掉;
                        int maxLength = srcArray.length();
                        // Entries are kept in stored order, and the scan stops once five are kept.
                        // For example, with eight entries of which the first six are under a day
                        // old, entries 0 to 4 survive. A sixth crash appended to five recent ones
                        // is therefore dropped on the next prune.
                        for (int i = 0; i < maxLength; i++) {
                            // 只保留24小时内的记录;
                            final JSONObject crashInfo = srcArray.getJSONObject(i);
                            // An entry without crashTime reads as 0, so its age exceeds 86400000
                            // ms (24 hours) and it is dropped.
                            final long crashTime = crashInfo.optLong("crashTime", 0);
                            if (currentTime - crashTime < 86400000L) {
                                valArray.put(crashInfo);
                            }
                            if (valArray.length() >= 5) {
                                break;
                            }
                        }
                        if (valArray.length() >= 0) {
                            final String value = Base64.encodeToString(valArray.toString().getBytes(), Base64.DEFAULT);
                            newContentMap.put(key, value);
                            newKeySet.add(key);
                        }
                    } catch (Exception e) {
                        // 解析异常，CRASH_INFO 为非法数据，不能入库 ;
                    }
                }
            }
            // Clearing first and then writing back only the rebuilt keys deletes both stale page
            // values and the version entry; handleNewCrashInfo writes the version back right
            // after.
            editor.clear();
            editor.putStringSet("CRASH_INFO_KEY_SET", newKeySet);
            for (String key : newKeySet) {
                String val = newContentMap.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                    editor.putString(key, val);
                }
            }
        }
        editor.commit();
    }

    @TargetApi(11)
    private void handleNewCrashInfo(Thread t, Throwable e, String currentPageName, boolean isForeground) {
        final long currentTime = System.currentTimeMillis();
        final String currentVersion = getPackageInfoVersionName();
        if (TextUtils.isEmpty(currentVersion)) {
            return;
        }
        final SharedPreferences preferences = context.getSharedPreferences("CrashInfoKeeper", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        // 复制一份，不能直接修改 SharedPreferences 返回的集合
        final Set<String> keySet = new HashSet<String>(preferences.getStringSet("CRASH_INFO_KEY_SET", new HashSet<String>()));
        keySet.add(currentPageName);
        final String base64Str = preferences.getString(currentPageName, "");
        try {
            final JSONArray srcArray;
            if (TextUtils.isEmpty(base64Str)) {
                srcArray = new JSONArray();
            } else {
                srcArray = new JSONArray(new String(Base64.decode(base64Str, Base64.DEFAULT)));
            }
            final JSONObject curObj = new JSONObject();
            curObj.put("crashTime", currentTime);
            curObj.put("md5", throwableMd5(e));
            curObj.put("foreground", isForeground);
            curObj.put("thread_info", getThreadInfo(t));
            final String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                curObj.put("crash_info", message);
            }
            srcArray.put(curObj);
            final String value = Base64.encodeToString(srcArray.toString().getBytes(), Base64.DEFAULT);
            editor.putString(currentPageName, value);
        } catch (Exception ee) {
            // 此时之前的数据已经损坏，全部丢弃 ;
            editor.putString(currentPageName, "");
        }
        editor.putStringSet("CRASH_INFO_KEY_SET", keySet);
        editor.putString("CRASH_INFO_VERSION", currentVersion);
        editor.commit();
    }

    /**
     * Returns the String hashCode of every stack frame's class and method name joined together, so
     * crashes at the same call path share a value. Line numbers and the exception message are not
     * part of the result.
     */
    private String throwableMd5(Throwable e) {
        final StackTraceElement[] stackTraceElements = e.getStackTrace();
        String str = "";
        if (stackTraceElements != null) {
            final StringBuilder sb = new StringBuilder();
            for (StackTraceElement element : stackTraceElements) {
                sb.append(element.getClassName()).append(".").append(element.getMethodName());
            }
            str = String.valueOf(sb.toString().hashCode());
        }
        return str;
    }

    private String getThreadInfo(Thread t) {
        // keepCrashInfo already rejects a null thread, so "null-thread" appears only when this
        // method is called some other way.
        return t == null ? "null-thread" : t.getName();
    }

    private String getPackageInfoVersionName() {
        try {
            final PackageManager pManager = context.getPackageManager();
            final PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // versionName may be null; both callers treat null and "" alike and return without
            // writing.
            return pInfo.versionName;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }

}
