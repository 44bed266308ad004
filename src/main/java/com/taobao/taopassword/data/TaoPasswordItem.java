/*
 * Input for the checkers: an optional extend type plus the text to scan.
 */
package com.taobao.taopassword.data;

public class TaoPasswordItem {
    /**
     * 扩展类型
     */
    public String extendType;
    /**
     * 口令文本
     */
    public String text;
}
