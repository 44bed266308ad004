/*
 * Stand-in for the browser engine's build-generated list of its native libraries
 * (org.chromium.base.library_loader.NativeLibraries): the engine's libraries are not in this app,
 * so the list is empty.
 */
package org.chromium.base.library_loader;

public final class NativeLibraries {
    public static final String[] LIBRARIES = {};

    private NativeLibraries() {}
}
