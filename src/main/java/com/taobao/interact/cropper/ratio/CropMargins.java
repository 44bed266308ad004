package com.taobao.interact.cropper.ratio;

/**
 * The crop frame's insets from the cropper's image view, in pixels: the frame is centred, so one
 * margin a side. The cropper sets them; ZoomImageView keeps the image covering the frame.
 */
public class CropMargins {

    public static float horizontalMargin;

    public static float verticalMargin;
}
