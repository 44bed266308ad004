/*
 * Empty class with no fields or methods.
 */
package com.taobao.android.sns4android.model;

public class SnsBindRequest {
}
