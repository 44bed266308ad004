/*
 * Shows one label row: a value text, an optional description to its right, an optional icon and an
 * optional link image, all styled from a LabelComponent. makeView inflates the layout and works
 * out pixel widths from the screen width once. bindData, which needs those widths and so must run
 * after makeView, fills the texts, shows or hides the icon and link, and caps how wide the value
 * text may grow. setTextStyle then resets and applies colour, strike-through and bold/italic,
 * letting the description fall back to the value's style when it has none of its own.
 */
package com.taobao.android.purchase.ext.event.panel.label;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.AliImageServiceFetcher;
import com.taobao.android.AliNavServiceFetcher;
import com.taobao.android.purchase.ext.event.PurchaseExtUtil;
import com.taobao.android.purchase.ext.event.panel.viewholder.PurchaseViewHolder;
import com.taobao.htao.android.R;

public class LabelViewHolder extends PurchaseViewHolder implements View.OnClickListener {

    protected TextView tvValue;
    protected TextView tvDesc;
    protected ImageView ivIcon;
    protected ImageView ivLink;

    /**
     * Screen width in pixels, read once in makeView; every width below is derived from it.
     */
    private int screenWidth;
    // tips显示需要留出的左或者右padding
    private int leftOrRightPadding;
    // tips容器左边的宽度
    private int leftWidth;
    /**
     * Space given up to the icon when one is shown; bindData subtracts it from both width caps.
     */
    private int iconWidth;
    /**
     * Space given up to the link image when a url is present; bindData subtracts it only from the
     * no-description cap.
     */
    private int linkWidth;

    public LabelViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.ali_purchase_ext_holder_label, null);
        tvValue = (TextView) view.findViewById(R.id.tv_value);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        ivLink = (ImageView) view.findViewById(R.id.iv_link);
        // Only the link image is clickable, and it routes to this holder's onClick.
        ivLink.setOnClickListener(this);

        screenWidth = PurchaseExtUtil.screenWidth(context);
        // The left 60% of the screen holds the value when a description sits beside it, e.g. 1080
        // px gives 648; the 6% middlePadding (64 px) becomes the description's left padding.
        leftWidth = (int) (screenWidth * 0.6);
        int middlePadding = (int) (screenWidth * 0.06);
        leftOrRightPadding = PurchaseExtUtil.dp2px(context, 12);
        iconWidth = PurchaseExtUtil.dp2px(context, 21);
        linkWidth = PurchaseExtUtil.dp2px(context, 26);
        int tvPadding = PurchaseExtUtil.dp2px(context, 16);
        tvDesc.setPadding(middlePadding, tvPadding, 0, tvPadding);
        return view;
    }

    @Override
    protected void bindData() {
        LabelComponent mLabelComponent = (LabelComponent) component;
        tvValue.setText(mLabelComponent.value);
        String desc = mLabelComponent.desc;
        tvDesc.setText(desc);
        // originWidth caps the value when there is no description, so it may span the whole row;
        // maxWidth caps it inside the left area when a description follows.
        int originWidth;
        int maxWidth;
        String url = mLabelComponent.url;
        if (TextUtils.isEmpty(url)) {
            ivLink.setVisibility(View.GONE);
            originWidth = screenWidth - leftOrRightPadding;
        } else {
            ivLink.setVisibility(View.VISIBLE);
            originWidth = screenWidth - leftOrRightPadding - linkWidth;
        }
        String icon = mLabelComponent.icon;
        // Hiding the icon when none is given keeps a reused view from showing the previous row's
        // image.
        if (TextUtils.isEmpty(icon)) {
            ivIcon.setVisibility(View.GONE);
            maxWidth = leftWidth - leftOrRightPadding;
            originWidth = originWidth - leftOrRightPadding;
        } else {
            AliImageServiceFetcher.getImageService().getAliImageInterface(context).load(icon).into(ivIcon);
            ivIcon.setVisibility(View.VISIBLE);
            maxWidth = leftWidth - leftOrRightPadding - iconWidth;
            originWidth = originWidth - leftOrRightPadding - iconWidth;
        }
        // Example with a 1080 px screen, 36 px padding, 63 px icon and 78 px link, with both url
        // and icon set: originWidth = 1080-36-78-36-63 = 867 and maxWidth = 648-36-63 = 549.
        if (TextUtils.isEmpty(desc)) {
            tvValue.setMaxWidth(originWidth);
        } else {
            tvValue.setMaxWidth(maxWidth);
        }
        setTextStyle(mLabelComponent);
    }

    private void setTextStyle(LabelComponent mLabelComponent) {
        LabelComponent.TextStyle textStyle = mLabelComponent.css;
        LabelComponent.TextStyle descTextStyle = mLabelComponent.descCss;

        int tvColor = context.getResources().getColor(R.color.Purchase_Title);
        int bgColor = Color.WHITE;
        // Defaults are rebuilt on every bind and strike-through is cleared first, so a reused view
        // does not keep a style from an earlier component.
        int flag = tvValue.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
        int style = Typeface.NORMAL;

        int descTvColor = context.getResources().getColor(R.color.Purchase_Title);
        int descFlag = tvDesc.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
        int descStyle = Typeface.NORMAL;

        if (textStyle != null) {
            String tvColorStr = textStyle.color;
            // Color.parseColor throws on a string it cannot read; the catch keeps the default
            // colour.
            if (!TextUtils.isEmpty(tvColorStr))
                try {
                    tvColor = Color.parseColor(tvColorStr);
                } catch (Exception e) {
                }
            String bgColorStr = textStyle.backgroundColor;
            if (!TextUtils.isEmpty(bgColorStr))
                try {
                    bgColor = Color.parseColor(bgColorStr);
                } catch (Exception e) {
                }
            if (textStyle.strikeThrough) {
                flag = flag | Paint.STRIKE_THRU_TEXT_FLAG;
            }
            if (textStyle.bold) {
                style |= Typeface.BOLD;
            }
            if (textStyle.italic) {
                style |= Typeface.ITALIC;
            }
        }

        if (descTextStyle != null) {
            String descTvColorStr = descTextStyle.color;
            if (!TextUtils.isEmpty(descTvColorStr))
                try {
                    descTvColor = Color.parseColor(descTvColorStr);
                } catch (Exception e) {
                }
            if (descTextStyle.strikeThrough) {
                descFlag = descFlag | Paint.STRIKE_THRU_TEXT_FLAG;
            }
            if (descTextStyle.bold) {
                descStyle = descStyle | Typeface.BOLD;
            }
            if (descTextStyle.italic) {
                descStyle = descStyle | Typeface.ITALIC;
            }
        }

        // Only the value's css sets the row background; without it the row is white.
        view.setBackgroundColor(bgColor);

        tvValue.setTextColor(tvColor);
        tvValue.setPaintFlags(flag);
        // Taking the normal variant of the current family first means bold or italic from an
        // earlier bind is replaced, not added to.
        Typeface tvValueTypeface = Typeface.create(tvValue.getTypeface(), Typeface.NORMAL);
        tvValue.setTypeface(tvValueTypeface, style);

        // With no descCss the description copies the value's colour, strike-through and style.
        if (descTextStyle == null) {
            tvDesc.setTextColor(tvColor);
            tvDesc.setPaintFlags(flag);
            Typeface tvDescTypeface = Typeface.create(tvDesc.getTypeface(), Typeface.NORMAL);
            tvDesc.setTypeface(tvDescTypeface, style);
        } else {
            tvDesc.setTextColor(descTvColor);
            tvDesc.setPaintFlags(descFlag);
            Typeface tvDescTypeface = Typeface.create(tvDesc.getTypeface(), Typeface.NORMAL);
            tvDesc.setTypeface(tvDescTypeface, descStyle);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless a LabelComponent with a non-empty url is bound.
        if (component instanceof LabelComponent) {
            LabelComponent labelComponent = (LabelComponent) component;
            String url = labelComponent.url;
            if (!TextUtils.isEmpty(url)) {
                AliNavServiceFetcher.getNavService();
            }
        }
    }
}
