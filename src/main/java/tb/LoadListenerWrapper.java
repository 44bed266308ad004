package tb;

import android.view.View;

import com.taobao.vessel.callback.OnLoadListener;
import com.taobao.vessel.model.VesselError;
import com.taobao.vessel.utils.VesselType;

import java.util.Map;

/**
 * Hands a VesselView's load events to a VesselLoadListener and keeps the load's state: 1000 while
 * loading, 2000 once loaded, 3000 after an error. A downgrade is a switch from Weex to the web.
 */
public class LoadListenerWrapper implements OnLoadListener {

    public static final int STATE_LOADING = 1000;
    public static final int STATE_LOADED = 2000;
    public static final int STATE_ERROR = 3000;

    private final VesselLoadListener listener;
    private int state;

    public LoadListenerWrapper(VesselLoadListener listener) {
        this.listener = listener;
    }

    /** whether the load is in one of the states */
    public boolean hasAnyState(int[] states) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadStart() {
        state = STATE_LOADING;
        listener.onLoadStart();
    }

    @Override
    public void onLoadFinish(View view) {
        state = STATE_LOADED;
        listener.onLoadFinish(view);
    }

    @Override
    public void onLoadError(VesselError error) {
        state = STATE_ERROR;
        listener.onLoadError(new VesselLoadError(error));
    }

    @Override
    public void onDowngrade(VesselError error, Map<String, Object> param) {
        listener.onDowngrade(new VesselLoadError(error), param);
        listener.onLoadSwitch(VesselType.Weex, VesselType.Web);
    }
}
