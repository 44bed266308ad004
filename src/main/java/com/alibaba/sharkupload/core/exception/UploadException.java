/*
 * Defines the unchecked exception of the upload module, which carries an integer code;
 * generateExceptionByCode maps a code to a fixed message, and generateAndHandleExceptionByCode
 * also passes the result to the shared exception handler proxy before returning it.
 */
package com.alibaba.sharkupload.core.exception;

/**
 * 传送邮异常类
 */
public class UploadException extends RuntimeException {

    /**
     * Stays 0 when built from either Throwable constructor, since only the (code, msg) constructor
     * assigns it.
     */
    private int code;

    /** 异常码 */
    public static class Code {
        public static final int CODE_REINIT = 65280;
        public static final int CODE_EMPTY_FILE_URL = 65442;
        public static final int CODE_UNKOWN_ERROR = 65535;
    }

    /** 异常码对应的说明 */
    public static class Message {
        public static final String CODE_REINIT = "不允许重复初始化service";
        public static final String CODE_EMPTY_FILE_URL = "文件已传完但没有文件url";
        public static final String CODE_UNKOWN_ERROR = "未知错误";
    }

    public UploadException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public UploadException(Throwable throwable){
        super(throwable);
    }

    public UploadException(Throwable throwable,String msg) {
        super(msg,throwable);
    }

    public int getCode() {
        return code;
    }

    /**
     * 根据code生成异常
     */
    public static UploadException generateExceptionByCode(int code) {
        // Only three codes get their own message; any other value, e.g. 12345, yields an exception
        // with CODE_UNKOWN_ERROR and the generic unknown-error message.
        switch (code) {
            case Code.CODE_REINIT:
                return new UploadException(Code.CODE_REINIT, "不允许重复初始化service");

            case 65281:
                return new UploadException(65281, "request不能为Null");
            case 65441:
                return new UploadException(65441, "文件filekey计算出错(文件不存在或者长度为0)");
            default:
                return new UploadException(Code.CODE_UNKOWN_ERROR, "未知错误");
        }
    }


    /**
     * 根据code生成异常，并抛给exceptionhandler
     */
    public static UploadException generateAndHandleExceptionByCode(int code) {
        UploadException e = generateExceptionByCode(code);
        // The handler sees the exception before the caller receives it, so the caller may still
        // throw it or simply ignore it.
        UploadExceptionHandlerProxy.getInstance().handle(e);
        return e;
    }
}
