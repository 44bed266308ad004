/*
 * Mutable pair of a string and its count, read and written directly.
 */
package com.taobao.contacts.data.member;

/**
 * 字符串计数，含个数字段。
 */
public class CountString {
    public int count;
    public String catString;// alphabet
}
