package com.taobao.location.api;

import android.content.Context;

import com.taobao.location.api.fence.IFenceService;

/**
 * The location bundle's services, as another bundle finds them.
 */
public interface ILocationServiceHub {
    /** Starts the hub's services; returns the hub. */
    ILocationServiceHub initService();

    IFenceService getFenceService(Context context);
}
