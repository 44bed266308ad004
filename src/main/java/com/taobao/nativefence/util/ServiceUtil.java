/*
 * Declares an empty utility class with no fields or methods.
 */
package com.taobao.nativefence.util;

public class ServiceUtil {
}
