/*
 * Names one shared key string so all users spell it alike.
 */
package com.taobao.android.purchase.ext.event;

public class KeyConstants {
    public static final String MAPPING_DATA = "mappingData";
}
