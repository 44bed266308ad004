/*
 * Renders a line component as a vertical stack of colored horizontal strips, one per line model,
 * each spanning the full width at the model's height. makeView builds the container once and keeps
 * it in a field; bindData relies on that container, so it must run after makeView, and it rebuilds
 * the strips from the current component on each call.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.android.purchase.kit.model.LineComponent;
import com.taobao.android.purchase.kit.model.LineModel;

import java.util.ArrayList;

public class LineViewHolder extends PurchaseViewHolder{
    private LineComponent lineComponent;
    private LinearLayout linearLayout;

    public LineViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // One pixel of bottom padding leaves a gap below the last strip.
        linearLayout.setPadding(0, 0, 0, 1);
        return linearLayout;
    }

    @Override
    protected void bindData() {
        lineComponent = (LineComponent) component;
        // Clearing first stops strips from an earlier bind piling up when the holder is rebound.
        linearLayout.removeAllViews();
        ArrayList<LineModel> lineModels = lineComponent.getLineModels();
        for( LineModel model : lineModels ){
            ImageView lineView = new ImageView(context);
            LinearLayout.LayoutParams params
                    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, model.getHeight());
            lineView.setLayoutParams(params);
            // The left and right margins are applied as padding, so the view spans the width while
            // its color sits inside those insets.
            lineView.setPadding(model.getMarginLeft(), 0, model.getMarginRight(), 0);
            lineView.setImageDrawable(new ColorDrawable(model.getColor()));
            linearLayout.addView(lineView);
        }
    }
}
