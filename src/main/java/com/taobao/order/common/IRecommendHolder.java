/*
 * Holder that renders recommendation rows by position, reports its size, accepts single or list
 * data and releases on destroy.
 */
package com.taobao.order.common;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IRecommendHolder {
	View getRecommendView(int position, View convertView, ViewGroup parent);
	int getSize();
	void setData(Object data);
	
	void setData(List<Object> list);
	
	void onDestroy();
}
