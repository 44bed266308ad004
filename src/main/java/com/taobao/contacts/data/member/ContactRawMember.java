/*
 * Holds one contact entry (two ids, name, number, sort key, first letter, an account flag and an
 * opt value) and orders entries by name through the Pinyin comparison. The name and number getters
 * turn null or empty values into an empty string, so compareTo never sees a null name.
 */
package com.taobao.contacts.data.member;

import android.text.TextUtils;

import com.taobao.tao.msgcenter.pinyin.Pinyin;

public class ContactRawMember implements Comparable<ContactRawMember> {
    /**
     * Both ids start at -1 until their setters assign them.
     */
    private int id = -1;
    private int contact_id = -1;
    private String name;
    private String number;
    private String sortKey;
    private String firstAlpha;
    private boolean isTaoBaoAccount = false;
    private int opt = 1;

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContactId() {
        return contact_id;
    }

    public void setContactId(int contact_id) {
        this.contact_id = contact_id;
    }

    public String getName() {
        return TextUtils.isEmpty(name)?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return TextUtils.isEmpty(number)?"":number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public boolean getIsTaoBaoAccount() {
        return isTaoBaoAccount;
    }

    public void setIsTaoBaoAccount(boolean isTaoBaoAccount) {
        this.isTaoBaoAccount = isTaoBaoAccount;
    }

    public String getFirstAlpha() {
        return firstAlpha;
    }

    public void setFirstAlpha(String firstAlpha) {
        this.firstAlpha = firstAlpha;
    }

    @Override
    public int compareTo(ContactRawMember object) {
        // Since getName never returns null, only the equals test can match here; equal names,
        // including two empty ones, compare as 0.
        if (((this.getName() == null) && (object.getName() == null)) || ((this.getName() != null) && this.getName().equals(object.getName()))) {
            return 0;
        }

        // Different names give 1 when pinyinCompare returns true and -1 otherwise, so this branch
        // never returns 0.
        return Pinyin.pinyinCompare(this.getName(), object.getName()) ? 1 : -1;
    }
}
