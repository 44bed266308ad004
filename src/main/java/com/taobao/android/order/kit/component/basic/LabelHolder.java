/*
 * Renders the label component of an order cell and turns taps on it into order events.
 * bindDataInternal finds the LABEL component and fills the icon, the title (with spans from
 * applyRichCss), the description and the value rows from addValuesView. It then applies the
 * component's CSS. When the label shows an arrow, binding stores the label and storage components
 * as a view tag and makes the row clickable; onClick reads that tag back to post a triggered event
 * or a URL event and records it with EventMonitor. Binding returns false in every case.
 */
package com.taobao.android.order.kit.component.basic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.OrderEngine;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.model.CSS;
import com.taobao.order.template.BasicInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelHolder extends AbsHolder<OrderCell> implements View.OnClickListener {


    public LabelHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected View makeViewInternal(ViewGroup root) {
        return LayoutInflater.from(getContext()).inflate(R.layout.order_detail_label, root, false);
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        if (content != null) {
            LabelComponent labelComponent = null;
            // The cell's LABEL component is used only if it is a LabelComponent; otherwise nothing
            // is bound.
            Component component = content.getComponent(ComponentType.LABEL, null);
            if (component != null && component instanceof LabelComponent) {
                labelComponent = (LabelComponent) component;
            }

            if (labelComponent != null) {
                //标签
                AliImageView iconView = (AliImageView) mView.findViewById(R.id.label_icon);
                TextView titleView = (TextView) mView.findViewById(R.id.label_title);
                TextView descView = (TextView) mView.findViewById(R.id.label_desc);
                if (!TextUtils.isEmpty(labelComponent.getIcon())) {
                    iconView.setVisibility(View.VISIBLE);
                    ImageManagerHelper.getInstance().loadImageUrl(labelComponent.getIcon(), iconView, iconView.getWidth(), iconView.getHeight(), false, 0);
                    ImageManagerHelper.getInstance().setImageViewLayout(iconView, labelComponent.getIcon());
                } else {
                    iconView.setVisibility(View.GONE);
                }

                // The title gets rich-text spans; the description is set as plain text.
                Tools.fillView(titleView, applyRichCss(labelComponent.getTitle(), labelComponent.getRickText()), new Tools.TextViewFillViewCallback());
                Tools.fillView(descView, labelComponent.getDesc(), new Tools.TextViewFillViewCallback());
                CSS css = labelComponent.getCSS();

                if (css != null) {
                    //icon尺寸
                    if (css.iconHeight > 0) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                        // iconHeight is in dp and is converted to px here; only the height
                        // changes, the width stays as laid out.
                        lp.height = Tools.dp2px(mContext, css.iconHeight);
                        iconView.setLayoutParams(lp);
                    }
                    // Any exception while applying the title colour or size is swallowed, leaving
                    // the title's current style; Color.BLACK is passed to parseColor as its
                    // default.
                    try {
                        //title样式
                        if (!TextUtils.isEmpty(css.fontColor)) {
                            titleView.setTextColor(Tools.parseColor(css.fontColor, Color.BLACK));
                        }
                        if (css.fontSize > 0) {
                            // fontSize is taken as sp.
                            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, css.fontSize);
                        }
                    } catch (Exception e) {

                    }
                }

                //是否需要高亮显示
                if (labelComponent.isHighLight()) {
                    // Both branches set the description colour, so a colour from an earlier bind
                    // never remains.
                    descView.setTextColor(mContext.getResources().getColor(R.color.order_detail_highlight_text_color));
                } else {
                    descView.setTextColor(mContext.getResources().getColor(R.color.order_detail_head_text_color));
                }
                if (labelComponent.isShowArrow()) {
                    // The arrow state makes the whole row clickable; the label and storage
                    // components are stored under the R.layout.order_detail_label tag key, which
                    // onClick reads back.
                    mView.setOnClickListener(this);
                    mView.setBackgroundResource(R.drawable.order_list_shop_bg);

                    HashMap<String, Component> viewTag = new HashMap<>();
                    viewTag.put("label_component", labelComponent);
                    viewTag.put("storage_component", content.getStorageComponent());
                    mView.setTag(R.layout.order_detail_label, viewTag);

                    mView.findViewById(R.id.label_arrow).setVisibility(View.VISIBLE);
                } else {
                    // Without an arrow, the background comes from css.bgColor, or is white when
                    // that is absent or its parsing throws, and the click listener is cleared so a
                    // tap does nothing.
                    if (css != null && !TextUtils.isEmpty(css.bgColor)) {
                        try {
                            mView.setBackgroundColor(Tools.parseColor(labelComponent.getCSS().bgColor, Color.BLACK));
                        } catch (Exception e) {
                            mView.setBackgroundColor(getContext().getResources().getColor(R.color.order_c_white));
                        }
                    } else {
                        mView.setBackgroundColor(getContext().getResources().getColor(R.color.order_c_white));
                    }
                    mView.setOnClickListener(null);
                    mView.findViewById(R.id.label_arrow).setVisibility(View.GONE);
                }
                // Runs after both branches, so a css.bgColor also replaces the arrow state's
                // drawable background.
                if (css != null && !TextUtils.isEmpty(css.bgColor)) {
                    mView.setBackgroundColor(Tools.parseColor(css.bgColor, Color.BLACK));
                }
                // Value rows are rebuilt on every bind.
                addValuesView(labelComponent);
            }
        }
        return false;
    }

    /**
     * Styles only the first occurrence of each rich-text string in labelString, and returns
     * labelString unchanged when it is empty or there are no rich texts. For example, in "Total
     * ¥20 ¥30" with richStr "¥30", indexOf gives 10 and the spans cover 10 to 13; a richStr not
     * found is skipped.
     */
    private CharSequence applyRichCss(String labelString, List<LabelComponent.RichText> rickText) {
        CharSequence charSequence = labelString;
        if (!TextUtils.isEmpty(labelString) && rickText != null && rickText.size() > 0) {
            SpannableString spannableTitle = new SpannableString(labelString);
            for (LabelComponent.RichText richText : rickText) {
                if (richText != null && !TextUtils.isEmpty(richText.richStr)) {
                    int spanStart = labelString.indexOf(richText.richStr);
                    if (spanStart >= 0) {
                        int spanEnd = spanStart + richText.richStr.length();
                        // Each style is applied on its own, so one rich text can be struck
                        // through, bold, coloured and resized at once; rich texts hitting the same
                        // range stack their spans.
                        if (richText.css != null && richText.css.strikeThrough) {
                            spannableTitle.setSpan(new StrikethroughSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (richText.css != null && richText.css.bold) {
                            spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (richText.css != null && !TextUtils.isEmpty(richText.css.color)) {
                            try {
                                int color = Tools.parseColor(richText.css.color, Color.BLACK);
                                // A colour that fails to parse is skipped without affecting the
                                // other spans.
                                spannableTitle.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception e) {
                            }
                        }
                        if (richText.css != null && richText.css.fontSize > 0) {
                            // The true flag makes fontSize a dip value rather than pixels.
                            spannableTitle.setSpan(new AbsoluteSizeSpan(richText.css.fontSize, true), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

            }
            charSequence = spannableTitle;
        }
        return charSequence;
    }


    /**
     * 添加标签值列表
     */
    private void addValuesView(LabelComponent labelComponent) {
        LinearLayout labelContainerView = (LinearLayout) mView.findViewById(R.id.label_text_container);
        // Old rows are removed first so repeated binds do not pile up rows.
        labelContainerView.removeAllViews();
        List<Component.LabelDesc> valueList = labelComponent.getValues();
        if (valueList != null && valueList.size() > 0) {
            for (Component.LabelDesc desc : valueList) {
                View lineView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_label_item, null);
                TextView feeTitle = (TextView) lineView.findViewById(R.id.label_detail_title);
                TextView feeValue = (TextView) lineView.findViewById(R.id.label_detail_value);
                TextView feeDesc = (TextView) lineView.findViewById(R.id.label_detail_desc);
                Tools.fillView(feeTitle, desc.name, new Tools.TextViewFillViewCallback());
                // Values use the same rich-text list as the title, so a richStr found in a value
                // gets the same spans there.
                Tools.fillView(feeValue, applyRichCss(desc.value, labelComponent.getRickText()), new Tools.TextViewFillViewCallback());
                Tools.fillView(feeDesc, desc.desc, new Tools.TextViewFillViewCallback());
                //可选，对齐方式
                if ("justify".equals(labelComponent.getAlign())) {
                    feeValue.setGravity(Gravity.RIGHT);
                } else {
                    feeValue.setGravity(Gravity.LEFT);
                }
                // A row gets the highlight colour only when its desc asks for it; otherwise it
                // keeps the colour of its freshly inflated layout.
                if (desc.highLight) {
                    feeValue.setTextColor(mContext.getResources().getColor(R.color.order_detail_highlight_text_color));
                }
                labelContainerView.addView(lineView);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The tag exists only after a bind with the arrow shown; without it the tap does nothing.
        Object tag = v.getTag(R.layout.order_detail_label);
        if (tag != null && tag instanceof HashMap) {
            HashMap<String, Component> viewTag = (HashMap<String, Component>) tag;
            LabelComponent labelComponent = (LabelComponent) viewTag.get("label_component");
            // Looks up event info in the "orderop" group with the label's tag as event code; both
            // branches below start from this result.
            BasicInfo info = OrderEngine.getInstance().getBasicInfoByEventCode("orderop", labelComponent.getTag());

            //发送事件
            StorageComponent storageComponent = (StorageComponent) viewTag.get("storage_component");
            // A triggered event takes precedence: the URL is used only when isTriggerEvent is
            // false, and when neither applies nothing is posted or recorded.
            if (labelComponent.isTriggerEvent()) {

                EventParam param = new EventParam(info, storageComponent);
                postEvent(8, param);

                Map<String, String> extraKVs = new HashMap<String, String>() {
                };
                // Both branches record the same "clickLabelWithStorage" success run, with native
                // cell-type keys added to the extra map.
                EventMonitor.appendNativeCellTypeKV(extraKVs);
                EventMonitor.commitEventSuccessRun("clickLabelWithStorage", labelComponent, this, extraKVs);
            } else if (!TextUtils.isEmpty(labelComponent.getUrl())) {
                String labelTag = labelComponent.getTag();
                if (!TextUtils.isEmpty(labelTag)) {
                    // A non-empty label tag replaces the looked-up info with a new BasicInfo
                    // carrying only that code; otherwise the looked-up info is kept.
                    info = new BasicInfo();
                    info.code = labelTag;
                }
                // Event 10 carries the URL together with the info and the storage component.
                postEvent(10, new EventParam(labelComponent.getUrl()).setBasicInfo(info).setStorageComponent(storageComponent));
                Map<String, String> extraKVs = new HashMap<String, String>() {
                };
                EventMonitor.appendNativeCellTypeKV(extraKVs);
                EventMonitor.commitEventSuccessRun("clickLabelWithStorage", labelComponent, this, extraKVs);
            }
        }
    }

    /**
     * Returns a new LabelHolder on each call.
     */
    public static class Factory implements ICellHolderFactory<LabelHolder> {

        @Override
        public LabelHolder create(Context context) {
            return new LabelHolder(context);
        }
    }


}
