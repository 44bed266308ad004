/*
 * Supplies a ViewPager with fragments and tab titles, taken either from ready-made fragment
 * instances or from fragment classes, matched to the title array by position. Each setDataSource
 * call resets a cache list sized to the titles and notifies the pager. getItem then fills that
 * cache lazily, either creating a fragment from its class or taking it from the instance array. An
 * optional bundle from setFragmentBundle is attached to one position's fragment whenever that
 * fragment is fetched without arguments. Page count and titles come from the title array alone.
 */
package com.taobao.htao.android.uikit.viewpagerindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

    protected String[] tabTitles;
    
    protected Class<?>[] fragmentClasses;
    protected ArrayList<Fragment> pagerDataSource;
    protected Fragment[] fragmentObjectes;
    
    private Bundle mFragmentBundle;
    
    //设置页面跳转时，携带的参数的index
    private int mIndexPos = -1;

    public TabPageIndicatorAdapter(FragmentManager fm, Fragment[] fragmentObjectes, String[] tabTitles) {
        super(fm);
        setDataSource(fragmentObjectes, tabTitles);
    }

    public TabPageIndicatorAdapter(FragmentManager fm, Class<?>[] fragmentClasses, String[] tabTitles) {
        super(fm);
        setDataSource(fragmentClasses, tabTitles);
    }

    public void setDataSource(Class<?>[] fragmentClasses, String[] tabTitles) {
        this.fragmentClasses = fragmentClasses;
        this.tabTitles = tabTitles;
        
        // The list is filled with nulls so it has one slot per title and getItem can use get and
        // set by position; a null tabTitles throws a NullPointerException at length.
        pagerDataSource = new ArrayList<Fragment>();
        for(int i = 0; i < tabTitles.length; i++) {
            pagerDataSource.add(null);
        }
        this.notifyDataSetChanged();
    }

    public void setDataSource(Fragment[] fragmentObjectes, String[] tabTitles) {
        this.fragmentObjectes = fragmentObjectes;
        this.tabTitles = tabTitles;
        
        pagerDataSource = new ArrayList<Fragment>();
        for(int i = 0; i < tabTitles.length; i++) {
            //先添加null对象，使存放Fragment的数组大小与tabTitle的大小相同
            pagerDataSource.add(null);
        }
        this.notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        Fragment f = pagerDataSource.get(position);
        // The class array wins whenever it is non-null, even if an instance array has also been
        // set.
        if (fragmentClasses != null) {
            if (f == null) {
                try {
                    Class<?> clazz = fragmentClasses[position];// 需要实例化的对象
                    //如果为null，表示Fragment还没有初始化
                    f = (Fragment) clazz.newInstance();
                    pagerDataSource.set(position, f);
                } catch (InstantiationException e) {
                    throwActualException(e);
                } catch (IllegalAccessException e) {
                    throwActualException(e);
                } 
            }
        } else {
            if (f == null) {
                f = fragmentObjectes[position];
                pagerDataSource.set(position, f);
            }
        }
        // Example: after setFragmentBundle(b, 2), getItem(2) gives b to the fragment only if it
        // has no arguments yet; the default index of -1 matches no page.
        if (mFragmentBundle != null) {
            if (mIndexPos == position) {
                Bundle arg = f.getArguments();
                if (arg == null) {
                    f.setArguments(mFragmentBundle);
                }
            }
        }
        return f;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


    /**
     * Runtime exceptions pass through unchanged, and checked ones are wrapped, keeping their
     * message and cause.
     */
    private void throwActualException(Exception e) {
        Exception savedEx = e;

        if (savedEx instanceof RuntimeException) {
            throw (RuntimeException) savedEx;
        } else {
            throw new RuntimeException(savedEx.getMessage(), savedEx);
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // With three titles, position 4 maps to index 1.
        return tabTitles[position % tabTitles.length];
    }


    @Override
    public int getCount() {
        return tabTitles.length;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // A fragment not in the cache gives -1, the same value as PagerAdapter.POSITION_UNCHANGED.
        Fragment f = (Fragment) object;
        return pagerDataSource.indexOf(f);
    }


    public void setFragmentBundle(Bundle bundle, int indexPos) {
        this.mFragmentBundle = bundle;
        this.mIndexPos = indexPos;
    }
}
