package com.ali.adapt.api.image;

import android.os.Bundle;

/**
 * Told once a network image is bound to its view, or could not be; params hold the image's "url".
 */
public interface AliImageBindCallback {

    void onBindSuccess(Bundle params);

    void onBindFailed(Bundle params, Exception error);
}
