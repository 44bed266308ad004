package com.ali.adapt.api.app;

import android.content.Context;

/**
 * The host app as an adapt service: its application context.
 */
public interface AliApplicationService {
    Context getApplicationContext();
}
