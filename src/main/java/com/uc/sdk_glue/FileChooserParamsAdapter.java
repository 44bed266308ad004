/*
 * Presents core file-chooser parameters as the exported WebChromeClient.FileChooserParams type by
 * forwarding every query, intent creation included, to the core object in mDelegate; nothing is
 * cached, so each call reads the delegate afresh.
 */
package com.uc.sdk_glue;

import android.content.Intent;

import com.uc.webview.export.WebChromeClient;

final class FileChooserParamsAdapter extends WebChromeClient.FileChooserParams {

    @Override
    public boolean isCaptureEnabled() {
        return mDelegate.isCaptureEnabled();
    }

    @Override
    public String[] getAcceptTypes() {
        return mDelegate.getAcceptTypes();
    }

    @Override
    public String getFilenameHint() {
        return mDelegate.getFilenameHint();
    }

    @Override
    public int getMode() {
        return mDelegate.getMode();
    }

    @Override
    public CharSequence getTitle() {
        return mDelegate.getTitle();
    }

    @Override
    public Intent createIntent() {
        return mDelegate.createIntent();
    }

    private com.uc.webkit.WebChromeClient.FileChooserParams mDelegate;
}
