/*
 * Renders up to three dividers (top, middle and bottom) from a DividerComponent. onViewCreated
 * looks up the three image views, and onBind passes each one with its config to render. render
 * hides a divider whose config is null; otherwise it applies the config's color, background,
 * padding and size. The nested Factory creates holders typed to DividerComponent.
 */
package com.taobao.htao.android.mytaobao.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.IViewHolderFactory;
import com.taobao.htao.android.mytaobao.co.DividerComponent;

public class DividerViewHolder extends AbsViewHolder<View, DividerComponent> {

    public DividerViewHolder(@NonNull Context context, Class<? extends DividerComponent> dataClass) {
        super(context, dataClass);
    }

    private ImageView mTopDivider;
    private ImageView mMiddleDivider;
    private ImageView mBottomDivider;

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.mytaobao_view_divider, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mTopDivider = (ImageView) view.findViewById(R.id.top_divider);
        mMiddleDivider = (ImageView) view.findViewById(R.id.middle_divider);
        mBottomDivider = (ImageView) view.findViewById(R.id.bottom_divider);
    }

    @Override
    protected void onBind(DividerComponent data) {
        render(mTopDivider, data.mTopDividerConfig);
        render(mMiddleDivider, data.mMiddleDividerConfig);
        render(mBottomDivider, data.mBottomDividerConfig);
    }

    /**
     * Applies one config to one divider view; a divider absent from the layout is skipped.
     */
    private void render(ImageView divider, DividerComponent.DividerConfig config) {
        if (divider == null) {
            return;
        }
        if (config == null) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            // mColor fills the image area as a drawable, while mBgColor shows behind it and
            // through the padding.
            divider.setImageDrawable(new ColorDrawable(config.mColor));
            divider.setBackgroundColor(config.mBgColor);
            // mPadding follows setPadding's order of left, top, right, bottom, so it needs at
            // least four entries.
            divider.setPadding(config.mPadding[0], config.mPadding[1], config.mPadding[2],
                    config.mPadding[3]);
            // The edited params are assigned back so the new width and height trigger a layout
            // pass.
            ViewGroup.LayoutParams lp = divider.getLayoutParams();
            lp.width = config.mWidth;
            lp.height = config.mHeight;
            divider.setLayoutParams(lp);
        }
    }

    public static final class Factory implements IViewHolderFactory<View, DividerComponent, DividerViewHolder> {

        @Override
        public DividerViewHolder create(Context context) {
            return new DividerViewHolder(context, DividerComponent.class);
        }
    }
}
