/*
 * Host-supplied hooks that RangerEnv delegates to for context, app identity, device and user ids,
 * and navigation, including QR-scan pages.
 */
package com.taobao.ranger.api;

import android.content.Context;

public interface IRangerCompat {

    Context getGlobalContext();

    String getAppName();

    String getAppShortName();

    String getAppVersion();

    void navToUrl(Context cx, String uri);

    String getUtdid();

    boolean canNavToScanQRCodePage();

    void navToScanQRCodePage(Context cx);

    String getUserId();

    String getTTID();
}
