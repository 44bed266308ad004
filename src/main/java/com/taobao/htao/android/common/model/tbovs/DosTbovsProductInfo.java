/*
 * Holds one product entry as plain fields, each with a getter and setter, with no logic and no
 * checks. Every field is a boxed type or a String, so any of them may be null when its source left
 * it out, and callers must test before unboxing. It is Serializable, so an instance can be written
 * out whole. The field declarations sit in groups between the accessors rather than all at the
 * top.
 */
package com.taobao.htao.android.common.model.tbovs;

import java.io.Serializable;

public class DosTbovsProductInfo implements Serializable {
    /**
     * The identifiers use different types: spuId, pid and sellerId are strings, id is a Long, and
     * the two category ids are Integers. Comparing them across fields therefore needs a
     * conversion.
     */
    private String spuId;
    private String pid;
    private String type;
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A plain string with its own accessor pair; nothing in this class reads it or derives it from
     * other fields.
     */
    private String tmp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String title;
    private String mainPic;
    private String secMainPic;
    /**
     * Quantity and the counts below it are Integers, so a missing value stays null rather than
     * becoming 0.
     */
    private Integer quantity;
    /**
     * Price is a Double, so amounts are stored as binary floating point. Adding 0.1 and 0.2 gives
     * 0.30000000000000004, not exactly 0.3.
     */
    private Double price;

    private Integer sellCnt;
    private Integer commentCnt;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainPic() {
        return mainPic;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public String getSecMainPic() {
        return secMainPic;
    }

    public void setSecMainPic(String secMainPic) {
        this.secMainPic = secMainPic;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getSellCnt() {
        return sellCnt;
    }

    public void setSellCnt(Integer sellCnt) {
        this.sellCnt = sellCnt;
    }

    public Integer getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(Integer commentCnt) {
        this.commentCnt = commentCnt;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * zkRate through zkWapPrice are four more Double values kept beside price. Nothing here
     * relates them to price or to each other.
     */
    private Double zkRate;
    private Double zkPrice;
    private Double zkWapRate;
    private Double zkWapPrice;
    private String sellerId;
    /**
     * oldSellCnt is stored and returned apart from sellCnt, with no check that one bounds the
     * other.
     */
    private Integer oldSellCnt;
    private Double postFee;
    private Integer orderCost;
    private Integer leafCateId;
    private Integer levelOneCateId;
    /**
     * uvsumSuc and uvsum are independent Integers. Any ratio between them has to be worked out by
     * the caller, guarding against a null or zero uvsum.
     */
    private Integer uvsumSuc;
    private Integer uvsum;

    public Double getZkRate() {
        return zkRate;
    }

    public void setZkRate(Double zkRate) {
        this.zkRate = zkRate;
    }

    public Double getZkPrice() {
        return zkPrice;
    }

    public void setZkPrice(Double zkPrice) {
        this.zkPrice = zkPrice;
    }

    public Double getZkWapRate() {
        return zkWapRate;
    }

    public void setZkWapRate(Double zkWapRate) {
        this.zkWapRate = zkWapRate;
    }

    public Double getZkWapPrice() {
        return zkWapPrice;
    }

    public void setZkWapPrice(Double zkWapPrice) {
        this.zkWapPrice = zkWapPrice;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public Integer getOldSellCnt() {
        return oldSellCnt;
    }

    public void setOldSellCnt(Integer oldSellCnt) {
        this.oldSellCnt = oldSellCnt;
    }

    public Double getPostFee() {
        return postFee;
    }

    public void setPostFee(Double postFee) {
        this.postFee = postFee;
    }

    public Integer getOrderCost() {
        return orderCost;
    }

    public void setOrderCost(Integer orderCost) {
        this.orderCost = orderCost;
    }

    public Integer getLeafCateId() {
        return leafCateId;
    }

    public void setLeafCateId(Integer leafCateId) {
        this.leafCateId = leafCateId;
    }

    public Integer getLevelOneCateId() {
        return levelOneCateId;
    }

    public void setLevelOneCateId(Integer levelOneCateId) {
        this.levelOneCateId = levelOneCateId;
    }

    public Integer getUvsumSuc() {
        return uvsumSuc;
    }

    public void setUvsumSuc(Integer uvsumSuc) {
        this.uvsumSuc = uvsumSuc;
    }

    public Integer getUvsum() {
        return uvsum;
    }

    public void setUvsum(Integer uvsum) {
        this.uvsum = uvsum;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTmp() {
        return tmp;
    }

    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

}
