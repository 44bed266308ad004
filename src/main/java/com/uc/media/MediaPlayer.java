/*
 * Player contract used by the bridge and manager: listener registration, seek capability,
 * position, state, surface, volume, data source and start.
 */
package com.uc.media;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;

public interface MediaPlayer {
    void addListener(PlayerListener listener);

    boolean canSeek();

    MediaSource2 getDataSource();

    int getId();

    int getPosition();

    int getState();

    void removeListener(PlayerListener listener);

    void setDataSource(Context ctx, MediaSource2 mediaSource2) throws IOException;

    void setSurface(Surface surface);

    void setVolume(float left, float right);

    void start2();
}
