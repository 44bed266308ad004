package com.taobao.ranger3.data;

/**
 * 灰度实验
 */
public class R4Gray extends ExperData {
}
