/*
 * Bridges recommendation data records and item views, choosing behaviour by the record's runtime
 * type. A RecommendDataRepository uses its view helper with RecommendBaseModel items. A
 * GatewayDataRecordAdapter uses its viewHelper with JSONObject items and tags each bound view with
 * the record. createRecyclerView builds a two-column staggered list and uses the same type check
 * to choose its item decoration.
 */
package com.taobao.tao.recommend2;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.tao.recommend2.data.GatewayDataRecordAdapter;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.taobao.tao.recommend2.data.RecommendDataRepository;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.view.widget.GatewayRecommendItemDecoration;
import com.taobao.tao.recommend2.view.widget.OldRecommendItemDecoration;
import com.taobao.tao.recommend2.view.widget.RecommendRecyclerView;
import com.taobao.tao.recommend2.viewmodel.BaseViewContainer;
import com.taobao.tao.recommend2.viewmodel.RecommendRecyclerViewAdapter;

/**
 * The util class would maintain the interaction between view and data(View filling, data collecting, data update).
 */
public final class RecommendCellController {

    @Deprecated
    @Nullable
    public static View createView(int viewType, @NonNull RecommendDataRecord recommendDataRecord, @NonNull Context context) {
        // Passes null as the parent.
        return createView(viewType, recommendDataRecord, context, null);
    }


    /**
     * Any other record type gets null, so callers must handle a missing view.
     */
    @Nullable
    public static View createView(int viewType, @NonNull RecommendDataRecord recommendDataRecord, @NonNull Context context, @Nullable ViewGroup parent) {
        View view = null;
        if (recommendDataRecord instanceof RecommendDataRepository) {
            RecommendDataRepository recommendDataRepository = (RecommendDataRepository) recommendDataRecord;
            view = recommendDataRepository.getRecommendViewHelper().createView(viewType, context);
        } else if (recommendDataRecord instanceof GatewayDataRecordAdapter) {
            view = ((GatewayDataRecordAdapter) recommendDataRecord).viewHelper.createView(viewType, context);
        }
        return view;
    }

    /**
     * Null data binds nothing. The data's type must match the record: RecommendBaseModel for
     * repositories and JSONObject for gateway records, or the cast throws ClassCastException.
     */
    public static void bindView(@NonNull View itemView, @Nullable RecommendDataRecord recommendDataRecord, @Nullable Object data) {
        if (data != null) {
            if (recommendDataRecord instanceof RecommendDataRepository) {
                RecommendDataRepository recommendDataRepository = (RecommendDataRepository) recommendDataRecord;
                recommendDataRepository.getRecommendViewHelper().bindView(itemView, (RecommendBaseModel) data);
            } else if (recommendDataRecord instanceof GatewayDataRecordAdapter) {
                //将数据源绑定到itemview上
                itemView.setTag(R.id.tag_recommend_datasource, recommendDataRecord);
                ((GatewayDataRecordAdapter) recommendDataRecord).viewHelper.bindView(itemView, (JSONObject) data);
            } else {
                // For other records, only a BaseViewContainer gets the model; any other view is
                // left as it is.
                if ((itemView instanceof BaseViewContainer) && (data != null)) {
                    ((BaseViewContainer) itemView).bindData((RecommendBaseModel) data);
                }
            }
        }

    }

    @NonNull
    public static RecyclerView createRecyclerView(@NonNull Context context, @NonNull RecommendDataRecord recommendDataRecord) {
        RecommendRecyclerView recyclerView = new RecommendRecyclerView(context);
        recyclerView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter gets the same record, so the list's items come from that record.
        RecommendRecyclerViewAdapter adapter = new RecommendRecyclerViewAdapter(recommendDataRecord);
        recyclerView.setAdapter(adapter);

        // Two vertical columns, where items can have different heights.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Gateway records get the gateway decoration, which also receives the record; every other
        // record type gets the old decoration.
        if (recommendDataRecord instanceof GatewayDataRecordAdapter) {
            recyclerView.addItemDecoration(new GatewayRecommendItemDecoration(context, recommendDataRecord));
        } else {
            recyclerView.addItemDecoration(new OldRecommendItemDecoration(context));
        }

        return recyclerView;

    }

}
