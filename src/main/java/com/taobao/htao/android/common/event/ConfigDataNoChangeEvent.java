/*
 * Holds no data; its type alone is the signal to receivers.
 */
package com.taobao.htao.android.common.event;

public class ConfigDataNoChangeEvent {

}
