/*
 * Draws a stack of colored horizontal lines described by a LineComponent's LineModel list.
 * makeView creates an empty vertical LinearLayout with a background color and 1 px of bottom
 * padding. bindData fills it with one ImageView per model.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.android.purchase.kit.model.LineComponent;
import com.taobao.android.purchase.kit.model.LineModel;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;

import java.util.ArrayList;

/**
 * 分割线Component
 */
public class LineViewHolder extends PurchaseViewHolder {
    private LinearLayout ll;

    public LineViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);// 垂直
        ll.setBackgroundColor(context.getResources().getColor(R.color.PC_F_F));
        ll.setPadding(0, 0, 0, 1);

        return ll;
    }

    @Override
    protected void bindData() {
        final LineComponent lineComponent = (LineComponent) component;
        // Lines are added only while the layout is empty, so later binds of this holder keep the
        // lines built from the first component's models.
        if (ll.getChildCount() <= 0) {// 只绘一次
            ArrayList<LineModel> models = lineComponent.getLineModels();
            for (LineModel model : models) {
                ImageView imageView = new ImageView(context);
                // Each line spans the full width, with the model's height taken as pixels. Its
                // horizontal padding insets the color by the model's left and right margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, model.getHeight());
                imageView.setLayoutParams(params);
                imageView.setPadding(model.getMarginLeft(), 0, model.getMarginRight(), 0);
                imageView.setImageDrawable(new ColorDrawable(model.getColor()));
                ll.addView(imageView);
            }
        }
    }
}
