package android.taobao.windvane.service;

/**
 * WindVane 事件监听者，如 3003（JS 调用回传）、3005（H5 页面派发的事件）
 */
public interface WVEventListener {

    WVEventResult onEvent(int id, WVEventContext ctx, Object... args);
}
