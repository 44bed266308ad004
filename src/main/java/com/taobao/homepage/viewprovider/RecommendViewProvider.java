/*
 * Adapts the recommendation feed to the homepage list, reading records from the repository's data
 * source for the current channel rather than from the list passed to updateData. Adapter positions
 * are shifted by the channel's recommendation start position. View types are shifted by a
 * per-channel offset so that types of different channels do not collide, and createViewHolder
 * removes that offset again. updateData must set the channel before any other call.
 */
package com.taobao.homepage.viewprovider;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.utils.Debuggable;
import com.taobao.homepage.datasource.HomePageDataRepository;
import com.taobao.homepage.view.holder.HomePageViewHolder;
import com.taobao.tao.homepage.MainActivity3;
import com.taobao.tao.recommend2.RecommendCellController;
import com.taobao.tao.recommend2.data.RecommendDataRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendViewProvider implements IHomePageViewProvider {

    /**
     * Only "main" and "intl" have offsets; with any other value the offset lookup returns null,
     * and unboxing that null throws.
     */
    private String currentContainerId;

    private HomePageDataRepository repository;

    /**
     * For example, record type 3 in the intl channel becomes 103, and createViewHolder turns 103
     * back into 3.
     */
    private static final Map<String, Integer> viewTypeOffset = new HashMap<>();

    static {
        viewTypeOffset.put("main", 0);
        viewTypeOffset.put("intl", 100);
    }


    public RecommendViewProvider(HomePageDataRepository repository) {
        this.repository = repository;
    }

    @Override
    public int getItemViewType(int position) {
        RecommendDataRecord record = (RecommendDataRecord) repository.getR4UDataSource(currentContainerId).getR4UDataRepository();
        // -1 is returned when the channel has no record yet.
        int type = -1;
        if (record != null) {
            type = viewTypeOffset.get(currentContainerId) + record.getViewType(getRecommendPosition(position));
        }
        return type;
    }

    @Override
    public HomePageViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View result = RecommendCellController.createView(viewType - viewTypeOffset.get(currentContainerId),
                (RecommendDataRecord) repository.getR4UDataSource(currentContainerId).getR4UDataRepository(), parent.getContext());
        return HomePageViewHolder.createViewHolder(result, null);
    }

    @Override
    public void bindData(HomePageViewHolder viewHolder, int position) {
        RecommendDataRecord record = (RecommendDataRecord) repository.getR4UDataSource(currentContainerId).getR4UDataRepository();
        View view = viewHolder.itemView;
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setFullSpan(record.isFullSpan(getRecommendPosition(position)));
        }
        // In a debug build with the debug preference set, the item is treated as a FrameLayout
        // wrapper: its first child is bound, and the root's content description holds the record's
        // JSON.
        if (Debuggable.isDebug() && viewHolder.itemView.getContext().getSharedPreferences("template_data_debug", Context.MODE_PRIVATE).getBoolean("template_data_debug", false)) {
            view = ((FrameLayout) viewHolder.itemView).getChildAt(0);
            viewHolder.itemView.setContentDescription(JSON.toJSONString(record.getData(getRecommendPosition(position))));
        }
        RecommendCellController.bindView(view, record, record.getData(getRecommendPosition(position)));
        // The view of the first recommendation cell is handed to the head view manager.
        if (getRecommendPosition(position) == 0) {
            MainActivity3 activity3 = (MainActivity3) view.getContext();
            activity3.homePageManager.getRecommendHeadViewManager().headView = view;
        }
    }

    @Override
    public void updateData(List<JSONObject> dataSet, String channelIdentifier) {
        // The passed list is unused; only the channel identifier matters here.
        currentContainerId = channelIdentifier;
    }


    private int getRecommendPosition(int position) {
        // For example, with recommendations starting at adapter position 12, position 15 maps to
        // record index 3.
        return position - repository.getR4UStartPosition(currentContainerId);
    }


}
