/*
 * Declares an empty model type that holds no fields or behaviour.
 */
package com.taobao.htao.android.common.model;

public class AppRuntimeStatInfo {

}
