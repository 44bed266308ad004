/*
 * Holds the title and tip text as public, unchecked fields.
 */
package com.taobao.tao.recommend.model;

/**
 * 推荐区的标题栏
 */
public class RecommendBrandModel extends BaseModel {

    public String title;
    public String tips;
}
