/*
 * Declares two shared string constants and contains no logic.
 */
package com.ta.audid;

public class Constants {
    public static final String UTDID_INVALID = "ffffffffffffffffffffffff";
    public static final String SDK_VERSION = "2.0.6.6";
}
