package com.taobao.android.interactive_sdk.share;

import java.util.Map;

/**
 * Told how a share ended, with the share's values.
 */
public interface ShareCallback {
    void onResult(Map<String, String> data);
}
