package tb;

import android.content.Context;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.taobao.cainiao.logistic.ui.view.amap.model.LineModel;
import com.taobao.cainiao.logistic.ui.view.amap.model.Model3dParams;
import com.taobao.cainiao.logistic.ui.view.amap.ui.customer.GuoGuoAmapView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the lines that carry a model (LineModel.TYPE_MODEL_3D) for GuoGuoAmapView: the line, and
 * the model at its end, kept under the model's key so that it can be moved and removed. No 3D
 * renderer is rebuilt: a model is shown as a flat marker with its icon.
 */
public class Model3dHandler {

    private final Map<String, Polyline> lines = new HashMap<String, Polyline>();
    private final Map<String, Marker> models = new HashMap<String, Marker>();

    public Model3dHandler(Context context) {
    }

    public void drawModelAndLine(GuoGuoAmapView mapView, LineModel line) {
        if (mapView.mAMap == null || line.points == null || line.points.isEmpty() || line.model3d == null) {
            return;
        }
        if (line.key == null || line.key.length() == 0) {
            line.key = line.buildKey();
        }
        Polyline polyline = mapView.mAMap.addPolyline(new PolylineOptions().addAll(line.points)
                .width(line.getWidth()).color(line.defaultColor).zIndex(line.zIndex));
        lines.put(line.key, polyline);
        mapView.mDrawedLines.put(line.key, polyline);
        MarkerOptions options = new MarkerOptions()
                .position(line.points.get(line.points.size() - 1))
                .anchor(0.5f, 0.5f)
                .zIndex(line.zIndex + 1);
        if (line.model3d.iconRes != 0) {
            options.icon(BitmapDescriptorFactory.fromResource(line.model3d.iconRes));
        }
        Marker old = models.put(line.model3d.key, mapView.mAMap.addMarker(options));
        if (old != null) {
            old.remove();
        }
    }

    /**
     * Puts a marker's model on the map under its position key (a model already there under that key
     * goes); the model shows as a flat marker with its drawable. A model given only by url has no
     * drawable to show.
     */
    public void add3dModel(GuoGuoAmapView mapView, Model3dParams params, String tag) {
        if (mapView.mAMap == null || params == null || params.modelResId == 0) {
            return;
        }
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(params.latitude, params.longitude))
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(params.modelResId));
        Marker model = mapView.mAMap.addMarker(options);
        model.setRotateAngle(params.rotation);
        Marker old = models.put(params.positionKey, model);
        if (old != null) {
            old.remove();
        }
    }

    public void setModelPosition(String key, LatLng position) {
        Marker model = models.get(key);
        if (model != null) {
            model.setPosition(position);
        }
    }

    /** the map view removed the line of this key */
    public void onLineRemoved(String key) {
        lines.remove(key);
    }

    /** the map view removed the marker of this key: the model of the same key goes with it */
    public void onMarkerRemoved(String key) {
        Marker model = models.remove(key);
        if (model != null) {
            model.remove();
        }
    }

    public void clearLines() {
        for (Polyline polyline : lines.values()) {
            polyline.remove();
        }
        lines.clear();
    }

    public void clearModels() {
        for (Marker model : models.values()) {
            model.remove();
        }
        models.clear();
    }

    public void destroy() {
        clearLines();
        clearModels();
    }
}
