/*
 * Static comparators that order contacts, tribe members, groups and tribes for display. All four
 * share compareText, which compares strings case-insensitively and sorts null after any non-null
 * value, so a missing name goes to the end instead of throwing.
 */
package com.alibaba.mobileim.ui.comparator;

import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;

import java.util.Comparator;

/**
 * 联系人列表的排序
 */
public class ComparatorUtils {

    /**
     * 在线的好友在前（在线状态0为在线），同为在线或不在线时按显示名的拼音首字母、再按显示名排
     */
    public static final Comparator<IWxContact> wwDisplayComparator = new Comparator<IWxContact>() {
        @Override
        public int compare(IWxContact lhs, IWxContact rhs) {
            boolean lOnline = lhs.getOnlineStatus() == 0;
            boolean rOnline = rhs.getOnlineStatus() == 0;
            if (lOnline != rOnline) {
                // Online or offline status decides first, whatever the names; names only break
                // ties inside each of the two groups.
                return lOnline ? -1 : 1;
            }
            // The first-char spelling compares first, so contacts gather by initial, and the full
            // show name orders contacts that share one initial.
            int result = compareText(lhs.getFirstChar(), rhs.getFirstChar());
            return result != 0 ? result : compareText(lhs.getShowName(), rhs.getShowName());
        }
    };

    /**
     * 群成员：群主（idTag 4）、管理员（idTag 2）在前，其余按群昵称的拼音、再按显示名排
     */
    public static final Comparator<IWxContact> tribeMemberComparator = new Comparator<IWxContact>() {
        @Override
        public int compare(IWxContact lhs, IWxContact rhs) {
            if (lhs.getIdTag() != rhs.getIdTag()) {
                // A higher idTag sorts first; for example lhs 2 and rhs 4 gives 2, a positive
                // result, so the owner (4) goes before the admin (2).
                return rhs.getIdTag() - lhs.getIdTag();
            }
            int result = compareText(lhs.getTribeNickSpell(), rhs.getTribeNickSpell());
            return result != 0 ? result : compareText(lhs.getShowName(), rhs.getShowName());
        }
    };

    /**
     * 分组按名字排
     */
    public static final Comparator<IGroup> wwGroupNameComp = new Comparator<IGroup>() {
        @Override
        public int compare(IGroup lhs, IGroup rhs) {
            return compareText(lhs.getName(), rhs.getName());
        }
    };

    /**
     * 群按显示名排
     */
    public static final Comparator<ITribe> tribeComparator = new Comparator<ITribe>() {
        @Override
        public int compare(ITribe lhs, ITribe rhs) {
            return compareText(lhs.getShowName(), rhs.getShowName());
        }
    };

    private static int compareText(String lhs, String rhs) {
        if (lhs == null) {
            // Null sorts last: (null, "a") gives 1 and two nulls are equal, so the ordering stays
            // consistent for sorting.
            return rhs == null ? 0 : 1;
        }
        return rhs == null ? -1 : lhs.compareToIgnoreCase(rhs);
    }
}
