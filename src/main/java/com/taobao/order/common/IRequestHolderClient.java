/*
 * Single callback that is handed a storage component, a recommendation URL, the adapter, the
 * activity and a scroll container when it starts.
 */
package com.taobao.order.common;

import android.app.Activity;

import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.list.widget.ScrollContainer;
import com.taobao.tao.purchase.inject.Definition;

public interface IRequestHolderClient extends Definition{
	public void onStart(StorageComponent componentDataModel,String recommendUrl, AbsRecommendAdapter adapter,Activity activity,ScrollContainer container);
}
