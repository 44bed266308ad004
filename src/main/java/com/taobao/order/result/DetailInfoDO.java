package com.taobao.order.result;

/** One row of the step-pay detail: a name and a value, each with a tip. */
public class DetailInfoDO {
    public String name;
    public String nameTips;
    public String value;
    public String valueTips;
    public boolean highLight;
}
