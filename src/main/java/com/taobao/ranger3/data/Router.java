package com.taobao.ranger3.data;

import com.taobao.ranger3.biz.IDataObject;

/**
 * 流量枢纽实验
 */
public class Router extends ExperData implements IDataObject {
}
