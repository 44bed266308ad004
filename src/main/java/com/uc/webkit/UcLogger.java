/*
 * Implements ISDKUCLogger by sending the shorter ucLog overloads on to the four-argument one,
 * filling in level "i" and a null throwable. That method creates a UCLogger for the level and
 * module and prints the message, adding the throwable when one is given.
 */
package com.uc.webkit;

import com.uc.webview.export.cyclone.UCLogger;

import org.chromium.base.ISDKUCLogger;

/**
     * Forwards SDK log calls to UCLogger.
     */
    public final class UcLogger implements ISDKUCLogger {

        @Override
        public final void ucLog(String module, String message) {
            ucLog(module, message, null);
        }

        public final void ucLog(String module, String message, Throwable throwable) {
            ucLog("i", module, message, throwable);
        }

        @Override
        public final void ucLog(String level, String module, String message,
                                          Throwable throwable) {
            UCLogger logger = UCLogger.create(level, module);
            // When create returns null, the message is dropped without an error.
            if (logger != null) {
                if (throwable == null) {
                    logger.print(message);
                } else {
                    logger.print(message, throwable);
                }
            }
        }
    }
