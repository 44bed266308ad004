/*
 * Stand-in for the maker's base library constants (com.taobao.tao.util.Constants): the folder
 * under external storage that the app saves its files in; empty: the package's own folder; the
 * built-in app key.
 */
package com.taobao.tao.util;

public class Constants {
    public static final String SAVE_FILE_ROOT_DIR = "";
    /** the app key the app builds with; none is built into this one */
    public static String appkey;
}
