/*
 * Shows a Lottie bubble on a map marker and keeps the marker's icon in step with it. bind builds a
 * new animation view from the shared composition and reads its pictures from files under
 * mImageDir. It puts the view into the marker's layout and redraws the marker's icon from that
 * layout on every frame until the marker is removed. Each call to bind adds another animation view
 * to the layout.
 */
package tb;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;

/**
 * Plays a map marker's downloaded Lottie bubble: the animation (its pictures read from the
 * downloaded folder) goes on top of the marker's views, and the marker's icon is drawn again from
 * those views at each frame.
 */
public class LottieBubbleHandler {

    private final LottieComposition mComposition;
    private final String mImageDir;

    public LottieBubbleHandler(LottieComposition composition, String imageDir) {
        this.mComposition = composition;
        this.mImageDir = imageDir;
    }

    public void bind(View infoWindowView, final LinearLayout markerLayout, final Marker marker, ImageView markerImage) {
        if (marker == null || markerLayout == null) {
            return;
        }
        LottieAnimationView bubble = new LottieAnimationView(markerLayout.getContext());
        bubble.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // A null asset folder becomes empty. The three parts are joined with no separator,
                // so mImageDir and the asset's folder must end with their own slash, as in "/d/" +
                // "images/" + "img_0.png".
                String dir = asset.getDirName() == null ? "" : asset.getDirName();
                return BitmapFactory.decodeFile(mImageDir + dir + asset.getFileName());
            }
        });
        bubble.setComposition(mComposition);
        // Index 0 makes the bubble the layout's first child, ahead of the marker's existing views.
        markerLayout.addView(bubble, 0);
        // Drawing the icon now lets the marker show the bubble before the first animation frame
        // arrives.
        marker.setIcon(BitmapDescriptorFactory.fromView(markerLayout));
        bubble.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener outlives the marker, so frames that arrive after removal leave the
                // removed marker alone.
                if (!marker.isRemoved()) {
                    marker.setIcon(BitmapDescriptorFactory.fromView(markerLayout));
                }
            }
        });
        // The animation plays once, and the icon keeps whatever was drawn on the last frame.
        bubble.loop(false);
        bubble.playAnimation();
    }
}
