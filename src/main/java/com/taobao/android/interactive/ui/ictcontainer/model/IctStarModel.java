package com.taobao.android.interactive.ui.ictcontainer.model;

/**
 * The like state of a video: whether the user likes it, the count and its shown text, and
 * whether a like request is on its way.
 */
public class IctStarModel {
    public boolean status;
    public int count;
    public String countNum;
    public boolean mAddLikeRequesting;
}
