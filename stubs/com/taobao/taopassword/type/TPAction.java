/*
 * Stand-in for the maker's share password SDK (taopassword type): what the user does with a
 * generated password.
 */
package com.taobao.taopassword.type;

public enum TPAction {
    COPY
}
