/*
 * Stand-in for the LinkedIn SDK's auth listener (com.linkedin.platform.listeners).
 */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
