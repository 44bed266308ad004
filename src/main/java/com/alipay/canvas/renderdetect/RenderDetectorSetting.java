/*
 * Render-check limits with defaults, which clone can overwrite from another setting.
 */
package com.alipay.canvas.renderdetect;

/**
 * 渲染检测的设置：是否显示检测网页，可比对的画布、图片最大边长，等待网页加载时缓存的帧数上限
 */
public class RenderDetectorSetting {
    public boolean showWebView = false;
    public int canvasDimensionMax = 1024;
    public int imageDimensionMax = 1024;
    public int bufferFrameMax = 10;

    public void clone(RenderDetectorSetting other) {
        // A null source leaves every field unchanged; otherwise all four values replace this
        // object's own.
        if (other != null) {
            showWebView = other.showWebView;
            canvasDimensionMax = other.canvasDimensionMax;
            imageDimensionMax = other.imageDimensionMax;
            bufferFrameMax = other.bufferFrameMax;
        }
    }
}
