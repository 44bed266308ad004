package tb;

import com.taobao.cainiao.service.entity.LocationEntity;

/**
 * Gets the device's location for a trace report: the fix, or null without one.
 */
public interface TraceLocationCallback extends LocationListener {

    void onLocation(LocationEntity locationEntity);
}
