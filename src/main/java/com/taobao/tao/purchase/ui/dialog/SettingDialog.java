/*
 * Shows a tabbed settings dialog. The constructor creates an API board and a template board, gives
 * that same list to a pager adapter, and links the tab strip to the pager. Confirming passes the
 * action on to whichever board's page is currently shown, so the list order and the page order
 * must stay the same.
 */
package com.taobao.tao.purchase.ui.dialog;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.adapter.SettingPagerAdapter;
import com.taobao.tao.purchase.ui.widget.ApiSettingBoard;
import com.taobao.tao.purchase.ui.widget.PagerSlidingTabStrip;
import com.taobao.tao.purchase.ui.widget.TemplateSettingBoard;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingDialog extends BaseDialog<Void>{

	/**
	 * Field initializers run after super(activity) returns, so this lookup depends on contentView
	 * already being set by then.
	 */
	private ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.vp_setting);
	private ArrayList<SettingBoard> settingBoardList = new ArrayList<>();
	
	public SettingDialog(Activity activity) {
		super(activity);
		//设置面板定义
		settingBoardList = new ArrayList<>(Arrays.asList(
				new ApiSettingBoard(activity),
				new TemplateSettingBoard(activity)
			));
		//添加tab和页面
		PagerAdapter pagerAdapter = new SettingPagerAdapter(settingBoardList);
		viewPager.setAdapter(pagerAdapter);
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) contentView
				.findViewById(R.id.tabs);
		tabStrip.setViewPager(viewPager);
	}

	@Override
	public View inflate() {
		return View.inflate(activity, R.layout.purchase_setting_dialog, null);
	}

	@Override
	public void fillData(Void data) {
	}

	@Override
	public void confirm() {
		// The page position indexes settingBoardList directly because the adapter was built from
		// that list; for example, position 1 confirms the template board.
		int pos = viewPager.getCurrentItem();
		SettingBoard settingBoard = settingBoardList.get(pos);
		settingBoard.confirm();
	}
	
	/**
	 * @Description 设置界面
	 *
	 */
	public interface SettingBoard{
		/**
		 * SettingDialog calls confirm on the board whose page is currently shown, and uses getView
		 * and getTitle through the pager adapter and tabs.
		 */
		public View getView();
		public String getTitle();

		public void confirm();
	}
}
