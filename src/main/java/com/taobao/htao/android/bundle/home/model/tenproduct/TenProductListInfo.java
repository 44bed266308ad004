/*
 * Declares an empty model type that carries no fields or behavior.
 */
package com.taobao.htao.android.bundle.home.model.tenproduct;

public class TenProductListInfo {
}
