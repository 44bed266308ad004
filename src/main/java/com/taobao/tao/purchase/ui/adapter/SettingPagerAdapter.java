/*
 * Serves setting boards to a ViewPager, one page per board in list order, and exposes each board's
 * title so a tab strip can label the pages.
 */
package com.taobao.tao.purchase.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.purchase.ui.dialog.SettingDialog.SettingBoard;

import java.util.List;

/**
 * 设置对话框的页面：每个设置面板一页，页标题为面板标题
 */
public class SettingPagerAdapter extends PagerAdapter {

    private final List<SettingBoard> settingBoards;

    public SettingPagerAdapter(List<SettingBoard> settingBoards) {
        this.settingBoards = settingBoards;
    }

    @Override
    public int getCount() {
        return settingBoards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's view as its key, so identity is the whole check.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = settingBoards.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so removing it undoes that add.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return settingBoards.get(position).getTitle();
    }
}
