/*
 * Builds the JSON results the Bluetooth socket code reports: a success object carrying "success":
 * true, or an error object holding a numeric code and its text. The error texts come from shared
 * Message constants, each pairing a code with a message. Factory methods make a fresh JSONObject
 * every time, and append lets callers add more keys by chaining.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

public class Response {

    static {
        ComponentRegistry.register(1838498954);
    }

    /**
     * Standard error codes. PAIR_EXCEPTION, CANCEL_PAIR_EXCEPTION and UNKNOWN all use code 3 and
     * differ only in their text.
     */
    public static final Message DEVICE_NOT_FOUND = Message.createMessage(10002, "device no found");
    public static final Message PERMISSION_DENIED = Message.createMessage(10019, "位置权限未开启");
    public static final Message SOCKET_EXISTED = Message.createMessage(60001, "socket existed");
    public static final Message SOCKET_NO_EXISTED = Message.createMessage(60002, "socket no existed or socket has closed");
    public static final Message DEVICE_NOT_SUPPORT = Message.createMessage(60003, "device is not classic");
    public static final Message OPERATION_TIMEOUT = Message.createMessage(60005, "operation timeout");
    public static final Message USER_DENIED = Message.createMessage(60006, "device boned failed");
    public static final Message CONNECT_ERROR = Message.createMessage(60007, "socket might closed or timeout, read ret: -1");
    public static final Message WRITE_ERROR = Message.createMessage(60009, "write failed");
    public static final Message UNKNOWN_SOCKET_PARAM = Message.createMessage(600010, "unknown socket param! please check socket param");
    public static final Message ILLEGAL_DEVICE_ADDRESS = Message.createMessage(600011, "illegal device address");
    public static final Message NOT_CONNECTED = Message.createMessage(60012, "socket not connected yet !");
    public static final Message NOT_PAIR = Message.createMessage(600013, "device must pair before connect");
    public static final Message SERVER_SOCKET_INTERRUPTED = Message.createMessage(1, "server socket has interrupted");
    public static final Message CLOSE_BY_API = Message.createMessage(2, "socket closed by api");
    public static final Message PAIR_EXCEPTION = Message.createMessage(3, "pair failed! ");
    public static final Message CANCEL_PAIR_EXCEPTION = Message.createMessage(3, "cancel pair failed! ");
    public static final Message DEVICE_DISCONNECTED = Message.createMessage(4, "device disconnected!");
    public static final Message UNKNOWN = Message.createMessage(3, "unknown error!");
    /**
     * Backing JSON. It is only ever created by the private constructor, so each Response has its
     * own.
     */
    private JSONObject mContent;

    /**
     * Private, so instances come only from error() and success().
     */
    private Response() {
        mContent = new JSONObject();
    }

    /**
     * Puts or overwrites a key and returns this for chaining, e.g. success().append("socketId",
     * id).
     */
    public Response append(String key, Object value) {
        mContent.put(key, value);
        return this;
    }

    /**
     * Returns the backing object itself, so later append calls still show up in it.
     */
    public JSONObject toJSONObject() {
        return mContent;
    }

    /**
     * Writes the same text under both "message" and "errorMessage". For example, error(60005,
     * "operation timeout") gives error=60005, message and errorMessage both "operation timeout".
     */
    public static Response error(int error, String errorMsg) {
        Response response = new Response();
        response.mContent.put("error", error);
        response.mContent.put("message", errorMsg);
        response.mContent.put("errorMessage", errorMsg);
        return response;
    }

    /**
     * Unpacks a predefined Message into its code and text.
     */
    public static Response error(Message message) {
        return error(message.code, message.message);
    }

    public static Response success() {
        Response response = new Response();
        response.mContent.put("success", true);
        return response;
    }

    /**
     * Mutable code/text pair. The constants above share their instances with every user.
     */
    public static class Message {

        public int code;
        public String message;

        static {
            ComponentRegistry.register(1522729421);
        }

        public static Message createMessage(int code, String msg) {
            Message message = new Message();
            message.code = code;
            message.message = msg;
            return message;
        }
    }

}
