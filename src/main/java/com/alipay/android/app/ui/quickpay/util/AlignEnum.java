/*
 * Lists the alignment options, each carrying a fixed integer code from 0 to 9 that getOrdinal
 * returns.
 */
package com.alipay.android.app.ui.quickpay.util;

public enum AlignEnum{
	left(0),
	right(1),
	top(2),
	bottom(3),
	center_v(4),
	center_h(5),
	center(6),
	right_center(7),
	left_center(8),
	middle(9);
	
	private int mOrdinal;
	
	private AlignEnum(int ordinal){
		this.mOrdinal = ordinal;
	}
	
	public int getOrdinal(){
		return this.mOrdinal;
	}
	
	

}
