package com.taobao.tao.recommend.model;

import java.io.Serializable;

/**
 * 推荐数据模型的基类
 */
public class BaseModel implements Serializable {
}
