package com.taobao.tao.msgcenter.friend;

import com.taobao.tao.msgcenter.pinyin.Pinyin;

/**
 * A friend of the user: the local friend table's row and the server's friend entry. Friends sort
 * by the pinyin of their names.
 */
public class FriendMember implements Comparable<FriendMember> {
    public String name;
    public String photo;
    public String userId;
    public String phoneNum;
    public String spells;
    public String nick;
    public String uniqueId;
    public Integer relationType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpells() {
        return spells;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    @Override
    public int compareTo(FriendMember other) {
        if (name == null ? other.name == null : name.equals(other.name)) {
            return 0;
        }
        return Pinyin.pinyinCompare(name, other.name) ? 1 : -1;
    }
}
