/*
 * Carries the data of one native-versus-web render comparison: the commands and canvas state
 * captured up front, both pixel buffers and their size, the image list and its JSON, timings, the
 * correlation result and the result callback.
 */
package com.alipay.canvas.renderdetect;

import java.util.List;

public class RenderDetectFrame {

    public String frameId;
    public byte[] nativePixels;
    public byte[] webPixels;
    public int canvasWidth;
    public int canvasHeight;
    public String canvasCommands;
    public String canvasStatus = "";
    public String imagesJson = "";


    public List<ToWebImageData> imagesList;
    public long startTimestamp;
    public long endTimestamp;
    public long totalCost;
    public long webViewCost;
    public long webViewToNativeMsgCost;
    public long webViewToDataUrlCost;
    public long webViewDecodePixelsCost;
    public long nativeGetImageCost;
    public long compareCost;
    public float correlation;
    public boolean isCompareSuccess;

    public String webBase64;
    public float correlationThreshold;
    public RenderDetector.Callback callback;

    public RenderDetectFrame() {
        frameId = generateId();
    }

    /**
     * Joins the object's hash code and the current millisecond, so a hash of 12345 at millisecond
     * 1000 gives "12345_1000".
     */
    public  String generateId() {
        return String.valueOf(hashCode()) + "_" + String.valueOf(System.currentTimeMillis());
    }
}
