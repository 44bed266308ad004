package tb;

import android.view.View;

import com.taobao.vessel.utils.VesselType;

import java.util.Map;

/**
 * The load of a Vessel page: its start, finish, error, downgrade, and a switch of the page's kind
 * (a Weex page downgraded to the web).
 */
public interface VesselLoadListener {
    void onLoadStart();

    void onLoadError(VesselLoadError error);

    void onLoadFinish(View view);

    void onDowngrade(VesselLoadError error, Map<String, Object> data);

    void onLoadSwitch(VesselType from, VesselType to);
}
