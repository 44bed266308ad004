/*
 * Fetches a test-bucket experiment by bucket id and shows it on a debug console screen. The id
 * comes from the text field, the launching intent's "bucketId" query parameter, or the last id
 * used. The response's first page is merged into the shared page cache from RangerData.GetPages(),
 * and its router, path-router, ABTest and R4 experiments are rendered. The training buckets are
 * listed as rows, and tapping a row makes that bucket the cached page's active detail and saves
 * the cache in the background. applyTestBucket fills mBucketList, mSelectPosition and mPage, which
 * the adapter and view holder then read.
 */
package com.taobao.ranger3.console;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.htao.android.R;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.util.BackgroundWorker;
import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger3.biz.TrainingRequest;
import com.taobao.ranger3.biz.TrainingResponse;
import com.taobao.ranger3.biz.TrainingResponseData;
import com.taobao.ranger3.data.MatchRule;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.PageDetail;
import com.taobao.ranger3.data.Pages;
import com.taobao.ranger3.data.R4ABTest;
import com.taobao.ranger3.data.R4Gray;
import com.taobao.ranger3.data.RangerData;
import com.taobao.ranger3.data.Router;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;

import java.util.ArrayList;
import java.util.List;

public class BucketTestFragment extends Fragment {
    private Page mPage;
    private TextView mPageUrlTv;
    private TextView mPageNameTv;
    private TextView mRouterInfoTv;
    private TextView mRouterTitleTv;
    private TextView mABTestTitleTV;
    private RecyclerView mRecyclerView;

    /**
     * Rows of the bucket list, one per training bucket in the last response, plus possibly the
     * cached page's previous detail; the adapter indexes straight into this list.
     */
    private final List<PageDetail> mBucketList = new ArrayList<>();
    /**
     * Index of the highlighted row. It is set only when a bucket matches the active bucket id, so
     * on no match it keeps its previous value (initially 0).
     */
    private int mSelectPosition;

    private MyAdapter mMyAdapter;
    private TextView mBucketEditTv;
    private Button mTestBtn;
    private TextView mPathRouterInfoTv;
    private TextView mPathRouterTitleTv;
    /**
     * Static, so the last requested id outlives this fragment instance and is reused by update()
     * when the intent carries no id.
     */
    private static String sBucketId;
    private TextView tv_r4_abtest;
    private TextView tv_r4_gray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ranger_bucket_test, container, false);
        mPageUrlTv = (TextView) v.findViewById(R.id.page_url);
        mPageNameTv = (TextView) v.findViewById(R.id.ranger_page_name);
        mRouterInfoTv = (TextView) v.findViewById(R.id.bucket_router_info);
        mRouterTitleTv = (TextView) v.findViewById(R.id.router_title);
        mPathRouterInfoTv = (TextView) v.findViewById(R.id.bucket_path_router_info);
        mPathRouterTitleTv = (TextView) v.findViewById(R.id.path_router_title);
        mABTestTitleTV = (TextView) v.findViewById(R.id.abtest_title);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv);
        mBucketEditTv = (TextView) v.findViewById(R.id.bucket_id);
        mTestBtn = (Button) v.findViewById(R.id.test_request);
        mRecyclerView.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(inflater.getContext()));

        tv_r4_abtest = (TextView) v.findViewById(R.id.tv_r4_abtest);
        tv_r4_gray = (TextView) v.findViewById(R.id.tv_r4_gray);

        mTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored without feedback; a non-empty id also
                // becomes the remembered id before the request is sent.
                String bucketId = mBucketEditTv.getText().toString().trim();
                if (!TextUtils.isEmpty(bucketId)) {
                    sBucketId = bucketId;
                    doGetTestBucket(bucketId);
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before update() runs, because a successful fetch ends in
        // mMyAdapter.notifyDataSetChanged(); mInited marks that point.
        mMyAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mMyAdapter);
        mInited = true;
    }

    /**
     * Guards setUserVisibleHint and onResume, which can fire before onActivityCreated has created
     * the adapter.
     */
    private boolean mInited = false;

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility changes can arrive before the view exists, so a fetch is started only
        // once initialised.
        if (isVisibleToUser && mInited) {
            update();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the fragment is already visible when resumed, since
        // setUserVisibleHint is not called again then.
        if (getUserVisibleHint() && mInited) {
            update();
        }
    }

    /**
     * 点击url之后再跳入, 浏览器回到onResume这里会再跑这个update, 应该过滤下这个情况
     */
    private void update() {
        // mPage is set only after a response is applied successfully, so until then every resume
        // or visibility change sends the request again.
        if (mPage == null) {
            // An id in the launching intent wins over the remembered one and replaces it.
            String bucketId = getActivity().getIntent().getData().getQueryParameter("bucketId");
            if(!TextUtils.isEmpty(bucketId)) {
                sBucketId = bucketId;
                doGetTestBucket(bucketId);
            } else if (!TextUtils.isEmpty(sBucketId)) {
                doGetTestBucket(sBucketId);
            } else {
                Toast.makeText(getActivity(), "bucketId为空", Toast.LENGTH_SHORT).show();
            }

            // Shows whichever id was used in the input field so the user can edit and resend it.
            if (mBucketEditTv != null && sBucketId != null) {
                mBucketEditTv.setText(String.valueOf(sBucketId));
            }
        }

    }

    /**
     * Sends a TrainingRequest through Mtop. On success it logs the payload in debug builds and
     * hands the response data held by the listener to applyTestBucket. On error it shows an
     * empty-result toast and then runs the listener's default error handling.
     */
    public void doGetTestBucket(String bucketId) {
        TrainingRequest req = new TrainingRequest();
        req.bucketId = bucketId;
        Mtop.start(req, TrainingResponse.class, new Mtop.Listener<TrainingResponse>() {
            @Override
            public void onSuccess() {
                if (RangerEnv.DEBUG) {
                    RangerLog.v("ranger TrainingRequest onSuccess data:" + JSON.toJSONString(data.getData()));
                }
                applyTestBucket(data.getData());
            }

            @Override
            public void onError() {
                Toast.makeText(BucketTestFragment.this.getActivity(), "获取分桶实验为空", Toast.LENGTH_SHORT).show();
                super.onError();
            }
        });
    }

    /**
     * Opens the URL stored in the clicked view's tag, and only when the click comes from the page
     * URL text view.
     */
    private final ClickableSpan mUrlClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (widget.getId() == R.id.page_url) {
                RangerEnv.getCompat().navToUrl(getActivity(), (String) widget.getTag());
            }
        }
    };

    /**
     * Shows a toast when the response has no pages; otherwise only the first page is used. It
     * builds one PageDetail per training bucket, merges the page into the cache or inserts it,
     * renders every section from the resulting page, then saves the cache off the UI thread. Any
     * throwable is reported and logged, which can leave the views partly updated.
     */
    public void applyTestBucket(TrainingResponseData data) {
        try {
            if (data.pages == null || data.pages.length == 0) {
                Toast.makeText(getActivity(), "获取分桶实验为空", Toast.LENGTH_SHORT).show();
            } else {
                Page page = Page.create(data.pages[0]);
                page.needPreConfig = false;

                // The list is rebuilt for every response, so rows from an earlier bucket id never
                // linger.
                mBucketList.clear();
                if (data.trainingBuckets != null && data.trainingBuckets.length > 0) {
                    for (int i = 0; i < data.trainingBuckets.length; i++) {
                        PageDetail detail = new PageDetail();
                        detail.bucket = data.trainingBuckets[i];
                        detail.exp = data.exp;

                        // The bucket whose id equals the active id becomes the page detail and the
                        // selected row; e.g. buckets [A, B, C] with active B give mSelectPosition
                        // 1.
                        if (TextUtils.equals(data.trainingActiveBucketId, detail.bucket.bucketId)) {
                            page.detail = detail;
                            mSelectPosition = i;
                        }
                        mBucketList.add(detail);
                    }
                }
                // 保存此次 对应url 下的数据
                Pages pages = RangerData.GetPages();
                // The cache is keyed by page URL; a new page is stored and also registered in the
                // path index so lookups by path can find it.
                Page cachePage = pages.get(page.url);
                if (cachePage == null) {
                    pages.pages.put(page.url, page);
                    pages.addPathIndex(page);
                } else {
                    // For an existing entry, the fetched routers, path experiment, detail and R4
                    // lists are merged into the cached page rather than replacing it.
                    for (Router router : page.routerExps()) {
                        if (router != null) {
                            cachePage.addRouter(router);
                        }
                    }

                    if (page.pathExp != null) {
                        cachePage.pathExp = page.pathExp;
                    }

                    // Without an active bucket in the response, the cached page's earlier detail
                    // is appended as an extra row; mSelectPosition is left unchanged in that case.
                    if (page.detail != null) {
                        cachePage.detail = page.detail;
                    } else if (cachePage.detail != null && cachePage.detail.bucket != null) {
                        mBucketList.add(cachePage.detail);
                    }
                    if (page.r4ABTests != null && !page.r4ABTests.isEmpty()) {
                        // The cached lists may be null, so they are created before cachePage.add
                        // merges the fetched entries in.
                        if (cachePage.r4ABTests == null) {
                            cachePage.r4ABTests = new ArrayList<>();
                        }
                        cachePage.add(cachePage.r4ABTests, page.r4ABTests, true);
                    }

                    if (page.r4Grays != null && !page.r4Grays.isEmpty()) {
                        if (cachePage.r4Grays == null) {
                            cachePage.r4Grays = new ArrayList<>();
                        }
                        cachePage.add(cachePage.r4Grays, page.r4Grays, true);
                    }
                    // From here on, rendering and saving work on the cached object, so the screen
                    // shows the merged state.
                    page = cachePage;
                }
                // Stamps the page and its active detail with the cache's update time before the
                // page's indexes are rebuilt.
                page.updateTime = pages.updateTime;
                if (page.detail != null) {
                    page.detail.updateTime = pages.updateTime;
                }
                page.refreshIndex();


                mPageNameTv.setText("页面 - " + page.pageName + "[" + page.pageId + "]");

                final SpannableString spannableString = new SpannableString("url: " + page.url);
                // The span starts after the "url: " prefix; e.g. url "a.b/c" gives text "url:
                // a.b/c" with the span over characters 5 to 10.
                spannableString.setSpan(mUrlClickableSpan, "url: ".length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                mPageUrlTv.setMovementMethod(LinkMovementMethod.getInstance());
                mPageUrlTv.setText(spannableString);
                mPageUrlTv.setTag("http://" + page.url);


                // The router title stays hidden in both branches; only the joined router
                // descriptions are shown.
                if (page.routerExps().isEmpty()) {
                    mRouterInfoTv.setVisibility(View.GONE);
                    mRouterTitleTv.setVisibility(View.GONE);
                } else {

                    // Routers that produce empty descriptions are skipped, and the rest are joined
                    // with a dashed separator line.
                    List<String> ss = new ArrayList<>();
                    for (Router r : page.routerExps()) {
                        String s = PageListFragment.getExperContent("流量枢纽", r);
                        if (!TextUtils.isEmpty(s)) {
                            ss.add(s);
                        }
                    }
                    mRouterInfoTv.setText(TextUtils.join("\n--------------\n", ss));
                    mRouterTitleTv.setVisibility(View.GONE);
                    mRouterInfoTv.setVisibility(View.VISIBLE);
                }

                // The path-router section is shown only when the path experiment has an experiment
                // id.
                if (page.pathExp == null || page.pathExp.exp == null || page.pathExp.exp.expId == null) {
                    mPathRouterTitleTv.setVisibility(View.GONE);
                    mPathRouterInfoTv.setVisibility(View.GONE);
                } else {
                    StringBuilder info = new StringBuilder();
                    info.append("出口id: ").append(page.pathExp.bucket.bucketId);
                    info.append("\n流量出口名称: ").append(page.pathExp.bucket.name);
                    MatchRule matchRule = page.pathExp.bucket.matchRule();
                    // A missing rule, or one with no query entries, is shown as no parameter match
                    // instead of printing the rule.
                    if (matchRule == null || matchRule.query == null || matchRule.query.length == 0) {
                        info.append("\n参数匹配: 无");
                    } else {
                        info.append("\n参数匹配: ").append(matchRule);
                    }
                    info.append("\n重定向操作:\n").append(page.pathExp.bucket.operation);
                    mPathRouterInfoTv.setText(info);
                    mPathRouterTitleTv.setText("路径枢纽 - " + page.pathExp.exp.name + "[" + page.pathExp.exp.expId + "]");
                    mPathRouterTitleTv.setVisibility(View.VISIBLE);
                    mPathRouterInfoTv.setVisibility(View.VISIBLE);

                }

                // The ABTest header needs both the experiment and a bucket on the active detail;
                // the buckets themselves are shown in the list below.
                if (page.detail != null && page.detail.exp != null && page.detail.bucket != null) {
                    mABTestTitleTV.setText("ABTest实验 - " + page.detail.exp.name + "[" + page.detail.exp.expId + "]");
                    mABTestTitleTV.setVisibility(View.VISIBLE);
                } else {
                    mABTestTitleTV.setVisibility(View.GONE);
                }


                // Same joining as for routers: empty descriptions are dropped, and an empty or
                // null list hides the view.
                if (page.r4ABTests != null && !page.r4ABTests.isEmpty()) {
                    List<String> ss = new ArrayList<>();
                    for (R4ABTest r : page.r4ABTests) {
                        String s = PageListFragment.getExperContent("ABTest(R4)", r);
                        if (!TextUtils.isEmpty(s)) {
                            ss.add(s);
                        }
                    }
                    tv_r4_abtest.setText(TextUtils.join("\n--------------\n", ss));
                    tv_r4_abtest.setVisibility(View.VISIBLE);
                } else {
                    tv_r4_abtest.setVisibility(View.GONE);
                }

                // R4 gray entries are rendered exactly like the R4 ABTests above.
                if (page.r4Grays != null && !page.r4Grays.isEmpty()) {
                    List<String> ss = new ArrayList<>();
                    for (R4Gray r : page.r4Grays) {
                        String s = PageListFragment.getExperContent("灰度(R4)", r);
                        if (!TextUtils.isEmpty(s)) {
                            ss.add(s);
                        }
                    }
                    tv_r4_gray.setText(TextUtils.join("\n--------------\n", ss));
                    tv_r4_gray.setVisibility(View.VISIBLE);
                } else {
                    tv_r4_gray.setVisibility(View.GONE);
                }

                // Setting mPage stops update() from refetching on later resumes, for example after
                // returning from the opened URL.
                mPage = page;
                mMyAdapter.notifyDataSetChanged();
                // Persists the merged cache on a background worker so file writing stays off the
                // UI thread.
                BackgroundWorker.Put(new BackgroundWorker.SimpleWork("save file") {
                    @Override
                    public Object run() throws Exception {
                        RangerData.GetPages().save();
                        return null;
                    }
                });

            }
        } catch (Throwable e) {
            // Reports the experiment id from the response, or "null" when the data or its
            // experiment is missing.
            Mtop.monitorException("applyTestBucket", data != null && data.exp != null ? data.exp.expId + "" : "null", e);
            RangerLog.e("应用测试试验失败:" + IOUtils.getStacktrace(e));
        }
    }

    /**
     * Renders mBucketList rows, highlighting mSelectPosition and describing each bucket's id,
     * name, match rule and redirect operation.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new MyViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final MyViewHolder vh = (MyViewHolder) viewHolder;
            // The adapter position is stored on the row so the view holder's click handler can
            // recover it.
            vh.itemView.setTag(i);
            if (mSelectPosition == i) {
                viewHolder.itemView.setBackgroundColor(0xffffffdd);
            } else {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Every row needs a non-null bucket; appended cached details are added only when their
            // bucket is non-null.
            PageDetail pageDetail = mBucketList.get(i);

            StringBuilder sb = new StringBuilder();
            sb.append("分桶id: ").append(pageDetail.bucket.bucketId);
            sb.append("\n分桶名称: ").append(pageDetail.bucket.name);

            MatchRule matchRule = pageDetail.bucket.matchRule();
            // The match-rule text follows the same rule as the path-router section: an empty query
            // reads as none.
            if (matchRule == null || matchRule.query == null || matchRule.query.length == 0) {
                sb.append("\n参数匹配: 无");
            } else {
                sb.append("\n参数匹配: ").append(matchRule);
            }
            sb.append("\n重定向操作:\n").append(pageDetail.bucket.operation);

            vh.tv.setText(sb.toString());
        }

        @Override
        public int getItemCount() {
            return mBucketList == null ? 0 : mBucketList.size();
        }

    }

    /**
     * Inflates one bucket row and handles taps that switch the active bucket.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv;

        MyViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(BucketTestFragment.this.getActivity()).inflate(R.layout.ranger_bucket_item, parent, false));
            View v = itemView;
            tv = (TextView) v.findViewById(R.id.tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the position tagged in onBindViewHolder; tapping the already-selected row does
            // nothing.
            int position = (Integer) v.getTag();
            if (position != mSelectPosition) {
                mSelectPosition = position;
                // The highlight moves immediately, even if the cached page turns out to be gone.
                mMyAdapter.notifyDataSetChanged();
                PageDetail pageDetail = mBucketList.get(position);
                // The page is looked up in the live cache by mPage's URL rather than using mPage,
                // because the cache may have been cleared since it was fetched.
                Page page = RangerData.getInstance().getPage(mPage.url);
                if (page == null) {
                    Toast.makeText(getActivity(), "实验已被清除，请退出后重新进入", Toast.LENGTH_SHORT).show();
                } else {
                    // The tapped bucket becomes the cached page's active detail and takes the
                    // page's update time, and the change is then saved in the background.
                    page.detail = pageDetail;
                    page.detail.updateTime = page.updateTime;
                    Toast.makeText(v.getContext(), "切换分桶已生效", Toast.LENGTH_SHORT).show();
                    BackgroundWorker.Put(new BackgroundWorker.SimpleWork("save file") {
                        @Override
                        public Object run() throws Exception {
                            RangerData.GetPages().save();
                            return null;
                        }
                    });
                }
            }

        }
    }
}
