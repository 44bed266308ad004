/*
 * Stand-in for the UC web view SDK's interface to the engine's MIME type map
 * (com.uc.webview.export.internal.interfaces.IMimeTypeMap), which the glue implements.
 */
package com.uc.webview.export.internal.interfaces;

public interface IMimeTypeMap {
    String getFileExtensionFromUrlEx(String url);

    boolean hasMimeType(String mimeType);

    String getMimeTypeFromExtension(String extension);

    boolean hasExtension(String extension);

    String getExtensionFromMimeType(String mimeType);
}
