/*
 * Holds the error code strings, plus matching user-facing messages, that the voice player and
 * recorder pass to their listeners; each ErrorCode constant pairs with the ErrorMsg constant of
 * the same name.
 */
package com.taobao.wopc.foundation.wvplugin.founction.audio;

public class AudioError {
    public static class ErrorCode {
        public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
        public static final String IO_ERROR = "IO_ERROR";
        public static final String PARAMS_ERROR = "PARAMS_ERROR";
        public static final String INVALID_ACTION = "INVALID_ACTION";

        public static final String FILE_NOT_EXITS = "FILE_NOT_EXITS";
        public static final String DEVICE_NO_PERMISSION = "DEVICE_NO_PERMISSION";
        public static final String MEDIA_NOT_INIT = "MEDIA_NOT_INIT";
    }

    /**
     * Most messages are Chinese text shown as is; DEVICE_NO_PERMISSION reuses its code string as
     * its message.
     */
    public static class ErrorMsg {
        public static final String UNKNOWN_ERROR = "未知错误";
        public static final String IO_ERROR = "文件已损坏";
        public static final String PARAMS_ERROR = "参数错误";
        public static final String INVALID_ACTION = "无效的行为N";

        public static final String FILE_NOT_EXITS = "文件不存在";
        public static final String DEVICE_NO_PERMISSION = "DEVICE_NO_PERMISSION";
        public static final String MEDIA_NOT_INIT = "媒体未初始化";
    }
}
