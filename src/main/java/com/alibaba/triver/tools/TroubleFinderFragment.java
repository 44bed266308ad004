/*
 * Builds a four-tab pager of tool panels: app info, start procedure, worker log and API calls.
 * onCreateView inflates the layout, refills the fragments list, links the custom tab layout to the
 * ViewPager, sets a pager adapter over that list, then gives each tab a TextView label. The tab
 * listener recolours and resizes those labels. This means selection styling depends on every tab
 * having a TextView as its custom view.
 */
package com.alibaba.triver.tools;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.triver.content.TriverTabLayout;
import com.alibaba.triver.tools.panels.ApiCallProcedureFragment;
import com.alibaba.triver.tools.panels.AppInfoFragment;
import com.alibaba.triver.tools.panels.AppStartProcedureFragment;
import com.alibaba.triver.tools.panels.WorkerLogFragment;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

public class TroubleFinderFragment extends Fragment {
    private TriverTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    static {
        ComponentRegistry.register(1752070787);
        ComponentRegistry.register(116771501);
    }

    /**
     * Attaches an empty argument Bundle; nothing in this fragment reads arguments.
     */
    public static TroubleFinderFragment newInstance() {
        Bundle args = new Bundle();
        TroubleFinderFragment fragment = new TroubleFinderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.triver_fragment_trouble_finder2, container, false);
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewpager);

        // The fragment order must match the tab labels set below: info, start, runtime, calls. The
        // list is rebuilt on every onCreateView call.
        fragments.clear();
        fragments.add(AppInfoFragment.newInstance());
        fragments.add(AppStartProcedureFragment.newInstance());
        fragments.add(WorkerLogFragment.newInstance());
        fragments.add(ApiCallProcedureFragment.newInstance());

        // Links the tabs to the pager before the adapter is set. The getTabAt(0..3) calls below
        // expect four tabs, one per fragment.
        tabLayout.setupWithViewPager(this.viewPager,false);

        // Uses the child fragment manager, so the pages are nested under this fragment.
        FragmentListAdapter adapter = new FragmentListAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(adapter);


        // The first tab starts in the selected colour, orange, at 14dp. The other three start
        // white at 14dp, and the listener later grows the selected one to 16dp.
        TextView tabOne = new TextView(getActivity());
        tabOne.setText("基础信息");
        tabOne.setGravity(Gravity.CENTER);
        tabOne.setTextColor(Color.parseColor("#FF7F00"));
        tabOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

        TextView tabTwo = new TextView(getActivity());
        tabTwo.setText("启动");
        tabTwo.setGravity(Gravity.CENTER);
        tabTwo.setTextColor(Color.WHITE);
        tabTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

        TextView tabThree = new TextView(getActivity());
        tabThree.setText("运行时");
        tabThree.setGravity(Gravity.CENTER);
        tabThree.setTextColor(Color.WHITE);
        tabThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);


        TextView tabFour = new TextView(getActivity());
        tabFour.setText("调用");
        tabFour.setGravity(Gravity.CENTER);
        tabFour.setTextColor(Color.WHITE);
        tabFour.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);




        // Tab index must match fragment order in the list. Each getTabAt result is used without a
        // null check.
        tabLayout.getTabAt(0).setCustomView(tabOne);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
        tabLayout.getTabAt(2).setCustomView(tabThree);
        tabLayout.getTabAt(3).setCustomView(tabFour);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FF7F00"));
        tabLayout.setSelectedTabIndicatorHeight(CommonUtils.dip2px(2));

        // Casts each tab's custom view to TextView, which holds only because every tab got a
        // TextView above. Selected tabs show orange at 16dp; unselected tabs show white at 14dp.
        tabLayout.addOnTabSelectedListener(new TriverTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TriverTabLayout.Tab tab) {
                TextView view = (TextView) tab.getCustomView();
                view.setTextColor(Color.parseColor("#FF7F00"));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 16);
            }

            @Override
            public void onTabUnselected(TriverTabLayout.Tab tab) {
                TextView view = (TextView) tab.getCustomView();
                view.setTextColor(Color.WHITE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 14);
            }

            @Override
            public void onTabReselected(TriverTabLayout.Tab tab) {

            }
        });

        return view;
    }

    /**
     * Pager adapter that serves pages by index from the list it is given, which is the same
     * fragments list the outer class refills.
     */
    class FragmentListAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public FragmentListAdapter(List<Fragment> fragmentList, FragmentManager fm) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages; otherwise there is one page per fragment.
            return null == fragmentList || fragmentList.isEmpty() ? 0 :
                    fragmentList.size();
        }
    }
}
