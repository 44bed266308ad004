package com.taobao.search.mmd.datasource.bean;

/** How a search without results was rewritten. */
public class NoResultRewriteBean {
}
