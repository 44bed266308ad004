/*
 * Stand-in for the maker's share password SDK (taopassword listener): one password generation,
 * the content shared and the action it is made for.
 */
package com.taobao.taopassword.listener;

import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.type.TPAction;

public class TPShareHandler {
    public final TPShareContent content;
    public final TPAction action;

    public TPShareHandler(TPShareContent content, TPAction action) {
        this.content = content;
        this.action = action;
    }
}
