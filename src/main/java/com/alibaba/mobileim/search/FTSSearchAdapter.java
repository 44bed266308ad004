/*
 * Binds a list of SearchResultData to rows of a full-text search result list. getItemViewType maps
 * each item to a view type: type 1 items take the serial order of the search task named by their
 * mark, and other types pass through unchanged. getView inflates a fixed layout for types 2
 * (section header), 4 (more row) and 8 (net item). It hands every other type to the search task
 * registered for that order, which inflates and fills the row itself.
 */
package com.alibaba.mobileim.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.search.task.BaseSearchTask;
import com.alibaba.mobileim.search.task.SearchTaskManager;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FTSSearchAdapter extends BaseAdapter {
    private static final String TAG = "FTSSearchAdapter";

    private Activity mContext;
    private List<SearchResultData> mSearchResultData;
    private UserContext mUserContext;
    private LayoutInflater mlayoutInflater;
    private LinkedHashMap<String,BaseSearchTask> taskHashMap;
    private int maxVisibleCount;

    /**
     * The element list is kept by reference, so changes to it show up once the adapter is told its
     * data changed; the inflater comes from the activity's system service.
     */
    public FTSSearchAdapter(Activity
                                    context, List<SearchResultData> elements,
                            UserContext userContext, LinkedHashMap<String,BaseSearchTask> hashMap) {
        this.taskHashMap = hashMap;
        this.mSearchResultData = elements;
        this.mContext = context;
        this.mUserContext=userContext;
        mlayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        if (mSearchResultData != null) {
            return mSearchResultData.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        if (mSearchResultData != null) {
            return mSearchResultData.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView expects every type from getItemViewType to lie between 0 and this count minus 1, so
     * each type returned must be at most BaseSearchTask.getOrder().
     */
    @Override
    public int getViewTypeCount() {
        return BaseSearchTask.getOrder()+1;

    }

    /**
     * Positions outside the list fall back to the BaseAdapter default.
     */
    @Override
    public int getItemViewType(int position) {
        if (position>=0&&position<mSearchResultData.size()){
            int dateType=mSearchResultData.get(position).getType();

            // type 1 items take their view type from the search task that produced them
            if (dateType==1){
                String searchMarker=  mSearchResultData.get(position).getSearchTaskMark();
                BaseSearchTask searchTask= SearchTaskManager.getSearchTask(searchMarker);
                // When the mark has no registered task, every registered task is logged and the
                // raw type 1 is returned, which getView then looks up as a task order.
                if (searchTask==null){
                    WxLog.i(TAG, "searchTask is null,dateType=" + dateType+",searchMark="+searchMarker+ "and int map=");
                    for (Map.Entry entry:SearchTaskManager.searchTasks.entrySet()){
                        WxLog.i(TAG, "key="+entry.getKey()+",value="+entry.getValue());
                    }
                    return dateType;
                }else{
                    // Example: a type 1 item whose task has serial order 5 gets view type 5, so
                    // getView asks SearchTaskManager for the task of order 5 to build the row.
                    return searchTask.getSerialOrder();
                }
            }else{
                return dateType;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * ListView recycles convertView only among rows of the same view type, so each fixed branch
     * can rely on a non-null convertView already carrying the ViewHolder it set.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType=getItemViewType(position);
        if (itemViewType == 2) {
            if (convertView == null) {
                convertView = mlayoutInflater.inflate(R.layout.fts_search_result_section_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.sectionName =
                        (TextView) convertView.findViewById(R.id.section_title);
                convertView.setTag(holder);
            }
            handleSectionView(position, convertView);
        } else if (itemViewType == 4) {
            if (convertView == null) {
                convertView = mlayoutInflater.inflate(R.layout.fts_search_result_more_item, parent, false);
                ViewHolder holder = new ViewHolder();
                // The more row reuses the sectionName holder field for its more_title text.
                holder.sectionName =
                        (TextView) convertView.findViewById(R.id.more_title);
                convertView.setTag(holder);
            }
            handleMoreView(position, convertView);
        } else if (itemViewType == 8) {
            if (convertView == null) {
                convertView = mlayoutInflater.inflate(R.layout.fts_search_result_net_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.middleContent =
                        (TextView) convertView.findViewById(R.id.middle_content);
                convertView.setTag(holder);
            }
            handleNetItemView(position, convertView);
        } else {
            // Any type other than 2, 4 and 8 is treated as a task order; the task both reuses or
            // inflates convertView and binds the item.
            BaseSearchTask searchTask= SearchTaskManager.getSearchTaskByOrder(itemViewType);
            if (searchTask==null){
                WxLog.d(TAG,"getView: "+itemViewType);
                // In debug builds an unknown type throws; in other builds the recycled view or an
                // empty View is returned without binding.
                if(IMChannel.DEBUG){
                    throw new RuntimeException("getView with a not exist itemViewType"+itemViewType);
                }
                return convertView != null ? convertView : new View(mContext);
            }
            convertView=searchTask.inflateView(convertView,parent,position,mSearchResultData.get(position));
        }

        return convertView;
    }

    private void handleSectionView(int position, View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final SearchResultData item = mSearchResultData.get(position);
        holder.sectionName.setText((String) item.getExtra());
        // The divider above a section title is hidden only for the first row.
        if (position == 0) {
            convertView.findViewById(R.id.section_title_line).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.section_title_line).setVisibility(View.VISIBLE);
        }
    }

    private void handleMoreView(int position, View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final SearchResultData item = mSearchResultData.get(position);
        holder.sectionName.setText((String) item.getExtra());

    }

    private void handleNetItemView(int position, View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final SearchResultData item = mSearchResultData.get(position);
        // The text comes from matcherSearchTitle applied to the extra string, so the view receives
        // a CharSequence rather than the raw string.
        CharSequence content= item.matcherSearchTitle((String)item.getExtra());
        holder.middleContent.setText(content);


    }


    /**
     * Caches a row's text views: section and more rows use sectionName, net rows use
     * middleContent.
     */
    private static class ViewHolder {

        TextView sectionName;
        TextView middleContent;

    }

    /**
     * Returns the value last set, or 0 if none was set.
     */
    public int getMaxVisibleCount() {
        return maxVisibleCount;
    }

    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
    }
}
