/*
 * A process-wide singleton that passes upload exceptions on to whatever handler was installed
 * through setProxy. It also has static helpers that build an UploadException from a numeric code
 * and can hand it straight to that handler. setProxy must run before any call to handle, because
 * handle calls the stored handler directly.
 */
package com.alibaba.sharkupload.core.exception;

public class UploadExceptionHandlerProxy implements IUploadExceptionHandler {

  private static UploadExceptionHandlerProxy instance = new UploadExceptionHandlerProxy();

  public static UploadExceptionHandlerProxy getInstance() {
    return instance;
  }

  private UploadExceptionHandlerProxy() {
  }

  private IUploadExceptionHandler sProxy;

  public void setProxy(IUploadExceptionHandler proxy) {
    this.sProxy = proxy;
  }

  @Override
  public void handle(UploadException uploadException) {
    sProxy.handle(uploadException);
  }

  /**
   * 根据异常码构造
   */
  public static UploadException generateExceptionByCode(int code) {
    UploadException e = null;
    // Only CODE_REINIT keeps its own code and message. Every other code, known or unknown, becomes
    // CODE_UNKOWN_ERROR, so the caller's original number is not kept.
    switch (code) {
      case UploadException.Code.CODE_REINIT:
        e = new UploadException(UploadException.Code.CODE_REINIT,
            UploadException.Message.CODE_REINIT);
        break;
      default:
        e = new UploadException(UploadException.Code.CODE_UNKOWN_ERROR,
            UploadException.Message.CODE_UNKOWN_ERROR);
        break;
    }

    return e;
  }

  /**
   * 根据异常码构造并进行处理
   */
  public static UploadException generateAndHandleExceptionByCode(int code) {
    // The exception is built first and then passed to the singleton's handler. The same instance
    // is returned so the caller can still throw it.
    UploadException e = generateExceptionByCode(code);
    UploadExceptionHandlerProxy.getInstance().handle(e);
    return e;
  }
}
