/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.alibaba.ais.vrsdk.panovr.common;

public interface ScreenShotListener {
}
