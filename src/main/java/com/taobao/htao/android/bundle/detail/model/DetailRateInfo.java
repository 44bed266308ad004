/*
 * Empty class with no fields or methods.
 */
package com.taobao.htao.android.bundle.detail.model;

public class DetailRateInfo {

}
