package tb;

import android.taobao.windvane.service.WVEventContext;

/** The page that a WindVane event comes from, as its handlers see it. */
public class EventSource extends WVEventContext {
}
