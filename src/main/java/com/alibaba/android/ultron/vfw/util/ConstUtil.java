/*
 * Holds string constants: the component type names "dinamicx" and "native", the template field
 * keys name, version, url and md5, and a log tag.
 */
package com.alibaba.android.ultron.vfw.util;

public class ConstUtil {

    // dinamicx type
    public static final String KEY_TYPE_DINAMICX = "dinamicx";

    public static final String KEY_TEMPLATE_NAME = "name";

    public static final String KEY_TEMPLATE_VERSION = "version";

    public static final String KEY_TEMPLATE_URL = "url";

    public static final String KEY_TEMPLATE_MD5 = "md5";

    // native type
    public static final String KEY_TYPE_NATIVE = "native";

    public static final String LOG_TAG = "ultron-view-kit";
}
