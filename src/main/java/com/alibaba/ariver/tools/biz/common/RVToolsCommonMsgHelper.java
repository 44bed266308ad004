/*
 * Tells the debugging server that a page was hidden or exited. Both public entry points go through
 * notifyServer, which builds a JSON payload from the page URL and wraps it in an OperationMessage
 * of the given type. That message is then either written straight to the WebSocket on the calling
 * thread or handed to the tools manager's dispatch, depending on the flag.
 */
package com.alibaba.ariver.tools.biz.common;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationMessage;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

@Keep
public class RVToolsCommonMsgHelper {


    private static final String LOG_TAG = "RVTools_RVToolsCommonMsgHelper";

    static {
        ComponentRegistry.register(1346595582);
    }

    /**
     * 发送页面退出消息
     *
     * @param pageUrl 页面url
     */
    public static void notifyServerWhenPageExit(final String pageUrl, boolean dispatchOnCurrentThread) {
        // Exit notices let the caller choose the sending thread, while hide notices below always
        // go through the manager's dispatch.
        notifyServer(pageUrl, MessageType.PAGE_EXIT,dispatchOnCurrentThread);
    }


    public static void notifyServerWhenPageHide(String pageUrl) {
        notifyServer(pageUrl,MessageType.PAGE_HIDE,false);
    }

    /**
     * 将页面变动通知给服务端
     *
     * @param pageUrl 页面url
     * @param messageType 消息类型
     * @param dispatchOnCurrentThread 是否需要在当前线程中进行消息的发送
     */
    private static void notifyServer(final String pageUrl, MessageType messageType,boolean dispatchOnCurrentThread) {
        // An empty or null URL sends nothing at all.
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        String pageHash = UrlUtils.getHash(pageUrl);
        // An empty hash is only logged, and the message is still sent with that empty page value.
        if (TextUtils.isEmpty(pageHash)) {
            RVLogger.e(LOG_TAG, "pageHash: " + pageHash);
        }
        final RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", pageHash);

        // Everything after the first '#' becomes uri, so "index.html#pages/a?x=1" gives
        // "pages/a?x=1". A URL without '#' gets no uri key.
        int fistPosition = pageUrl.indexOf("#");
        if (fistPosition != -1) {
            String uri = pageUrl.substring(fistPosition + 1);
            jsonObject.put("uri", uri);
            RVLogger.d(LOG_TAG,"uri is " + uri);
        }
        OperationMessage operationMessage = OperationMessage.create(messageType, jsonObject);
        // The direct send is wrapped in a catch of Throwable, so a failure while building or
        // writing the message is logged and not thrown to the caller.
        if (dispatchOnCurrentThread) {
            try {
                String msg = operationMessage.toJsonString();
                RVLogger.d(LOG_TAG,"dispatchMsgOnCurrentThread = true, notify server, msg= " + msg);
                WebSocketWrapper socketWrapper = manager.getWebSocketWrapper();
                socketWrapper.sendMessage(msg);
            } catch (Throwable e) {
                RVLogger.e(LOG_TAG,"dispatchMsgOnCurrentThread found error",e);
            }
        } else {
            RVLogger.d(LOG_TAG,"dispatchMsgOnCurrentThread = false, notify server, msg= " + operationMessage.toJsonString());
            manager.dispatchOperationMessage(operationMessage);
        }

    }


}
