/*
 * RecyclerView adapter that draws every cell from a RecommendDataRecord. The record supplies the
 * count, the view type and the model for each position, and RecommendCellController creates and
 * binds the views. Layout params set at creation are converted to the layout manager's own type,
 * which binding needs in order to mark full-span cells in a staggered grid.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.tao.recommend2.RecommendCellController;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.recommend2.util.ViewUtil;

public class RecommendRecyclerViewAdapter extends RecyclerView.Adapter<RecommendRecyclerViewAdapter.CellHolder> {
    @NonNull
    public RecommendDataRecord dataRecord;

    public RecommendRecyclerViewAdapter(@NonNull RecommendDataRecord dataRecord) {
        // The constructor also sets the dinamic template cache for the "guess" module to allow
        // version degrade. RecommendViewHelper uses the same module name when it generates dinamic
        // views.
        this.dataRecord = dataRecord;
        // this module init dinamic template manager.
        DTemplateManager.templateManagerWithModule("guess")
                .setCacheStrategy(DTemplateManager.CacheStrategy.STRATEGY_ALLOW_VERSION_DEGRADE);
    }

    public Object getItemModel(int position) {
        // Any out-of-range position returns null without reaching getData, and when the record is
        // empty that covers every position.
        if (position < 0 || position >= dataRecord.getSize()) {
            return null;
        }
        return dataRecord.getData(position);
    }

    /**
     * 创建一个CellHolder，他持有一个View，表示当前的是哪个style的view
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    @Nullable
    public RecommendRecyclerViewAdapter.CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecommendCellController.createView(viewType, dataRecord, parent.getContext(), parent);
        CellHolder result = null;
        if (view == null) {
            result = null;
        }else{
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The parent passed in may not be the RecyclerView itself, so the nearest RecyclerView
            // ancestor is looked up to reach its layout manager.
            RecyclerView recyclerView = parent instanceof RecyclerView ? (RecyclerView)parent : ViewUtil.findParentView(RecyclerView.class, parent);
            // Without a RecyclerView or layout manager the view keeps its original params. Unless
            // those are already StaggeredGridLayoutManager.LayoutParams, onBindViewHolder will
            // then log an error and skip binding.
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                ViewGroup.LayoutParams compatLayoutParams;
                if (lp != null) {
                    // Existing params are converted so their sizes carry over into the manager's
                    // params type; a view with no params gets the manager's defaults.
                    compatLayoutParams = recyclerView.getLayoutManager().generateLayoutParams(lp);
                }else{
                    compatLayoutParams = recyclerView.getLayoutManager().generateDefaultLayoutParams();
                }
                view.setLayoutParams(compatLayoutParams);
            }
            result = new CellHolder(view);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecommendRecyclerViewAdapter.CellHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        ViewGroup.LayoutParams rawLayoutParams = holder.itemView.getLayoutParams();
        // Binding happens only inside this branch, so a cell whose params are not staggered-grid
        // params is logged and left unbound.
        if (rawLayoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) rawLayoutParams;
            lp.setFullSpan(dataRecord.isFullSpan(position));
            RecommendCellController.bindView(holder.itemView, dataRecord, dataRecord.getData(position));
        }else{
            RLog.e("Unexpected view bind error.", new NullPointerException("StaggeredGridLayoutManager.LayoutParams is null."));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return dataRecord.getViewType(position);
    }

    @Override
    public int getItemCount() {
        return dataRecord.getSize();
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        public CellHolder(@Nullable View itemView) {
            super(itemView);
        }
    }
}
