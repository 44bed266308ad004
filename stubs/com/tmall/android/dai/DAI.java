/*
 * Stand-in for the maker's on-device model engine (DAI). The engine that runs models on the
 * phone is not rebuilt: every run fails as the engine fails for a model it doesn't hold, and the
 * callers go on the way they go without a model result.
 */
package com.tmall.android.dai;

import java.util.Map;

public class DAI {

    static final int MODEL_NOT_FOUND = 202;

    public static void runComputeByAlias(String alias, Map<String, Object> input, DAICallback callback) {
        if (callback != null) {
            callback.onError(new DAIError(MODEL_NOT_FOUND, "no model " + alias));
        }
    }
}
