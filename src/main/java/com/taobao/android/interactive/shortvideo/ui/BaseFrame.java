/*
 * Holds one part of a short video cell: its context, its view once a subclass inflates it, the
 * page's activity info and the bound video. Activity info, bound data, resume, pause and destroy
 * are passed on to every component added, so a tree of parts moves as one. Subclasses fill
 * mContainer in onCreateView; show and hide do nothing until then.
 */
package com.taobao.android.interactive.shortvideo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.shortvideo.weex.WeexDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of the short video page's cell: its view (made in a stub), the page's and the video's values,
 * the screen's orientation (0 upright) and the parts added to it, which follow its life cycle and data.
 */
public class BaseFrame {

    protected Context mContext;
    protected View mContainer;
    protected int mOrientation;
    protected ShortVideoDetailInfo mDetailInfo;
    protected ActivityInfo mActivityInfo;
    protected WeexDispatcher mWXDispatcher;
    private final List<BaseFrame> mComponents = new ArrayList<>();

    public BaseFrame(Context context) {
        mContext = context;
    }

    public void onCreateView(ViewStub stub) {
    }

    public void setIctWXDispatcher(WeexDispatcher dispatcher) {
        mWXDispatcher = dispatcher;
    }

    /**
     * Reaches only the components added so far; a component added later gets the value in
     * addComponent.
     */
    public void setActivityInfo(ActivityInfo activityInfo) {
        mActivityInfo = activityInfo;
        for (BaseFrame component : mComponents) {
            component.setActivityInfo(activityInfo);
        }
    }

    public void onBindData(ShortVideoDetailInfo detailInfo) {
        mDetailInfo = detailInfo;
        for (BaseFrame component : mComponents) {
            component.onBindData(detailInfo);
        }
    }

    /**
     * Null and already-added components are ignored. A new component gets the current activity
     * info at once, but the bound video reaches it only at the next onBindData.
     */
    public void addComponent(BaseFrame component) {
        if (component != null && !mComponents.contains(component)) {
            mComponents.add(component);
            component.mActivityInfo = mActivityInfo;
        }
    }

    public void deleteComponent(BaseFrame component) {
        mComponents.remove(component);
    }

    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public void onResume() {
        for (BaseFrame component : mComponents) {
            component.onResume();
        }
    }

    public void onPause() {
        for (BaseFrame component : mComponents) {
            component.onPause();
        }
    }

    public void onDestroy() {
        // Loops over a copy, so a component whose onDestroy calls deleteComponent on this frame
        // does not raise ConcurrentModificationException while the list is walked.
        for (BaseFrame component : new ArrayList<>(mComponents)) {
            component.onDestroy();
        }
        // After this, later events no longer reach the destroyed components.
        mComponents.clear();
    }
}
