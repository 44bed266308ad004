/*
 * Shows environment check results passed in by intent as three collapsible groups, each with a
 * pass or fail mark. onCreate reads the parcelled Detector.Result list and closes the screen if
 * the list is missing or empty. It then files each result by type into a core SDK group, a core
 * environment group or an optional group. A group is marked as failing when any of its results has
 * a code other than "SUCCESS". The groups list is filled once, in a fixed order, and read by the
 * inner adapter, which draws group headers and result rows and keeps view lookups in an
 * ItemViewHolder stored in each row's tag.
 */
package com.alibaba.triver.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.alibaba.triver.tools.detector.Detector;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

/**
 * 环境检测详情页面
 */
public class TriverEnvAnalyzerActivity
        extends AppCompatActivity {
    /**
     * Filled once in onCreate and read by the adapter by index, so the list order is the order on
     * screen.
     */
    private List<ResultGroup> groups = new ArrayList<>();
    private MyBaseExpandableListAdapter adapter;

    static {
        ComponentRegistry.register(-1723402048);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triver_evn_analytics);
        getSupportActionBar().setTitle("Triver环境检测");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The "results" extra must hold a parcelable list. If there is nothing to show, the
        // activity finishes rather than showing an empty list.
        List<Detector.Result> results = getIntent().getParcelableArrayListExtra("results");
        if (results == null || results.isEmpty()) {
            finish();
            return;
        }


        // Collects results of type CORESDK, whether they passed or failed; hasFailure is set by
        // the loop below.
        ResultGroup fail = new ResultGroup();
        fail.title = "基础依赖：";
        fail.description = "基础依赖是指小程序运行必须依赖的中间件SDK，如有报错，可到小程序接入文档——快速接入，引入小程序依赖&中间件接入核对是否有接入遗漏";


        ResultGroup coreEnv = new ResultGroup();
        coreEnv.title = "基础依赖初始化状态：";
        coreEnv.description = "基础依赖初始化状态是指小程序正常运行所依赖的中间件环境初始化状况，在小程序运行前，请保证中间件都已经初始化完成，以免产生状态不对齐导致的坑。特别需要注意点：小程序运行在子进程，请检查相关中间件是否在子进程完成初始化。";

        // Collects every result whose type is neither COREENV nor CORESDK, including failing ones.
        ResultGroup success = new ResultGroup();
        success.title = "可选组件：";
        success.description = "可选组件是指小程序提供的扩展组件能力，可按业务场景需求按需接入，详见接入文档快速接入——能力概念——能力接入一节";

        // One non-SUCCESS code is enough to flag its group; the !hasFailure test only skips
        // checking once the flag is set. For example, codes SUCCESS, ERR, SUCCESS leave hasFailure
        // true. TextUtils.equals treats a null code as unequal, so a null code also counts as a
        // failure.
        for (Detector.Result item : results) {
            if (item.type == Detector.Type.COREENV) {
                if (!coreEnv.hasFailure && !TextUtils.equals("SUCCESS", item.code)) {
                    coreEnv.hasFailure = true;
                }
                coreEnv.results.add(item);
            } else if (item.type == Detector.Type.CORESDK) {
                fail.results.add(item);
                if (!fail.hasFailure && !TextUtils.equals("SUCCESS", item.code)) {
                    fail.hasFailure = true;
                }
            } else {
                success.results.add(item);
                if (!success.hasFailure && !TextUtils.equals("SUCCESS", item.code)) {
                    success.hasFailure = true;
                }
            }
        }

        // The status is appended to the title in the group header, so it must be set before the
        // adapter first draws.
        if (!fail.hasFailure) {
            fail.status = "接入完成";
        } else {
            fail.status = "未完全接入，点击查看";
        }

        if (!coreEnv.hasFailure) {
            coreEnv.status = "接入完成";
        } else {
            coreEnv.status = "未正常初始化，点击查看";
        }

        if (!success.hasFailure) {
            success.status = "接入完成";
        } else {
            success.status = "未完全接入，点击查看";
        }


        // This order fixes group positions 0, 1 and 2 as the adapter sees them.
        groups.add(fail);
        groups.add(coreEnv);
        groups.add(success);


        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expand_list);
        listView.setVisibility(View.VISIBLE);
        // Removes the built-in arrow, because getGroupView sets its own fold or unfold icon.
        listView.setGroupIndicator(null);
        adapter = new MyBaseExpandableListAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setDivider(null);
    }

    /**
     * Plain holder for one group. hasFailure starts false and is only ever set to true.
     */
    static class ResultGroup {
        String title;
        String description;

        String status;
        boolean hasFailure;
        List<Detector.Result> results = new ArrayList<>();

        static {
            ComponentRegistry.register(-2070484122);
        }
    }


    /**
     * Reads the outer groups list directly, so positions map straight to list indices and nested
     * results indices.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

        // an instance initializer: a static block is not allowed in an inner class at this source level
        {
            ComponentRegistry.register(2044373148);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).results.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).results.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child id built from both positions; for example, group 1, child 3 gives 103.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            //返回组的view对象
            ItemViewHolder itemViewHolder = null;

            // On first inflate the holder is stored in the view's tag and then read back on reuse,
            // so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(TriverEnvAnalyzerActivity.this)
                        .inflate(R.layout.triver_analyzer_group_item, parent, false);
                itemViewHolder = new ItemViewHolder(convertView);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            //设置视图展开状态
            if (isExpanded) {//注意重置视图样式
                itemViewHolder.expandIcon.setImageResource(R.drawable.triver_tools_unfold);
            } else {
                itemViewHolder.expandIcon.setImageResource(R.drawable.triver_tools_fold);
            }
            // Header text is the group title followed directly by its status string, and the icon
            // follows hasFailure.
            itemViewHolder.content.setText(groups.get(groupPosition).title + groups.get(groupPosition).status);
            itemViewHolder.statusIcon.setVisibility(View.VISIBLE);
            if (groups.get(groupPosition).hasFailure) {
                itemViewHolder.statusIcon.setImageResource(R.drawable.triver_fail_icon);
            } else {
                itemViewHolder.statusIcon.setImageResource(R.drawable.triver_success_icon);
            }

            return itemViewHolder.itemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            //子条目布局
            ItemViewHolder itemViewHolder = null;
            if (convertView == null) {//初始化布局
                convertView = LayoutInflater.from(TriverEnvAnalyzerActivity.this).inflate(R.layout.triver_analyzer_item, parent, false);
                itemViewHolder = new ItemViewHolder(convertView);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }

            // Only the first child of each group shows the group description above its result.
            // Other children hide it, since a reused view may have left it visible.
            if (childPosition == 0) {
                itemViewHolder.hint.setText(groups.get(groupPosition).description);
                itemViewHolder.hint.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.hint.setVisibility(View.GONE);
            }

            Detector.Result item = groups.get(groupPosition).results.get(childPosition);

            // Shows tag and code joined by "|"; for example, tag "X" with code "SUCCESS" reads
            // "X|SUCCESS". The message goes in the line below.
            itemViewHolder.content.setText(item.tag + "|" + item.code);
            itemViewHolder.subContent.setText(item.message);
            itemViewHolder.statusIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.equals("SUCCESS", item.code)) {
                itemViewHolder.statusIcon.setImageResource(R.drawable.triver_fail_icon);
            } else {
                itemViewHolder.statusIcon.setImageResource(R.drawable.triver_success_icon);
            }

            // Indents child rows by 30dp, converted to pixels for the screen density, so they sit
            // under their group header.
            itemViewHolder.itemView.setPadding(DensityUtils.dip2px(TriverEnvAnalyzerActivity.this, 30.0F), 0, 0, 0);


            return itemViewHolder.itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Extends RecyclerView.ViewHolder only to keep itemView. Here it serves ExpandableListView
     * rows through view tags, and both group and child layouts use it.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public TextView content;
        public ImageView statusIcon;
        public TextView subContent;
        public TextView hint;

        static {
            ComponentRegistry.register(-1713576703);
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.collapseActionView);
            content = itemView.findViewById(R.id.content);
            statusIcon = itemView.findViewById(R.id.status);
            subContent = itemView.findViewById(R.id.sub_content);
            hint = itemView.findViewById(R.id.hint);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow enabled in onCreate acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
