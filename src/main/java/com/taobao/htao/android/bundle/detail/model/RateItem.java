/*
 * Holds one rating entry as plain fields with getters and setters that store and return values
 * unchanged. Most values are Strings, the SKU map is a fastjson JSONObject, appended feedback is a
 * CommentAppend and the picture paths are an ArrayList of Strings. Nothing is computed, checked or
 * copied on the way in or out.
 */
package com.taobao.htao.android.bundle.detail.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 评论条目
 *
 */
public class RateItem {
    /**
     * Every field starts null, so callers must expect null for anything not set, including the
     * picture list, the JSON map and the appended entry.
     */
    private String id;
    private String auctionNumId;
    private String auctionTitle;
    private String userId;
    private String userNick;
    private String userStar;
    private String headPicUrl;
    private String annoy;
    private String rateType;
    private String feedback;
    private String feedbackDate;
    /**
     * setSkuMap stores the given JSONObject reference itself, so later changes the caller makes to
     * that object show up through getSkuMap.
     */
    private JSONObject skuMap;
    private String userStarPic;
    /**
     * Null unless setAppendedFeed was called with an entry.
     */
    private CommentAppend appendedFeed;
    /**
     * The list is also kept by reference, and getFeedPicPathList hands out that same list, so
     * edits made through it change this item.
     */
    private ArrayList<String> feedPicPathList;


    public void setId(String id){
        this.id=id;
    }
    public String getId(){
        return id;
    }
    public String getAuctionNumId() {
        return auctionNumId;
    }
    public void setAuctionNumId(String auctionNumId) {
        this.auctionNumId = auctionNumId;
    }
    public String getAuctionTitle() {
        return auctionTitle;
    }
    public void setAuctionTitle(String auctionTitle) {
        this.auctionTitle = auctionTitle;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserNick() {
        return userNick;
    }
    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
    public String getUserStar() {
        return userStar;
    }
    public void setUserStar(String userStar) {
        this.userStar = userStar;
    }
    public String getHeadPicUrl() {
        return headPicUrl;
    }
    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }
    public String getAnnoy() {
        return annoy;
    }
    public void setAnnoy(String annoy) {
        this.annoy = annoy;
    }
    public String getRateType() {
        return rateType;
    }
    public void setRateType(String rateType) {
        this.rateType = rateType;
    }
    public String getFeedback() {
        return feedback;
    }
    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
    public String getFeedbackDate() {
        return feedbackDate;
    }
    public void setFeedbackDate(String feedbackDate) {
        this.feedbackDate = feedbackDate;
    }
    public void setSkuMap(JSONObject skuMap){
        this.skuMap=skuMap;
    }
    public JSONObject getSkuMap(){
        return skuMap;
    }
    public String getUserStarPic() {
        return userStarPic;
    }
    public void setUserStarPic(String userStarPic) {
        this.userStarPic = userStarPic;
    }

    public CommentAppend getAppendedFeed() {
        return appendedFeed;
    }
    public void setAppendedFeed(CommentAppend appendedFeed){
        this.appendedFeed = appendedFeed;
    }
    public ArrayList<String> getFeedPicPathList() {
        return feedPicPathList;
    }
    public void setFeedPicPathList(ArrayList<String> feedPicPathList){
        this.feedPicPathList = feedPicPathList;
    }
}
