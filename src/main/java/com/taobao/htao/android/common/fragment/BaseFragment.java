/*
 * Base fragment that names the page from its Page annotation, logs lifecycle steps and times page
 * loading. A tracker begins its prepare phase in onCreate and ends it when the view is returned;
 * subclasses such as PageDataFragment time the network and render phases. When the tracker
 * reports, the three costs go to MonitorUtil as one record. The root view is inflated once and
 * kept across view recreation, and initViews runs only for the first view, so views built there
 * come back unchanged when the page returns.
 */
package com.taobao.htao.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.monitor.PageTrackInfo;

import java.util.Map;

/**
 * 
 * Commons for all fragments
 */
public abstract class BaseFragment extends TFragment {

    protected AutoTracker tracker;

    /**
     * Cleared after the first initViews call, so later onCreateView calls reuse the views as
     * already built.
     */
    protected boolean isNeedInit = true;

    /**
     * Root view from getLayoutResID, inflated on the first onCreateView and never reset here.
     */
    protected ViewGroup mainView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass() gives the runtime subclass, so the annotation is read from the concrete page;
        // pages without it all share the fallback name.
        Page annotation = getClass().getAnnotation(Page.class);
        if (annotation != null) {
            this.name = annotation.name();
        } else {
            this.name = "page_no_name";
        }
        TLog.i(this.name, "onCreate in " + this);
        // The listener looks up costs by the phase names prepare, network and render, so phases
        // timed elsewhere must use those same keys.
        tracker = new AutoTracker(this.name, 3, new AutoTracker.TrackerListener() {

            @Override
            public void onTrackEnd(String name, Map<String, AutoTracker.TrackItem> data) {
                PageTrackInfo r = new PageTrackInfo();
                r.name = name;

                r.prepare = data.get("prepare").getCost();
                r.network = data.get("network").getCost();
                r.render = data.get("render").getCost();
                // No cache phase is tracked, so its cost is reported as zero.
                r.cache = 0L;
                MonitorUtil.Page.commit(r);
            }
        });
        // Prepare spans from here to the end of onCreateView.
        tracker.begin("prepare");

        // Runs in onCreate, so overrides see the host activity's intent before any view exists;
        // the base version only rejects null.
        initData(getActivity().getIntent());
    }

    @Override
    public void onStart() {
        super.onStart();
        TLog.i(this.name, "onStart in " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.i(this.name, "onResume in " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TLog.i(this.name, "onPause in " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TLog.i(this.name, "onCreateView in " + this);

        // Reuse the kept root, so a fragment shown again keeps the views it had.
        if (mainView == null) {
            mainView = (ViewGroup) inflater.inflate(getLayoutResID(), container, false);
        }
        if (isNeedInit) {
            initViews();
            isNeedInit = false;
        }
        // Closes the prepare phase begun in onCreate.
        tracker.end("prepare");
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set mainView, which buildTopbar reads.
        buildTopbar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TLog.i(this.name, "onActivityCreated in " + this);
    }

    /**
     * Wires the top bar only if the layout has one: the title text comes from getTitle() and the
     * back view calls onBackPressed; each part is optional.
     */
    private void buildTopbar() {
        View topbar = mainView.findViewById(R.id.top_bar);
        if (topbar != null) {
            TextView backView = (TextView) mainView.findViewById(R.id.top_bar_back);
            TextView titleView = (TextView) mainView.findViewById(R.id.top_bar_title);

            if (titleView != null) {
                titleView.setText(getTitle());
            }

            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TLog.i(this.name, "onDestroyView in " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.i(this.name, "onDestroy in " + this);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TLog.i(this.name, "onSaveInstanceState in " + this);
    }

    /**
     * Overrides read what they need from the intent; calling super keeps the null check.
     */
    protected void initData(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("intent should not be null");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true unconditionally, consuming the back press after popping the framework's
        // fragment stack.
        getTActivity().getTFragmentManager().backward();
        return true;
    }

    /**
     * Called once, from the first onCreateView, after mainView is inflated.
     */
    protected abstract void initViews();

    /**
     * Layout inflated into mainView on the first onCreateView.
     */
    protected abstract int getLayoutResID();
}
