/*
 * Plain data holder for an item's comments: a total count, a list of tags and a list of comment
 * entries, with no logic of its own.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.ArrayList;
import java.util.List;

public class DetailCommentInfo {
    public int total;
    public ArrayList<CommentTag> tags;
    public List<DetailCommentItem> items;

    /**
     * Static nested class, so entries can be created without an enclosing DetailCommentInfo.
     */
    public static class DetailCommentItem {
        public String subInfo;
        public String nick;
        public String feedback;
        public String headPic;
        public int buyerSum;
        public int star;
        public int rate;
    }
}
