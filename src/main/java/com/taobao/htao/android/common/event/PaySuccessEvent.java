/*
 * No fields; receivers respond to the event type itself.
 */
package com.taobao.htao.android.common.event;

public class PaySuccessEvent {

}
