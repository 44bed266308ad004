package tb;

import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;

/**
 * A view drawn as a marker on the logistics map: it shows an AmapMarker and hands the map the
 * marker object it stands for.
 */
public interface AmapMarkerView {

    void addMarker(AmapMarker marker);

    Object getMarkerEntity();
}
