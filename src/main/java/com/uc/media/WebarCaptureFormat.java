package com.uc.media;

/**
 * Plain holder for width, height and format ints, with no behaviour.
 */
class WebarCaptureFormat {
    int width;
    int height;
    int format;
}
