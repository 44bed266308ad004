package com.taobao.interact.publish.fragment;

/**
 * Crops the image in a frame of any shape: the frame starts over the whole area and its edges are
 * dragged to size it; the rest works as the ratio cropper.
 */
public class FreeCropperFragment extends RatioCropperFragment {

    @Override
    protected float frameRatio() {
        return 0;
    }
}
