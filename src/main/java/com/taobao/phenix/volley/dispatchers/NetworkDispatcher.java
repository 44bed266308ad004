/*
 * Runs a background worker thread that pulls image requests from a shared blocking queue and loads
 * each one. A plain request either decodes and scales cached encoded data directly or starts an
 * asynchronous network call. That call's callback wraps the result in an ArrivalProxyRequest and
 * puts it back on the same queue, so reading, decoding, scaling, cache writing and delivery all
 * run on a dispatcher thread rather than the network callback thread. Any exception releases the
 * request's encoded image and posts an error through the delivery.
 */
package com.taobao.phenix.volley.dispatchers;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Process;

import com.taobao.phenix.decode.DecodedResponse;
import com.taobao.phenix.decode.EncodedImage;
import com.taobao.phenix.decode.ImageFormatChecker;
import com.taobao.phenix.decode.MemoryFileHelper;
import com.taobao.phenix.impl.HttpLoader;
import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.impl.ImageResponseCallback;
import com.taobao.phenix.intf.IImageFlowRecorder;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.toolbox.Logger;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.Network;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.ResponseDelivery;
import com.taobao.phenix.volley.VolleyError;
import com.taobao.phenix.volley.requests.ArrivalProxyRequest;
import com.taobao.phenix.volley.requests.Request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.BlockingQueue;

/**
 * 网络请求在独立的后台线程中分发，读取网络流、解码、缩放等耗时操作会阻塞，所以不放在调用线程中执行
 */
public class NetworkDispatcher extends Thread {

    /**
     * The queue of requests to service.
     */
    private final BlockingQueue<Request> mQueue;
    /**
     * Starts the asynchronous image fetch; its callback feeds results back into mQueue.
     */
    private final Network mNetwork;
    /**
     * Receives the encoded bytes of every successfully decoded image, keyed by the request.
     */
    private final Cache mCache;
    /**
     * Posts decoded results and errors back to the request's listeners.
     */
    private final ResponseDelivery mDelivery;

    /**
     * Used for telling us to die.
     */
    private volatile boolean mQuit = false;

    public NetworkDispatcher(BlockingQueue<Request> queue, Network network, Cache cache, ResponseDelivery delivery) {
        mQueue = queue;
        mNetwork = network;
        mCache = cache;
        mDelivery = delivery;
        // The shared static counter is pre-incremented, so the first dispatcher is named with
        // suffix 1, the next with 2, and so on.
        setName("Phenix-Network-Dispatcher-"+(++sThreadIndex));
    }

    /**
     * Forces this dispatcher to quit immediately. If any requests are still in the queue, they are not
     * guaranteed to be processed.
     */
    public void quit() {
        mQuit = true;
        // Interrupting wakes a thread blocked in take(); run() exits only because mQuit is already
        // true at that point.
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Request request;
            try {
                // Take a request from the queue.
                request = mQueue.take();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    // Quitting is checked only here, so a dispatcher busy with a request finishes
                    // that request before it stops.
                    return;
                }
                // An interrupt without a quit request is ignored and the thread waits for the next
                // request.
                continue;
            }

            String fixedUrl = request.getUrl();
            EncodedImage encodedImage = request.getEncodedImage();  //flag: 是否V命中cache
            try {
                // A proxy request carries a finished network response and is fully handled by
                // doArrivalProxyRequest, so the normal path runs only for plain, uncancelled
                // requests.
                if (!doArrivalProxyRequest(request) && !detectIfRequestCanceled(request)) {
                    if (Phenix.instance().getImageFlowRecorder() != null) {
                        //mark dispath to Network
                        Phenix.instance().getImageFlowRecorder().onCompleteDispatchNet(fixedUrl);
                    }

                    // Encoded data already attached to the request that still needs scaling is
                    // decoded, scaled and delivered here without any network call; continue skips
                    // the fetch below.
                    if (encodedImage != null && encodedImage.needScale()) {
                        Logger.d("PHENIX.ALL", "netDispatch find cache data needed to scale");
                        decodeNetworkResponse(request);
                        continue;
                    }

                    if (Phenix.instance().getImageFlowRecorder() != null) {
                        //mark start network connection
                        Phenix.instance().getImageFlowRecorder().onStartConnection(fixedUrl);
                    }
                    //here to make a network request
                    final ArrivalProxyRequest arrivalProxyRequest = new ArrivalProxyRequest(request);
                    // The request is not finished here; its result arrives later as the proxy
                    // request queued from this callback, which may be taken by any dispatcher
                    // sharing the queue.
                    mNetwork.asyncPerformRequest(request, new ImageResponseCallback() {
                        @Override
                        public void onResponse(ImageResponse imageResponse) {
                            arrivalProxyRequest.setImageResponse(imageResponse);
                            mQueue.add(arrivalProxyRequest);
                        }
                    });
                }
            } catch (Exception ex) {
                // 请求出错，需要释放资源
                if (request.getEncodedImage() != null) {
                    request.getEncodedImage().release();
                }
                Logger.e("PHENIX.ALL", "NetworkDispatcher err:%s url:%s", ex.getMessage(), fixedUrl);
                // Non-Volley exceptions are wrapped so listeners always receive a VolleyError.
                mDelivery.postError(request, ex instanceof VolleyError ? (VolleyError)ex : new VolleyError(ex));
            }
        }
    }

    /**
     * Returns true and finishes the request when it was cancelled, first releasing any attached
     * encoded image so its buffers are not leaked.
     */
    private boolean detectIfRequestCanceled(Request request) {
        boolean ret = false;
        // If the request was cancelled already, do not perform the
        // network request.
        if (request.isCanceled()) {
            EncodedImage encodedImage = request.getEncodedImage();
            if (encodedImage != null) {
                //release resource when this request is canceled by user
                encodedImage.release();
            }
            request.finish("request-cancelled");
            ret = true;
        }
        return ret;
    }

    private void onStartDecode(String url) {
        if (Phenix.instance().getImageFlowRecorder() != null) {
            Phenix.instance().getImageFlowRecorder().onStartDecode(url);
        }
    }

    /**
     * Reports SUCCESS when the result is non-null and UNKNOWN_ERROR otherwise, unless the response
     * is a DecodedResponse, whose own error code then wins.
     */
    private void onCompleteDecode(Response response, String fixedUrl) {
        if (Phenix.instance().getImageFlowRecorder() != null) {
            IImageFlowRecorder.DecodedError decodedError = (response.result != null) ? IImageFlowRecorder.DecodedError.SUCCESS
                    : IImageFlowRecorder.DecodedError.UNKNOWN_ERROR;
            if (response instanceof DecodedResponse) {
                decodedError = ((DecodedResponse) response).getDecodedError();
            }
            Phenix.instance().getImageFlowRecorder().onCompleteDecode(decodedError, fixedUrl);
        }
    }

    /**
     * Decodes the request's encoded image, optionally scales it, writes the encoded bytes to the
     * cache, releases the encoded image and posts the result. It throws when there is nothing to
     * decode or decoding or scaling yields no bitmap; the caller's catch then turns that into an
     * error delivery.
     */
    private void decodeNetworkResponse(Request request) throws Exception {
        if (request.getEncodedImage() == null) {
            throw new Exception("request for decoding is null");
        }

        if (!detectIfRequestCanceled(request)) {
            String fixedUrl = request.getUrl();
            EncodedImage encodedImage = request.getEncodedImage();
            onStartDecode(fixedUrl);
            Response decodedResponse = request.parseNetworkResponse(encodedImage);
            if (decodedResponse.result == null) {
                onCompleteDecode(decodedResponse, fixedUrl);
                String decodeError = "null";
                if (decodedResponse instanceof DecodedResponse) {
                    decodeError = ((DecodedResponse) decodedResponse).getDecodedError().toString();
                }
                Logger.e("PHENIX.ALL", "decode err:%s data mode:%d available:%s url:%s",
                        decodeError, encodedImage.getDataMode(), encodedImage.isAvailable(), fixedUrl);
                // Decode failures are reported as HTTP 404 so the caller sees a single not-found
                // style result code.
                throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND, "parse decode result:" + decodeError + " url:" + fixedUrl);
            }

            //scale
            if (encodedImage.needScale()) {  //scale image
                if (Phenix.instance().getImageFlowRecorder() != null) {
                    Phenix.instance().getImageFlowRecorder().onStartScale(fixedUrl);
                }
                // getScaledResponse also replaces the encoded image's input with the re-compressed
                // scaled bytes, so the cache write below stores the scaled image, not the
                // downloaded one.
                decodedResponse = getScaledResponse((Bitmap) decodedResponse.result, encodedImage);
                if (Phenix.instance().getImageFlowRecorder() != null) {
                    Phenix.instance().getImageFlowRecorder().onCompleteScale(fixedUrl);
                }

                if (decodedResponse.result == null) {
                    throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND, "decode result null after scale:" + fixedUrl);
                }
            }

            // Only reached with a non-null result, so the flow recorder is told of one completed
            // decode per successful request.
            onCompleteDecode(decodedResponse, fixedUrl);
            // write to cache
            InputStream is = null;
            // The stream reads directly from the encoded image's buffers, which is why the cache
            // write must come before the release below.
            switch (encodedImage.getDataMode()) {
                case 1: // memory file
                    if (encodedImage.getInputMemoryFile() != null) {
                        is = encodedImage.getInputMemoryFile().getInputStream();
                    }
                    break;
                case 2: // byte array
                    // An empty byte array, for example after a skipped compression during scaling,
                    // is not written to the cache.
                    if (encodedImage.getInputLength() > 0) {
                        is = new ByteArrayInputStream(encodedImage.getInputByteArray(), encodedImage.getInputOffset(), encodedImage.getInputLength());
                    }
                    break;
                default:
                    break;
            }

            if (is != null) {
                mCache.put(request, is);
            }

            //release
            encodedImage.release();

            // Post the response back.
            request.markDelivered();
            // markDelivered comes first so the request is already flagged as delivered when the
            // response is posted.
            mDelivery.postResponse(request, decodedResponse);
        }
    }

    /**
     * Returns false for any request that is not an ArrivalProxyRequest. For a proxy it validates
     * the network response, reads the body into a new EncodedImage on the real request, decodes it
     * and returns true. A missing response, an unavailable stream or a non-OK status each reports
     * the connection and throws a 404 VolleyError.
     */
    private boolean doArrivalProxyRequest(Request r) throws Exception {
        boolean ret = false;
        if (r instanceof ArrivalProxyRequest) {
            ArrivalProxyRequest proxyRequest = (ArrivalProxyRequest) r;
            ImageResponse imageResponse = proxyRequest.getImageResponse();
            //use real request to deal with
            final Request request = proxyRequest.getRealRequest();
            String fixedUrl = request.getUrl();
            if (imageResponse == null) {
                onCompleteConnection(null, fixedUrl);
                throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND, "network response is null:" + request.getUrl());
            }
            // Carries the status code and statistics to the flow recorder's connection-complete
            // callback.
            HttpLoader.AsyncHttpResponse response = new HttpLoader.AsyncHttpResponse();
            response.setStatusCode(imageResponse.getResultCode());
            response.setStatisticData(imageResponse.getStatisticData());

            if (!imageResponse.isAvailable()) {
                onCompleteConnection(response, fixedUrl);
                throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND, "network stream data is null:" + request.getUrl());
            }  //if to decode for valid data

            if (!imageResponse.isNetworkOk()){
                onCompleteConnection(response, fixedUrl);
                throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND, "network response not ok("+imageResponse.getResultCode()+"):" + request.getUrl());
            }  //if to get valid response


            EncodedImage encodedImage = new EncodedImage(fixedUrl);
            encodedImage.setImageExt(request.getUrlImageInfo().getImageExt());
            //read image content
            if (imageResponse.getContentLength() > 0 && MemoryFileHelper.isSupportCompletely()) {
                // With a declared length and full memory-file support, the body is streamed into a
                // memory file of exactly that length.
                encodedImage.setDataMode(1);
                //{1}. if network stated length> 0, consume bytes as stated
                encodedImage.setInputMemoryFile(MemoryFileHelper.newMemoryFileWithInputStream(imageResponse.getInputStream(), imageResponse.getContentLength(), encodedImage));
            } else {
                encodedImage.setDataMode(2);
                //{2}. otherwise read the stream into a byte array, the length actually read is used for decoding
                int[] contentLen = new int[1];
                // The array is an in/out parameter: it passes the declared length in and receives
                // the number of bytes actually read, which can be smaller than the returned array.
                contentLen[0] = imageResponse.getContentLength();
                byte[]inputBytes = getBytesFromStream(imageResponse.getInputStream(), contentLen);
                encodedImage.setInputByteArray(inputBytes);
                encodedImage.setInputLength(contentLen[0]);
                // The alpha check reads only the first getInputLength() bytes, which matters when
                // the array comes from a pool and is longer than the data.
                encodedImage.setWebpWithAlpha(ImageFormatChecker.isExtendedWebpHeaderWithAlpha(inputBytes, encodedImage.getInputLength()));
            }
            //set encoded image back to old request
            request.setEncodedImage(encodedImage);
            response.setStatisticData(imageResponse.getStatisticData());
            //callback connection
            onCompleteConnection(response, fixedUrl);

            //decode network response
            decodeNetworkResponse(request);

            ret = true;
        }
        return ret;
    }

    private void onCompleteConnection(anetwork.channel.Response response, String fixedUrl) {
        if (Phenix.instance().getImageFlowRecorder() != null) {
            Phenix.instance().getImageFlowRecorder().onCompleteConnection(response, fixedUrl);
        }
    }

    /**
     * Reads the whole stream into a byte array and closes it. With a byte-array pool and a
     * positive declared length, it copies into a pooled buffer of that length; otherwise it
     * collects into a ByteArrayOutputStream. On return, contentLength[0] holds the bytes kept;
     * after an IOException it is 0 and the result is null.
     */
    private byte[] getBytesFromStream(InputStream is, int[]contentLength) throws Exception {
        byte[] totalBuff = null;
        ByteArrayOutputStream baos = null;
        byte[] buff;

        if (Phenix.instance().getByteArrayPool() != null && contentLength[0] > 0) {
            buff = Phenix.instance().getByteArrayPool().getBuf(4096);
            totalBuff = Phenix.instance().getByteArrayPool().getBuf(contentLength[0]);
        } else {
            buff = new byte[4096];
            baos = contentLength[0] > 0 ? new ByteArrayOutputStream(contentLength[0]) : new ByteArrayOutputStream();
        }

        try {
            int currTotal = 0;
            try {
                int read;
                // With a positive declared length, reading stops before any chunk that would
                // overflow it. For example, with a declared length of 5000 and two 4096-byte
                // reads, the second read is dropped and 4096 bytes are kept. A length of zero or
                // less reads until end of stream.
                while ((read = is.read(buff)) != -1 && (contentLength[0] <= 0 || (currTotal + read) <= contentLength[0])) {
                    if (baos != null) {
                        baos.write(buff, 0, read);
                    } else {
                        System.arraycopy(buff, 0, totalBuff, currTotal, read);
                    }
                    currTotal += read;
                }

                if (Phenix.instance().getByteArrayPool() != null) {
                    Phenix.instance().getByteArrayPool().putBuf(buff);
                }

                contentLength[0] = currTotal;
                // read is not -1 only when the loop stopped on the length limit, meaning the
                // stream held more than was declared.
                if (read != -1) {
                    Logger.w("PHENIX.ALL", "[Load] network stream size exceed content-length:%d",contentLength[0]);
                }
            } catch (IOException ex) {
                Logger.e("PHENIX.ALL", "[Load] get bytes from network stream error:%s content-length:%d", ex.getMessage(), contentLength[0]);
                if (Phenix.instance().getByteArrayPool() != null) {
                    Phenix.instance().getByteArrayPool().putBuf(totalBuff);
                }
                contentLength[0] = 0;
                baos = null;
                totalBuff = null;
            }
        } finally {
            // Closing in finally releases the network stream whether reading succeeded or failed.
            is.close();
        }

        if (baos != null) {
            totalBuff = baos.toByteArray();
        }
        return totalBuff;
    }

    /**
     * Scales the longer side to the target and keeps the aspect ratio with integer division. For
     * example, 800x600 with targetWidth 400 gives 400x300, and 600x800 with targetHeight 200 gives
     * 150x200; a square uses the height target. It then re-encodes the bitmap in the image's
     * compress format at quality 100 into the encoded image's byte array.
     */
    private Response getScaledResponse(Bitmap orgBmp, EncodedImage encodedImage) throws Exception {
        int actualW = orgBmp.getWidth();
        int actualH = orgBmp.getHeight();
        Logger.d("PHENIX.ALL", "netDispatch before scaling bitmap len:%d", orgBmp.getRowBytes() * actualH);
        int w, h;
        if (actualW > actualH) {
            w = encodedImage.getScaleInfo().targetWidth;
            h = w * actualH / actualW;
        } else {
            h = encodedImage.getScaleInfo().targetHeight;
            w = h * actualW / actualH;
        }
        Bitmap scaledBmp;
        Response response;
        // TODO: 使用BitmapPool对应的API使调用createScaledBitmap()更安全
        try {
            // An OutOfMemoryError here is turned into an OOM_ERROR response instead of ending the
            // dispatcher thread.
            scaledBmp = Bitmap.createScaledBitmap(orgBmp, w, h, true);
        } catch (OutOfMemoryError E) {
            Logger.e("PHENIX.ALL", "OutOfMemoryError happen when scale bitmap");
            response = DecodedResponse.error(orgBmp, IImageFlowRecorder.DecodedError.OOM_ERROR, E);
            return response;
        }

        // createScaledBitmap may return the same bitmap when the size does not change, so the
        // original is recycled only when a new one was made.
        if (scaledBmp != orgBmp) {
            orgBmp.recycle();
        }
        Logger.d("PHENIX.ALL", "netDispatch after scaling bitmap len:%d", scaledBmp.getRowBytes() * scaledBmp.getHeight());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        switch (encodedImage.getCompressFormat()) {
            case JPEG:
                scaledBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                break;
            case PNG_A:
            case PNG:
                scaledBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                break;
            case WEBP:
                // WEBP encoding is skipped only for an ARGB_8888 bitmap on API level 17 or lower;
                // the output then stays empty and is handled below.
                if (scaledBmp.getConfig() == Bitmap.Config.ARGB_8888
                        && (scaledBmp.getConfig() != Bitmap.Config.ARGB_8888 || Build.VERSION.SDK_INT <= 17)) {
                    break;
                }
                scaledBmp.compress(Bitmap.CompressFormat.WEBP, 100, baos);
                break;
        }

        response = DecodedResponse.success(scaledBmp);
        // After scaling, the encoded data is always held as a byte array, so the cache write uses
        // the byte-array branch.
        encodedImage.setDataMode(2);
        // An empty output clears the input so that no stale or unscaled bytes are cached for this
        // request.
        if (baos.size() == 0) {
            encodedImage.setInputByteArray(null);
            encodedImage.setInputLength(0);
        } else {
            byte[]scaleData = baos.toByteArray();
            encodedImage.setInputByteArray(scaleData);
            encodedImage.setInputLength(scaleData.length);
        }
        baos.close();
        Logger.d("PHENIX.ALL", "netDispatch compress data len: %d", encodedImage.getInputLength());
        return response;
    }

    private static int sThreadIndex = 0;
}
