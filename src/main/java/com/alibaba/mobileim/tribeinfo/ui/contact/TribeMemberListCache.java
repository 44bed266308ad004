/*
 * Holds one member list in a process-wide singleton. The setter stores a copy and the getter
 * returns the stored list itself. Clearing swaps in a new empty list instead of emptying the old
 * one, so lists already handed out keep their contents.
 */
package com.alibaba.mobileim.tribeinfo.ui.contact;

import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料页加载到的群成员，群成员页打开时直接用，不再重新加载；离开群资料页时清空
 */
public class TribeMemberListCache {

	private static final TribeMemberListCache sInstance = new TribeMemberListCache();

	private List<IWxContact> mTribeMemberList = new ArrayList<IWxContact>();

	public static TribeMemberListCache getInstance() {
		return sInstance;
	}

	public List<IWxContact> getTribeMemberList() {
		return mTribeMemberList;
	}

	public void setTribeMemberList(List<IWxContact> list) {
		mTribeMemberList = new ArrayList<IWxContact>(list);
	}

	public void clearmTribeMemberList() {
		mTribeMemberList = new ArrayList<IWxContact>();
	}
}
