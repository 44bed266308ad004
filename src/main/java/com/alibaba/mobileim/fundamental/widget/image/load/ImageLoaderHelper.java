/*
 * Holds the image loader shared by the process. register installs a loader supplied by the caller
 * and clears the default flag. Otherwise getImageLoader builds the built-in loader by reflection
 * on its first use.
 */
package com.alibaba.mobileim.fundamental.widget.image.load;

import java.lang.reflect.Constructor;

/**
 * 图片加载库注册类
 */

public class ImageLoaderHelper {

	private static IImageLoader instance;

	private static boolean isUseDefault = true;

	/**
	 * Any reflection failure is only printed, so this returns null, and later calls try again
	 * until a loader is created or registered.
	 */
	public static IImageLoader getImageLoader() {
		if (instance == null) {
			try {
				Class<?> clazz = Class.forName("com.alibaba.mobileim.imageloader.glideloader.im.GideImageLoader");
				Constructor<?> cons = clazz.getConstructor();
				instance = (IImageLoader) cons.newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public static void register(IImageLoader instance) {
		ImageLoaderHelper.instance = instance;
		isUseDefault = false;
	}

	public static boolean isUseDefault() {
		return isUseDefault;
	}

}
