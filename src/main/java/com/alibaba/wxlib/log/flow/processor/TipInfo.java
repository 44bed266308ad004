/*
 * Mutable title and detail strings shown as a hint about a processing result.
 */
package com.alibaba.wxlib.log.flow.processor;

/**
 * 处理结果的提示
 */
public class TipInfo {
    public String infoTitle;
    public String infoDetail;
}
