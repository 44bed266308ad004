package com.uc.media.impl;

import android.view.View;

/**
 * Set on a player view while it is full screen: the view then takes the taps that reach it, so
 * that none falls through to the page below.
 */
final class FullScreenClickListener implements View.OnClickListener {
    static final FullScreenClickListener INSTANCE = new FullScreenClickListener();

    private FullScreenClickListener() {
    }

    @Override
    public final void onClick(View v) {
    }
}
