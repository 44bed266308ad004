package tb;

import android.content.Context;

import com.taobao.cainiao.logistic.ui.view.amap.ampenum.NormalMarkerStyle;
import com.taobao.cainiao.logistic.ui.view.amap.ampenum.NormalMarkerTextStyle;
import com.taobao.cainiao.logistic.ui.view.amap.model.AmapMarker;
import com.taobao.cainiao.logistic.ui.view.amap.ui.customer.MapMarkerNormalView;
import com.taobao.cainiao.logistic.ui.view.entity.ImageEntity;

/**
 * Makes the normal markers of the logistics map: an AmapMarker at a place, drawn by a
 * MapMarkerNormalView from a NormalMarkerEntity (its icons, its bubble's lines, its model). The
 * z index that a caller gives orders the markers (priority and zIndex).
 */
public final class MarkerFactory {

    /** the rotation a marker's model keeps when its line gives it none */
    private static final float DEFAULT_ROTATION = 0f;
    /** the scale of a marker's model; no 3D renderer is rebuilt, a model shows as its icon */
    private static final float DEFAULT_MODEL_SCALE = 1f;

    private MarkerFactory() {
    }

    /** the map view calls this before it makes markers; this factory keeps no state to prepare */
    public static void init() {
    }

    public static float getDefaultRotation() {
        return DEFAULT_ROTATION;
    }

    /** a line's moving model, named by its file; no 3D renderer is rebuilt, so the name stands for it */
    public static String loadModel(String modelName) {
        return modelName;
    }

    /** a marker with an icon and no bubble, such as the folded bubble's close marker */
    public static AmapMarker createMarker(Context context, double latitude, double longitude, int iconRes, int priority, String utArgs) {
        NormalMarkerEntity entity = new NormalMarkerEntity();
        entity.markerIcon = new ImageEntity(iconRes);
        entity.showBubble = false;
        AmapMarker marker = build(context, latitude, longitude, entity, priority, null);
        marker.utArgs = utArgs;
        return marker;
    }

    /** a marker with an icon and, when text is given, a bubble of one line */
    public static AmapMarker create(Context context, double latitude, double longitude, int iconRes, int zIndex, String title) {
        return create(context, latitude, longitude, iconRes, null, zIndex, title, null, 0, null);
    }

    /** a marker with an icon and a bubble of a title and a content line */
    public static AmapMarker create(Context context, double latitude, double longitude, int iconRes,
                                    NormalMarkerTextStyle titleStyle, int zIndex, String title,
                                    NormalMarkerTextStyle contentStyle, int contentColor, String content) {
        NormalMarkerEntity entity = new NormalMarkerEntity();
        entity.markerIcon = new ImageEntity(iconRes);
        entity.title = title;
        entity.titleStyle = titleStyle;
        entity.content = content;
        entity.contentStyle = contentStyle;
        entity.contentColor = contentColor;
        entity.showBubble = title != null || content != null;
        return build(context, latitude, longitude, entity, zIndex, null);
    }

    /** a marker with a model (and its icon) and a bubble of one line, under a key */
    public static AmapMarker create(Context context, double latitude, double longitude, int iconRes, String modelName,
                                    int modelResId, int zIndex, float rotation, String title, String key) {
        return create(context, latitude, longitude, iconRes, modelName, modelResId, zIndex, rotation, title, null,
                NormalMarkerStyle.CURRENT_POSITION, key);
    }

    /** a marker with an icon or a model (and its icon) and a bubble of a title and a content line, under a key */
    public static AmapMarker create(Context context, double latitude, double longitude, int iconRes, String modelName,
                                    int modelResId, int zIndex, float rotation, String title, String content,
                                    NormalMarkerStyle style, String key) {
        NormalMarkerEntity entity = new NormalMarkerEntity();
        // A model marker without an icon of its own is drawn with the model's icon.
        entity.markerIcon = new ImageEntity(iconRes != 0 ? iconRes : modelResId);
        if (modelName != null) {
            entity.modelResId = modelResId;
            entity.modelScale = DEFAULT_MODEL_SCALE;
        }
        entity.rotation = rotation;
        entity.title = title;
        entity.content = content;
        entity.markerStyle = style;
        AmapMarker marker = build(context, latitude, longitude, entity, zIndex, key);
        marker.rotation = rotation;
        return marker;
    }

    /** a marker of up to three icons (a drawable or a url each), a bubble and a Lottie bubble, under a key */
    public static AmapMarker create(Context context, double latitude, double longitude, int iconRes, int secondIconRes,
                                    String iconUrl, String secondIconUrl, int thirdIconRes, String title,
                                    NormalMarkerTextStyle titleStyle, String content, NormalMarkerStyle style, int zIndex,
                                    String lottieUrl, String key) {
        NormalMarkerEntity entity = new NormalMarkerEntity();
        entity.markerIcon = iconUrl != null ? new ImageEntity(iconUrl) : new ImageEntity(iconRes);
        if (secondIconUrl != null || secondIconRes != 0) {
            entity.secondIcon = secondIconUrl != null ? new ImageEntity(secondIconUrl) : new ImageEntity(secondIconRes);
        }
        if (thirdIconRes != 0) {
            entity.thirdIcon = new ImageEntity(thirdIconRes);
        }
        entity.title = title;
        entity.titleStyle = titleStyle;
        entity.content = content;
        entity.markerStyle = style;
        entity.lottieUrl = lottieUrl;
        return build(context, latitude, longitude, entity, zIndex, key);
    }

    private static AmapMarker build(Context context, double latitude, double longitude, NormalMarkerEntity entity,
                                    int zIndex, String key) {
        MapMarkerNormalView view = new MapMarkerNormalView(context);
        view.setMarkerEntity(entity);
        AmapMarker marker = new AmapMarker();
        marker.latitude = latitude;
        marker.longitude = longitude;
        marker.markerEntity = view;
        marker.priority = zIndex;
        marker.zIndex = zIndex;
        marker.key = key;
        // a plain click: without a link the map's click handler does nothing with it
        marker.clickType = AmapMarker.CLICK_TYPE.NORMAL_JUMP;
        return marker;
    }
}
