/*
 * Plugin factory contract: load it with settings, check isValid, then create players.
 */
package com.uc.media;

import android.content.Context;

public interface MediaPlayerFactory2 {
    MediaPlayer createPlayer(int id, Context ctx, String title, boolean pcast,
                               boolean muted, String baseDir);

    boolean isValid();

    void load(Context ctx, Settings config, String hint);
}
