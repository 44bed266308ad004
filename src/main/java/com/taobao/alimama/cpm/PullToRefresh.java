/*
 * Holds a pull-to-refresh time in one public field.
 */
package com.taobao.alimama.cpm;

public class PullToRefresh {
    //拉时间
    public long pullTime;
}
