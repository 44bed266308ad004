/*
 * Data-free event whose type alone tells receivers what happened.
 */
package com.taobao.htao.android.common.event;

public class PageBackwardEvent {

}
