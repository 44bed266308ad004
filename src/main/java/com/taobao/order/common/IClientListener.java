/*
 * Receives one parsed result at once: a header storage component, a dynamic component, the order
 * cells and the page label.
 */
package com.taobao.order.common;

import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.StorageComponent;

import java.util.List;

public interface IClientListener {

	public void onData(StorageComponent headView, DynamicComponent dynamicComponent, List<OrderCell> cells, LabelComponent pageLabel);

}
