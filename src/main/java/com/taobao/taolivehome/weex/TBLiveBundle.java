/*
 * Empty class whose private constructor blocks instantiation from outside.
 */
package com.taobao.taolivehome.weex;

public class TBLiveBundle {
    private TBLiveBundle() {
    }
}
