/*
 * Two no-argument callbacks for device movement and standing-still events.
 */
package com.cyrarex.feimagesearch.cip.capture.category;

/**
 * 手机姿态监听
 * 
 * 
 */
public interface DeviceMotionListener {
	public void onDeviceMove();
	public void onDeviceStand();
}
