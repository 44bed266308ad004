package tb;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieComposition;
import com.taobao.cainiao.logistic.ui.view.amap.ampenum.NormalMarkerStyle;
import com.taobao.cainiao.logistic.ui.view.amap.ampenum.NormalMarkerTextStyle;
import com.taobao.cainiao.logistic.ui.view.entity.ImageEntity;

/**
 * What a normal marker of the logistics map (MapMarkerNormalView) shows: its icons, the bubble above
 * them (a title and a content line, or one text), the 3D model that stands at its place, and the
 * bitmaps and Lottie bubble loaded for it.
 */
public class NormalMarkerEntity {

    public NormalMarkerStyle markerStyle;
    public ImageEntity markerIcon;
    public ImageEntity secondIcon;
    public ImageEntity thirdIcon;
    public Bitmap markerBitmap;
    public Bitmap secondBitmap;
    public Bitmap thirdBitmap;

    /** the bubble: shown unless turned off, its title and content lines, or its one text */
    public boolean showBubble = true;
    public String title;
    public NormalMarkerTextStyle titleStyle;
    public String content;
    public NormalMarkerTextStyle contentStyle;
    /** the content's color resource, 0 for the bubble's own */
    public int contentColor;
    public String text;
    public boolean clickable;

    /** the rotation of the marker's model */
    public float rotation;
    public int modelResId;
    public String modelUrl;
    public float modelScale;

    public String lottieUrl;
    public LottieComposition lottieComposition;
    public LottieBubbleHandler lottieBubbleHandler;
}
