/*
 * Empty class with no fields or methods, so only its type tells instances apart.
 */
package com.taobao.htao.android.common.model.slider;

public class HomeSliderLockEvent {
}
