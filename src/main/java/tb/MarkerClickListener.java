package tb;

import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;

/**
 * Told by GuoGuoAmapView when one of its markers is tapped, with the marker's click type and data.
 */
public interface MarkerClickListener {

    void onMarkerClick(AmapMarker amapMarker, AmapMarker.CLICK_TYPE type, String name, String url, String adsId);
}
