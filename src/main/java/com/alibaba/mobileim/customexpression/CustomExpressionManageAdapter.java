/*
 * RecyclerView adapter for a grid of custom expressions. An entry whose dynamic path is all digits
 * is drawn as the local "add" icon; every other entry is loaded from its path as a network image.
 * In management mode each cell shows a checkbox whose image shows whether the expression is in the
 * selected list, which the presenter replaces through updateSelectedExpressions. Clicks and
 * long-clicks on every cell go to listeners set by the caller, and each cell's ViewHolder is
 * stored as its view's tag. The expression list is kept by reference, not copied here.
 */
package com.alibaba.mobileim.customexpression;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.utils.ExpressionPkgManager;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.taobao.htao.android.R;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.util.ArrayList;
import java.util.List;

public class CustomExpressionManageAdapter extends RecyclerView.Adapter<CustomExpressionManageAdapter.ViewHolder> implements
        View.OnClickListener, View.OnLongClickListener, CustomExpressionManagePresenter.AdapterView {
    /**
     * The two view types are distinct bit values, but they are only ever compared for equality.
     */
    private static final int VIEW_TYPE_RES = 1;
    private static final int VIEW_TYPE_URL = 1 << 1;
    private List<Expression> mExpressionList;
    private List<Expression> mSelectedExpressions;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private OnRecyclerViewItemLongClickListener mOnItemLongClickListener;
    private boolean mIsManagementMode; //是否是管理模式
    private Activity mActivity;

    public CustomExpressionManageAdapter(Activity activity, List<Expression> list) {
        mActivity = activity;
        mExpressionList = list;
        mSelectedExpressions = new ArrayList<Expression>();
    }

    /**
     * Only stores the flag. Checkboxes change only when cells are rebound, for example after
     * notifyDataSetChange.
     */
    public void setManagementMode(boolean isManagementMode) {
        this.mIsManagementMode = isManagementMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mActivity.getLayoutInflater().inflate(R.layout.aliwx_expression_custom_expression_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImageView = (WXNetworkImageView) view.findViewById(R.id.expression);
        // In the Taobao build, an animated drawable is started once it has loaded; other drawables
        // are left as loaded.
        if (Utils.isTB()) {  //淘宝版：加载成功后对动画图片调用 d()
            viewHolder.mImageView.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                @Override
                public void onSuccess(ImageView imageView, String url, Drawable drawable, boolean firstLoad, Object... extra) {
                    if (drawable instanceof AnimatedImageDrawable) {
                        AnimatedImageDrawable apngDrawable = (AnimatedImageDrawable) drawable;
                        apngDrawable.start();
                    }
                }
            });

        }
        viewHolder.mCheckBox = (ImageView) view.findViewById(R.id.check_box);
        // The adapter itself is the click and long-click listener for every cell.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final int viewType = viewHolder.getItemViewType();
        Expression expression = mExpressionList.get(position);
        // Resource-type cells ignore the path and show the fixed add icon, centred and unscaled.
        if (viewType == VIEW_TYPE_RES) { //加号
            viewHolder.mImageView.setImageResource(R.drawable.add_custom_expression);
            viewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else { //自定义表情
            IMImageViewConfig imageViewConfig = new IMImageViewConfig(expression.getDynamicPath());
            viewHolder.mImageView.setImageUrl(imageViewConfig);
            viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (mIsManagementMode) {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // Selection is tested with List.contains, so it depends on Expression's equals.
            if (!mSelectedExpressions.contains(expression)) {

                viewHolder.mCheckBox.setImageResource(R.drawable.aliwx_common_checkbox_normal_20);
            } else {
                viewHolder.mCheckBox.setImageResource(ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getSelectedCheckboxResId());
            }

        } else {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }

        // The holder is re-tagged on every bind, so a click on a recycled view yields the holder
        // currently bound to it.
        viewHolder.itemView.setTag(viewHolder);
    }


    @Override
    public int getItemViewType(int position) {

        Expression expression = mExpressionList.get(position);
        String path = expression.getDynamicPath();
        //纯数字的路径为不需要拉取的静态资源类型
        if (TextUtils.isDigitsOnly(path)) {
            return VIEW_TYPE_RES;
        } else {
            return VIEW_TYPE_URL;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so no cell is bound.
        return mExpressionList == null ? 0 : mExpressionList.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private WXNetworkImageView mImageView;
        private ImageView mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnRecyclerViewItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public void onClick(View v) {

        // The position passed is always -1, so the receiver must identify the item from the view,
        // for example through its ViewHolder tag. A listener must be set before the first click.
        mOnItemClickListener.onItemClick(v, -1);
    }

    @Override
    public boolean onLongClick(View v) {
        mOnItemLongClickListener.onItemLongClick(v, -1);
        // Returning true consumes the long press, so a normal click does not also fire afterwards.
        return true;
    }


    @Override
    public void notifyDataSetChange() {
        // Bridges the presenter's AdapterView callback to RecyclerView's full refresh.
        notifyDataSetChanged();
    }

    @Override
    public void updateSelectedExpressions(List<Expression> expressions, int notifyPosition) {
        // The given list replaces the selection by reference. Only the cell at notifyPosition is
        // redrawn; other cells keep their old checkbox image until they are rebound.
        mSelectedExpressions = expressions;
        notifyItemChanged(notifyPosition);
    }

}
