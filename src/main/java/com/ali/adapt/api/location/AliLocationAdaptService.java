package com.ali.adapt.api.location;

import android.os.Looper;

/**
 * Locates the device for the adapt host's callers.
 */
public interface AliLocationAdaptService {

    void startLocation(AliLocationOption aliLocationOption, AliLocationCallback aliLocationCallback, Looper myLooper);

    void stopLocation();
}
