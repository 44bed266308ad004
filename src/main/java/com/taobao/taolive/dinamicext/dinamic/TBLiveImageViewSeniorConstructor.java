/*
 * Binds Dinamic template attributes onto a TBLiveImageView. initializeView creates the view, and
 * each @DinamicAttr method takes the values of the attribute names it lists, in the same order as
 * its parameters, and pushes them into the view: video playback settings, image source, URL and
 * scale, tag, visibility, shape and corner radii, aspect ratio, background, placeholder and color
 * mask. setImageShape and setCornersRadius share one ImageShapeFeature on the view. Each one looks
 * it up and creates and attaches it only when it is absent, so whichever runs later decides the
 * radii. setViewVisibleState and setGoneIfNUll both write visibility, so the one applied last
 * wins.
 */
package com.taobao.taolive.dinamicext.dinamic;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.taolive.uikit.view.TBLiveImageView;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.ImageShapeFeature;
import com.taobao.uikit.feature.features.RatioFeature;

import java.util.HashMap;

import tb.DensityUtil;
import tb.ResolutionUtils;
import tb.StringBooleanParser;
import tb.ViewAttributeParser;

/**
 * Inherits the class-loader lookup from TBLiveSeniorConstructor and overrides its null-returning
 * initializeView.
 */
public class TBLiveImageViewSeniorConstructor extends TBLiveSeniorConstructor {

    /**
     * Template attribute names. tbId, tbVisibleState, tbCurrentLiveState, tbGoneIfNull and
     * tbBackground use the same strings as in TBLiveTextViewSeniorConstructor, so templates can
     * use one vocabulary for both view kinds.
     */
    private static final String CUSTOM_ATTR_IS_LIVE_VIDEO = "tbLiveVideo";
    private static final String CUSTOM_ATTR_LOCAL_SRC = "tbLocalSrc";
    private static final String CUSTOM_ATTR_PLAY_DURATION = "tbPlayDuration";
    private static final String CUSTOM_ATTR_PLAY_URL = "tbPlayUrl";
    private static final String CUSTOM_ATTR_PLAY_VIDEO = "tbPlayVideo";
    private static final String TBLIVE_CURRENT_LIVE_STATE = "tbCurrentLiveState";
    private static final String TBLIVE_ID = "tbId";
    private static final String TBLIVE_IMAGE_CORNER_RADIUS = "tbImageCornerRadius";
    private static final String TBLIVE_IMAGE_CORNER_RADIUS_RATIO = "tbImageCornerRadiusRatio";
    private static final String TBLIVE_IMAGE_SCALE = "tbScaleType";
    private static final String TBLIVE_IMAGE_SHAPE = "tbImageShape";
    private static final String TBLIVE_IMAGE_SRC = "tbSrc";
    private static final String TBLIVE_IMAGE_URL = "tbImageUrl";
    private static final String TBLIVE_PLAYER_DATA = "tbPlayerData";
    private static final String TBLIVE_VIEW_BACKGROUND = "tbBackground";
    private static final String TBLIVE_VISIBLE_STATE = "tbVisibleState";
    private static final String TBLIVE_VIEW_WIDTH_HEIHT_RATIO = "tbWHRatio";
    private static final String TBLIVE_PLACE_HOLD_IMAGE = "tbPlaceHold";
    private static final String TBLIVE_VIEW_MASK = "tbMask";
    private static final String TBLIVE_VIEW_LEFT_TOP_CORNER_RADIUS = "tbLeftTopCornerRadius";
    private static final String TBLIVE_VIEW_LEFT_BOTTOM_CORNER_RADIUS = "tbLeftBottomCornerRadius";
    private static final String TBLIVE_VIEW_RIGHT_TOP_CORNER_RADIUS = "tbRightTopCornerRadius";
    private static final String TBLIVE_VIEW_RIGHT_BOTTOM_CORNER_RADIUS = "tbRightBottomCornerRadius";
    private static final String TBLIVE_GONE_IF_NULL = "tbGoneIfNull";

    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        // The inflated AttributeSet is passed through, so XML-level attributes still reach the
        // view's own constructor.
        TBLiveImageView tbLiveImageView = new TBLiveImageView(context, attrs);
        return tbLiveImageView;
    }

    @DinamicAttr(attrSet = CUSTOM_ATTR_PLAY_VIDEO)
    public void setPlayVideo(TBLiveImageView view, String value) {
        if (view != null) {
            // Unlike the image setters there is no empty check here, so whatever the parser yields
            // for a null or empty string becomes the flag.
            boolean isPlayVideo = StringBooleanParser.parseBoolean(value);
            view.setPlayVideo(isPlayVideo);
        }
    }

    @DinamicAttr(attrSet = CUSTOM_ATTR_IS_LIVE_VIDEO)
    public void setLiveVideo(TBLiveImageView view, String value) {
        if (view != null) {
            boolean isPlayLiveVideo = StringBooleanParser.parseBoolean(value);
            view.setLiveVideo(isPlayLiveVideo);
        }
    }

    @DinamicAttr(attrSet = CUSTOM_ATTR_PLAY_URL)
    public void setPlayUrl(TBLiveImageView view, String value) {
        if (view != null) {
            view.setPlayUrl(value);
        }
    }

    @DinamicAttr(attrSet = CUSTOM_ATTR_PLAY_DURATION)
    public void setPlayDuration(TBLiveImageView view, String value) {
        if (view != null) {
            // The parsed integer is passed to the view unchanged, with no unit conversion.
            int duration = StringBooleanParser.parseInt(value);
            view.setPlayDuration(duration);
        }
    }

    /**
     * tbLocalSrc is an alias that resolves exactly like tbSrc.
     */
    @DinamicAttr(attrSet = CUSTOM_ATTR_LOCAL_SRC)
    public void setLocalSrc(TBLiveImageView view, String value){
        setImageSrc(view, value);
    }

    @DinamicAttr(attrSet = TBLIVE_IMAGE_URL)
    public void setImageUrl(TBLiveImageView view, String value) {
        // An empty URL is ignored, so an image set earlier stays in place instead of being
        // cleared.
        if (!TextUtils.isEmpty(value) && view != null) {
            view.setImageUrl(value);
        }
    }

    @DinamicAttr(attrSet = TBLIVE_IMAGE_SCALE)
    public void setImageScaleType(TBLiveImageView view, String value) {
        if (!TextUtils.isEmpty(value) && view != null) {
            ImageView.ScaleType type = ViewAttributeParser.parseScaleType(value);
            view.setScaleType(type);
        }
    }

    @DinamicAttr(attrSet = TBLIVE_IMAGE_SRC)
    public void setImageSrc(TBLiveImageView view, String value){
        if(!TextUtils.isEmpty(value) && view != null){
            // A result of -1 means the parser could not map the value, and the code then falls
            // back to a lookup by name. Any other id is applied directly.
            int resourceId = ViewAttributeParser.parseResourceId(value);
            if(-1 != resourceId){
                view.setImageResource(ViewAttributeParser.parseResourceId(value));
                return;
            }

            // fall back to looking the value up as a drawable name
            Resources resources = view.getContext().getResources();
            // getIdentifier returns 0 when no drawable has that name. For example, "live_icon"
            // looks up a drawable called live_icon in the app's own package.
            if(resources != null){
                resourceId = resources.getIdentifier(value, "drawable", view.getContext().getPackageName());
            }

            // If resources were null, resourceId is still -1, and a failed name lookup gives 0.
            // Both are rejected, and in either case the current image is left unchanged.
            if(-1 != resourceId && 0 != resourceId){
                view.setImageResource(resourceId);
                return;
            }

        }
    }

    /**
     * The view is shown only when the two strings are exactly equal. For example, "1" and "1" give
     * VISIBLE, while "1" and "2" give GONE. An empty value on either side leaves visibility
     * untouched.
     */
    @DinamicAttr(attrSet = {TBLIVE_VISIBLE_STATE, TBLIVE_CURRENT_LIVE_STATE})
    public void setViewVisibleState(TBLiveImageView view, String visibleState, String currentState){
        if(TextUtils.isEmpty(visibleState) || TextUtils.isEmpty(currentState) || view == null){
            return;
        }

        if(visibleState.equals(currentState)){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    @DinamicAttr(attrSet = TBLIVE_ID)
    public void setViewId(TBLiveImageView view, String id){
        if(!TextUtils.isEmpty(id) && view != null){
            // The id is stored as the view's tag, not as its Android view id, so it must be read
            // back with getTag.
            view.setTag(id);
        }
    }

    /**
     * Parameters follow attrSet order: cornerRadiusWrapper receives tbImageCornerRadius and
     * cornerRadius receives tbImageCornerRadiusRatio.
     */
    @DinamicAttr(attrSet = {TBLIVE_IMAGE_SHAPE, TBLIVE_IMAGE_CORNER_RADIUS, TBLIVE_IMAGE_CORNER_RADIUS_RATIO})
    public void setImageShape(TBLiveImageView view, String shapeType, String cornerRadiusWrapper, String cornerRadius){
        if(TextUtils.isEmpty(shapeType) || view == null){
            return;
        }

        ImageShapeFeature shapeFeature = null;
        // The existing feature is reused so that repeated binds do not stack features.
        // setCornersRadius uses the same instance.
        AbsFeature absFeature = view.findFeature(ImageShapeFeature.class);
        if(null != absFeature){
            shapeFeature = (ImageShapeFeature)absFeature;
        }else{
            shapeFeature = new ImageShapeFeature();
            shapeFeature.setHost(view);
            view.addFeature(shapeFeature);
        }

        int shape = ViewAttributeParser.parseShape(shapeType);
        shapeFeature.setShape(shape);

        // Radii are applied only when the parsed shape is 1 and a radius is given. Any other shape
        // keeps whatever radii the feature already had.
        if( shape == 1 && !TextUtils.isEmpty(cornerRadiusWrapper)){
            float radius = 0;
            // Values ending in "ap" or "np" are handed to ResolutionUtils, with 0 as the default,
            // and skip the halving below.
            if(cornerRadiusWrapper.endsWith("ap") || cornerRadiusWrapper.endsWith("np")){
               radius = ResolutionUtils.parseSize(view.getContext(), cornerRadiusWrapper, 0);
            }else{
                float dp = 0;
                if(!TextUtils.isEmpty(cornerRadius)){
                    // The plain number is multiplied by the ratio. For example, "20" with ratio
                    // "1.5" gives 30, and "20" with no ratio gives 20.
                    dp = StringBooleanParser.parseFloat(cornerRadiusWrapper) * StringBooleanParser.parseFloat(cornerRadius);
                }else{
                    dp = StringBooleanParser.parseFloat(cornerRadiusWrapper);
                }
                // The value is halved before the dp-to-pixel conversion, so 30 becomes 15 dp, and
                // "20" alone becomes 10 dp.
                radius = DensityUtil.dip2px(view.getContext(), dp/2);
            }

            // The same radius goes to all four corners, on the feature as a float and on the view
            // truncated to int.
            shapeFeature.setCornerRadius(radius, radius, radius, radius);
            view.setCornerRadius((int)radius, (int)radius, (int)radius, (int)radius);
        }
    }

    @DinamicAttr(attrSet = {TBLIVE_VIEW_BACKGROUND})
    public void setViewBg(TBLiveImageView view, String backgroudStr){
        if(TextUtils.isEmpty(backgroudStr) || view == null){
            return;
        }

        // Only the parser is tried here, with no fallback to drawable names as in setImageSrc. An
        // unresolvable value leaves the background unchanged.
        int bgResource = ViewAttributeParser.parseResourceId(backgroudStr);
        if(-1 != bgResource){
            view.setBackgroundResource(bgResource);
        }
    }

    @DinamicAttr(attrSet = {TBLIVE_VIEW_WIDTH_HEIHT_RATIO})
    public void setViewWidthHeightRatio(TBLiveImageView view, String ratioStr){
        if(TextUtils.isEmpty(ratioStr) || view == null){
            return;
        }

        float ratio = StringBooleanParser.parseFloat(ratioStr);
        // Zero, negative or unparsable ratios leave any existing RatioFeature unchanged. A new
        // feature is created only on the first positive ratio.
        if(ratio > 0){
            RatioFeature ratioFeature = null;
            AbsFeature absFeature = view.findFeature(RatioFeature.class);

            if(null != absFeature){
                ratioFeature = (RatioFeature)absFeature;
            }else{
                ratioFeature = new RatioFeature();
                ratioFeature.setHost(view);
                view.addFeature(ratioFeature);
            }
            ratioFeature.setRatio(ratio);
        }

    }

    @DinamicAttr(attrSet = {TBLIVE_PLACE_HOLD_IMAGE})
    public void setPlaceHoldImage(TBLiveImageView view, String placeHoldImgStr){
        if(TextUtils.isEmpty(placeHoldImgStr) || view == null){
            return;
        }

        int resourceId = ViewAttributeParser.parseResourceId(placeHoldImgStr);
        // The placeholder resolves only through the parser, with no name fallback.
        if(-1 != resourceId){
            view.setPlaceHoldImageResId(resourceId);
        }

    }

    @DinamicAttr(attrSet = {TBLIVE_VIEW_MASK})
    public void setViewMask(TBLiveImageView view, String maskStr){
        if(TextUtils.isEmpty(maskStr) || view == null){
            return;
        }

        int resourceId = ViewAttributeParser.parseResourceId(maskStr);
        if(-1 != resourceId){
            // The resolved id is read as a color resource, and that color is applied as a color
            // filter over the image.
            view.setColorFilter(view.getContext().getResources().getColor(resourceId));
        }

    }

    @DinamicAttr(attrSet = {TBLIVE_VIEW_LEFT_TOP_CORNER_RADIUS, TBLIVE_VIEW_LEFT_BOTTOM_CORNER_RADIUS, TBLIVE_VIEW_RIGHT_TOP_CORNER_RADIUS, TBLIVE_VIEW_RIGHT_BOTTOM_CORNER_RADIUS})
    public void setCornersRadius(TBLiveImageView view, String leftTop,  String leftBottom, String rightTop, String rightBottom){
        if(view == null){
            return;
        }

        // There is no empty check, so each corner is parsed even when its attribute is absent, and
        // parseDimension's result for null decides that corner.
        float leftTopRadius = ViewAttributeParser.parseDimension(view.getContext(), leftTop);
        float leftBottomRadius =ViewAttributeParser.parseDimension(view.getContext(), leftBottom);
        float rightTopRadius =ViewAttributeParser.parseDimension(view.getContext(), rightTop);
        float rightBottomRadius =ViewAttributeParser.parseDimension(view.getContext(), rightBottom);

        ImageShapeFeature imageShapeFeature = null;
        AbsFeature absFeature = view.findFeature(ImageShapeFeature.class);
        if(null != absFeature){
            imageShapeFeature = (ImageShapeFeature)absFeature;
        }else{
            imageShapeFeature = new ImageShapeFeature();
            imageShapeFeature.setHost(view);
            view.addFeature(imageShapeFeature);
        }
        // Feature and view both take the order left-top, right-top, left-bottom, right-bottom,
        // which differs from the parameter order.
        imageShapeFeature.setCornerRadius(leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);

        view.setCornerRadius((int) leftTopRadius, (int) rightTopRadius, (int) leftBottomRadius, (int) rightBottomRadius);
    }

    @DinamicAttr(attrSet = TBLIVE_GONE_IF_NULL)
    public void setGoneIfNUll(TBLiveImageView view, Object object){
        // GONE when the bound value is null, VISIBLE for any non-null value. A null view does
        // nothing.
        if(view != null && object == null){
            view.setVisibility(View.GONE);
            return;
        }
        if(view != null && object != null){
            view.setVisibility(View.VISIBLE);
            return;
        }
    }

    @DinamicAttr(attrSet = TBLIVE_PLAYER_DATA)
    public void setPlayerData(TBLiveImageView view, HashMap<String, Object> object){
        // A null map is ignored, so earlier player data stays on the view.
        if(view != null && object != null){
            view.setPlayerData(object);
        }
    }

}
