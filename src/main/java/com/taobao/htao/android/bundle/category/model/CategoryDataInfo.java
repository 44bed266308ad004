/*
 * Parsed form of the category response: a title and three flat lists, one per level. Lower levels
 * are not nested; each entry points to its parent by parent id, which findChildListById uses to
 * rebuild the tree. Each setter keeps the list it is given, and any list can be null until it is
 * set.
 */
package com.taobao.htao.android.bundle.category.model;

import java.util.List;

/**
 * 标签实体类
 * 
 * CategoryDataInfo
 */
public class CategoryDataInfo {
	
	private String title;
	
	/**
	 * 一级类目
	 */
	private List<CategoryInfo> topList;
	
	/**
	 * 二级类目
	 */
	private List<CategoryInfo> secondList;
	
	/**
	 * 三级类目
	 */
	private List<CategoryInfo> thirdList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CategoryInfo> getTopList() {
		return topList;
	}

	public void setTopList(List<CategoryInfo> topList) {
		this.topList = topList;
	}

	public List<CategoryInfo> getSecondList() {
		return secondList;
	}

	public void setSecondList(List<CategoryInfo> secondList) {
		this.secondList = secondList;
	}

	public List<CategoryInfo> getThirdList() {
		return thirdList;
	}

	public void setThirdList(List<CategoryInfo> thirdList) {
		this.thirdList = thirdList;
	}

}
