/*
 * Shows a label row with an icon and a title taken from a LabelComponent. The content area gets
 * rounded corners only when the corner type is BOTH, sized by the banner corner size for the
 * engine's cart source. The three divider lines are styled by key after the base style is applied.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.cart.kit.utils.HolderCornerUtils;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.base.LabelComponent;

/**
 * label数据展示作为业务线的附加信息，用于文本说明或者导购信息的补充
 */

public class LabelViewHolder extends AbsCartViewHolder<View, LabelComponent> {


    /**
     * The adapter calls this factory to create a holder bound to LabelComponent data.
     */
    public static final IViewHolderFactory<View, LabelComponent, LabelViewHolder> FACTORY
            = new IViewHolderFactory<View, LabelComponent, LabelViewHolder>() {
        @Override
        public LabelViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new LabelViewHolder(context, engine, LabelComponent.class);
        }
    };
    private ImageView mImageViewIcon;
    private TextView mLabelTitle;
    private View mDividerLine1;
    private View mDividerLine2;
    private View mDividerLine3;
    private ViewGroup mLabelContent;

    public LabelViewHolder(@NonNull Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends LabelComponent> dataClass) {
        super(context, engine, dataClass,LabelViewHolder.class);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_listview_item_label,parent,false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mImageViewIcon = (ImageView) view.findViewById(R.id.iv_label_icon);
        mLabelTitle = (TextView) view.findViewById(R.id.tv_label_title);
        mDividerLine1 = view.findViewById(R.id.divider_line1);
        mDividerLine2 = view.findViewById(R.id.divider_line2);
        mDividerLine3 = view.findViewById(R.id.divider_line3);
        mLabelContent = (ViewGroup) view.findViewById(R.id.label_content);
    }

    @Override
    protected void onBind(LabelComponent data) {
        // There is no null check here, so bound data must be non-null; the icon and title are set
        // on every bind.
        ACKImageLoader.loadImage(data.getLeftIcon(), mImageViewIcon);
        mLabelTitle.setText(data.getTitle());

        // Any corner type other than BOTH leaves the content's corners as they already were.
        if (data.getCornerType() == Component.CornerType.BOTH) {
            HolderCornerUtils.setCorner(
                    mLabelContent, -1, Component.CornerType.BOTH,
                    HolderCornerUtils.getBannerCornerSize(getEngine().getCartFrom()));
        }
    }

    @Override
    protected void onApplyStyle() {
        // The base style is applied first, so the per-divider style keys that follow can override
        // it.
        super.onApplyStyle();
        StyleRender.renderSingleView(mDividerLine1, "labelView_dividerLine1");
        StyleRender.renderSingleView(mDividerLine2, "labelView_dividerLine2");
        StyleRender.renderSingleView(mDividerLine3, "labelView_dividerLine3");
    }
}
