/*
 * Holds an extra router target type code that SchemaDispatcher accepts.
 */
package com.taobao.htao.android.common.router;

public class ExtRouterTarget {

	/**
	 * la淘内部schema
	 */
	public static final int SCHEMA = 100;
}
