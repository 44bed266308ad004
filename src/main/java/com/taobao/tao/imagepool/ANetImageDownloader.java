/*
 * Downloads a single image asynchronously through DegradableNetwork and reports the bytes to a
 * DownloadNotifier. setURL sets the target, and startDownload checks that it looks like a URL
 * before sending it. A fresh ANetListener per request gathers the progress slices in index order
 * and rejects a content-length above MAX_SIZE. On finish it builds an ApiResult that passes
 * through onDataArrive to finishDownload. That method sends code 1016 with the bytes, or 1020 when
 * there are none. stop cancels the pending future and raises a flag that turns the finish into a
 * cancelled result.
 */
package com.taobao.tao.imagepool;

import android.app.Application;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.util.TaoLog;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

import mtopsdk.common.util.HeaderHandlerUtil;

public class ANetImageDownloader implements AsyncDataListener, IImageDownloader{
    private String m_URL;
    private String m_originURL;
    private DegradableNetwork network;
    private IImageDownloader.DownloadNotifier mReceiver;
    /**
     * Raised by stop, cleared at the start of each doDownload, and read by the listener on network
     * callbacks.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);
    private Future<Response> future;


    public static final String CONTENT_LENGTH = "content-length";

    /**
     * 1024*1024 = 1,048,576 bytes, compared with the Content-Length header only.
     */
    public static final int MAX_SIZE = 1024*1024;


    public ANetImageDownloader(IImageDownloader.DownloadNotifier receiver, Application context) {
        this.mReceiver = receiver;
        this.network = new DegradableNetwork(context);
    }

	public void startDownload() {
        TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader, startDownload() ");
        long startTime = System.nanoTime();
        // An invalid URL is reported at once as 1020 with null data, keyed by the download URL
        // rather than the original one.
        if(!isAvailableURL(m_URL)){
            TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader, startDownload() error invalid url");
            if (mReceiver != null)
                mReceiver.notify(1020, null, m_URL);
        }else {
            doDownload();
        }
		long endTime = System.nanoTime();
		// Nanoseconds to milliseconds, for example 5,000,000 ns gives 5 ms; since sending is
		// asynchronous, this times only the send, not the transfer.
		long costedTime = (endTime - startTime)/1000000;
		TaoLog.Logd("TaoSdk.ImgPool", "ANetImageDownloader.startDownload() done " + costedTime);
	}

	public void stop() {
		try {
            if(future != null){
                TaoLog.Logi("TaoSdk.ImgPool", "ANetImageDownloader.stop()!" + this.m_originURL);
                this.future.cancel(true);
                ImageFullLinkStatistics.cancleStatistic(m_originURL);
                this.future = null;
            }
        }
        catch(Exception e) {
            TaoLog.Logw("TaoSdk.ImgPool", "ANetImageDownloader stop failed!" + "\n" + e.getLocalizedMessage());
        } finally {
            // Set in finally so the flag is raised even when there is no future or cancel throws.
            isCanceled.set(true);
        }
	}


	public void destroy() {
        stop();
	}

	public final void setURL(String originURL, String dlURL, int imgType) {
		// Same reference or equal text keeps the current request; any other URL, including null,
		// stops the running download before both URLs are replaced together under the lock.
		if (m_URL != dlURL) {
			if (null == m_URL || false == m_URL.equals(dlURL)) {
				stop();
                synchronized (this) {
                    this.m_URL = dlURL;
                    this.m_originURL = originURL;
                }
			}
		}
	}

    private static boolean isAvailableURL(String url){
        boolean bValid = false;
        if(url == null){
            bValid = false;

        }else{
            if(url.startsWith("http") || url.startsWith("//")){
                bValid = true;
            }
            if(ImagePool.m_picPattern != null){
            	Matcher mt = ImagePool.m_picPattern.matcher(url);
        	    if( mt.matches() && !url.contains("a.tbcdn") && !url.contains("b.tbcdn")) {
        	        if(!url.contains(".webp") && !url.contains("x"))
        	            TaoLog.Loge("ANetImageDownloader", "url is error " + url);
        	    } else {
        	        TaoLog.Logw("ANetImageDownloader", "pic is not in cdn. url is " + url);
        	    }
            }
        }

        return bValid;
    }

    private boolean doDownload(){
        boolean bRet = false;
        TaoLog.Logv("TaoSdk.ImgPool", "ANetImageDownloader.doDownload()" + this + " url = " + m_URL);
        ImageFullLinkStatistics.statisticEndRequest(m_originURL, System.currentTimeMillis());
        // Cleared so that a stop from an earlier request does not mark this one as cancelled.
        isCanceled.set(false);
        try {
            Request request = new RequestImpl(m_URL);
            request.setFollowRedirects(true);
            // Each request gets a new listener, so slices, counts and results never carry over
            // between downloads.
            future = network.asyncSend(request,null, null, new ANetListener());
            bRet = false;
        } catch (Exception e) {
            TaoLog.Loge("TaoSdk.ImgPool", "ANetImageDownloader::doDownload() exception" + e.getMessage());
            e.printStackTrace();
            // A send that throws is reported as result -10002 with no data, which finishDownload
            // turns into 1020.
            finishDownload(new ApiResult(-10002), null);
            bRet = true;
        }

        return bRet;
    }

    /**
     * The result code is not read; only the buffer decides between 1020 (null or empty) and 1016;
     * the return is always true.
     */
    private boolean finishDownload(ApiResult res, byte[] buffer){
        if (mReceiver == null) {
            TaoLog.Logw("TaoSdk.ImgPool", "ANetImageDownloader::handleMessage() no default receiver set");
        }
        
        if(mReceiver != null){
            String originURI = this.m_originURL;
            if (buffer == null || buffer.length == 0) {
                TaoLog.Loge("TaoSdk.ImgPool", "download image failed " + m_URL);
                mReceiver.notify(1020, buffer, originURI);
            }
            else{
                mReceiver.notify(1016, buffer, originURI);
            }
        }
        return true;
    }

    @Override
    public void onProgress(String desc, int size, int total) {
        mReceiver.onProgress(desc, size, total);

    }

    @Override
    public void onDataArrive(ApiResult res) {
        // A -1 code is only logged; the null buffer still reaches finishDownload, so the receiver
        // gets 1020.
        if (-1 == res.resultCode) {
            TaoLog.Logv("TaoSdk.ImgPool", "!!!image download canceled:" + m_URL);
        }
        byte[] buffer = res.getBytedata();
        if (buffer == null || buffer.length <= 0) {
            TaoLog.Logi("TaoSdk.ImgPool", "!!!mState STATE_IDLE no data:" + m_URL);
            ImageFullLinkStatistics.cancleStatistic(m_originURL);
        }

        ImageFullLinkStatistics.statisticNetSpeed(m_originURL, res.getDataSpeed());
        finishDownload(res, buffer);
    }

    private class ANetListener implements NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener, NetworkCallBack.ResponseCodeListener{


        /**
         * TreeMap keeps the slices in ascending index order, which handleSliceData relies on when
         * it concatenates them.
         */
        private Map<Integer, NetworkEvent.ProgressEvent> progressEventMap = new TreeMap<Integer, NetworkEvent.ProgressEvent>();

        private int receivedLength = 0;

        private int contentLength = 0;

        private ApiResult apiResult = null;

        @Override
        public void onFinished(NetworkEvent.FinishEvent event, Object o) {
            // Only one result is delivered here, the first that applies: the oversize result from
            // onResponseCode, a cancellation, or the final event.
            if(apiResult != null){
                onDataArrive(apiResult);
            }else if(isCanceled.get()){
                onDataArrive(ApiResult.Cancelled);
            }else if(event != null){
                // The body is rebuilt from the slices gathered so far; the HTTP code and
                // description come from the finish event.
                apiResult = new ApiResult(event.getHttpCode(), event.getDesc(), handleSliceData(progressEventMap));
                if(event.getStatisticData() != null){
                    apiResult.setDataSpeed(event.getStatisticData().dataSpeed);
                }
                onDataArrive(apiResult);
            }

        }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent event, Object o) {
            if(!isCanceled.get() && event != null){
                // A slice with index 1 is treated as a restart, so earlier slices and the running
                // total are dropped.
                if(event.getIndex() == 1){
                    progressEventMap.clear();
                    receivedLength =0;
                }
                progressEventMap.put(event.getIndex(),event);
                // For example, slices of 3000 and 2000 bytes give receivedLength 5000, which is
                // reported as progress against the event's total.
                receivedLength = receivedLength+ event.getSize();
                onProgress("下载中", receivedLength, event.getTotal());
            }
        }

        // 按分片序号把收到的数据拼接成完整的字节数组
        private byte[] handleSliceData(Map<Integer, NetworkEvent.ProgressEvent> progressEventMap){
            // Stays null when no slice arrived, which later leads to 1020.
            byte[] targetByte = null;
            if(progressEventMap != null && progressEventMap.size() >=1){
                // Sized to the summed slice sizes; with slices of 3000 and 2000 bytes, they are
                // copied to offsets 0 and 3000 of a 5000-byte array.
                targetByte = new byte[receivedLength];
                int destPos = 0;
                for(Map.Entry<Integer,NetworkEvent.ProgressEvent> entry:progressEventMap.entrySet()){
                    if(entry.getValue()!=null && entry.getValue().getBytedata() != null){
                        NetworkEvent.ProgressEvent progressEvent = entry.getValue();
                        byte[] src = progressEvent.getBytedata();
                        int size = progressEvent.getSize();
                        // Skips any slice that would run past the end of the array.
                        if(destPos + size <=receivedLength){
                            System.arraycopy(src,0,targetByte,destPos,size);
                            destPos = destPos + size;
                        }
                    }
                }
            }
            return targetByte;
        }

        @Override
        public boolean onResponseCode(int responseCode, Map<String, List<String>> map, Object o) {
            String lengthStr = HeaderHandlerUtil.getSingleHeaderFieldByKey(map, CONTENT_LENGTH);
            if(lengthStr != null && !lengthStr.isEmpty()){
                // Integer.valueOf throws NumberFormatException on a header that is not a number.
                contentLength = Integer.valueOf(lengthStr);
                if(contentLength > MAX_SIZE){
                    // For example, a Content-Length of 2,000,000 exceeds 1,048,576, so this -6
                    // result is stored and stop cancels the request; onFinished checks the stored
                    // result before the cancel flag, so the receiver gets this one.
                    apiResult = new ApiResult(-6, "The Content-Length is to large: " + lengthStr, null);
                    stop();
                    return true;
                }
            }
            return false;
        }

    }
}
