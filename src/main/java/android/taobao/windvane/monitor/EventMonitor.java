/*
 * Packs the three fixed arguments and any extra ones into one array and passes it, with the page
 * and event id, to TBS.Ext.commitEvent.
 */
package android.taobao.windvane.monitor;

import com.taobao.statistic.TBS;

/**
 * WindVane 的埋点事件：按页面与事件号提交给用户行为统计
 */
public class EventMonitor {

    public static void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String... args) {
        // Null varargs count as zero extras; for example, two extras give an array of five: arg1,
        // arg2, arg3, then both extras in order.
        int extra = args == null ? 0 : args.length;
        Object[] all = new Object[3 + extra];
        all[0] = arg1;
        all[1] = arg2;
        all[2] = arg3;
        if (extra > 0) {
            System.arraycopy(args, 0, all, 3, extra);
        }
        TBS.Ext.commitEvent(page, eventId, all);
    }
}
