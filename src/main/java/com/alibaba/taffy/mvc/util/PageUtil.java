package com.alibaba.taffy.mvc.util;

import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;

/**
 * Page related utility functions.
 * 
 */
public class PageUtil {

	/**
	 * Get the page name by fragment object's annotation.
	 * 
	 * @param fragment
	 *        current fragment.
	 * @return page name or null.
	 */
	public static String getPageName(TFragment fragment) {
		Page page = getAnnotation(fragment);
		// Null covers both a null fragment and a class without @Page. Callers cannot tell the two
		// apart.
		return page != null ? page.name() : null;
	}

	/**
	 * Get the page name by fragment class's annotation.
	 * 
	 * @param clazz
	 *        current fragment class.
	 * @return page name or null.
	 */
	public static String getPageName(Class<? extends TFragment> clazz) {
		Page page = getAnnotation(clazz);
		return page != null ? page.name() : null;
	}

	/**
	 * Determine if it is a page by fragment object's annotation.
	 * 
	 * @param fragment
	 *        current fragment.
	 */
	public static boolean isPage(TFragment fragment) {
		return getAnnotation(fragment) != null;
	}

	/**
	 * Determine if it is a page by fragment class's annotation.
	 * 
	 * @param clazz
	 *        current fragment class.
	 */
	public static boolean isPage(Class<? extends TFragment> clazz) {
		return getAnnotation(clazz) != null;
	}

	/**
	 * Determine if it is root page by fragment object's annotation.
	 * 
	 * @param fragment
	 *        current fragment.
	 */
	public static boolean isRootPage(TFragment fragment) {
		// A null fragment is never a root page. The actual check is delegated to the class
		// overload.
		return fragment != null && isRootPage(fragment.getClass());
	}

	/**
	 * Determine if it is root page by fragment class's annotation.
	 * 
	 * @param clazz
	 *        current fragment class.
	 */
	public static boolean isRootPage(Class<? extends TFragment> clazz) {
		Page page = getAnnotation(clazz);
		// A class without @Page is never a root, whatever isRoot would return on an annotated
		// class.
		return page != null && page.isRoot();
	}

	/**
	 * Determine if the page requires login by fragment object's annotation.
	 * 
	 * @param fragment
	 *        current fragment.
	 */
	public static boolean isRequireLogin(TFragment fragment) {
		return fragment != null && isRequireLogin(fragment.getClass());
	}

	/**
	 * Determine if the page requires login by fragment class's annotation.
	 * 
	 * @param clazz
	 *        current fragment class.
	 */
	public static boolean isRequireLogin(Class<? extends TFragment> clazz) {
		Page page = getAnnotation(clazz);
		return page != null && page.requireLogin();
	}

	/**
	 * The annotation is read from the runtime class, so the answer depends on the concrete
	 * fragment subclass, not on the declared type. A null fragment yields null.
	 */
	private static Page getAnnotation(TFragment fragment) {
		return fragment == null ? null : fragment.getClass().getAnnotation(Page.class);
	}

	/**
	 * Null-tolerant, like the instance variant, so every public method accepts null and answers
	 * false or null.
	 */
	private static Page getAnnotation(Class<? extends TFragment> clazz) {
		return clazz == null ? null : clazz.getAnnotation(Page.class);
	}
}
