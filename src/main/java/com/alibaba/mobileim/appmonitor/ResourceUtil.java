/*
 * Turns a resource type and name into its generated integer id at run time through
 * Resources.getIdentifier, searching only the context's own package. Each typed helper passes a
 * fixed type string such as "layout" or "drawable" to one of two core lookups, and both lookups
 * throw a RuntimeException instead of returning 0 when nothing matches.
 */
package com.alibaba.mobileim.appmonitor;

import android.content.Context;

/**
 * 工具类，专门负责按名称从Context中获取资源的id
 * 
 */
public class ResourceUtil {

	public static int getResourseIdByName(Context context, String className, String name) {
		// getIdentifier returns 0 when no resource of that type and name exists, so 0 is the
		// not-found signal; for example, a name absent from the layout folder, asked for with type
		// "layout", reaches the throw below.
		int id = context.getResources().getIdentifier(name, className, context.getPackageName());
		if (id == 0) {
			throw new RuntimeException("res:" + className + " " + name + " not found,put check the res folder");
		}

		return id;
	}
	
	/**
	 * Same lookup and failure rule as the three-argument form, except that a null context returns
	 * 0 at once; the trailing int only selects this overload.
	 */
	public static int getResourseIdByName(Context context, String className, String name,int i) {
		int id =0;
		if(context == null){
			return 0;
		}
		 id = context.getResources().getIdentifier(name, className, context.getPackageName());
		if (id == 0) {
			throw new RuntimeException("res:" + className + " " + name + " not found,put check the res folder");
		}
		return id;
	}
	
	/**
	 * Helpers with the trailing int go through the null-tolerant lookup and yield 0 for a null
	 * context; the helpers further down without it call the form that only throws.
	 */
	public static int getIdByName(Context context, String name,int i) {
		return getResourseIdByName(context, "id", name,i);
	}

	public static int getAnimByName(Context context, String name,int i) {
		return getResourseIdByName(context, "anim", name,i);
	}

	public static int getColorByName(Context context, String name,int i) {
		return getResourseIdByName(context, "color", name,i);
	}

	public static int getLayoutIdByName(Context context, String name,int i) {
		return getResourseIdByName(context, "layout", name,i);
	}

	public static int getRawIdByName(Context context, String name,int i) {
		return getResourseIdByName(context, "raw", name,i);
	}

	public static int getStyleableIdByName(Context context, String name,int i) {
		return getResourseIdByName(context, "styleable", name,i);
	}

	public static int getStringIdByName(Context context, String name,int i) {
		return getResourseIdByName(context, "string", name,i);
	}

	public static int getDrawableIdByName(Context context, String name,int i) {
		return getResourseIdByName(context, "drawable", name,i);
	}


	public static int getIdByName(Context context, String name) {
		return getResourseIdByName(context, "id", name);
	}

	public static int getAnimByName(Context context, String name) {
		return getResourseIdByName(context, "anim", name);
	}

	public static int getColorByName(Context context, String name) {
		return getResourseIdByName(context, "color", name);
	}

	public static int getLayoutIdByName(Context context, String name) {
		return getResourseIdByName(context, "layout", name);
	}

	public static int getRawIdByName(Context context, String name) {
		return getResourseIdByName(context, "raw", name);
	}

	public static int getStyleableIdByName(Context context, String name) {
		return getResourseIdByName(context, "styleable", name);
	}

	public static int getStringIdByName(Context context, String name) {
		return getResourseIdByName(context, "string", name);
	}

	public static int getDrawableIdByName(Context context, String name) {
		return getResourseIdByName(context, "drawable", name);
	}
	/**
	 * Dimen and style lookups exist only in this two-argument form, so they have no null-context
	 * fallback.
	 */
	public static int getDimenByName(Context context, String name) {
		return getResourseIdByName(context, "dimen", name);
	}
	public static int getStyleByName(Context context, String name) {
		return getResourseIdByName(context, "style", name);
	}
}
