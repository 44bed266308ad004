/*
 * Pages through every smiley group's screens and fills a page's cells only when the pager first
 * creates it. Expression-package pages load images by URL and are tracked in a static set shared
 * across adapter instances, so clearing that set forces those pages to rebind the next time they
 * appear. Other pages are bound once per adapter instance, using drawable resource ids given as
 * strings.
 */
package com.alibaba.mobileim.kit.chat.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.mobileim.fundamental.model.TaoGifSmiley;
import com.alibaba.mobileim.fundamental.model.YWIMSmiley;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 表情面板所有分组的翻页：每页是一屏表情格子，翻到某页时才给该页的格子设置表情图片
 * (表情包的图片按地址加载；其余表情的图片是资源id)
 */
public class SmileyPagerAdapter extends ExpandPagerAdapter {

	/**
	 * 表情包图片已按最新(漫游后)地址加载过的页；漫游前清空，翻到时重新加载
	 */
	public static Set<Integer> roamUpdatedSet = new HashSet<Integer>();

	private final Fragment mFragment;
	private final List<Integer> mSmileyTypeList;
	/**
	 * Keyed by page position: the items for that page's cells, in cell order.
	 */
	private final Map<Integer, List<String>> mExpressionUrlMap;
	/**
	 * Keyed by page position; decides whether cells use the gif or the plain image view.
	 */
	private final Map<Integer, YWIMSmiley> mYWIMSmileyMap;
	/**
	 * Per instance, unlike roamUpdatedSet, so a new adapter binds every page again.
	 */
	private final Set<Integer> mLoadedPages = new HashSet<Integer>();

	public SmileyPagerAdapter(Fragment fragment, UserContext userContext, List<LinearLayout> pages, List<Integer> smileyTypeList,
							  Map<Integer, List<String>> expressionUrlMap, Map<Integer, YWIMSmiley> ywimSmileyMap) {
		super(pages);
		mFragment = fragment;
		mSmileyTypeList = smileyTypeList;
		mExpressionUrlMap = expressionUrlMap;
		mYWIMSmileyMap = ywimSmileyMap;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object page = super.instantiateItem(container, position);
		// Positions past the end of the type list are never treated as expression-package pages.
		boolean expressionPkg = position < mSmileyTypeList.size() && mSmileyTypeList.get(position) == 3;
		// Binds on first creation, or again for a package page that has dropped out of
		// roamUpdatedSet.
		if (!mLoadedPages.contains(position) || (expressionPkg && !roamUpdatedSet.contains(position))) {
			bindPage((ViewGroup) page, position, expressionPkg);
			if (expressionPkg) {
				roamUpdatedSet.add(position);
			}
			mLoadedPages.add(position);
		}
		return page;
	}

	/**
	 * 页里的格子按行依次对应该页的表情列表
	 */
	private void bindPage(ViewGroup page, int position, boolean expressionPkg) {
		List<String> list = mExpressionUrlMap.get(position);
		// Returns without binding when the page has no items or the fragment is detached from its
		// activity.
		if (list == null || mFragment.getActivity() == null) {
			return;
		}
		YWIMSmiley smiley = mYWIMSmileyMap.get(position);
		// Package pages, TaoGifSmiley instances and smileys of type 2 use the gif view; all others
		// use the plain image view.
		boolean gifCell = expressionPkg || smiley instanceof TaoGifSmiley || (smiley != null && smiley.getType() == 2);
		int index = 0;
		// Walks rows, then cells, in order and stops once the items run out. Children that aren't
		// ViewGroups, and cells without the chosen image view, are skipped without using up an
		// item.
		for (int i = 0; i < page.getChildCount() && index < list.size(); i++) {
			View row = page.getChildAt(i);
			if (!(row instanceof ViewGroup)) {
				continue;
			}
			for (int j = 0; j < ((ViewGroup) row).getChildCount() && index < list.size(); j++) {
				View cell = ((ViewGroup) row).getChildAt(j);
				ImageView image = (ImageView) cell.findViewById(gifCell ? R.id.gif : R.id.image);
				if (image == null) {
					continue;
				}
				String item = list.get(index++);
				if (expressionPkg) {
					((WXNetworkImageView) image).setImageUrl(new IMImageViewConfig(item));
				} else {
					// The item must be a decimal resource id; Integer.valueOf throws
					// NumberFormatException otherwise.
					image.setImageResource(Integer.valueOf(item));
				}
			}
		}
	}
}
