/*
 * Splits a language tag on underscore or hyphen and sets the result as the locale of the context's
 * resources. For example, "zh_CN" gives language zh with country CN, and "en" gives language only.
 * Parts after the second are ignored. Resources loaded afterwards use that locale.
 */
package com.alibaba.mobileim.kit.photodeal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 按调用方传入的语言（如 "zh_CN"、"en"）切换本页资源的语言
 */
public class SwitchLanguage {

	public static void switchLanguage(Context context, String language) {
		String[] parts = language.split("[_-]");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
