/*
 * Measures how closely a GCanvasView's pixels match what a WebView page produces for the same
 * frame. A caller registers a frame with prepareCompare. performCompareFrame then validates it,
 * reads the native pixels and referenced images, and either sends it to the page or holds it until
 * the page finishes loading. The page's pixels come back through onWebFrameCallback, which
 * correlates them with the native pixels, fills in timings and the result, fires the frame's
 * callback and drops the frame from the id map. The frame map and pending list are changed only
 * under the instance lock, while WebView work is pushed to the main thread.
 */
package com.alipay.canvas.renderdetect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.log.CLog;
import com.ali.misc.Base64Util;
import com.ali.misc.CanvasUtil;
import com.alibaba.fastjson.JSON;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasView;
import com.taobao.gcanvas.view.GImageData;
import com.taobao.gcanvas.view.GImagePool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenderDetector {
    //key：frameId
    private Map<String, RenderDetectFrame> canvasViewFrameBuffer;
    /**
     * Frames that passed every check while the page was still loading; flushBufferFrames sends
     * them in arrival order once onPageFinished fires.
     */
    private List<RenderDetectFrame> bufferedFrames;
    private DetectJSInterface jsInterface;
    /**
     * Set on the main thread by onPageFinished and read by performCompareFrame on the caller's
     * thread, hence volatile.
     */
    private volatile boolean isWebPageFinished = false;
    private WebView webView;
    private Context context;

    private RenderDetectorSetting setting;
    /**
     * A new thread is created for each loadOnBg call; it serves the asset read and is quit once
     * the HTML is handed to the page.
     */
    private HandlerThread handlerThread;
    private Handler uiHandler, bgHandler;

    private String sessionId;

    private Pattern drawCanvasPattern;

    /**
     * The context is taken only when parentView is non-null; it is later needed to create a
     * WebView and read the asset. uiHandler is bound to the main looper, so posts from
     * runOnUiThread run on the main thread.
     */
    public RenderDetector(ViewGroup parentView, String sessionId) {
        if(parentView != null) {
            this.context = parentView.getContext();
        }

        this.sessionId = sessionId;
        jsInterface = new DetectJSInterface(this);
        canvasViewFrameBuffer = new HashMap<String, RenderDetectFrame>();
        bufferedFrames = new ArrayList<RenderDetectFrame>();

        setting = new RenderDetectorSetting();
        uiHandler = new Handler(Looper.getMainLooper());

        // Matches an R command with a comma and a closing semicolon, at the start or after a
        // semicolon, e.g. "R1,2;"; checkCommandsCanCompare refuses frames containing it.
        String pat="(;|^)R.+,.+;"; // drawCanvas command
        drawCanvasPattern = Pattern.compile(pat);
    }

    public void setDetectSetting(RenderDetectorSetting setting) {
        // Hands the new values to the existing setting object through its clone method instead of
        // replacing the reference.
        this.setting.clone(setting);
    }

    public RenderDetectorSetting getDetectSetting(RenderDetectorSetting setting) {
        return this.setting;
    }

    /**
     * Callable from any thread; the setup is routed to the main thread because a WebView must be
     * used there.
     */
    public void initWebView(final WebView externalWebView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initWebViewOnUi(externalWebView);
            }
        });
    }

    /**
     * A null argument leaves everything untouched. Visibility follows setting.showWebView, and the
     * visible case gets a translucent grey background.
     */
    private void initWebViewOnUi(final WebView externalWebView) {
        if (externalWebView != null) {
            webView = externalWebView;
            initWebViewContent();
            if (setting.showWebView) {
                webView.setVisibility(View.VISIBLE);
                webView.setBackgroundColor(0x99dddddd);
            } else {
                webView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when showWebView is on. It moves the WebView into targetView's parent at full
     * width and 200 pixels tall, detaching it from any other parent first, and it assumes
     * targetView has a ViewGroup parent.
     */
    private void resetWebView(final View targetView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (RenderDetector.this.setting.showWebView && RenderDetector.this.webView != null) {
                    if (RenderDetector.this.webView.getParent() != null
                            && RenderDetector.this.webView.getParent() != targetView.getParent()) { //与GCanvasView的parent不一样的话，重新设置parent
                        ((ViewGroup) RenderDetector.this.webView.getParent()).removeView(RenderDetector.this.webView);
                    }
                    if (RenderDetector.this.webView.getParent() == null) {
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
                        ((ViewGroup) targetView.getParent()).addView(RenderDetector.this.webView, lp);
                    }
                }
            }
        });
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private WebView initWebViewContent() {
        try {

            final long startTs = System.currentTimeMillis();
            if (webView == null) {
                webView =  new WebView(this.context);
            }
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.addJavascriptInterface(jsInterface, "control");
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    long cost = System.currentTimeMillis() - startTs;
                    CLog.i("NCanvas", "onPageFinished totalCost : " + cost);
                    // The flag is set before the flush, so frames arriving after this point go
                    // straight to renderWebFrame instead of into the pending list.
                    isWebPageFinished = true;
                    flushBufferFrames();
                }
            });

            // The asset read runs on a fresh background thread; only the loadData call comes back
            // to the main thread.
            loadOnBg(new Runnable() {
                @Override
                public void run() {
                    //读取assets:canvas/renderdetector/main.html
                    final String rawHTML = CanvasUtil.loadStringFromAsset(RenderDetector.this.context, "canvas/renderdetector/main.html");
                    runOnUiThread(new Runnable() {
                        @Override
                        @SuppressLint("NewApi")
                        public void run() {
                            // The background thread has done its single read, so it is quit and
                            // its handler dropped.
                            if (handlerThread !=null) {
                                handlerThread.quitSafely();
                                bgHandler = null;
                            }
                            webView.loadData(rawHTML, "text/HTML", "UTF-8");
                        }
                    });
                }
            });
        } catch (Exception ex) {
            CLog.w(Constant.TAG, ex);
        }
        return webView;
    }

    /**
     * Starts a new HandlerThread for each call and posts r to it; the loadData step in
     * initWebViewContent quits that thread.
     */
    private void loadOnBg(Runnable r) {
        handlerThread = new HandlerThread("RenderDetectorBg_"  + System.currentTimeMillis());
        handlerThread.start();
        bgHandler =  new Handler(handlerThread.getLooper());
        bgHandler.post(r);
    }

    /**
     * Returns true only for non-empty commands on a context without a clip and with no
     * drawCanvas-style command; null, "" and "d1,0,0;R2,3;" all give false.
     */
    private boolean checkCommandsCanCompare(GCanvas2DContext context, String renderCommands) {
        boolean result = false;
        if (!TextUtils.isEmpty(renderCommands)) {
            if (context.hasClip()) {
                CLog.w("NCanvas", "checkCommandsCanCompare fail, has clip!");
            } else if(drawCanvasPattern.matcher(renderCommands).find()){
                CLog.w("NCanvas", "checkCommandsCanCompare fail, contain drawCanvas!");
            } else {
                result = true;
            }
        }
        return result;
    }


    /**
     * Registers the frame by id before the page can answer, so frameCallbackBase64 can find it.
     * onWebFrameCallback, or a comparison cancelled early, removes it. The canvas state is
     * captured now, not when the comparison runs.
     */
    public synchronized RenderDetectFrame prepareCompare(GCanvasView canvasView, String command) {
        RenderDetectFrame frame = new RenderDetectFrame();
        //存下command
        frame.canvasCommands = command;
        CanvasState cs = CanvasState.getCurrentState(canvasView.getCanvas2DContext());
        //转成json让web端做parse
        frame.canvasStatus = cs.toJsonString();
        addRenderFrameToBuffer(frame);
        return frame;
    }

    /**
     * Same as the three-argument form, with no result callback.
     */
    public void performCompareFrame(GCanvasView canvasView, RenderDetectFrame rf) {
        performCompareFrame(canvasView, rf, null);
    }
    /**
     * Stops at the first failed check: commands, canvas size, pixel read, then images. Every early
     * return also removes rf from the id map, so a rejected frame is never waiting for a page
     * result.
     */
    public synchronized void performCompareFrame(GCanvasView canvasView,
                                                 RenderDetectFrame rf,
                                                 Callback callback) {
        //check 是否合法
        if (!checkCommandsCanCompare(canvasView.getCanvas2DContext(), rf.canvasCommands)) {
            CLog.w("NCanvas", "compare fail:checkCommandsCanCompare invalid");
            removeRenderFrameFromBuffer(rf);
            return;
        }

        // This runs before the size check, so the WebView is repositioned even for a frame that is
        // then rejected.
        resetWebView(canvasView);

        //获取宽高和rbg数据
        int width = canvasView.getCanvasWidthInDp();
        int height = canvasView.getCanvasHeightInDp();

        //判断是否大于最大值
        if (width > setting.canvasDimensionMax && height > setting.canvasDimensionMax) {
            CLog.w("NCanvas", "compare fail:size exceed max " + ("w=" + width + ",h=" + height));
            removeRenderFrameFromBuffer(rf);
            return;
        }

        long st = System.currentTimeMillis();
        // The dp width and height define the region read from the origin, and the same numbers are
        // stored as canvasWidth and canvasHeight for the later NCC comparison.
        GImageData imageData = canvasView.getCanvas2DContext().getImageData(0, 0, width, height);
        rf.nativeGetImageCost = System.currentTimeMillis() - st;
        if (imageData == null) {
            CLog.w("NCanvas", "compare fail, canvasView pixel is empty");
            removeRenderFrameFromBuffer(rf);
            return;
        }
        CLog.i("NCanvas", String.format("performCompareFrame native pixels:w=%d,h=%d,len=%d", width, height, imageData.pixels.length));
        rf.nativePixels = imageData.pixels;
        rf.canvasHeight = height;
        rf.canvasWidth = width;
        rf.callback = callback;

        //解析canvasCommand里面的图片,取出图片宽高，base64, 避免重复取同一个id的图片
        List<String> imageIds = parseImageIds(rf.canvasCommands);
        rf.imagesList = getFrameImageResources(imageIds);
        //图片数量或Base64没准备好
        boolean cancelCompare = false;
        // Images that failed to load or encode are missing from imagesList, so fewer entries than
        // ids cancels the frame. With no ids the list is null, both counts are 0, and imagesJson
        // stays empty.
        int imageIdLen = imageIds.size();
        int imagesLen = rf.imagesList != null ? rf.imagesList.size() : 0;
        if (imagesLen < imageIdLen) {
            cancelCompare = true; //图片数量不一致
        } else {
            if (rf.imagesList != null) {
                //判断图片大小
                for (ToWebImageData i : rf.imagesList) {
                    // An image at or above the limit in both sides cancels the frame, as does one
                    // with empty base64, which is how getFrameImageResources returns oversized
                    // images.
                    if (i.width >= setting.imageDimensionMax  && i.height >= setting.imageDimensionMax) {//尺寸过大
                        cancelCompare = true;
                        break;
                    } else if (TextUtils.isEmpty(i.base64)) {
                        CLog.w("NCanvas", "image empty base64");
                        cancelCompare = true;
                        break;
                    }
                }
                rf.imagesJson = JSON.toJSONString(rf.imagesList);
            } else {
                rf.imagesJson = "";
            }
        }
        if (cancelCompare) {
            CLog.w("NCanvas", "compare cancel, image too large or pixels empty");
            removeRenderFrameFromBuffer(rf);
            return;
        }


        //转图片数据到web 对比
        if (isWebPageFinished) {
            renderWebFrame(rf);
        } else {
            //delay until webpage onPageFinished
            if (bufferedFrames.size() > setting.bufferFrameMax) {
                bufferedFrames.clear();
            }
            bufferedFrames.add(rf);
        }
    }

    /**
     * Called from onPageFinished; each frame is handed to renderWebFrame, then the list is emptied
     * under the same lock.
     */
    private synchronized void flushBufferFrames() {
        for(RenderDetectFrame rf : bufferedFrames) {
            renderWebFrame(rf);
        }
        bufferedFrames.clear();
    }

    private void renderWebFrame(final RenderDetectFrame rf) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The timestamp is stamped on the main thread just before the frame goes to the
                // page, so totalCost covers the page round trip and the comparison, not the native
                // preparation.
                rf.startTimestamp = System.currentTimeMillis();
                if (RenderDetector.this.setting.showWebView) {
                    RenderDetector.this.jsInterface.showCanvas();
                }
                RenderDetector.this.jsInterface.renderWebFrame(rf);
            }
        });
    }

    /**
     * Looks the frame up under the lock but compares outside it, so a slow comparison does not
     * block prepareCompare or performCompareFrame. Returns null when the id is unknown or any step
     * throws; when a step throws, the id map entry is left in place.
     */
    public RenderDetectFrame onWebFrameCallback(String frameId, byte[] webBytes,  String webBase64) {
        RenderDetectFrame frame = null;
        try {
            CLog.i("NCanvas", "compare onWebFrameCallback");
            synchronized (this) {
                frame = canvasViewFrameBuffer.get(frameId);
            }
            if (frame != null) {
                frame.webPixels = webBytes;
                frame.webBase64 = webBase64;

                long st = System.currentTimeMillis();
                // The NCC step subtracts channel means in place, and copying keeps
                // frame.nativePixels and frame.webPixels intact.
                byte[] copyNativePixels = Arrays.copyOf(frame.nativePixels, frame.nativePixels.length);
                float result = comparePixelsUseNCC(copyNativePixels, Arrays.copyOf(webBytes, webBytes.length), frame.canvasWidth, frame.canvasHeight);
                frame.compareCost = System.currentTimeMillis() - st;

                frame.endTimestamp = System.currentTimeMillis();
                frame.totalCost =  frame.endTimestamp - frame.startTimestamp;
                frame.correlation = result;
                frame.isCompareSuccess = true;
                // The callback runs before removal, so during it the frame can still be found by
                // id.
                if(frame.callback !=null) {
                    frame.callback.onCompareResult(frame);
                }
                removeRenderFrameFromBuffer(frame);
            } else {
                CLog.i("NCanvas", "compare fail:not find renderFrame" +  frameId);
            }
        } catch (Exception ex) {
            CLog.w("NCanvas", ex);
            frame = null;
        }
        return frame;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Returns null for unknown ids and for frames already answered or cancelled.
     */
    public RenderDetectFrame getRenderDetectFrame(String frameId) {
        return canvasViewFrameBuffer.get(frameId);
    }

    private synchronized void addRenderFrameToBuffer(RenderDetectFrame rf) {
        canvasViewFrameBuffer.put(rf.frameId, rf);
    }

    /**
     * A null frame is ignored, and removing an absent id does nothing.
     */
    private synchronized void removeRenderFrameFromBuffer(RenderDetectFrame rf) {
        if (rf != null) {
            canvasViewFrameBuffer.remove(rf.frameId);
        }
    }

    private float comparePixelsUseNCC(byte[] nativeBytes, byte[] webResultBytes, int width, int height) {
        return NCCPixelsCompare.compare(nativeBytes, webResultBytes, width, height);
    }

    /**
     * Returns null for a null or empty id list. Otherwise it returns one entry per image whose
     * pixels load and whose PNG base64 encoding succeeds, unless both sides exceed
     * imageDimensionMax, in which case the entry gets an empty base64 string. Unparseable ids and
     * pool errors are logged and skipped, which performCompareFrame sees as a count mismatch.
     */
    private List<ToWebImageData> getFrameImageResources(List<String> imageIds) {
        List<ToWebImageData> result = null;
        if(imageIds != null && imageIds.size() > 0) {
            result = new ArrayList<ToWebImageData>();
            for(String imageId : imageIds) {
                if(TextUtils.isEmpty(imageId)) {
                    continue;
                }
                try {
                    // Integer.valueOf throws for digit runs beyond int range, e.g. "99999999999",
                    // and the catch below skips that id.
                    int imageIdV = Integer.valueOf(imageId);
                    long start = System.currentTimeMillis();
                    byte[] pixels = GImagePool.getInstance().getImageData(imageIdV);
                    if (pixels != null) {
                        long cost = System.currentTimeMillis() - start;
                        CLog.i("NCanvas", "GImagePool getImageData totalCost=" + cost + ",size=" + pixels.length);
                        int width = GImagePool.getInstance().getImageWidth(imageIdV);
                        int height = GImagePool.getInstance().getImageHeight(imageIdV);
                        if (width > setting.imageDimensionMax && height > setting.imageDimensionMax) {
                            result.add(new ToWebImageData(imageId, width, height, ""));
                        } else {
                            long encodeStart = System.currentTimeMillis();
                            String str = Base64Util.encodeBase64Image(pixels, width, height, "png", 1f);
                            if (!TextUtils.isEmpty(str)) {
                                result.add(new ToWebImageData(imageId, width, height, str));
                                long ccost = System.currentTimeMillis() - encodeStart;
                                CLog.i("NCanvas", String.format("frameImageResources:id=%s,base64 len=%s, encode totalCost=%s, base64=%s", imageId, str.length(), ccost, ccost));
                            } else {
                                CLog.i("NCanvas", "encode base64 fail:" + imageId);
                            }
                        }
                    }
                } catch (Exception ex) {
                    CLog.w(Constant.TAG, ex);
                }
            }
        }
        return result;
    }

    /**
     * Collects the numeric id after each d or G command in first-seen order without duplicates;
     * "d3,0,0;G3,1;d7,2" gives ["3", "7"].
     */
    private List<String> parseImageIds(String command) {

        List<String> result = new ArrayList<String>();

        Pattern p= Pattern.compile("(;|^)[dG](\\d+),");
        Matcher m= p.matcher(command);
        // The pattern has two groups, so this check always passes and group 2 is the digit run.
        if(m.groupCount() >= 2){
            while(m.find()) {
                String  drawId = m.group(2);
                if(!TextUtils.isEmpty(drawId)) {
                    boolean canAdd = true;
                    for(String s : result) {
                        if(TextUtils.equals(s, drawId)) { //避免重复解析同一个drawId图片
                            canAdd = false;
                            break;
                        }
                    }
                    if(canAdd) {
                        result.add(drawId);
                        CLog.i("NCanvas", "canvasCommand drawImage:" + drawId);
                    }
                }
            }
        }
        return result;
    }


    /**
     * Runs inline when already on the main thread, so a caller there sees the work done on return;
     * otherwise the work is queued and runs later.
     */
    private void runOnUiThread(Runnable r) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            uiHandler.post(r);
        }
    }

    /**
     * Receives the frame after onWebFrameCallback has filled in its correlation, timings and
     * isCompareSuccess.
     */
    public interface Callback {
        void onCompareResult(RenderDetectFrame frame);
    }

}
