/*
 * Stand-in for the maker's base library constants (com.taobao.tao.util.Constants): the folder
 * under external storage that the app saves its files in; empty: the package's own folder.
 */
package com.taobao.tao.util;

public class Constants {
    public static final String SAVE_FILE_ROOT_DIR = "";
}
