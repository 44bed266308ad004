/*
 * Pages through the screens of one smiley group, reusing the parent's view-per-page paging
 * unchanged.
 */
package com.alibaba.mobileim.kit.chat.adapter;

import android.view.View;

import java.util.List;

/**
 * 表情面板中一组表情的翻页：每页是一屏表情
 */
public class OuterSmileyPagerAdapter extends ExpandPagerAdapter {

	public OuterSmileyPagerAdapter(List<? extends View> pages) {
		super(pages);
	}
}
