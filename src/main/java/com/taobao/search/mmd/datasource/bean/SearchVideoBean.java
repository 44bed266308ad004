package com.taobao.search.mmd.datasource.bean;

/**
 * A video of a search result: where it plays, its seller, its interaction id and its id.
 */
public class SearchVideoBean {
    public String videoUrl;
    public String userId;
    public String interactId;
    public String videoId;
}
