/*
 * Stand-in for the maker's on-device model engine (DAI): a.b(model, ...) asks it to load a model
 * ahead of use. The engine is not rebuilt: with no engine there is nothing to load, and the app's
 * code goes on as when the engine has the model already.
 */
package com.tmall.android.dai;

import java.util.Map;

public class a {

    public static void b(String modelName, Map<String, Object> params, Object callback) {
    }
}
