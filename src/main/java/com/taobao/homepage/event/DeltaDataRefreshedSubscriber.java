/*
 * Applies incremental recommendation inserts to the visible home feed on the main thread. For each
 * inserted item, its template is first queued for download in the "guess" module. If the recycler
 * is shown, the code then finds the existing recommendation whose sectionBizCode matches one of
 * the item's update rules. It picks a nearby on-screen slot in the same staggered column through
 * findInsertedPosition, and adds the item to both the recommendation record and the container's
 * data list before notifying the adapter. The only return is SUCCESS.
 */
package com.taobao.homepage.event;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.gateway.dispatch.GatewayRequestType;
import com.taobao.homepage.datasource.RecommendDataSource;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.tao.recommend2.data.RecommendDataRecord;
import com.taobao.tao.recommend2.data.RecommendDataRepository;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend3.util.RecommendUtils;

import java.util.ArrayList;
import java.util.List;

public class DeltaDataRefreshedSubscriber implements EventSubscriber<DeltaDataRefreshedEvent> {

    public HomePageManager homePageManager;

    public DeltaDataRefreshedSubscriber(HomePageManager homePageManager){
        this.homePageManager = homePageManager;
    }

    @Override
    public EventResult handleEvent(DeltaDataRefreshedEvent event) {
        String containerId = HomePageUtils.getContainerId();
        // This runs for every event, even one with no inserted items.
        RecommendUtils.resetWindvaneClick(containerId, GatewayRequestType.PAGE_BACK, event.params);
        if (event.insertedList != null && event.insertedList.size() > 0) {
            // Templates are gathered from each inserted item that has a template object; items
            // without one skip this step but still go through insertion below.
            List<DinamicTemplate> templates = new ArrayList<>();
            for (int i = 0; i < event.insertedList.size(); i++) {
                JSONObject combo = event.insertedList.get(i).getJSONObject("template");
                if (combo != null) {
                    DinamicTemplate template = new DinamicTemplate();
                    template.name = combo.getString("name");
                    template.version = combo.getString("version");
                    template.templateUrl = combo.getString("url");
                    templates.add(template);
                }
            }

            // Templates for the whole batch are requested once, before any item is placed.
            DTemplateManager.templateManagerWithModule("guess").downloadTemplates(templates, null);
            // When the feed is not on screen, none of the inserted items are added.
            if (homePageManager.getTRecyclerView().isShown()) {
                for (int i = 0; i < event.insertedList.size(); i++) {
                    homePageManager.getTRecyclerView().getItemAnimator().setAddDuration(300L);
                    // Each rule names an updateTarget biz code; rules are tried in order and the
                    // first one matching an existing recommendation decides the position.
                    JSONArray array = event.insertedList.get(i).getJSONArray("updateRules");
                    RecommendDataRecord record = ((RecommendDataSource) HomePageManager.getDataRepository().getR4UDataSource(containerId)).getR4UDataRepository();
                    String updatePosition = "";
                    // Stays -1 when no rule matches, which skips insertion for this item.
                    int index = -1;
                    for (int j = 0; j < array.size(); j++) {
                        boolean isNeedBreak = false;
                        String updateTarget = ((JSONObject) array.get(j)).getString("updateTarget");
                        // Recommendations are scanned in record order; models without raw data are
                        // passed over.
                        for (int k = 0; k < record.getSize(); k++) {
                            if (((RecommendBaseModel) record.getData(k)).getRawData() != null) {
                                String bizCode = ((RecommendBaseModel) record.getData(k)).getRawData().getFields().getJSONObject("ext").getString("sectionBizCode");
                                if (updateTarget.equals(bizCode)) {
                                    updatePosition = ((JSONObject) array.get(j)).getString("updatePosition");
                                    // Converts the record offset to an adapter position: a match
                                    // at k 3 with recommendations starting at position 10 gives
                                    // index 13.
                                    index = k + HomePageManager.getDataRepository().getR4UStartPosition(containerId);
                                    isNeedBreak = true;
                                    break;
                                }
                            }
                        }

                        // Lets a match also leave the rule loop, so only the first matching rule
                        // is used.
                        if (isNeedBreak) {
                            break;
                        }
                    }

                    // Only rules asking for the "bottom" position lead to an insert.
                    if (index != -1 && updatePosition.equals("bottom")) {
                        List<JSONObject> data = HomePageManager.getDataRepository().underDataMap.get(containerId);
                        if (data != null) {
                            RecyclerView.LayoutManager layoutManager = homePageManager.getTRecyclerView().getLayoutManager();
                            if (layoutManager instanceof StaggeredGridLayoutManager) {
                                // A result of -1 (no suitable visible slot) becomes negative below
                                // and is rejected by the range check.
                                int currentIndex = findInsertedPosition(homePageManager.getTRecyclerView(), index);
                                // Back to a record offset: currentIndex 15 with start 10 gives
                                // insertIndex 5, which must be above 0 and at most the record size
                                // for both lists to accept it.
                                int insertIndex = currentIndex - HomePageManager.getDataRepository().getR4UStartPosition(containerId);
                                if (insertIndex > 0 && insertIndex <= record.getSize()) {
                                    RecommendDataRepository recommendDataRepository = (RecommendDataRepository) record;
                                    // An empty model goes in at the same offset as the JSON item,
                                    // so the record and the container's data list grow together.
                                    recommendDataRepository.add(new RecommendBaseModel(), insertIndex);
                                    data.add(insertIndex, event.insertedList.get(i));
                                    // The adapter is re-bound to the repository before being told
                                    // about the insertion.
                                    homePageManager.getHomePageRecyclerAdapter().setDataSource(HomePageManager.getDataRepository(), containerId);
                                    homePageManager.getHomePageRecyclerAdapter().notifyItemInserted(currentIndex);
                                    // Also rebinds the six positions after the new item, so its
                                    // neighbours in the staggered layout redraw.
                                    homePageManager.getHomePageRecyclerAdapter().notifyItemRangeChanged(currentIndex + 1, 6);
                                    // The item is reported through UTUtils only after a successful
                                    // insert.
                                    UTUtils.commitEvent(event.insertedList.get(i),homePageManager.getActivity());
                                }
                            }
                        }
                    }
                }
            }

        }

        if (event.removedList != null) {
            int size1 = event.removedList.size();

        }
        if (event.updatedList != null) {
            int size2 = event.updatedList.size();

        }
        return EventResult.SUCCESS;
    }

    /**
     * From the matched item's adapter position, checks the next five positions for one laid out in
     * the same staggered span that shows more than a fifth of its height above the recycler's
     * bottom edge. It returns that position, or -1 if the layout is not staggered, the anchor
     * holder is not bound, or no candidate qualifies.
     */
    private int findInsertedPosition(RecyclerView recyclerView, int index) {
        RecyclerView.LayoutManager layoutManager = homePageManager.getTRecyclerView().getLayoutManager();
        int result = -1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
            if (viewHolder != null && viewHolder.itemView != null) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
                int spanIndex = params.getSpanIndex();
                // look at the next few items for the first visible one in the same column
                for (int i = 1; i < 6; i++) {
                    RecyclerView.ViewHolder current = recyclerView.findViewHolderForAdapterPosition(index + i);
                    // Holders with zero measured height are skipped; otherwise the fifth-of-height
                    // test would pass for any item whose top is on screen.
                    if (current != null && current.itemView != null && current.itemView.getMeasuredHeight() > 0) {
                        StaggeredGridLayoutManager.LayoutParams currentParams = (StaggeredGridLayoutManager.LayoutParams) current.itemView.getLayoutParams();
                        if (currentParams.getSpanIndex() == spanIndex) {
                            int screenBottom = recyclerView.getHeight();
                            // For a 1000 px recycler and a 400 px item at top 900, 100 > 80
                            // qualifies; at top 950, 50 fails.
                            if (screenBottom - current.itemView.getTop() > current.itemView.getMeasuredHeight() / 5) {
                                result = index + i;
                                break;
                            }
                        }


                    }
                }
            }
        }
        return result;
    }

    @Override
    public ThreadMode getThreadMode() {
        // Required because the handler changes views, the item animator and the adapter.
        return ThreadMode.MainThread;
    }
}
