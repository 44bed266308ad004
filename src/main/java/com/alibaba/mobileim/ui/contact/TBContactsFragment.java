package com.alibaba.mobileim.ui.contact;

/**
 * 淘宝帐号的联系人页：与{@link OpenContactsFragment}相同，列出登录帐号的好友。
 */
public class TBContactsFragment extends OpenContactsFragment {
}
