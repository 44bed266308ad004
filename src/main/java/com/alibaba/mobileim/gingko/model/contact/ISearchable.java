/*
 * Contact type that can be searched by full and short pinyin, with a display name, an icon and an
 * id of type T.
 */
package com.alibaba.mobileim.gingko.model.contact;

/**
 * 可按拼音搜索的联系人：全拼、简拼、显示名和头像
 */
public interface ISearchable<T> {

	String[] getShortPinyins();

	String[] getPinyins();

	boolean isFirstCharChinese();

	T getId();

	String getIcon();

	String getShowName();
}
