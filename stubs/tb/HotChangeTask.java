/*
 * Stand-in for the mini app tools' hot-change task (tb.HotChangeTask): the IDE's debugging client,
 * which fetches a changed package from the developer's IDE. It connects nowhere: the task reports
 * that no IDE is reachable and the debug screen closes.
 */
package tb;

import android.os.Handler;

import com.alibaba.triver.tools.debug.TriverDebugActivity;

public class HotChangeTask extends TriverDebugActivity.DebugTask {

    @Override
    protected void onAttach(TriverDebugActivity activity, Handler handler) {
        activity.setLoading(true);
        handler.sendMessage(createMessage(true, true, "hot change: no IDE debugging client", null));
    }
}
