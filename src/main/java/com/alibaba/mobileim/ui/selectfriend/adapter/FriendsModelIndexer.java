/*
 * Section index for a fast-scroll contact list. It walks the caller's list once, opens a new
 * section whenever the upper-cased first letter changes, and records where each section starts.
 * The list must already be sorted by first letter, or a letter can show up as several sections.
 */
package com.alibaba.mobileim.ui.selectfriend.adapter;

import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.ui.uicommon.IAdapterIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母给排好序的联系人分组：每组的字母和它在列表里的第一个位置。读的是调用方的列表，
 * 列表变了由调用方调 updateIndexer。
 */
public class FriendsModelIndexer implements IAdapterIndexer<List> {

	private final List mContactList;
	private final List<String> mSections = new ArrayList<String>();
	private final List<Integer> mSectionPositions = new ArrayList<Integer>();

	public FriendsModelIndexer(List contactList) {
		mContactList = contactList;
		updateIndexer();
	}

	public void updateIndexer() {
		mSections.clear();
		mSectionPositions.clear();
		if (mContactList == null) {
			return;
		}
		for (int i = 0; i < mContactList.size(); i++) {
			String alpha = alphaOf(mContactList.get(i));
			if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(alpha)) {
				mSections.add(alpha);
				mSectionPositions.add(i);
			}
		}
	}

	private static String alphaOf(Object contact) {
		String first = contact instanceof IContact ? ((IContact) contact).getFirstChar() : null;
		// A missing first char or a non-letter goes under "#"; for example, "zhang" gives "Z" and
		// "3" gives "#".
		if (first == null || first.length() == 0 || !Character.isLetter(first.charAt(0))) {
			return "#";
		}
		return first.substring(0, 1).toUpperCase();
	}

	/** 字母所在的分组，没有这个字母的联系人时为 -1 */
	public int getSectionForItem(String alpha) {
		return mSections.indexOf(alpha);
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		return section >= 0 && section < mSectionPositions.size() ? mSectionPositions.get(section) : -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Scans backwards for the last section that starts at or before position; for example,
		// starts 0,4,9 with position 6 give section 1.
		for (int i = mSectionPositions.size() - 1; i >= 0; i--) {
			if (mSectionPositions.get(i) <= position) {
				return i;
			}
		}
		// Reached for an empty list or a negative position.
		return 0;
	}
}
