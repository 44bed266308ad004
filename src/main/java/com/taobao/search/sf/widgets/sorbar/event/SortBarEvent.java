package com.taobao.search.sf.widgets.sorbar.event;

/**
 * 排序栏事件 <br>
 */
public class SortBarEvent {
}
