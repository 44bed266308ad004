/*
 * A string-keyed HashMap with typed getters that never throw. They fall back to false, an empty
 * string or zero when the key is empty or missing, or when the value can't be converted.
 */
package com.taobao.weapp.data.dataobject;

import android.text.TextUtils;

import com.taobao.weapp.utils.LogUtils;

import java.util.HashMap;

public class WeAppBaseMapDO extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * 获取BOOLEAN值
	 */
	public boolean getBoolean(String key) {
		boolean result = false;
		if (!TextUtils.isEmpty(key)) {
			Object obj = get(key);
			if (obj instanceof Boolean) {
				result = (boolean) obj;
			} else if (obj instanceof String) {
				String str = (String) obj;
				// Only the exact lowercase string "true" counts, so "TRUE" or "1" give false.
				if ("true".equals(str)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 获取字符串值
	 */
	public String getString(String key) {
		String result = "";
		if (TextUtils.isEmpty(key)) {
			return result;
		}

		Object obj = get(key);
		if (obj == null) {
			return result;
		}
		result = obj.toString();
		return result;
	}

	public int getInt(String key) {
		// The float is truncated toward zero, so "2.9" gives 2 and "-2.9" gives -2.
		final float value = getFloat(key);
		return (int) value;
	}

	public float getFloat(String key) {
		float result = 0.0f;
		if (!TextUtils.isEmpty(key)) {
			try {
				Object obj = get(key);
				if (obj != null) {
					// Parsing goes through toString(), so an Integer 3 and the string "3.5" both
					// work; a non-numeric value is logged and 0 is returned.
					result = Float.parseFloat(obj.toString());
				}
			} catch (Exception e) {
				LogUtils.printStackTrace(e);
			}
		}
		return result;
	}
}
