package tb;

import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;
import com.taobao.cainiao.logistic.ui.view.amap.ui.customer.GuoGuoAmapView;

/**
 * A view drawn as a marker on the logistics map: it shows an AmapMarker and hands the map the
 * marker object it stands for.
 */
public interface AmapMarkerView {

    void addMarker(AmapMarker marker);

    Object getMarkerEntity();

    /** the map view the marker is added to, given before addMarker */
    void bindMapView(GuoGuoAmapView mapView);

    /** the map view is gone: the view lets go of what it holds */
    void destroy();
}
