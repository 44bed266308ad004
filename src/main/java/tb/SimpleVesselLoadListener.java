package tb;

import android.view.View;

import com.taobao.vessel.utils.VesselType;

import java.util.Map;

/**
 * A VesselLoadListener that takes the events it needs; the others do nothing.
 */
public class SimpleVesselLoadListener implements VesselLoadListener {
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadError(VesselLoadError error) {
    }

    @Override
    public void onLoadFinish(View view) {
    }

    @Override
    public void onDowngrade(VesselLoadError error, Map<String, Object> data) {
    }

    @Override
    public void onLoadSwitch(VesselType from, VesselType to) {
    }
}
