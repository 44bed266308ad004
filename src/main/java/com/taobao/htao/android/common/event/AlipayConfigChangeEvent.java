/*
 * Carries no data; receivers react to the event's type alone.
 */
package com.taobao.htao.android.common.event;

public class AlipayConfigChangeEvent {

}
