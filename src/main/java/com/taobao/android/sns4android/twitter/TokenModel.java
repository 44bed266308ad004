/*
 * Declares an empty model type with no fields or methods.
 */
package com.taobao.android.sns4android.twitter;

public class TokenModel {
}
