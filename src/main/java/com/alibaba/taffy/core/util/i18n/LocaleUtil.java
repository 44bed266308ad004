/*
 * Parses language tags written with '_' or '-' into a Locale, and exposes the process default
 * locale through one shared context object.
 */
package com.alibaba.taffy.core.util.i18n;

import java.util.Locale;

/**
 * 语言区域工具
 */
public class LocaleUtil {

    private static final LocaleContext CONTEXT = new LocaleContext();

    /**
     * 解析 "zh_CN"、"zh-CN"、"en" 形式的语言区域
     */
    public static Locale parseLocale(String locale) {
        if (locale == null || locale.trim().length() == 0) {
            // A null or blank string yields the process default locale.
            return Locale.getDefault();
        }
        // The limit of 3 keeps the rest in the variant: "en_US_POSIX_x" gives language "en",
        // country "US", variant "POSIX_x".
        String[] parts = locale.trim().split("[_-]", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        } else {
            return new Locale(parts[0], parts[1], parts[2]);
        }
    }

    public static LocaleContext getContext() {
        return CONTEXT;
    }

    /**
     * 当前进程的语言区域
     */
    public static class LocaleContext {
        public Locale getLocale() {
            return Locale.getDefault();
        }
    }
}
