/*
 * Lists error entries from the stored trace log in an expandable list. onCreateView fills the API
 * blacklist, then loadData reads the log, splits it into lines, parses each line into a
 * RemoteLogObject and keeps only JS error and failed worker API events, each as its own group with
 * one child item. The inner adapter reads the shared list field directly to build group and child
 * rows, choosing a status icon from each entry's status. Lines that fail to parse are logged and
 * skipped.
 */
package com.alibaba.triver.tools.panels;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.trace.TraceLogStorage;
import com.alibaba.triver.tools.utils.RemoteLogGroup;
import com.alibaba.triver.tools.utils.RemoteLogInfoItem;
import com.alibaba.triver.tools.utils.RemoteLogObject;
import com.alibaba.triver.tools.utils.RemoteLogTips;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class WorkerLogFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "WoekerLogFragment";
    /**
     * Shared by loadData, which fills it, and the adapter, which reads it by position.
     */
    private List<RemoteLogGroup> list = new ArrayList<RemoteLogGroup>();
    private MyBaseExpandableListAdapter adapter;
    /**
     * API names whose failures are labelled as ignorable instead of important; it must be filled
     * before loadData runs.
     */
    private List<String> blackList = new ArrayList<>();

    static {
        ComponentRegistry.register(1225774112);
        ComponentRegistry.register(-1201612728);
        ComponentRegistry.register(1035699617);
        ComponentRegistry.register(68334588);
    }

    public static WorkerLogFragment newInstance() {
        Bundle bundle = new Bundle();
        WorkerLogFragment fragment = new WorkerLogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setBlackList() {
        blackList.add("onAppPerfEvent");
        blackList.add("getConfig");
        blackList.add("setAppxVersion");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.triver_fragment_api_call, container, false);

        // 1. 获取ListView对象
        ExpandableListView eListView = view.findViewById(R.id.expanded_list);
        // 2. 不显示组图标
        eListView.setGroupIndicator(null);
        // Cleared before loading so that a recreated view does not show duplicate groups.
        list.clear();
        //初始化黑名单
        setBlackList();
        // Runs after setBlackList, because loadData checks failed API names against the blacklist.
        loadData();
        // The adapter holds no copy of the data and reads list on every call.
        adapter = new MyBaseExpandableListAdapter();
        eListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return view;

    }

    /**
     * Appends one group per error line to list. For example, a line with event "WORKER_API_FAILED"
     * and moduleName "getConfig" becomes an item with status -1, api "getConfig" and a description
     * made of the tip text, the ignorable marker and "getConfig".
     */
    public void loadData() {
        String str = TraceLogStorage.getLog();
        // An empty log leaves list empty, so the adapter shows no groups.
        if (StringUtils.isEmpty(str)) {
            return;
        }

        // Each record is expected on its own line; blank lines are skipped.
        String[] remoteLogList = str.split("\n");
        for (String remoteString : remoteLogList) {
            if(StringUtils.isEmpty(remoteString)){
                continue;
            }
            try {
                RemoteLogObject remoteObject = JSON.parseObject(remoteString, RemoteLogObject.class);
                RemoteLogInfoItem item = new RemoteLogInfoItem();
                item.setEventId(remoteObject.getEvent());
                item.setExtraInfo(remoteObject.getExt());
                // isError starts true and only the fall-through branch clears it; the preset
                // status 1 is overwritten with -1 in both error branches, so every kept item has
                // status -1.
                Boolean isError = true;
                item.setStatus(1);
                if(remoteObject.getEvent().equals("RENDER_JS_ERROR") || remoteObject.getEvent().equals("WORKER_JS_ERROR")){
                    item.setStatus(-1);
                    // The description uses the part of message.param3 before the first '^'; for
                    // example "TypeError: x^stack" gives the prefix followed by "TypeError: x". A
                    // missing message object throws and the line is dropped.
                    JSONObject jsonObject = JSONObject.parseObject(remoteObject.getExt());
                    String param3 = jsonObject.getJSONObject("message").getString("param3");
                    item.setDesc("JS错误:"+(!StringUtils.isEmpty(param3)?param3.split("\\^")[0]:""));
                    item.setApi(remoteObject.getEvent());
                }else if(remoteObject.getEvent().equals("WORKER_API_FAILED")){
                    item.setStatus(-1);
                    // For failed API events the module name serves as the api and is what the
                    // blacklist is checked against.
                    item.setApi(remoteObject.getModuleName());
                    if(blackList.contains(item.getApi())){
                        item.setDesc( RemoteLogTips.tipHash.get("WORKER_API_FAILED") + "(可忽略):" + item.getApi());
                    }else{
                        item.setDesc( RemoteLogTips.tipHash.get("WORKER_API_FAILED") + "(请重视):" + item.getApi());
                    }

                }else{
                    isError = false;
                }

                // Every error gets its own single-child group whose title is the item's
                // description and whose status is copied from the item.
                if(isError){
                    RemoteLogGroup logGroup = null;

                    List<RemoteLogInfoItem> infoItemList = new ArrayList<>();
                    logGroup = new RemoteLogGroup(item.getDesc(),remoteObject.getEvent(),infoItemList);
                    infoItemList.add(item);
                    logGroup.setStatus(item.getStatus());
                    list.add(logGroup);
                }
            } catch (Exception e) {
                // Any line that fails JSON parsing or lacks a field read above, such as a null
                // event, is logged at debug level and dropped while the remaining lines are still
                // processed.
                RVLogger.d(TAG, "RemoteLog解析失败:" + remoteString);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Holds the content, status and sub-content views as a view tag so recycled rows skip
     * findViewById; both row layouts must define these three ids.
     */
    class LogItemHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public TextView subContentText;
        public ImageView statusIcon;

        public LogItemHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content);
            statusIcon = itemView.findViewById(R.id.status);
            subContentText = itemView.findViewById(R.id.sub_content);
        }
    }

    /**
     * Builds rows straight from the fragment's list, so any change to list must be followed by
     * notifyDataSetChanged.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

        public MyBaseExpandableListAdapter() {
        }

        @Override
        // 获取组的个数
        public int getGroupCount() {
            return list.size();
        }

        @Override
        // 获取指定组中的子元素个数
        public int getChildrenCount(int i) {
            return list.get(i).getChildren().size();
        }

        @Override
        // 获取指定组中的数据
        public Object getGroup(int i) {
            return list.get(i);
        }

        @Override
        // 获取指定组中的指定子元素数据
        public Object getChild(int i, int i1) {
            return list.get(i).getChildren().get(i1);
        }

        @Override
        // 获取指定组的ID,这个组ID必须是唯一的
        public long getGroupId(int i) {
            return i;
        }

        @Override
        // 获取子元素的ID,这个ID必须是唯一的
        public long getChildId(int i, int i1) {
            // Combines the group and child positions; for example, group 2, child 3 gives id 203.
            return i * 100 + i1;
        }

        @Override
        // 返回组是否具有稳定id，即底层数据更改时id是否也随之更改 true 有  false 没有
        public boolean hasStableIds() {
            return false;
        }

        @Override
        // 为组创建显示视图
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            LogItemHolder itemHolder = null;
            // Inflates a new row and tags it with a holder only when no recycled view is passed
            // in; otherwise it reuses the tagged holder.
            if (view == null) {
                view = LayoutInflater.from(WorkerLogFragment.this.getContext()).inflate(R.layout.triver_api_analyzer_group_item, viewGroup, false);
                itemHolder = new LogItemHolder(view);
                view.setTag(itemHolder);
            } else {
                itemHolder = (LogItemHolder) view.getTag();
            }
            RemoteLogGroup groupData = list.get(i);
            itemHolder.contentText.setText(groupData.getTitle());
            itemHolder.contentText.setTextColor(Color.WHITE);
            itemHolder.contentText.setLineSpacing(0, 1.2f);
            // Group rows show only the title, so the sub-content line is hidden.
            itemHolder.subContentText.setVisibility(View.GONE);
            itemHolder.statusIcon.setVisibility(View.VISIBLE);
            // Status 1 shows the success icon, -1 the failure icon, and any other value clears the
            // image; loadData only produces -1 groups.
            switch (groupData.status) {
                case 0:
                    itemHolder.statusIcon.setImageResource(0);
                    break;
                case 1:
                    itemHolder.statusIcon.setImageResource(R.drawable.triver_success_icon);
                    break;
                case -1:
                    itemHolder.statusIcon.setImageResource(R.drawable.triver_fail_icon);
                    break;
                default:
                    itemHolder.statusIcon.setImageResource(0);
                    break;
            }

            return itemHolder.itemView;
        }

        @Override
        // 为组中子元素的创建显示视图
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            LogItemHolder itemHolder = null;
            if (view == null) {
                view = LayoutInflater.from(WorkerLogFragment.this.getContext()).inflate(R.layout.triver_api_analyzer_item, viewGroup, false);

                itemHolder = new LogItemHolder(view);
                view.setTag(itemHolder);
            } else {
                itemHolder = (LogItemHolder) view.getTag();
            }
            RemoteLogInfoItem childData = list.get(i).getChildren().get(i1);
            itemHolder.contentText.setText(childData.desc);
            itemHolder.contentText.setTextColor(Color.WHITE);
            // The child row shows the raw ext string as its second line.
            itemHolder.subContentText.setText(childData.extraInfo);
            itemHolder.subContentText.setTextColor(Color.WHITE);
            itemHolder.statusIcon.setVisibility(View.VISIBLE);
            switch (childData.status) {
                case 0:
                    itemHolder.statusIcon.setImageResource(0);
                    break;
                case 1:
                    itemHolder.statusIcon.setImageResource(R.drawable.triver_success_icon);
                    break;
                case -1:
                    itemHolder.statusIcon.setImageResource(R.drawable.triver_fail_icon);
                    break;
                default:
                    itemHolder.statusIcon.setImageResource(0);
                    break;
            }
            // Indents child rows by 30dp on the left while keeping the other padding, so they sit
            // under their group title.
            itemHolder.itemView.setPadding(CommonUtils.dpToPx(30), itemHolder.itemView.getPaddingTop(), itemHolder.itemView.getPaddingRight(), itemHolder.itemView.getPaddingBottom());
            return itemHolder.itemView;

        }

        @Override
        // 设置子元素是否可选中
        public boolean isChildSelectable(int i, int i1) {
            // Child rows cannot be selected.
            return false;
        }

    }
}
