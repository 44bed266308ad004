/*
 * Shows a paged guide in a ViewPager whose pages come from GuideSliderAdapter, and leaves it
 * through startShopping, which stores "is_show_home_guide" as "false" in the app config and
 * redirects away. Tapping either of two views calls startShopping. Dragging past the last page
 * also calls it, as detected by the page-change listener, which also reveals the start-shopping
 * view once the last page scrolls. The inflated view is cached in holder and reused on later
 * onCreateView calls.
 */
package com.taobao.htao.android.bundle.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.home.adapter.GuideSliderAdapter;

@Page(name = "Page_User_Guide")
public class HomeGuideFragment extends TFragment{

    private View holder;
    private ViewPager viewPager;
    private GuideSliderAdapter adapter;
    private View ignoreView;
    private View startShoppingView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call inflates the view and wires its listeners; later calls reuse holder
        // as it is, pager position included.
        if (holder == null) {
            holder = inflater.inflate(R.layout.fragment_home_guide, container, false);
            viewPager = (ViewPager) holder.findViewById(R.id.pager_head_poster);
            ignoreView = holder.findViewById(R.id.tv_ignore);
            ignoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShopping();
                }
            });
            startShoppingView = holder.findViewById(R.id.tv_start_shopping);
            startShoppingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShopping();
                }
            });

            adapter = new GuideSliderAdapter(getTActivity());
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new ImageSliderPageChangeListener());
            viewPager.setCurrentItem(0);
            adapter.notifyDataSetChanged();
        } else {
            // Android refuses to add a view that still has a parent, so the cached holder is
            // detached from its previous container before being returned.
            ViewGroup parent = (ViewGroup) holder.getParent();
            if (parent != null) {
                parent.removeView(holder);
            }
        }
        return holder;
    }

	private void showGoShoppingView(){
		startShoppingView.setVisibility(View.VISIBLE);
	}
    
    @Override
    public boolean onBackPressed() {
    	return true;
    }
    
    public void startShopping(){
    	//设置不再显示滑动导航页
    	getTActivity().getTApplication().getAppConfig().put("is_show_home_guide", "false");
    	getTActivity().getTFragmentManager().redirect("http://m.shop.example");
    }
    
    private class ImageSliderPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Holds the last scroll state reported by onPageScrollStateChanged, which onPageScrolled
         * reads.
         */
        private int state = 0;
        private boolean flag = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With 3 pages, dragging while on position 2 gives 2 + 1 >= 3, so flag is set and the
            // next idle state leaves the guide.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && position + 1 >= adapter.getCount()) {
                flag = true;
            }
            // This runs on every scroll callback at the last page, and nothing here hides the view
            // again, so it stays visible once shown.
            if (position == adapter.getCount()-1){
            	showGoShoppingView();
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.state = state;
            // Acts only when scrolling settles, and clears flag first so startShopping runs once
            // per such drag.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (flag) {
                    flag = false;
                    startShopping();
                }
            }
        }
    }
    

}
