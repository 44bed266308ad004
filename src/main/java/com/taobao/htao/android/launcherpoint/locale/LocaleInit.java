/*
 * Applies a stored language-and-country choice to each activity's resources and rewrites a cookie
 * after login. init registers a lifecycle callback and a login broadcast receiver on the
 * application. On activity create and resume, the callback reads "localeStr" from the "setting"
 * preferences and compares its language and country with the locale in the activity's current
 * resource configuration. Only when they differ does it write the new locale into that
 * configuration. The receiver reads the saved country code, looks up its location info and writes
 * that info's URL-encoded cookie value through CookieUtil.
 */
package com.taobao.htao.android.launcherpoint.locale;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.taobao.htao.android.common.setting.SettingSharedPrefs;
import com.taobao.htao.android.common.setting.location.LocationProvider;
import com.taobao.htao.android.common.setting.location.UnmodifiedLocationInfo;
import com.taobao.htao.android.common.util.CookieUtil;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * 多国家语言初始化：监听Activity生命周期，语言设置缓存在本地，在每次activity创建或恢复时进行语言配置
 */
public class LocaleInit {

    /**
     * Must be called before the activities that should be localized are created, because the
     * callback only sees lifecycle events that occur after registration.
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(callbacks);
        LoginBroadcastHelper.registerLoginReceiver(application, new LoginBroadcastReceiver());
    }

    /**
     * 支持多国语言，从Activity生命周期监听语言变化
     */
    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {

        // 页面创建时调用
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // 通过比对新旧locale，不一致时更新
            if (!isSameLocale(getNewLocale(activity), getOldLocale(activity))) {
                // onActivityCreated is dispatched from inside the activity's super.onCreate, so
                // layouts inflated later in that onCreate already use the updated locale.
                updateLocale(activity, getNewLocale(activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        // 页面恢复到前台调用
        @Override
        public void onActivityResumed(Activity activity) {
            // Rechecked on resume so an activity created earlier picks up a locale saved while it
            // was in the background.
            if (!isSameLocale(getNewLocale(activity), getOldLocale(activity))) {
                updateLocale(activity, getNewLocale(activity));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        /**
         * 获取新的locale，缓存在sharePreference中
         */
        private Locale getNewLocale(Activity activity) {
            SharedPreferences sf = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
            Locale locale = new Locale("zh", "CN");
            // Expects "language-country": "en-US" splits into ["en", "US"] and becomes
            // Locale("en", "US"). A missing or empty value gives one element, as does "en", and
            // "a-b-c" gives three, so each of these keeps the zh-CN default.
            String[] arr = sf.getString("localeStr", "").split("-");
            if (arr != null && arr.length == 2) {
                locale = new Locale(arr[0], arr[1]);
            }
            return locale;
        }

        /**
         * 获取旧的locale
         */
        private Locale getOldLocale(Activity activity) {
            // After updateLocale this returns the new locale, so the next comparison for this
            // activity matches and the update is not repeated.
            return activity.getResources().getConfiguration().locale;
        }

        /**
         * 比较语言和国家是否一致
         */
        private boolean isSameLocale(Locale newLocale, Locale oldLocale) {
            // Only language and country are compared, so locales that differ just in variant or
            // script count as the same and trigger no update.
            return newLocale.getLanguage().equals(oldLocale.getLanguage())
                    && newLocale.getCountry().equals(oldLocale.getCountry());
        }

        /**
         * 更新locale
         */
        private void updateLocale(Activity activity, Locale locale) {
            Configuration config = activity.getResources().getConfiguration();
            // Configuration.setLocale exists from API 17; older releases assign the public locale
            // field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // updateConfiguration applies the changed configuration to the activity's Resources,
            // so later resource lookups use the new locale.
            activity.getResources().updateConfiguration(config, dm);
        }
    };

    private static class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            rewriteHng(context);
        }

        /**
         * 登录广播时根据本地国家码复写HNG cookie
         */
        private void rewriteHng(Context context) {
            String countryCode = SettingSharedPrefs.readSharedPrefs(context, "countryCode");
            // Nothing is written when no country code has been saved.
            if (!TextUtils.isEmpty(countryCode)) {
                UnmodifiedLocationInfo locationInfo = LocationProvider.getLocationInfoByCode(countryCode);
                // The single-argument URLEncoder.encode uses the platform default charset.
                CookieUtil.getInstance().writeHngToCookie(context, URLEncoder.encode(locationInfo.mHngCookie));
            }
        }
    }
}
