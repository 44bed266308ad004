package com.cyrarex.imagesearch.component.preview;

/**
 * A preview listener that does nothing on each call; a caller overrides the calls it needs.
 */
public class DefaultPreviewListener implements PreviewManager.PreviewListener {

    @Override
    public void onClick(AlbumImageVO imageVO) {
    }

    @Override
    public void onShow(AlbumImageVO imageVO) {
    }

    @Override
    public void onPreShow() {
    }
}
