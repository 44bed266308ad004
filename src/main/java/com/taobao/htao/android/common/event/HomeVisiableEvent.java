/*
 * Empty event; receivers act on its arrival alone.
 */
package com.taobao.htao.android.common.event;

public class HomeVisiableEvent {

}
