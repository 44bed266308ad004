/*
 * Data object for one page of the friend list, filled through its setters. The friend array is
 * never null: it starts empty, and setFriendList replaces a null with an empty array, so callers
 * can loop over it without a check.
 */
package com.taobao.tao.msgcenter.mtop;

import com.taobao.tao.msgcenter.friend.FriendMember;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of friends: the page number, the count of all friends and whether a next page follows.
 */
public class ComTaobaoRedbullContactsReadfriendsResponseData implements IMTOPDataObject {
    private int totalCount;
    private int currentPage;
    private boolean havNextPage;
    private FriendMember[] friendList = new FriendMember[0];

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean getHavNextPage() {
        return havNextPage;
    }

    public void setHavNextPage(boolean havNextPage) {
        this.havNextPage = havNextPage;
    }

    public FriendMember[] getFriendList() {
        return friendList;
    }

    public void setFriendList(FriendMember[] friendList) {
        // For example, setFriendList(null) followed by getFriendList().length gives 0.
        this.friendList = friendList == null ? new FriendMember[0] : friendList;
    }
}
