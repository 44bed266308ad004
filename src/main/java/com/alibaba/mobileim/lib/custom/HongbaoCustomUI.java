/*
 * Supplies three red-pocket background values as ints and two head-view corner radii as floats.
 */
package com.alibaba.mobileim.lib.custom;

public interface HongbaoCustomUI {
	public int getRedPocketTopBg();
    
    public int getRedPocketBg();
    
    public int getRedPocketSendBtnBg();
    
    
    public float getSmallHeadViewCornerRadius();
    
    public float getHeadViewCornerRadius();
}
