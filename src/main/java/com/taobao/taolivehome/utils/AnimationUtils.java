/*
 * Declares a public class with no fields or methods.
 */
package com.taobao.taolivehome.utils;

public class AnimationUtils {

}
