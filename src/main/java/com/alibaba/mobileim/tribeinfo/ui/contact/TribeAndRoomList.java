package com.alibaba.mobileim.tribeinfo.ui.contact;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tribe contacts list split under its two tabs: the tribes the user hosts
 * ({@link TribeContactsFragment#TYPE_MINE}) and the ones the user joined
 * ({@link TribeContactsFragment#TYPE_PARTICIPATE}), each in the order of the given list.
 */
public class TribeAndRoomList {

    private final List<IXTribeItem> mMine = new ArrayList<IXTribeItem>();
    private final List<IXTribeItem> mParticipate = new ArrayList<IXTribeItem>();

    public TribeAndRoomList(List<IXTribeItem> tribes) {
        if (tribes == null) {
            return;
        }
        for (IXTribeItem item : tribes) {
            if (item == null) {
                continue;
            }
            if (item.getRole() == YWTribeMember.ROLE_HOST) {
                mMine.add(item);
            } else {
                mParticipate.add(item);
            }
        }
    }

    private List<IXTribeItem> list(int type) {
        return type == TribeContactsFragment.TYPE_MINE ? mMine : mParticipate;
    }

    public int size(int type) {
        return list(type).size();
    }

    public Object getItem(int position, int type) {
        List<IXTribeItem> items = list(type);
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }
}
