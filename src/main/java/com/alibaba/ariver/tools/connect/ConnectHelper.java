/*
 * Fetches the WebSocket server address over HTTP and performs the handshake over an open socket,
 * each as a blocking call with a time limit. Both calls turn an asynchronous step into a
 * synchronous result in the same way. A one-shot holder carries a CountDownLatch of one; the
 * worker task or the response handler stores the result and counts down, and the caller waits with
 * a bound and then reads whatever the holder contains. When the wait runs out, the caller gets the
 * holder's default: an empty string for the URL and null for the handshake.
 */
package com.alibaba.ariver.tools.connect;

import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.message.HandshakeRequest;
import com.alibaba.ariver.tools.message.HandshakeResponse;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tb.ComponentRegistry;

/**
 * 集中处理创建连接、握手等代码
 */
@Keep
public class ConnectHelper {
    private static final String LOG_TAG = "RVTools_ConnectHelper";

    static {
        ComponentRegistry.register(941166236);
    }

    /**
     * Runs getWebSocketServerUrl on the NETWORK executor and waits at most 3000 ms. The fetch
     * allows up to 4000 ms just to connect, so a slow connect can outlast the wait; in that case
     * the empty default is returned while the task keeps running.
     */
    public static String requestWebSocketServerUrlSync() {
        // 请求 ws server 地址
        long beginRequestWebSocketUrlTime = SystemClock.elapsedRealtime();
        UrlHolder urlHolder = new UrlHolder();
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NETWORK).execute(
            new Runnable() {
                @Override
                public void run() {
                    urlHolder.url = getWebSocketServerUrl();
                    urlHolder.latch.countDown();
                }
            }
        );
        try {
            // The boolean result of await is ignored. A timeout and an interrupt both fall through
            // to returning whatever url holds at that moment.
            urlHolder.latch.await(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 地址返回
        long costTime =  SystemClock.elapsedRealtime() - beginRequestWebSocketUrlTime;
        RVLogger.d(LOG_TAG, "request web socket url cost: " + costTime + "ms");
        return urlHolder.url;
    }

    /**
     * Reads the whole body in 4096-byte chunks, parses it as JSON and returns its webSocketUrl
     * field, which is null if the field is absent. Any exception, including an unreachable host or
     * a reply that is not JSON, becomes an empty string.
     */
    private static String getWebSocketServerUrl() {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("http://fakeapi.jsapi.com/ry");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(4000);
            connection.connect();
            InputStream is = connection.getInputStream();
            int len;
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();

            // baos.toString() decodes the bytes with the platform default charset.
            String r = baos.toString();
            JSONObject jsonObject = JSON.parseObject(r);
            return jsonObject.getString("webSocketUrl");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on success and on failure alike, so the connection is released whether or not
            // the body was read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Registers a one-shot HANDSHAKE handler before sending, so a reply that arrives right after
     * sendMessage is not missed. Returns null if no reply arrives within timeout milliseconds or
     * if the wait is interrupted.
     */
    @Nullable
    public static HandshakeResponse requestHandshakeSync(WebSocketWrapper socketWrapper,
                                              HandshakeRequest handshakeRequest, long timeout) {
        // 握手
        final HandshakeHolder holder = new HandshakeHolder();
        // 发起 handshake 请求
        socketWrapper.registerResponseHandler(MessageType.HANDSHAKE, new ResponseHandler() {
            @Override public void onResponse(WebSocketWrapper webSocketWrapper, final String message) {
                RVLogger.d(LOG_TAG, "receive handle shake msg = " + message);
                // The parsed response is stored before countDown, so the waiting thread sees it
                // once await returns.
                holder.response = HandshakeResponse.parse(message);
                holder.latch.countDown();
            }

            // Because the handler is not persistent, WebSocketWrapper drops it from the list after
            // its first response.
            @Override public boolean isPersistent() {
                return false;
            }

            @Override public void onClose() {
            }
        });

        final String request = handshakeRequest.toJsonString();
        RVLogger.d(LOG_TAG, "handshake request= " + request);
        try {
            // sendMessage throws IllegalStateException when the socket is not open. That exception
            // is not caught here, but the finally block still removes the handler.
            socketWrapper.sendMessage(request);
            holder.latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            RVLogger.e(LOG_TAG, "handleShake timeout, error msg:", e);
        } finally {
            // Clears every HANDSHAKE handler in the shared static map, not just the one registered
            // above.
            socketWrapper.removeAllResponseHandler(MessageType.HANDSHAKE);
        }
        return holder.response;
    }

    private static class UrlHolder {
        String url;
        CountDownLatch latch = new CountDownLatch(1);

        static {
            ComponentRegistry.register(-2056498216);
        }

        /**
         * url starts as an empty string, so a request that times out returns empty rather than
         * null.
         */
        private UrlHolder() {
            url = "";
        }
    }

    /**
     * response stays null until a handshake reply arrives, and callers read a null as a failed
     * handshake.
     */
    private static class HandshakeHolder {
        HandshakeResponse response;
        CountDownLatch latch = new CountDownLatch(1);

        static {
            ComponentRegistry.register(-977906977);
        }
    }
}
