/*
 * Wraps a WebSocketSession for one app and routes incoming text messages to handlers keyed by
 * message type. connectSync starts the socket and blocks until the open callback counts down a
 * latch. The callback object then receives each message and hands it to an IO executor, where
 * handleResponse parses its type, calls the matching handlers and removes non-persistent ones
 * after use. The handler map is static, so it is shared by all instances: registrations, removals,
 * removeAll and close notifications affect handlers added through any wrapper. When the socket
 * closes, every registered handler gets onClose.
 */
package com.alibaba.ariver.tools.connect;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.message.MessageParser2;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.utils.AppUrlParser;
import com.alibaba.ariver.websocket.core.RVWebSocketCallback;
import com.alibaba.ariver.websocket.core.WebSocketSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import tb.ComponentRegistry;

/**
 *
 * WebSocket Wrapper
 *
 */
@Keep
public class WebSocketWrapper {

    private static final String LOG_TAG = "RVTools_WebSocketWrapper";

    private String appId;
    private WebSocketSession webSocketSession;
    /**
     * Counted down once by onSocketOpen and never reset, so a second connectSync on the same
     * instance does not wait for the new open.
     */
    private CountDownLatch mSocketOpenCountDownLatch = new CountDownLatch(1);
    private String sessionId;

    static {
        ComponentRegistry.register(-819718456);
    }

    // handlers
    private static final Map<MessageType, List<ResponseHandler>> sResponseHandlersMap = new ConcurrentHashMap<>();

    public WebSocketWrapper(String appId)
    {
        this.appId = appId;
        // The session id is the creation time in milliseconds and is passed with every send, close
        // and isOpen call on the session.
        this.sessionId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Reuses the session created on the first call. If the 3000 ms wait runs out, nothing is
     * thrown, so callers must check isConnectionOpened afterwards, as
     * DefaultRVToolsManagerImpl.initNetWork does. Only an interrupt becomes an IOException.
     */
    public void connectSync(String url, Map<String, String> headers) throws IOException {
        if (webSocketSession == null) {
            webSocketSession = WebSocketSessionFactory.create(appId);
        }
        webSocketSession.startSocketConnect(url, this.sessionId, headers, rvWebSocketCallback);

        try {
            mSocketOpenCountDownLatch.await(3000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Both send overloads fail fast with IllegalStateException when there is no session or it is
     * not open, instead of passing data to a closed session.
     */
    public void sendMessage(String message)
    {
        // 没连接上了，抛出异常
        if (!isConnectionOpened()) {
            throw new IllegalStateException("webSocket session is closed");
        }
        webSocketSession.sendMessage(this.sessionId, message);
    }

    public void sendMessage(byte[] bytes)
    {
        // 没连接上了，抛出异常
        if (!isConnectionOpened()) {
            throw new IllegalStateException("session is closed");
        }
        webSocketSession.sendMessage(this.sessionId, bytes);
    }

    /**
     * Closes the session only if it is open, then clears all handlers in the shared map, including
     * those registered through other instances.
     */
    public void disconnect()
    {
        if (isConnectionOpened()) {
            webSocketSession.closeSocketConnect(this.sessionId);
        }
        removeAll();
    }

    public boolean isConnectionOpened()
    {
        return webSocketSession != null && webSocketSession.isOpen(sessionId);
    }

    /**
     * The lock makes the read-create-put sequence atomic, so two threads registering the first
     * handler for a type cannot each create a list and lose one. The same handler added twice is
     * called twice per message.
     */
    public void registerResponseHandler(@NonNull MessageType serviceType, @NonNull ResponseHandler handler)
    {
        synchronized (sResponseHandlersMap) {
            List<ResponseHandler> handlers = sResponseHandlersMap.get(serviceType);
            if (handlers == null) {
                handlers = new CopyOnWriteArrayList<>();
            }
            handlers.add(handler);
            // 覆盖
            sResponseHandlersMap.put(serviceType, handlers);
        }
    }

    /**
     * Not synchronized; it relies on the CopyOnWriteArrayList for thread-safe removal. Removing a
     * handler that was never registered does nothing.
     */
    public void removeResponseHandler(@NonNull MessageType serviceType, @NonNull ResponseHandler handler)
    {
        List<ResponseHandler> handlers = sResponseHandlersMap.get(serviceType);
        if (handlers != null) {
            handlers.remove(handler);
        }
    }

    /**
     * Drops the whole list for the type, so none of its handlers get onClose later.
     */
    public void removeAllResponseHandler(@NonNull MessageType serviceType) {
        sResponseHandlersMap.remove(serviceType);
    }

    public void removeAll() {
        sResponseHandlersMap.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect dispatch.
     */
    public List<ResponseHandler> getResponseHandlers(MessageType serviceType) {
        return sResponseHandlersMap.get(serviceType);
    }

    /**
     * Runs on the IO executor. A message whose type MessageParser2 cannot determine is dropped
     * without a log entry; a known type with no handlers is only logged.
     */
    private void handleResponse(String msg) {
        // 发现一个消息
        MessageType serviceType = MessageParser2.parseMessageType(msg);
        if (serviceType == null) {
            return;
        }
        List<ResponseHandler> responseHandlers = getResponseHandlers(serviceType);
        if (responseHandlers == null || responseHandlers.size() <= 0) {
            // 没找到处理 handler,提示日志
            RVLogger.e(LOG_TAG, "unknown message: " + msg);
        } else {
            // The CopyOnWriteArrayList iterator walks a snapshot. Removing a non-persistent
            // handler inside the loop therefore neither throws nor skips the next handler, and
            // handlers added during dispatch first see the following message.
            Iterator<ResponseHandler> iter = responseHandlers.iterator();
            while(iter.hasNext()) {
                ResponseHandler handler = iter.next();
                handler.onResponse(WebSocketWrapper.this, msg);
                // 需要移除
                if (!handler.isPersistent()) {
                    responseHandlers.remove(handler);
                }
            }
        }
    }

    /**
     * Notifies the handlers of every type, persistent or not, but does not remove them. The map is
     * cleared only by disconnect or removeAll.
     */
    private void handleWebSocketClose() {
        Collection<List<ResponseHandler>> collection = sResponseHandlersMap.values();
        if (collection.size() <= 0) { return; }
        for(List<ResponseHandler> handlers : collection) {
            if (handlers.size() > 0) {
                for(ResponseHandler handler : handlers) {
                    if (handler != null) {
                        handler.onClose();
                    }
                }

            }
        }
    }

    /**
     * One callback instance serves every connect made by this wrapper. It keeps the lazily fetched
     * executor and the thread-control flag.
     */
    private RVWebSocketCallback rvWebSocketCallback = new RVWebSocketCallback() {

        private Executor executor;

        // Read once when the wrapper is constructed, so a later change to the thread-control
        // setting does not affect this connection.
        private boolean threadControlOpen = AppUrlParser.isThreadControlEnabled();

        @Override
        public void onSocketOpen() {
            mSocketOpenCountDownLatch.countDown();
            RVLogger.d(LOG_TAG, "threadControlOpen=" + threadControlOpen);
        }

        @Override
        public void onSocketMessage(final String message) {
            if (executor == null) {
                executor = RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO);
            }
            // beginThreadControl and endThreadControl enclose only the hand-off to the executor,
            // not the handling itself, which runs later on an IO thread.
            if (threadControlOpen) {
                AppUrlParser.beginThreadControl();
            }
           // Handlers therefore run on IO executor threads rather than on the socket callback
           // thread.
           executor.execute(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(LOG_TAG, "handle message in executor, msg=" + message);
                    handleResponse(message);
                }
            });
            // 执行完毕
            if (threadControlOpen) {
                AppUrlParser.endThreadControl();
            }
        }

        // Binary messages are ignored, so only text messages reach handlers.
        @Override
        public void onSocketMessage(byte[] data) {

        }

        @Override
        public void onSocketClose() {
            RVLogger.d(LOG_TAG, "onSocketClose");
            // Close notification runs directly on the callback thread, unlike message handling.
            handleWebSocketClose();
        }

        @Override
        public void onSocketError(int reasonCode, String description) {

        }
    };
}
