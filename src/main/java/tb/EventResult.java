package tb;

import android.taobao.windvane.service.WVEventResult;

/** A handler's answer to a WindVane event: true when it took the event. */
public class EventResult extends WVEventResult {

    public EventResult(boolean isSuccess) {
        super(isSuccess);
    }
}
