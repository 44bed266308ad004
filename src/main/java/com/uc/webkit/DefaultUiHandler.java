/*
 * Fallback UI handler of the kind WebViewProvider.setWebViewDelegate accepts. It offers no chooser
 * view, reports itself unsupported, returns an empty title, ignores show and hide, declines file
 * choosing and denies permission requests.
 */
package com.uc.webkit;

import android.webkit.ValueCallback;
import android.widget.Toast;

import org.chromium.base.ContextUtils;
import org.chromium.base.ResourceProvider;

public class DefaultUiHandler {
    public ViewHost createChooser(int fileChooserMode, int maxFileSize, int maxSelectedFiles,
                                        String mimeTypes, String[] mimeTypesArray, String[] extensionsArray,
                                        boolean canCapture) {
        return null;
    }

    public boolean isSupported() {
        return false;
    }

    public void onPermissionRequest(ValueCallback<Boolean> grant) {
        // The denial is delivered before the toast appears; a null grant throws before anything is
        // shown.
        grant.onReceiveValue(false);

        Toast.makeText(ContextUtils.getApplicationContext(), ResourceProvider.getInstance().getLocalizedString(33000), Toast.LENGTH_SHORT).show();
    }

    public String getDefaultTitle(int resId) {
        return "";
    }

    public void onShow(NavigationEntry2 item) {}

    public void onShowWithId(NavigationEntry2 item, int windowCloseType) {}

    public void onHide() {}

    public boolean onFileChooser(String filePathCallback, int fileChooserParams, ValueCallback<String> callback) {
        return false;
    }
}
