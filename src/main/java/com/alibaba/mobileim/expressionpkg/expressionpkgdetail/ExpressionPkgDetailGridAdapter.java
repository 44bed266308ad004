/*
 * Feeds a grid of expression previews. setList copies the given expressions into the adapter's own
 * list and redraws. getView builds or reuses a square image view and loads each expression's
 * preview path into it.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包详情里的表情表格：每格一个 64dp 的表情预览图
 */
public class ExpressionPkgDetailGridAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; callers' lists are copied in, so later changes to them show only after
     * another setList.
     */
    private final List<Expression> mList = new ArrayList<Expression>();

    public void setList(List<Expression> list) {
        mList.clear();
        // A null list just empties the grid instead of throwing.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Expression getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id names a grid slot, not a particular expression.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast directly, which relies on every recycled view having come from this
        // method.
        WXNetworkImageView imageView = (WXNetworkImageView) convertView;
        if (imageView == null) {
            imageView = new WXNetworkImageView(parent.getContext());
            // 64dp is converted to pixels for the screen density; at a density of 2.0 that is 128
            // px per side.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                    parent.getResources().getDisplayMetrics());
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Runs for both new and reused views, so a recycled cell always shows the current item's
        // image.
        imageView.setImageUrl(new IMImageViewConfig(getItem(position).getPreviewPath()));
        return imageView;
    }
}
