/*
 * Binds a list of expression packages to RecyclerView rows and also serves as the presenter's
 * adapter-side view. Each bound row shows the package name and logo and a bottom divider that
 * differs for the last row. Delete clicks and long presses on a row go to the presenter, which
 * then calls back into the show/hide and animate methods here to change that row. The slide handle
 * is moved by changing its right margin between two pixel values computed once in the constructor.
 * Changes to the list passed in become visible after notifyDatasetChange posts a refresh to the
 * main thread.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgmanage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.utility.DensityUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;

public class ExpressionPkgsManagerAdapter
        extends RecyclerView.Adapter<ExpressionPkgsManagerAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener, ExpressionPkgsManagerPresenter.AdapterView {

    /**
     * Read by index on every bind and sized in getItemCount; a null list is reported as zero rows.
     */
    private ArrayList<ExpressionPkg> mExpressionPkgs;
    private Context mContext;
    private ExpressionPkgsManagerPresenter mExpressionPkgsManagerPresenter;
    /**
     * Right-margin endpoints of the slide handle in pixels, converted from -14dp and 16dp; a
     * linear 200 ms animation between them reaches the midpoint, 1dp, after 100 ms.
     */
    private int slideBtnStartMarginRight, slideBtnEndMarginRight;
    /**
     * Duration in milliseconds shared by both slide animations.
     */
    private int slideDuration = 200;
    /**
     * Bound to the main looper, so notifyDatasetChange may be called from any thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public ExpressionPkgsManagerAdapter(ArrayList<ExpressionPkg> expressionPkgs,
                                        Context context,
                                        ExpressionPkgsManagerPresenter expressionPkgsManagerPresenter) {
        mExpressionPkgs = expressionPkgs;
        mContext = context;
        mExpressionPkgsManagerPresenter = expressionPkgsManagerPresenter;
        slideBtnStartMarginRight = DensityUtil.dip2px(mContext, -14.0F);
        slideBtnEndMarginRight = DensityUtil.dip2px(mContext, 16.0F);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout_ attributes are dropped and
        // RecyclerView supplies default layout params.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.aliwx_expression_manager_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ExpressionPkg expressionPkg = mExpressionPkgs.get(position);
        holder.expressionPkgName.setText(expressionPkg.getName());
        // The logo field holds either a network URL, loaded by the network image view, or a
        // numeric string.
        if (URLUtil.isNetworkUrl(expressionPkg.getLogoUrl())) {
            holder.expressionPkgLogo.setImageViewUrl(expressionPkg.getLogoUrl());
        } else {
            // A non-URL logo is a local drawable resource id
            try {
                // A non-numeric value makes Integer.valueOf throw; the exception is only printed,
                // and the recycled row keeps whatever image it showed before.
                holder.expressionPkgLogo.setImageResource(Integer.valueOf(expressionPkg.getLogoUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Handed to the presenter after the name and logo are set, so any row state it applies
        // through this adapter lands on top of those values.
        mExpressionPkgsManagerPresenter.onBindViewHolder(holder);

        // Both dividers are set in each branch because holders are recycled; with 3 packages, only
        // position 2 shows line2 and positions 0 and 1 show the regular line.
        if (position == mExpressionPkgs.size() - 1) {
            holder.dragableContentBottomLine2.setVisibility(View.VISIBLE);
            holder.dragableContentBottomLine.setVisibility(View.GONE);
        } else {
            holder.dragableContentBottomLine2.setVisibility(View.GONE);
            holder.dragableContentBottomLine.setVisibility(View.VISIBLE);
        }

        // The listener is recreated on every bind, so the captured position is the one from the
        // latest bind of this holder.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpressionPkgsManagerPresenter.handleDeleteClick(position);
            }
        });

        // The presenter's boolean is returned as-is, which tells the view whether the long press
        // was consumed.
        holder.dragableContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mExpressionPkgsManagerPresenter.handleDragableContentLongClick(holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mExpressionPkgs == null) {
            return 0;
        }
        return mExpressionPkgs.size();
    }

    @Override
    public void showDeleteBtn(ViewHolder holder) {
        holder.deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDeleteBtn(ViewHolder holder) {
        holder.deleteBtn.setVisibility(View.GONE);
    }

    @Override
    public void notifyDatasetChange() {
        // The refresh runs later on the main thread, not before this method returns, so callers on
        // background threads never touch the RecyclerView directly.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Animates the right margin from the end value back to the start value; the view is set
     * VISIBLE, so "hide" only moves it to the negative margin.
     */
    @Override
    public void animateHideSlideBtn(final ViewHolder holder) {
        holder.slideBtn.clearAnimation();
        holder.slideBtn.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(slideBtnEndMarginRight, slideBtnStartMarginRight);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(slideDuration);
        // Each frame writes the current margin and reassigns the layout params so the row re-lays
        // out; the cast assumes the parent supplies MarginLayoutParams.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
                layoutParams.rightMargin = (Integer) animation.getAnimatedValue();
                holder.slideBtn.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void animateShowSlideBtn(final ViewHolder holder) {
        holder.slideBtn.clearAnimation();
        holder.slideBtn.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(slideBtnStartMarginRight, slideBtnEndMarginRight);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(slideDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
                layoutParams.rightMargin = (Integer) animation.getAnimatedValue();
                holder.slideBtn.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void showSlideBtn(ViewHolder holder) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
        layoutParams.rightMargin = slideBtnEndMarginRight;
        holder.slideBtn.setLayoutParams(layoutParams);
    }

    @Override
    public void hideSlideBtn(ViewHolder holder) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.slideBtn.getLayoutParams();
        layoutParams.rightMargin = slideBtnStartMarginRight;
        holder.slideBtn.setLayoutParams(layoutParams);
    }

    @Override
    public void showLongLine(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof ExpressionPkgsManagerAdapter.ViewHolder) {
            ExpressionPkgsManagerAdapter.ViewHolder longLineHolder = (ExpressionPkgsManagerAdapter.ViewHolder)holder;
            longLineHolder.dragableContentBottomLine.setVisibility(View.GONE);
            longLineHolder.dragableContentBottomLine2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLongLine(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof ExpressionPkgsManagerAdapter.ViewHolder) {
            ExpressionPkgsManagerAdapter.ViewHolder longLineHolder = (ExpressionPkgsManagerAdapter.ViewHolder)holder;
            longLineHolder.dragableContentBottomLine.setVisibility(View.VISIBLE);
            longLineHolder.dragableContentBottomLine2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
        }
        return false;
    }

    /**
     * Caches the row's child views, looked up once per inflated item.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout dragableContent;
        TextView expressionPkgName;
        TextView deleteBtn;
        ImageView slideBtn;
        WXNetworkImageView expressionPkgLogo;
        LinearLayout dragableContentBottomLine;
        LinearLayout dragableContentBottomLine2;

        public ViewHolder(View view) {
            super(view);

            dragableContent = (RelativeLayout)view.findViewById(R.id.dragable_content);
            expressionPkgLogo = (WXNetworkImageView) view.findViewById(R.id.expression_pkg_logo);
            expressionPkgName = (TextView)view.findViewById(R.id.expression_pkg_name);
            deleteBtn = (TextView)view.findViewById(R.id.delete_btn);
            slideBtn = (ImageView)view.findViewById(R.id.slide_btn);
            dragableContentBottomLine = (LinearLayout)view.findViewById(R.id.dragable_content_bottom_line);
            dragableContentBottomLine2 = (LinearLayout)view.findViewById(R.id.dragable_content_bottom_line2);
        }
    }
}
