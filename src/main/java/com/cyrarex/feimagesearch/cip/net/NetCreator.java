/*
 * Factory interface that builds an ICipNetManager from an Android Activity.
 */
package com.cyrarex.feimagesearch.cip.net;

import android.app.Activity;

public interface NetCreator {
    ICipNetManager create(Activity activity);
}
