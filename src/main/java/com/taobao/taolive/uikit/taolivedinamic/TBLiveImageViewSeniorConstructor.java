/*
 * Dinamic constructor that creates TUrlImageView nodes and maps string attributes onto them. These
 * cover a remote or local image, scale type, visibility, tag id, background, width-to-height
 * ratio, color mask and rounded shapes. The shape, uniform-radius and per-corner-radius setters
 * first look for an ImageShapeFeature already attached to the view and attach a new one only when
 * none is found, so their settings accumulate on one feature. DinamicKitUtils turns attribute
 * strings into scale types, drawable resource ids and shape codes, and a resource id of -1 is
 * treated as no match and skipped.
 */
package com.taobao.taolive.uikit.taolivedinamic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.taolive.uikit.utils.DinamicKitUtils;
import com.taobao.taolive.uikit.utils.StringUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.ImageShapeFeature;

/**
 * view构造器管理类
 */
public class TBLiveImageViewSeniorConstructor extends TBLiveSeniorConstructor {
    private static final String TBLIVE_VISIBLE_STATE = "tbVisibleState";

    private static final String TBLIVE_CURRENT_LIVE_STATE = "tbCurrentLiveState";

    private static final String TBLIVE_IMAGE_URL = "tbImageUrl";

    private static final String TBLIVE_IMAGE_SRC = "tbSrc";

    private static final String TBLIVE_ID = "tbId";

    private static final String TBLIVE_IMAGE_SHAPE = "tbImageShape";

    private static final String TBLIVE_IMAGE_CORNER_RADIUS = "tbImageCornerRadius";

    private static final String TBLIVE_VIEW_BACKGROUND = "tbBackground";

    private static final String TBLIVE_VIEW_WIDTH_HEIHT_RATIO = "tbWHRatio";

    private static final String TBLIVE_VIEW_MASK = "tbMask";

    private static final String TBLIVE_VIEW_LEFT_TOP_CORNER_RADIUS = "tbLeftTopCornerRadius";

    private static final String TBLIVE_VIEW_LEFT_BOTTOM_CORNER_RADIUS = "tbLeftBottomCornerRadius";

    private static final String TBLIVE_VIEW_RIGHT_TOP_CORNER_RADIUS = "tbRightTopCornerRadius";

    private static final String TBLIVE_VIEW_RIGHT_BOTTOM_CORNER_RADIUS = "tbRightBottomCornerRadius";

    private static final String TBLIVE_IMAGE_SCALE = "tbScaleType";

    /**
     * Holds the shape feature of the view most recently handled by a shape or corner setter. Each
     * such call looks the feature up again before using it and overwrites this field.
     */
    private ImageShapeFeature imageShapeFeature;

    /**
     * Shape code last converted from tbImageShape; it is written and then handed to the feature
     * only in setImageShape.
     */
    private int shapeType;

    @DinamicAttr(attrSet = TBLIVE_IMAGE_SCALE)
    public void setImageScaleType(TUrlImageView view, String scaletype) {
        if (TextUtils.isEmpty(scaletype) || view == null) {
            return;
        }

        // The template's scale name is turned into an ImageView.ScaleType by DinamicKitUtils
        // before it is applied.
        ImageView.ScaleType type = DinamicKitUtils.getImageScaleType(scaletype);
        view.setScaleType(type);
    }

    @Override
    public View initializeView(String viewClass, Context context, AttributeSet attrs) {
        TUrlImageView container = new TUrlImageView(context, attrs);
        return container;
    }

    @DinamicAttr(attrSet = TBLIVE_IMAGE_URL)
    public void setImageUrl(TUrlImageView view, String url) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }

        // TUrlImageView loads the image from this URL itself; an empty url attribute leaves the
        // current image in place.
        view.setImageUrl(url);
    }

    @DinamicAttr(attrSet = TBLIVE_IMAGE_SRC)
    public void setImageSrc(TUrlImageView view, String src) {
        if (TextUtils.isEmpty(src) || view == null) {
            return;
        }

        // A src naming no known drawable yields -1, and the current image is then kept.
        int imageResId = DinamicKitUtils.getImageResourceId(src);
        if (imageResId != -1) {
            view.setImageResource(imageResId);
        }
    }

    @DinamicAttr(attrSet = {TBLIVE_VISIBLE_STATE, TBLIVE_CURRENT_LIVE_STATE})
    public void setViewVisibleState(View view, String state, String livesate) {
        if (TextUtils.isEmpty(state) || TextUtils.isEmpty(livesate) || view == null) {
            return;
        }

        if (state.equals(livesate)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @DinamicAttr(attrSet = TBLIVE_ID)
    public void setViewId(View view, String id) {
        if (TextUtils.isEmpty(id) || view == null) {
            return;
        }
        view.setTag(id);
    }

    @DinamicAttr(attrSet = TBLIVE_IMAGE_SHAPE)
    public void setImageShape(View view, String shape) {
        if (TextUtils.isEmpty(shape) || view == null) {
            return;
        }

        // Finding the existing feature first keeps any corner radii already set on it, instead of
        // starting a fresh feature for each attribute.
        imageShapeFeature = (ImageShapeFeature) ((TUrlImageView) view).findFeature(ImageShapeFeature.class);
        if (imageShapeFeature == null) {
            imageShapeFeature = new ImageShapeFeature();
            ((TUrlImageView) view).addFeature(imageShapeFeature);
        }
        shapeType = DinamicKitUtils.convertShapeStrToInt(shape);
        imageShapeFeature.setShape(shapeType);
    }

    @DinamicAttr(attrSet = TBLIVE_IMAGE_CORNER_RADIUS)
    public void setImageCornerRadius(View view, String radius) {
        if (TextUtils.isEmpty(radius) || view == null) {
            return;
        }
        imageShapeFeature = (ImageShapeFeature) ((TUrlImageView) view).findFeature(ImageShapeFeature.class);
        if (imageShapeFeature == null) {
            imageShapeFeature = new ImageShapeFeature();
            ((TUrlImageView) view).addFeature(imageShapeFeature);
        }
        // One radius is applied to all four corners, e.g. "8" gives 8 on each.
        float cornerRadius = StringUtil.parseFloat(radius);
        imageShapeFeature.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
    }

    @DinamicAttr(attrSet = TBLIVE_VIEW_BACKGROUND)
    public void setViewBg(TUrlImageView view, String background) {
        if (TextUtils.isEmpty(background) || view == null) {
            return;
        }

        // Only a name that resolves to a drawable resource is applied; otherwise the id is -1 and
        // the background stays as it was.
        int imageResId = DinamicKitUtils.getImageResourceId(background);
        if (-1 != imageResId) {
            view.setBackgroundResource(imageResId);
        }
    }

    @DinamicAttr(attrSet = TBLIVE_VIEW_WIDTH_HEIHT_RATIO)
    public void setViewWidthHeightRatio(TUrlImageView view, String ratio) {
        if (TextUtils.isEmpty(ratio) || view == null) {
            return;
        }
        // The height comes from the view's current width. For example, width 300 with ratio "1.5"
        // gives height (int)(300 / 1.5) = 200, and the cast drops any fraction.
        float ratioValue = StringUtil.parseFloat(ratio);
        // A ratio of zero or below is ignored, which also keeps the division by ratioValue away
        // from zero.
        if (ratioValue > 0) {
            int width = view.getWidth();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // With no layout params yet, new ones are made using the current width. Otherwise only
            // the height is replaced and the existing width setting is kept.
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, (int) (width / ratioValue));
            } else {
                params.height = (int) (width / ratioValue);
            }
            view.setLayoutParams(params);
        }
    }

    @DinamicAttr(attrSet = TBLIVE_VIEW_MASK)
    public void setViewMask(TUrlImageView view, String maskColor) {
        if (TextUtils.isEmpty(maskColor) || view == null) {
            return;
        }
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot read. ImageView.setColorFilter(int) tints
        // with SRC_ATOP, so a translucent color such as "#80000000" darkens the image.
        view.setColorFilter(Color.parseColor(maskColor));
    }

    /**
     * Turns one corner attribute into a radius; a null or empty value becomes 0, so an unspecified
     * corner stays square.
     */
    private float convertCornerRadius(String radiusValue) {
        float ratio = 0;
        ratio = TextUtils.isEmpty(radiusValue) ? 0 : StringUtil.parseFloat(radiusValue);
        return ratio;
    }

    @DinamicAttr(attrSet = {TBLIVE_VIEW_LEFT_TOP_CORNER_RADIUS, TBLIVE_VIEW_LEFT_BOTTOM_CORNER_RADIUS,
            TBLIVE_VIEW_RIGHT_TOP_CORNER_RADIUS, TBLIVE_VIEW_RIGHT_BOTTOM_CORNER_RADIUS})
    public void setCornersRadius(TUrlImageView view, String leftTopRatio, String leftBottomRatio,
                                 String rightTopRatio, String rightBottomRatio) {
        // All four corner attributes arrive together, and any of them may be empty and count as 0.
        // For example, giving only tbLeftTopCornerRadius "10" rounds just that corner.
        if (view == null) {
            return;
        }
        float leftTopCornerRadius = convertCornerRadius(leftTopRatio);
        float leftBottomCornerRadius = convertCornerRadius(leftBottomRatio);
        float rightTopCornerRadius = convertCornerRadius(rightTopRatio);
        float rightBottomCornerRadius = convertCornerRadius(rightBottomRatio);

        imageShapeFeature = (ImageShapeFeature) view.findFeature(ImageShapeFeature.class);
        if (imageShapeFeature == null) {
            imageShapeFeature = new ImageShapeFeature();
            view.addFeature(imageShapeFeature);
        }
        // The radii are passed as left-top, right-top, left-bottom, right-bottom, not in the order
        // the attributes are declared. setImageCornerRadius writes the same feature, so whichever
        // of the two runs last decides the radii.
        imageShapeFeature.setCornerRadius(leftTopCornerRadius, rightTopCornerRadius,
                leftBottomCornerRadius, rightBottomCornerRadius);
    }
}
