/*
 * Stand-in for the maker's on-device model engine (DAI): a.b(model, input, callback) runs a model
 * by name (with no callback, loads it ahead of use). The engine is not rebuilt: a run fails as
 * the engine fails for a model it doesn't hold.
 */
package com.tmall.android.dai;

import java.util.Map;

public class a {

    public static void b(String modelName, Map<String, Object> input, DAICallback callback) {
        if (callback != null) {
            callback.onError(new DAIError(DAI.MODEL_NOT_FOUND, "no model " + modelName));
        }
    }
}
