/*
 * Shows a vertically flipping ticker of template-rendered items, with one child per entry of a
 * JSON object keyed "0", "1" and so on. bindData writes the current colors into each item's "ext"
 * object and builds one view per item from the template chosen by subType. startAnimation then
 * sets slide-and-fade transitions and starts flipping. The setters for insets, interval, colors
 * and subType take effect only on the next bindData, because their values are read there. With a
 * top inset, each item is wrapped in a padded frame that getAnimationView unwraps, and pageChange
 * reports an exposure event for the section at the shown index.
 */
package com.taobao.android.home.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.DViewGenerator;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.view.DFrameLayout;
import com.taobao.android.dinamic.view.ViewResult;
import com.taobao.android.home.component.event.MainActivityPub;
import com.taobao.android.home.component.utils.HLog;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.android.home.component.view.viewflipper.ViewFlipperExt;

import java.util.Map;

/**
 * 就是一个ViewFlipper
 */
public class HTouTiao extends ViewFlipperExt {

    private final static String TAG = "HTouTiao";

    /**
     * Kept for pageChange, which reports events by index into it.
     */
    private JSONObject subSection;
    /**
     * Padding in pixels around each item. A non-zero top inset also switches buildItemView to the
     * wrapped layout and changes the flag passed to setOutAnimation.
     */
    private int edgeInsetLeft = 0, edgeInsetRight = 0, edgeInsetTop = 0, edgeInsetBottom = 0;
    private String subType = SUB_TYPE_DOUBLE_LINE_IMAGE;
    private int interval = 2500;//t时间切换，即上一个消失到下一个出现耗时t
    private String tagColor = "#FF5000";
    private String textColor = "#333333";

    private static final String TEMPLATE_NAME_DOUBLE_LINE_IMAGE = "homepage_toutiao_sub_1";
    private static final String TEMPLATE_NAME_DOUBLE_LINE = "homepage_toutiao_sub_2";
    private static final String TEMPLATE_NAME_SINGLE_LINE = "homepage_toutiao_sub_3";

    private static final String SUB_TYPE_DOUBLE_LINE_IMAGE = "doubleLineImage";
    private static final String SUB_TYPE_DOUBLE_LINE = "doubleLine";
    private static final String SUB_TYPE_SINGLE_LINE = "singleLine";

    public HTouTiao(Context context) {
        super(context);
        setTag("noneNeedBindChild");
    }

    public HTouTiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag("noneNeedBindChild");
    }

    public void setInterval(int interval){
        this.interval = interval;
    }

    /**
     * @param section Map
     */
    public void bindData(String module, Object section) {
        if (null == section || !(section instanceof Map)) {
            return;
        }
        subSection = (JSONObject) section;//为了曝光
        if (subSection.isEmpty()) {
            return;
        }
        // Old children are removed only for non-empty input; null, non-Map or empty input leaves
        // the previous items flipping.
        removeAllViews();
        //逐个设置view
        Context context = getContext();
        int count = subSection.size();
        for (int i = 0; i < count; i++) {
            JSONObject itemData = subSection.getJSONObject(String.valueOf(i));
            JSONObject ext = itemData.getJSONObject("ext");
            // The current colors and a border width go into each item's "ext" before binding, so a
            // color change shows only after another bindData call.
            ext.put("tagColor", tagColor);
            ext.put("textColor", textColor);
            ext.put("tagBorderWidth", "0.5np");

            buildItemView(context,module, itemData);
        }

        startAnimation();
    }

    private void startAnimation() {
        int childCount = getChildCount();
        if (childCount > 0) {
            AnimationSet inSet = new AnimationSet(true);//true 共用插值器
            //Y轴转移
            TranslateAnimation inAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
            AlphaAnimation inAlpha = new AlphaAnimation(0, 1);

            inSet.addAnimation(inAnim);
            inSet.addAnimation(inAlpha);

            inSet.setDuration(300);
            AnimationSet outSet = new AnimationSet(true);//true 共用插值器
            TranslateAnimation outAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    -1f);
            AlphaAnimation outAlpha = new AlphaAnimation(1, 0);

            outSet.addAnimation(outAnim);
            outSet.addAnimation(outAlpha);

            outSet.setDuration(300);

            setInAnimation(inSet);
            //根据是否有新模版确定渠道可以更改动画，决定为top设置outSet
            setOutAnimation(outSet, edgeInsetTop != 0);
            // interval is read here, so setInterval must be called before bindData to affect this
            // run.
            setFlipInterval(interval);
            setAutoStart(true);

            startFlipping();

            setVisibility(VISIBLE);
        } else {
            // With no children, because nothing was bound or every build failed, the flipper is
            // hidden.
            setVisibility(GONE);
        }

    }

    /**
     * Picks a preset template by subType and renders it through the module's generator with this
     * flipper as parent. It then binds the section and adds the result as one flipper page.
     */
    private void buildItemView(Context context, final String module,final Object section) {
        //create view
        DinamicTemplate template;
        // Any value other than the three sub types renders the double-line template.
        if (SUB_TYPE_DOUBLE_LINE.equals(subType)) {
            template = new DinamicTemplate();
            template.name = TEMPLATE_NAME_DOUBLE_LINE;
            template.version = "-1";
        } else if (SUB_TYPE_DOUBLE_LINE_IMAGE.equals(subType)) {
            template = new DinamicTemplate();
            template.name = TEMPLATE_NAME_DOUBLE_LINE_IMAGE;
            template.version = "-1";
        } else if (SUB_TYPE_SINGLE_LINE.equals(subType)) {
            template = new DinamicTemplate();
            template.name = TEMPLATE_NAME_SINGLE_LINE;
            template.version = "-1";
        } else {
            template = new DinamicTemplate();
            template.name = TEMPLATE_NAME_DOUBLE_LINE;
            template.version = "-1";
        }
        // getPresetTemplate resolves the built name and version to the preset template of this
        // module that is actually rendered.
        DinamicTemplate exactTemplate = DTemplateManager.templateManagerWithModule(module).getPresetTemplate(template);
        // A failure in creation or binding is only logged. Because binding runs before addView, a
        // bind failure adds no view to the flipper.
        try {
            ViewResult viewResult = DViewGenerator.viewGeneratorWithModule(module).createView(context, HTouTiao.this, exactTemplate);
            View view = viewResult.getView();
            // With a top inset, the view is wrapped: the frame takes the padding and the click
            // handling, and keeps the inner view in its tag so getAnimationView can animate the
            // content rather than the frame.
            if (edgeInsetTop != 0) {
                DFrameLayout parent = new DFrameLayout(getContext());
                parent.setTag(view);
                parent.addView(view);
                parent.setPadding(edgeInsetLeft, edgeInsetTop, edgeInsetRight, edgeInsetBottom);
                parent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click opens the entry under key "0" of the section's "item" object.
                        if (null != section && section instanceof JSONObject) {
                            JSONObject item = ((JSONObject)section).getJSONObject("item").getJSONObject("0");
                            MainActivityPub.onItemClick(view.getContext(), item);
                        }
                    }
                });
                DViewGenerator.viewGeneratorWithModule(module).bindDataWithRoop(view,section);
                addView(parent);
            } else {
                // Without a top inset, the padding goes on the rendered view itself and no click
                // listener is set here.
                view.setPadding(edgeInsetLeft, edgeInsetTop, edgeInsetRight, edgeInsetBottom);
                DViewGenerator.viewGeneratorWithModule(module).bindDataWithRoop(view,section);
                addView(view);
            }
        } catch (Exception e) {
            HLog.e(TAG, e);
        }
    }

    public void setEdgeInsetLeft(int edgeInsetLeft) {
        this.edgeInsetLeft = edgeInsetLeft;
    }

    public void setEdgeInsetRight(int edgeInsetRight) {
        this.edgeInsetRight = edgeInsetRight;
    }

    public void setEdgeInsetTop(int edgeInsetTop) {
        this.edgeInsetTop = edgeInsetTop;
    }

    public void setEdgeInsetBottom(int edgeInsetBottom) {
        this.edgeInsetBottom = edgeInsetBottom;
    }

    @Override
    public void pageChange(int index) {
        // Reports the section stored under the shown index as a string key; a null subSection or a
        // non-object entry reports nothing.
        if (null != subSection) {
            Object section = subSection.get(String.valueOf(index));
            if (null != section && section instanceof JSONObject) {
                UTUtils.commitEvent((JSONObject) section, getContext());
            }
        }
    }

    @Override
    public View getAnimationView(int index) {
        View view = super.getAnimationView(index);
        // A wrapper frame from buildItemView yields the inner view held in its tag; other children
        // are returned unchanged.
        Object tag = view.getTag();
        if (null != tag && tag instanceof View) {
            view = (View) tag;
        }
        return view;
    }

    /**
     * Read in buildItemView, so it must be set before bindData to change the template.
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
