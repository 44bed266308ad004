// Stand-in for the UI kit's image shape feature (com.taobao.uikit.feature.features.ImageShapeFeature):
// clips its image view to a circle (shape 0) or to a rectangle with rounded corners (shape 1),
// through the view's outline. Called members only.
package com.taobao.uikit.feature.features;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class ImageShapeFeature extends AbsFeature<ImageView> {

    private int mShape = 1;
    private float mRadius;

    public void setShape(int shape) {
        mShape = shape;
        apply();
    }

    /** The corners' radii; the outline rounds all corners by the largest of them. */
    public void setCornerRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        mRadius = Math.max(Math.max(leftTop, rightTop), Math.max(rightBottom, leftBottom));
        apply();
    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        apply();
    }

    private void apply() {
        ImageView host = getHost();
        if (host == null) {
            return;
        }
        host.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (mShape == 0) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                }
            }
        });
        host.setClipToOutline(true);
        host.invalidateOutline();
    }
}
