/*
 * Stand-in for the browser engine's command line set-up, which reads the engine's switches from a
 * file on debuggable devices: the engine is not in this app, so there are no switches to read.
 */
package org.chromium.android_webview.command_line;

public class CommandLineInitializer {

    public static void initialize() {
    }
}
