/*
 * Stand-in for the control types of the old user-track analytics SDK (com.taobao.statistic.CT):
 * the kind of control that a click event names.
 */
package com.taobao.statistic;

public enum CT {
    Button, Check, SlideShow, ListItem
}
