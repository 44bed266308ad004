/*
 * Declares an empty class with no fields or methods.
 */
package com.taobao.android.shop.utils;

public class WeexIDUtility {
}
