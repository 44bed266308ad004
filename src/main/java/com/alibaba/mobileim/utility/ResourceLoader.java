/*
 * Looks resource ids up by type and name in the package of the given context, falling back to the
 * application when context is null; every helper funnels into the first getIdByName.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;

import com.alibaba.wxlib.util.SysUtil;

/**
 * 按名字取资源 id（SDK 的资源随宿主应用打包，id 只能在运行时按名字查）
 */
public class ResourceLoader {

	public static int getIdByName(Context context, String type, String name) {
		if (context == null) {
			context = SysUtil.getApplication();
		}
		// getIdentifier returns 0 when no resource of that type and name exists, and
		// getColorByName relies on this.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getIdByName(String type, String name) {
		return getIdByName(SysUtil.getApplication(), type, name);
	}

	public static int getLayoutIdByName(String name) {
		return getIdByName("layout", name);
	}

	public static int getDrawableIdByName(String name) {
		return getIdByName("drawable", name);
	}

	public static int getStringIdByName(String name) {
		return getIdByName("string", name);
	}

	public static int getColorIdByName(String name) {
		return getIdByName("color", name);
	}

	/** 颜色值，资源不存在时为 0（透明） */
	public static int getColorByName(String name) {
		int id = getColorIdByName(name);
		return id == 0 ? 0 : SysUtil.getApplication().getResources().getColor(id);
	}
}
