/*
 * Shows a page that has frames as a ViewPager of child PageFragments, one per frame, each given
 * its frame model under the same "key_page_model" argument PageFragment reads. The pager is
 * rebuilt on each onCreateView; getWebView and destroy reach the frames through the child fragment
 * manager.
 */
package com.taobao.pha.core.phacontainer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;

/**
 * A PHA page made of frames: each frame a page of its own, swiped through side by side; its web
 * view is the shown frame's.
 */
public class ViewPagerFragment extends Fragment implements IndexedPageFragment {

    private PHAContainerModel.Page pageModel;
    private ViewPager viewPager;
    private int pageIndex = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("key_page_model")) {
            pageModel = (PHAContainerModel.Page) args.getSerializable("key_page_model");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(getContext());
        // A fixed id lets the pager restore its state and lets FragmentPagerAdapter tag its child
        // fragments.
        viewPager.setId(R.id.pha_frame_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                // getItem is only called for positions below getCount, which is 0 when the model
                // is null, so the model is non-null here.
                bundle.putSerializable("key_page_model", pageModel.frames.get(position));
                Fragment frame = new PageFragment();
                frame.setArguments(bundle);
                return frame;
            }

            @Override
            public int getCount() {
                return pageModel != null ? pageModel.frames.size() : 0;
            }
        });
        return viewPager;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int index) {
        pageIndex = index;
    }

    @Override
    public PHAContainerModel.Page getPageModel() {
        return pageModel;
    }

    @Override
    public void updatePageModel(PHAContainerModel.Page page) {
        if (page != null) {
            pageModel = page;
        }
    }

    @Override
    public PHAWebView getWebView() {
        if (viewPager == null) {
            return null;
        }
        for (Fragment frame : getChildFragmentManager().getFragments()) {
            // getUserVisibleHint is true only for the frame FragmentPagerAdapter has made current;
            // neighbouring frames it keeps loaded report false.
            if (frame instanceof PageFragment && frame.getUserVisibleHint()) {
                return ((PageFragment) frame).getWebView();
            }
        }
        // Null when no frame has been made current yet.
        return null;
    }

    @Override
    public void destroy() {
        // Each loaded child frame frees its web view; frames the adapter never created have
        // nothing to free.
        for (Fragment frame : getChildFragmentManager().getFragments()) {
            if (frame instanceof PageFragment) {
                ((PageFragment) frame).destroy();
            }
        }
    }
}
