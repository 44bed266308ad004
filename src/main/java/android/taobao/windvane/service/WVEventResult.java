/*
 * Returned by listeners and by WVEventService.onEvent; resultObj stays null unless the
 * two-argument constructor sets it.
 */
package android.taobao.windvane.service;

/**
 * 事件监听者的处理结果：isSuccess 为 true 表示事件已被处理
 */
public class WVEventResult {
    public boolean isSuccess;
    public Object resultObj;

    public WVEventResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public WVEventResult(boolean isSuccess, Object resultObj) {
        this.isSuccess = isSuccess;
        this.resultObj = resultObj;
    }
}
