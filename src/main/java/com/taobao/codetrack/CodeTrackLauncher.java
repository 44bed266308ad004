/*
 * Logs a launch message at error level, then initializes the CodeTrackManager singleton with the
 * application context taken from the given Application.
 */
package com.taobao.codetrack;

import android.app.Application;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

import tb.CodeTrackManager;

public class CodeTrackLauncher implements Serializable {
    public void init(final Application application, HashMap<String, Object> context) {
        Log.e("CodeTrack", "CodeTrack Launched.");
        CodeTrackManager.getInstance().init(application.getApplicationContext());
    }
}
