package com.taobao.location.client;

import com.taobao.location.common.TBLocationDTO;

/**
 * Told of the location that a client's request found, or of its failure (isNavSuccess false).
 */
public interface TBLocationCallback {

    void onLocationChanged(TBLocationDTO location);
}
