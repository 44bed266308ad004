/*
 * Stand-in for the TBS statistics SDK control type (com.taobao.statistic.CT).
 */
package com.taobao.statistic;

public enum CT {
    Button, Check, ListItem, SlideShow
}
