/*
 * Scales a video so it covers a picture box while keeping its aspect ratio.
 */
package com.taobao.search.sf.widgets.list.listcell.advideoauction;

public class AdVideoSizeUtil {

    public static void calVideoSize(int[] videoSize, int videoWidth, int videoHeight, int picWidth, int picHeight) {
        if (videoSize.length < 2) {
            return;
        }
        // Compares ratios by cross-multiplying. A wider video takes the box height, so 1600x900 in
        // a 300x300 box gives 533x300 (the division truncates). The divisor must be non-zero.
        if (videoWidth * picHeight > videoHeight * picWidth) {
            videoSize[0] = picHeight * videoWidth / videoHeight;
            videoSize[1] = picHeight;
        } else if (videoWidth * picHeight < videoHeight * picWidth) {
            videoSize[0] = picWidth;
            videoSize[1] = picWidth * videoHeight / videoWidth;
        } else {
            videoSize[0] = picWidth;
            videoSize[1] = picHeight;
        }
    }
}
