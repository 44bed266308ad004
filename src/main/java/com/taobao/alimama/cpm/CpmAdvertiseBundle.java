package com.taobao.alimama.cpm;

import java.util.Map;

/**
 * The ads of a namespace by place id (pid).
 */
public class CpmAdvertiseBundle {
    public Map<String, CpmAdvertise> advertises;
}
