/*
 * Renders a label row: a value on the left, an optional description, an optional leading icon and
 * an optional link arrow. makeView caches the child views and works out pixel widths from the
 * screen width. bindData uses those widths to cap the value's width according to which optional
 * parts are present, then calls setTextStyle. setTextStyle applies color, background,
 * strike-through and bold/italic from the component's text styles. Tapping the link posts an
 * OpenUrlEvent with the component's url.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.purchase.kit.event.OpenUrlEvent;
import com.taobao.android.purchase.kit.utils.PurchaseUtils;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.TextStyle;

/**
 * 标签 Component
 */
public class LabelViewHolder extends PurchaseViewHolder implements View.OnClickListener {

    // 标题
    protected TextView tvValue;
    // 描述
    protected TextView tvDesc;
    // 图标
    protected ImageView ivIcon;
    // 链接图标
    protected ImageView ivLink;
    /**
     * Pixel widths computed once in makeView from the screen width and dp sizes, then reused by
     * every bind.
     */
    private int screenWidth;
    private int leftWidth;
    private int iconWidth;
    private int linkWidth;
    private int leftOrRightPadding;

    public LabelViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_label, null);
        tvValue = (TextView) view.findViewById(R.id.tv_value);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        ivLink = (ImageView) view.findViewById(R.id.iv_link);
        ivLink.setOnClickListener(this);

        screenWidth = PurchaseUtils.screenWidth(context);
        // On a 1080 px wide screen, leftWidth is 648 px and middlePadding is 64 px.
        leftWidth = (int) (screenWidth * 0.6);// 占屏幕总宽度60%
        int middlePadding = (int) (screenWidth * 0.06);// 占屏幕总宽度6%
        leftOrRightPadding = PurchaseUtils.dp2px(context, 12);
        iconWidth = PurchaseUtils.dp2px(context, 21);
        linkWidth = PurchaseUtils.dp2px(context, 26);
        int tvPadding = PurchaseUtils.dp2px(context, 16);

        // The 6% gap is left padding on the description, keeping it apart from the value, with
        // 16dp above and below.
        tvDesc.setPadding(middlePadding, tvPadding, 0, tvPadding);

        return view;
    }

    @Override
    protected void bindData() {
        final LabelComponent mLabelComponent = (LabelComponent) component;

        tvValue.setText(mLabelComponent.getValue());
        String desc = mLabelComponent.getDesc();
        tvDesc.setText(desc);

        String url = mLabelComponent.getUrl();
        // Worked example at density 3 on a 1080 px screen (12dp = 36, 21dp = 63, 26dp = 78 px).
        // realMaxW starts at 1044, a url drops it to 966, and an icon takes 99 more, giving 867.
        // tvDescMaxW becomes 648 − 99 = 549.
        int realMaxW = screenWidth - leftOrRightPadding;
        if (!TextUtils.isEmpty(url)) {
            ivLink.setVisibility(View.VISIBLE);
            realMaxW -= linkWidth;
        } else {
            ivLink.setVisibility(View.GONE);
        }

        String icon = mLabelComponent.getIcon();
        int tvDescMaxW = leftWidth;

        if (!TextUtils.isEmpty(icon)) {
            // The serviceContract tag resizes the icon to 70x21 dp before loading. The cast
            // requires the icon's parent to be a RelativeLayout.
            if (TextUtils.equals(mLabelComponent.getTag(), "serviceContract")) {
                // 服务合约icon尺寸为70dp x 21dp
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
                lp.height = PurchaseUtils.dp2px(context, 21);
                lp.width = PurchaseUtils.dp2px(context, 70);
                ivIcon.setLayoutParams(lp);
            }

            int layoutWidth = ivIcon.getLayoutParams().width;
            int layoutHeight = ivIcon.getLayoutParams().height;
            // The icon is requested at twice its current layout size.
            ImageLoaderWrapper.loadImage(icon, layoutWidth * 2, layoutHeight * 2, ivIcon);
            ivIcon.setVisibility(View.VISIBLE);
            // One padding plus the 21dp iconWidth is deducted, whatever size the icon was given
            // above.
            realMaxW -= (leftOrRightPadding + iconWidth);
            tvDescMaxW -= (leftOrRightPadding + iconWidth);
        } else {
            ivIcon.setVisibility(View.GONE);
            // Without an icon, only the padding is deducted from both widths.
            realMaxW -= leftOrRightPadding;
            tvDescMaxW -= leftOrRightPadding;
        }

        // 描述为空时标题可使用整行宽度
        if (TextUtils.isEmpty(desc)) {
            tvValue.setMaxWidth(realMaxW);
        } else {
            // With a description, the value is capped at the left 60% area minus the padding and
            // icon deductions.
            tvValue.setMaxWidth(tvDescMaxW);
        }

        // Styles are applied after the texts and widths have been set.
        setTextStyle(mLabelComponent);
    }

    /**
     * 设置文本样式、值右边的文本需与左边一致
     * 
     * @param mLabelComponent
     */
    private void setTextStyle(LabelComponent mLabelComponent) {
        // Either style may be null. Defaults are Purchase_Title color, white background, normal
        // typeface and the view's current paint flags without strike-through.
        TextStyle textStyle = mLabelComponent.getTextStyle();
        TextStyle descTextStyle = mLabelComponent.getDescTextStyle();

        int tvColor = context.getResources().getColor(R.color.Purchase_Title);
        int bgColor = Color.WHITE;
        // Paint flags start from the view's current flags with strike-through cleared, and
        // typefaces are reset to NORMAL below. This keeps strike-through, bold or italic from an
        // earlier bind off a component that doesn't ask for them.
        int flag = tvValue.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
        int style = Typeface.NORMAL;
        int descTvColor = context.getResources().getColor(R.color.Purchase_Title);
        int descFlag = tvDesc.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
        int descStyle = Typeface.NORMAL;
        if (textStyle != null) {
            String tvColorStr = textStyle.getColor();
            if (!TextUtils.isEmpty(tvColorStr)) {
                try {
                    // A malformed color string makes parseColor throw; the catch keeps the default
                    // color.
                    tvColor = Color.parseColor(tvColorStr);
                } catch (Exception e) {
                }
            }

            String bgColorStr = textStyle.getBackgroundColor();
            if (!TextUtils.isEmpty(bgColorStr)) {
                try {
                    bgColor = Color.parseColor(bgColorStr);
                } catch (Exception e) {
                }
            }

            if (textStyle.isStrikeThrough()) {// 删除线
                flag = flag | Paint.STRIKE_THRU_TEXT_FLAG;
            }

            if (textStyle.isBold()) {// 加粗
                // When both bold and italic are set, OR-ing BOLD and ITALIC yields
                // Typeface.BOLD_ITALIC.
                style = style | Typeface.BOLD;
            }

            if (textStyle.isItalic()) {// 斜体
                style = style | Typeface.ITALIC;
            }

        }

        if (descTextStyle != null) {
            String descTvColorStr = descTextStyle.getColor();
            if (!TextUtils.isEmpty(descTvColorStr)) {
                try {
                    descTvColor = Color.parseColor(descTvColorStr);
                } catch (Exception e) {
                }
            }

            if (descTextStyle.isStrikeThrough()) {// 删除线
                descFlag = descFlag | Paint.STRIKE_THRU_TEXT_FLAG;
            }

            if (descTextStyle.isBold()) {// 加粗
                descStyle = descStyle | Typeface.BOLD;
            }

            if (descTextStyle.isItalic()) {// 斜体
                descStyle = descStyle | Typeface.ITALIC;
            }

        }

        // The value style's background colors the whole row; the description never gets a
        // background of its own.
        view.setBackgroundColor(bgColor);
        tvValue.setTextColor(tvColor);
        tvValue.setPaintFlags(flag);
        // Taking the NORMAL variant of the current family before setTypeface(tf, style) makes the
        // style replace the previous one instead of adding to it.
        Typeface tvValueTypeface = Typeface.create(tvValue.getTypeface(), Typeface.NORMAL);
        tvValue.setTypeface(tvValueTypeface, style);

        if (descTextStyle == null) {// 右边的描述样式要与左边一致
            tvDesc.setTextColor(tvColor);
            tvDesc.setPaintFlags(flag);
            Typeface tvDescTypeface = Typeface.create(tvDesc.getTypeface(), Typeface.NORMAL);
            tvDesc.setTypeface(tvDescTypeface, style);
        } else {
            // When a description style exists, the description uses only that style. Fields it
            // leaves unset fall back to the defaults, not to the value's style.
            tvDesc.setTextColor(descTvColor);
            tvDesc.setPaintFlags(descFlag);
            Typeface tvDescTypeface = Typeface.create(tvDesc.getTypeface(), Typeface.NORMAL);
            tvDesc.setTypeface(tvDescTypeface, descStyle);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Only ivLink has this listener, and it is visible only when the url is non-empty. The
        // event carries the context, the component and its url, and goes to the EventCenter for
        // this context.
        LabelComponent mLabelComponent = (LabelComponent) component;
        OpenUrlEvent event = new OpenUrlEvent(context, mLabelComponent, mLabelComponent.getUrl());
        EventCenter center = EventCenterCluster.getInstance(context);
        center.postEvent(event);
    }
}
