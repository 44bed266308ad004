/*
 * Empty utility class that declares no fields or methods.
 */
package com.taobao.wireless.trade.mcart.sdk.utils;

public class ContextUtils {
}
