package com.taobao.android;

import android.content.Context;

/**
 * Image service that AliImageServiceFetcher looks up.
 */
public interface AliImageServiceInterface {
    AliImageInterface getAliImageInterface(Context context);
}
