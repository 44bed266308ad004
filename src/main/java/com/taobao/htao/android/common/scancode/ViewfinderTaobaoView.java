/*
 * A RelativeLayout that inflates a fixed viewfinder layout into itself in its constructor, so the
 * layout's views become its direct children.
 */
package com.taobao.htao.android.common.scancode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.taobao.htao.android.common.R;

public class ViewfinderTaobaoView extends RelativeLayout{

	private LayoutInflater mLayoutInflater;

	public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//初始化布局文件的加载器
		mLayoutInflater = LayoutInflater.from(context);
		//加载布局文件并添加到当前布局
		mLayoutInflater.inflate(R.layout.common_scancode_viewfinder_taobao, this,true);
	}

	
	
}
