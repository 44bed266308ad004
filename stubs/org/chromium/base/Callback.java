/*
 * Stand-in for the browser engine's one-result callback (org.chromium.base.Callback): the engine
 * hands its result to onResult.
 */
package org.chromium.base;

public interface Callback<T> {
    void onResult(T result);
}
