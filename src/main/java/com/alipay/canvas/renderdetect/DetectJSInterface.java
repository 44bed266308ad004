/*
 * Bridges native code and a WebView page for render detection. renderWebFrame loads a JavaScript
 * URL that calls the page's canvasDrawFrame with one frame's data. The page answers through
 * frameCallbackBase64 with a data URL of the drawn image. That callback looks the frame up by its
 * id, records timings on it, decodes the image bytes and passes them to
 * RenderDetector.onWebFrameCallback.
 */
package com.alipay.canvas.renderdetect;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.mobile.canvas.log.CLog;
import com.ali.misc.Base64Util;

import java.util.Locale;

/**
 * 渲染探测模式-JS Framework 相互调用注册对象
 *
 **/
public class DetectJSInterface {

    private RenderDetector renderDetector;

    /**
     * This MIME type is sent to the page and also used to strip the data URL prefix in the
     * callback, so both uses must agree.
     */
    private String type = "image/png";

    /**
     * Passed as the last argument and printed by %f, so 1.0f appears as 1.000000.
     */
    private float quality = 1.0f;

    public DetectJSInterface(RenderDetector renderDetector) {
        this.renderDetector = renderDetector;
    }

    public void showCanvas() {
        try {
            if (renderDetector.getWebView() == null) {
                CLog.i("GCanvas","showCanvas fail: webView is null");
                return;
            }
            renderDetector.getWebView().loadUrl("javascript:showCanvas()");
        } catch (Exception e) {
            CLog.w("GCanvas",e);
        }
     }

    public void renderWebFrame(RenderDetectFrame frame) {
        CLog.i("GCanvas","renderWebFrame start: " + frame);
        // canvasDrawFrame(frameId, canvasWidth, canvasHeight, canvasState, canvasCommands, images, type, quality)
        String canvasStatus = TextUtils.isEmpty(frame.canvasStatus) ? "" : frame.canvasStatus;
        // Only the status and image strings fall back to an empty string; a null canvasCommands is
        // formatted as the text null.
        String images = TextUtils.isEmpty(frame.imagesJson) ? "" : frame.imagesJson;
        // Locale.US keeps quality printed by %f with a dot as decimal separator.
        String jsRenderCommand = String.format(Locale.US,"javascript:canvasDrawFrame('%s', %d, %d, '%s', '%s', '%s', '%s', %f)", frame.frameId, frame.canvasWidth, frame.canvasHeight, canvasStatus, frame.canvasCommands, images, type, quality);

        try {
            if (renderDetector.getWebView() == null) {
                CLog.i("GCanvas","renderWebFrame fail: webView is null");
                return;
            }
            renderDetector.getWebView().loadUrl(jsRenderCommand);
        } catch (Exception e) {
            CLog.w("GCanvas",e);
        }
    }


    @JavascriptInterface
    public void frameCallbackBase64(String frameId,String base64,long dataUrlCost, long renderStart,long msgStart) {
        CLog.i("GCanvas","renderWebFrame frameCallbackBase64: " + frameId);
        long now = System.currentTimeMillis();
        RenderDetectFrame renderDetectFrame = renderDetector.getRenderDetectFrame(frameId);
        // renderStart and msgStart are subtracted from the device's currentTimeMillis, so the page
        // is expected to send epoch milliseconds.
        renderDetectFrame.webViewCost = now - renderStart;
        renderDetectFrame.webViewToNativeMsgCost = now - msgStart;
        renderDetectFrame.webViewToDataUrlCost = dataUrlCost;

        try {
            long s = System.currentTimeMillis();
            String header = "data:" + type + ";base64,";
            // With type "image/png", the prefix "data:image/png;base64," is 22 characters long. A
            // shorter string throws, which is logged, and onWebFrameCallback is then not called.
            String rawData = base64.substring(header.length());
            byte[] bytes = Base64Util.decodeBase64Image(rawData);
            renderDetectFrame.webViewDecodePixelsCost = System.currentTimeMillis()- s;
            renderDetector.onWebFrameCallback(frameId, bytes,base64);
        } catch (Exception e) {
            CLog.w("GCanvas",e);
        }
    }


}
