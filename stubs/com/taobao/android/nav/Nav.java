/*
 * Stand-in for the maker's Nav routing library (com.taobao.android.nav): turns a url into an
 * ACTION_VIEW intent, runs the registered hookers and preprocessors, resolves it against the
 * activities of the manifest and starts the one found.
 */
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Nav {

    private static final String TAG = "Nav";

    /** Runs before a navigation; returning false stops it. */
    public interface NavPreprocessor {
        boolean beforeNavTo(Intent intent);
    }

    /** A preprocessor that also gets the Nav being run, so it may change its settings. */
    public interface RedirectNavPreprocessor extends NavPreprocessor {
        boolean beforeNavTo(Nav nav, Intent intent);
    }

    /** Runs first; returning false means the hooker took the navigation over. */
    public interface NavHooker {
        boolean hook(Context context, Intent intent);
    }

    private static final List<NavPreprocessor> sPreprocessors = new CopyOnWriteArrayList<>();
    private static final List<HookerEntry> sPriorHookers = new ArrayList<>();

    private static class HookerEntry {
        final NavHooker hooker;
        final int priority;

        HookerEntry(NavHooker hooker, int priority) {
            this.hooker = hooker;
            this.priority = priority;
        }
    }

    private final Context mContext;
    private Bundle mExtras;
    private Bundle mOptions;
    private int mFlags;
    private final List<String> mCategories = new ArrayList<>();
    private int mRequestCode = -1;
    private boolean mSkipPreprocess;
    private boolean mAllowEscape;
    private boolean mDisallowLoopback;

    private Nav(Context context) {
        mContext = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public static void registerPreprocessor(NavPreprocessor preprocessor) {
        if (preprocessor != null && !sPreprocessors.contains(preprocessor)) {
            sPreprocessors.add(preprocessor);
        }
    }

    public static void unregisterPreprocessor(NavPreprocessor preprocessor) {
        sPreprocessors.remove(preprocessor);
    }

    /** Hookers with the higher priority run first. */
    public static void registerPriorHooker(NavHooker hooker, int priority) {
        if (hooker == null) {
            return;
        }
        synchronized (sPriorHookers) {
            int i = 0;
            while (i < sPriorHookers.size() && sPriorHookers.get(i).priority >= priority) {
                i++;
            }
            sPriorHookers.add(i, new HookerEntry(hooker, priority));
        }
    }

    public Nav withExtras(Bundle extras) {
        if (extras != null) {
            if (mExtras == null) {
                mExtras = new Bundle();
            }
            mExtras.putAll(extras);
        }
        return this;
    }

    public Nav withOptions(Bundle options) {
        mOptions = options;
        return this;
    }

    public Nav withFlags(int flags) {
        mFlags |= flags;
        return this;
    }

    public Nav withCategory(String category) {
        if (!TextUtils.isEmpty(category)) {
            mCategories.add(category);
        }
        return this;
    }

    public Nav forResult(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public Nav skipPreprocess() {
        mSkipPreprocess = true;
        return this;
    }

    /** Lets the url leave this app for another one that handles it. */
    public Nav allowEscape() {
        mAllowEscape = true;
        return this;
    }

    public Nav disallowLoopback() {
        mDisallowLoopback = true;
        return this;
    }

    public Nav allowLoopback() {
        mDisallowLoopback = false;
        return this;
    }

    /**
     * Starts, for a result, the activity that an already built intent resolves to; false when no
     * activity of the manifest matches it.
     */
    public static boolean startActivityWithUri(Activity activity, PackageManager pm, Intent intent, int requestCode) {
        if (pm.resolveActivity(intent, 0) == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    public static boolean startActivityWithUri(android.support.v4.app.Fragment fragment, PackageManager pm,
            Intent intent, int requestCode) {
        if (pm.resolveActivity(intent, 0) == null) {
            return false;
        }
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }

    public boolean toUri(String url, Bundle extras) {
        return withExtras(extras).toUri(url);
    }

    public boolean toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return toUri(Uri.parse(url.trim()));
    }

    public boolean toUri(Uri uri) {
        if (uri == null || mContext == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        for (String category : mCategories) {
            intent.addCategory(category);
        }
        if (mExtras != null) {
            intent.putExtras(mExtras);
        }
        intent.addFlags(mFlags);

        List<HookerEntry> hookers;
        synchronized (sPriorHookers) {
            hookers = new ArrayList<>(sPriorHookers);
        }
        for (HookerEntry entry : hookers) {
            if (!entry.hooker.hook(mContext, intent)) {
                return true;
            }
        }
        if (!mSkipPreprocess) {
            for (NavPreprocessor preprocessor : sPreprocessors) {
                boolean go = preprocessor instanceof RedirectNavPreprocessor
                        ? ((RedirectNavPreprocessor) preprocessor).beforeNavTo(this, intent)
                        : preprocessor.beforeNavTo(intent);
                if (!go) {
                    return false;
                }
            }
        }

        PackageManager pm = mContext.getPackageManager();
        if (!mAllowEscape) {
            intent.setPackage(mContext.getPackageName());
        }
        ResolveInfo info = resolve(pm, intent);
        if (info == null && !mCategories.isEmpty()) {
            // A url that no page of the category takes goes to whichever page takes it.
            Intent plain = new Intent(intent);
            for (String category : mCategories) {
                plain.removeCategory(category);
            }
            info = resolve(pm, plain);
            if (info != null) {
                intent = plain;
            }
        }
        if (info == null) {
            Log.w(TAG, "no activity for " + intent.getData());
            return false;
        }
        ActivityInfo ai = info.activityInfo;
        if (mDisallowLoopback && mContext instanceof Activity
                && ai.name.equals(((Activity) mContext).getComponentName().getClassName())) {
            return false;
        }
        intent.setComponent(new ComponentName(ai.packageName, ai.name));
        try {
            if (mContext instanceof Activity) {
                if (mRequestCode >= 0) {
                    ((Activity) mContext).startActivityForResult(intent, mRequestCode, mOptions);
                } else {
                    mContext.startActivity(intent, mOptions);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent, mOptions);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "start failed: " + intent, e);
            return false;
        }
        return true;
    }

    private static ResolveInfo resolve(PackageManager pm, Intent intent) {
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
