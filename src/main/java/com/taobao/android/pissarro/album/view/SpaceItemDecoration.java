package com.taobao.android.pissarro.album.view;

/** The filter bar's name for the album's item spacing (SpacingItemDecoration). */
public class SpaceItemDecoration extends SpacingItemDecoration {

    public SpaceItemDecoration(int horizontalSpacing, int verticalSpacing) {
        super(horizontalSpacing, verticalSpacing);
    }
}
