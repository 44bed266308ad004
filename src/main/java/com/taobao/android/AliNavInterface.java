/*
 * Interface with no members.
 */
package com.taobao.android;

public interface AliNavInterface {
}
