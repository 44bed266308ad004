/*
 * Holds a single public integer constant, BIZ_ID, for this package.
 */
package com.taobao.nativefence.util;

public class NativeFenceConstants {

    public static final int BIZ_ID = 99;
}
