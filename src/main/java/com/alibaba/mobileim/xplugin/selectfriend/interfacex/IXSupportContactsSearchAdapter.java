/*
 * Declares the contacts search adapter: init receives the Activity, the searchable contacts and a
 * UserContext, and two notify methods refresh what it shows.
 */
package com.alibaba.mobileim.xplugin.selectfriend.interfacex;

import android.app.Activity;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.util.IKeepClassForProguard;

import java.util.List;

/**
 * 联系人搜索的adapter
 */
public interface IXSupportContactsSearchAdapter extends IKeepClassForProguard {

    /**
     * 初始化联系人搜索
     *
     * @param contacts 搜索的联系人列表 需要 implements ISearchable
     */
    void init(Activity context, List<ISearchable> contacts, UserContext mContext);

    void notifyDataSetChanged();

    /**
     * Same refresh as notifyDataSetChanged, but its name signals asynchronous loading.
     */
    void notifyDataSetChangedWithAsyncLoad();
}
