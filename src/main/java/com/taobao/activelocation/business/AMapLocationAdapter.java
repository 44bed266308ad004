/*
 * Abstract AMap listener base; subclasses supply onLocationChanged themselves.
 */
package com.taobao.activelocation.business;

import com.amap.api.location.AMapLocationListener;

public abstract class AMapLocationAdapter implements AMapLocationListener {}
