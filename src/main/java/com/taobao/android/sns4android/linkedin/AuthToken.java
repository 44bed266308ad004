/*
 * Empty class with no fields or methods.
 */
package com.taobao.android.sns4android.linkedin;

public class AuthToken {
}
