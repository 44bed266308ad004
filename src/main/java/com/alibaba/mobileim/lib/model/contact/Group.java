/*
 * Maps a contact group to and from a database row: setGroupInfo reads id, name and parent id from
 * a cursor, and getContentValues writes them back under the same column keys. The contact list
 * lives only in memory and is in neither mapping.
 */
package com.alibaba.mobileim.lib.model.contact;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.lib.model.datamodel.DataBaseModel;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;

import java.util.ArrayList;
import java.util.List;

public class Group extends DataBaseModel implements IGroup {
    private long id;
    private String name;
    /**
     * Starts empty, so getContacts returns a list rather than null unless setContacts is passed
     * null.
     */
    private List<IWxContact> contactList = new ArrayList<IWxContact>();
    private long parentId;

    public void setId(long id) {
        this.id = id;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getParentId() {
        return parentId;
    }

    /**
     * The cursor must already sit on a row that has the groupId, groupName and parentId columns.
     */
    public void setGroupInfo(Cursor cursor) {
        this.id = cursor.getLong(cursor
                .getColumnIndex("groupId"));
        this.name = cursor.getString(cursor
                .getColumnIndex("groupName"));
        this.parentId = cursor.getLong(cursor
                .getColumnIndex("parentId"));
    }

    public ContentValues getContentValues() {
        ContentValues value = new ContentValues();
        value.put("groupId", this.id);
        value.put("groupName", this.name);
        value.put("parentId", this.parentId);
        return value;
    }

    @Override
    public List<IWxContact> getContacts() {
        // Returns the held list itself, so callers' changes alter this group.
        return contactList;
    }

    public void setContacts(List<IWxContact> list){
        // Keeps the given reference; no entries are copied.
        this.contactList = list;
    }
}
