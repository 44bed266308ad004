/*
 * Lists the pages held by RangerData as cards in a RecyclerView, each card showing a page's
 * identity and its configured experiments, with menu actions to refresh, count, filter by type,
 * sort by page id and search. update() rebuilds the visible list: it copies
 * RangerData.GetPages().pages, keeps pages that pass searchFilter and the type checks, sorts them,
 * hands the result to MyAdapter and refreshes the title. The filter, order and search fields are
 * changed by the menu dialogs, each of which calls update() again. The adapter exists only after
 * onActivityCreated, so an earlier update() fills data but skips setData.
 */
package com.taobao.ranger3.console;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.htao.android.R;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.data.Bucket;
import com.taobao.ranger3.data.ExperData;
import com.taobao.ranger3.data.MatchRule;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.PageDetail;
import com.taobao.ranger3.data.R4ABTest;
import com.taobao.ranger3.data.R4Gray;
import com.taobao.ranger3.data.RangerData;
import com.taobao.ranger3.data.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageListFragment extends Fragment {
    private RecyclerView rv;
    private MyAdapter mMyAdapter;
    /**
     * Full, unfiltered copy of the pages; created on the first update() and then cleared and
     * refilled in place, so the same list instance is reused.
     */
    private ArrayList<Page> data;

    /**
     * Null or empty means no search: searchFilter passes every page and the title shows the
     * default text.
     */
    private String searchKey;

    /**
     * Labels for the type filter dialog; index i here pairs with typeFilterSelected[i] and with
     * the matching type check in update().
     */
    private String[] typeFilters = new String[]{"所有", "流量枢纽", "路径枢纽", "ABTest（R3）", "定向实验", "灰度实验（R4）", "ABTest（R4）"};
    /**
     * Handed directly to setMultiChoiceItems, so the dialog shows and the listener writes this
     * same array, and checked states persist between openings.
     */
    private boolean[] typeFilterSelected = new boolean[]{true, true, true, true, true, true, true};

    private String[] orders = new String[]{"按页面ID顺序", "按页面ID倒序"};
    /**
     * Index into orders: 1 sorts descending, any other value ascending.
     */
    private int orderSelected = 0;
    private Comparator<Page> orderByPageIdAsc = new Comparator<Page>() {
        @Override
        public int compare(Page lhs, Page rhs) {
            // Page ids are parsed as decimal ints, so the order is numeric rather than textual:
            // "12" vs "3" gives 12 - 3 = 9, placing 3 first. A non-numeric pageId throws
            // NumberFormatException out of Collections.sort in update().
            int lpageId = Integer.parseInt(lhs.pageId);
            int rpageId = Integer.parseInt(rhs.pageId);
            return lpageId - rpageId;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ranger_page_list, container, false);
        rv = (RecyclerView) v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return v;
    }

    private void update() {
        if (data == null) {
            // Only the first call allocates; later calls reuse the existing list.
            data = new ArrayList<>(RangerData.GetPages().pages.values());
        } else {
            data.clear();
            data.addAll(new ArrayList(RangerData.GetPages().pages.values()));
        }
        // A new list each call, so the adapter is handed a fresh reference rather than a list it
        // is already showing.
        ArrayList<Page> showData = new ArrayList<>();
        for (Page e : data) {
            if (searchFilter(e)) {
                // A page is kept if any selected type matches it. Since typeFilterSelected[0]
                // appears in most terms, the first entry being checked passes every page; with it
                // unchecked and only index 1 checked, a page is kept only when routerExps() is
                // non-empty.
                if (typeFilterSelected[0] ||
                        (typeFilterSelected[1] && !e.routerExps().isEmpty()) ||
                        (typeFilterSelected[0] || (typeFilterSelected[2] && e.pathExp != null)) ||
                        (typeFilterSelected[0] || (typeFilterSelected[3] && e.detail != null)) ||
                        (typeFilterSelected[0] || (typeFilterSelected[4] && e.grayExp != null)) ||
                        (typeFilterSelected[0] || (typeFilterSelected[5] && e.r4Grays != null && !e.r4Grays.isEmpty())) ||
                        (typeFilterSelected[0] || (typeFilterSelected[6] && e.r4ABTests != null && !e.r4ABTests.isEmpty()))) {
                    showData.add(e);
                }
            }
        }
        if (orderSelected == 1) {
            // Reversing the ascending comparator gives descending page ids, e.g. 3, 12, 40 becomes
            // 40, 12, 3.
            Collections.sort(showData, Collections.reverseOrder(orderByPageIdAsc));
        } else {
            Collections.sort(showData, orderByPageIdAsc);
        }
        if (mMyAdapter != null) {
            mMyAdapter.setData(showData);
        }
        // Called after every rebuild so the title tracks the current searchKey.
        updateTitle();
    }

    private void updateTitle() {
        // getActivity() is null while the fragment is detached, in which case the title is left
        // unchanged.
        if (getActivity() != null) {
            if (TextUtils.isEmpty(searchKey)) {
                getActivity().setTitle("Ranger控制台");
            } else {
                getActivity().setTitle("搜索: " + searchKey);
            }
        }
    }

    /**
     * Returns true when no key is set, or when the key equals the page id as a string, is a
     * substring of pageName or pageDes, or is reported as a match by the searchFilter of detail,
     * grayExp, pathExp, any router, any R4 ABTest or any R4 gray. With key "10", pageId 10 matches
     * on id but pageId 100 matches only if some other field contains "10".
     */
    private boolean searchFilter(Page e) {
        if (!TextUtils.isEmpty(searchKey)) {
            if (!searchKey.equals(TypeUtils.castToString(e.pageId))
                    && (TextUtils.isEmpty(e.pageName) || !e.pageName.contains(searchKey))
                    && (TextUtils.isEmpty(e.pageDes) || !e.pageDes.contains(searchKey))
                    && (e.detail == null || !e.detail.searchFilter(searchKey))
                    && (e.grayExp == null || !e.grayExp.searchFilter(searchKey))
                    && (e.pathExp == null || !e.pathExp.searchFilter(searchKey))) {
                // The plain string and single-object checks all failed, so the lists are scanned
                // next and the first matching entry ends the search; null entries are skipped.
                for (Router r : e.routerExps()) {
                    if (r != null && r.searchFilter(searchKey)) {
                        return true;
                    }
                }
                if (e.r4ABTests != null) {
                    for (R4ABTest r : e.r4ABTests) {
                        if (r != null && r.searchFilter(searchKey)) {
                            return true;
                        }
                    }
                }
                if (e.r4Grays != null) {
                    for (R4Gray r : e.r4Grays) {
                        if (r != null && r.searchFilter(searchKey)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rv was set in onCreateView, which runs before this. data may still be null here;
        // getItemCount treats null as zero items.
        mMyAdapter = new MyAdapter(data);
        rv.setAdapter(mMyAdapter);
        updateTitle();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebuilds the list each time the fragment is reported visible.
        if (isVisibleToUser) {
            update();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on resume only when the fragment is also marked visible, so a hidden fragment
        // does not rebuild its list.
        if (getUserVisibleHint()) {
            update();
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private ArrayList<Page> data;

        /**
         * Swaps in the new list reference and redraws every row.
         */
        public void setData(ArrayList<Page> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public MyAdapter(ArrayList<Page> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MyViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Holders are recycled, so every optional section below sets its visibility on both
            // branches; otherwise a card could keep a section from a previously bound page.
            Page p = data.get(position);
            MyViewHolder vh = (MyViewHolder) viewHolder;
            // Kept on the holder so a long press can show the page bound to that row.
            vh.data = p;
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(p.pageId).append("]").append(p.pageName);
            vh.tv0.setText(sb.toString());

            sb.setLength(0);
            sb.append("时间戳：").append(DateFormat.format("yyyy-MM-dd HH:mm:ss", p.updateTime)).append("\n");
            sb.append("前置配置是否已下线：").append(p.offline ? "是" : "否");
            if (!TextUtils.isEmpty(p.token)) {
                sb.append("\n").append("Token: ").append(p.token);
            }
            vh.tv.setText(sb.toString());

            SpannableString spannableString = new SpannableString("url: " + p.url);
            // The span covers only the text after the "url: " prefix, so only the address itself
            // is clickable.
            spannableString.setSpan(mUrlClickableSpan, "url: ".length(), spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.tvUrl.setText(spannableString);
            // The click span reads this tag as the navigation target, so it must be set on every
            // bind.
            vh.tvUrl.setTag("http://" + p.url);

            if (p.detail != null) {
                PageDetail d = p.detail;
                sb = new StringBuilder();
                sb.append("ABTest实验");
                if (d.exp != null) {
                    sb.append(" - ").append(d.exp.name).append("[").append(d.exp.expId).append("]\n");
                } else {
                    sb.append(" - 无\n");
                }
                if (d.bucket != null) {
                    sb.append("分桶：").append(d.bucket.name).append("[").append(d.bucket.bucketId).append("]\n");
                } else {
                    sb.append("分桶：无\n");
                }
                sb.append("时间戳：").append(DateFormat.format("yyyy-MM-dd HH:mm:ss", d.updateTime)).append("\n");
                if (d.bucket != null) {
                    MatchRule matchRule = d.bucket.matchRule();
                    // Matching parameters are shown only when the rule has a non-empty query
                    // array; a null rule, null query or zero-length query all display the "none"
                    // text.
                    if (matchRule != null && matchRule.query != null && matchRule.query.length != 0) {
                        sb.append("参数匹配: ").append(matchRule).append("\n");
                    } else {
                        sb.append("参数匹配: 无\n");
                    }
                    sb.append("重定向操作:\n").append(d.bucket.operation).append("\n");
                }
                // trim drops the trailing newline that the last appended line leaves.
                vh.tv2.setText(sb.toString().trim());
                vh.tv2.setVisibility(View.VISIBLE);
            } else {
                vh.tv2.setVisibility(View.GONE);
            }

            // The config flag decides between showing only the single routerExp field and showing
            // every entry of routerExps(), joined by a dashed separator line.
            if (RangerConfig.useSingleRouter()) {
                if (p.routerExp != null) {
                    String s = getExperContent("流量枢纽", p.routerExp);
                    vh.tv3.setText(s);
                    vh.tv3.setVisibility(View.VISIBLE);
                } else {
                    vh.tv3.setVisibility(View.GONE);
                }
            } else {
                if (p.routerExps().isEmpty()) {
                    vh.tv3.setVisibility(View.GONE);
                } else {
                    List<String> ss = new ArrayList<>();
                    for (Router r : p.routerExps()) {
                        String s = getExperContent("流量枢纽", r);
                        // Empty descriptions are left out so the join produces no empty blocks
                        // between separators.
                        if (!TextUtils.isEmpty(s)) {
                            ss.add(s);
                        }
                    }
                    vh.tv3.setText(TextUtils.join("\n--------------\n", ss));
                    vh.tv3.setVisibility(View.VISIBLE);
                }
            }

            if (p.pathExp != null) {
                Bucket bucket = p.pathExp.bucket;
                sb = new StringBuilder();
                sb.append("路径枢纽");
                if (p.pathExp.exp != null) {
                    sb.append(" - ").append(p.pathExp.exp.name).append("[").append(p.pathExp.exp.expId).append("]\n");
                }
                if (bucket != null) {
                    sb.append("分桶：").append(bucket.name).append("[").append(bucket.bucketId).append("]");
                    MatchRule matchRule = bucket.matchRule();
                    if (matchRule != null && matchRule.query != null && matchRule.query.length != 0) {
                        sb.append("\n参数匹配: ").append(matchRule);
                    } else {
                        sb.append("\n参数匹配: 无");
                    }
                    sb.append("\n重定向操作:\n").append(bucket.operation);
                }
                vh.tv5.setText(sb.toString().trim());
                vh.tv5.setVisibility(View.VISIBLE);
            } else {
                vh.tv5.setVisibility(View.GONE);
            }

            if (p.grayExp != null) {
                Bucket bucket = p.grayExp.bucket;
                sb = new StringBuilder();
                sb.append("灰度实验");
                if (p.grayExp.exp != null) {
                    sb.append(" - ").append(p.grayExp.exp.name).append("[").append(p.grayExp.exp.expId).append("]\n");
                }
                if (bucket != null) {
                    sb.append("分桶：").append(bucket.name).append("[").append(bucket.bucketId).append("]");
                    MatchRule matchRule = bucket.matchRule();
                    if (matchRule != null && matchRule.query != null && matchRule.query.length != 0) {
                        sb.append("\n参数匹配: ").append(matchRule);
                    } else {
                        sb.append("\n参数匹配: 无");
                    }
                    sb.append("\n重定向操作:\n").append(bucket.operation);
                }
                vh.tv4.setText(sb.toString().trim());
                vh.tv4.setVisibility(View.VISIBLE);
            } else {
                vh.tv4.setVisibility(View.GONE);
            }

            if (p.r4ABTests == null || p.r4ABTests.isEmpty()) {
                vh.tv_r4_abtest.setVisibility(View.GONE);
            } else {
                List<String> ss = new ArrayList<>();
                for (R4ABTest r : p.r4ABTests) {
                    String s = getExperContent("ABTest(R4)", r);
                    if (!TextUtils.isEmpty(s)) {
                        ss.add(s);
                    }
                }
                vh.tv_r4_abtest.setText(TextUtils.join("\n--------------\n", ss));
                vh.tv_r4_abtest.setVisibility(View.VISIBLE);
            }

            if (p.r4Grays == null || p.r4Grays.isEmpty()) {
                vh.tv_r4_gray.setVisibility(View.GONE);
            } else {
                List<String> ss = new ArrayList<>();
                for (R4Gray r : p.r4Grays) {
                    String s = getExperContent("灰度(R4)", r);
                    if (!TextUtils.isEmpty(s)) {
                        ss.add(s);
                    }
                }
                vh.tv_r4_gray.setText(TextUtils.join("\n--------------\n", ss));
                vh.tv_r4_gray.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // data is null until update() has supplied a list.
            return data == null ? 0 : data.size();
        }
    }

    /**
     * Builds the display text for one experiment: the type name, then " - name[expId]" when exp is
     * set, then bucket name and id, match rule and redirect operation when bucket is set.
     * routerExp is dereferenced, so it must be non-null. With exp named "A" with id 5 and no
     * bucket, the result is the type name followed by " - A[5]", its trailing newline removed by
     * trim.
     */
    public static String getExperContent(String typeName, ExperData routerExp) {
        StringBuilder sb = new StringBuilder();
        Bucket bucket = routerExp.bucket;
        sb.append(typeName);
        if (routerExp.exp != null) {
            sb.append(" - ").append(routerExp.exp.name).append("[").append(routerExp.exp.expId).append("]\n");
        }
        if (bucket != null) {
            sb.append("分桶：").append(bucket.name).append("[").append(bucket.bucketId).append("]");
            MatchRule matchRule = bucket.matchRule();
            if (matchRule != null && matchRule.query != null && matchRule.query.length != 0) {
                sb.append("\n参数匹配: ").append(matchRule);
            } else {
                sb.append("\n参数匹配: 无");
            }
            sb.append("\n重定向操作:\n").append(bucket.operation);
        }
        return sb.toString().trim();
    }

    /**
     * Inflates the item layout, looks up the section views once, and shows the bound page as JSON
     * on long press.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private TextView tv0;
        private TextView tv;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView tv5;
        private TextView tv_r4_abtest;
        private TextView tv_r4_gray;
        private Page data;
        private TextView tvUrl;

        public MyViewHolder(ViewGroup parent) {
            // The inflater comes from getActivity(), so holders can only be created while the
            // fragment is attached.
            super(LayoutInflater.from(getActivity()).inflate(R.layout.ranger_page_list_item, parent, false));
            View v = itemView;
            tv0 = (TextView) v.findViewById(R.id.tv0);
            tv = (TextView) v.findViewById(R.id.tv);
            tv2 = (TextView) v.findViewById(R.id.tv2);
            tv3 = (TextView) v.findViewById(R.id.tv3);
            tv4 = (TextView) v.findViewById(R.id.tv4);
            tv5 = (TextView) v.findViewById(R.id.tv5);
            tv_r4_abtest = (TextView) v.findViewById(R.id.tv_r4_abtest);
            tv_r4_gray = (TextView) v.findViewById(R.id.tv_r4_gray);
            tvUrl = (TextView) v.findViewById(R.id.tv_url);
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // and the url would not respond to taps.
            tvUrl.setMovementMethod(LinkMovementMethod.getInstance());
            v.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // The list is rebuilt before the dialog is built; the dialog shows the page stored in
            // data, serialized by fastjson with pretty formatting inside a ScrollView.
            update();
            TextView tv = new TextView(getActivity());
            tv.setText(JSON.toJSONString(data, SerializerFeature.PrettyFormat));
            tv.setTextSize(8);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ScrollView sv = new ScrollView(getActivity());
            sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            sv.addView(tv);
            AlertDialog dlg = new AlertDialog.Builder(getActivity()).setView(sv).create();
            // The window attributes are sized before show() so the dialog opens at the computed
            // full-screen size.
            setParams(dlg.getWindow().getAttributes());
            dlg.show();
            return true;
        }
    }

    /**
     * Writes into the given params object: width is the full display width and height is the
     * display height less the top of the visible frame. A 1920-pixel-high display with a frame top
     * of 72 gives a height of 1848.
     */
    private void setParams(ViewGroup.LayoutParams layoutParams) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = getActivity().getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        layoutParams.height = dm.heightPixels - rect.top;
        layoutParams.width = dm.widthPixels;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item ids 211 to 215 are the values matched in onOptionsItemSelected; changing one
        // requires changing both places.
        menu.add(0, 211, 0, "刷新").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(0, 212, 0, "统计").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(0, 213, 0, "过滤").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(0, 214, 0, "排序").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(0, 215, 0, "搜索").setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean result = false;
        if (item.getItemId() == 211) {
            update();
            result = true;
        } else if (item.getItemId() == 212) {
            // Counts over all pages, not the filtered list: pre counts every page, abtest and
            // pathRouter and gray count pages having that field, and pageRouter adds each page's
            // router count, so a page with three routers adds three.
            int pre = 0;
            int gray = 0;
            int pageRouter = 0;
            int pathRouter = 0;
            int abtest = 0;
            for (Page page : RangerData.GetPages().pages.values()) {
                pre++;
                if (page.detail != null) {
                    abtest++;
                }
                pageRouter += page.routerExps().size();
                if (page.pathExp != null) {
                    pathRouter++;
                }
                if (page.grayExp != null) {
                    gray++;
                }
            }
            new AlertDialog.Builder(getContext()).setMessage("前置实验：" + pre + "\nABTest实验：" + abtest + "\n流量枢纽实验：" + pageRouter + "\n路径枢纽实验：" + pathRouter + "\n定向实验：" + gray).show();
        } else if (item.getItemId() == 213) {
            new AlertDialog.Builder(getActivity()).setMultiChoiceItems(typeFilters, typeFilterSelected, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    // Each toggle writes the shared array and rebuilds immediately, so the list
                    // updates while the dialog stays open.
                    typeFilterSelected[which] = isChecked;
                    update();
                }
            }).setPositiveButton("关闭", null).show();
        } else if (item.getItemId() == 214) {
            new AlertDialog.Builder(getActivity()).setSingleChoiceItems(orders, orderSelected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen order applies at once; the dialog stays open until its button is
                    // pressed.
                    orderSelected = which;
                    update();
                }
            }).setPositiveButton("关闭", null).show();
        } else if (item.getItemId() == 215) {
            // The dialog is prefilled with the current key; the entered text replaces searchKey
            // and the title changes to match.
            InputDialog.build(getActivity(), searchKey, new InputDialog.OnInputListener() {
                @Override
                public void onInput(String input) {
                    searchKey = input;
                    update();
                }
            }).setTitle("搜索").show();
        }
        return result;
    }

    /**
     * Shared by all rows; a field initializer, so it exists before any row is bound.
     */
    private final ClickableSpan mUrlClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Only the url view carries a url tag, so the id check keeps the cast from running on
            // any other view.
            if (widget.getId() == R.id.tv_url) {
                RangerEnv.getCompat().navToUrl(getActivity(), (String) widget.getTag());
            }
        }
    };
}
