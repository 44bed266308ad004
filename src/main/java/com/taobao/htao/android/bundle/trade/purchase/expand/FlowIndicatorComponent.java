/*
 * An expand-type component built in code rather than from JSON, carrying only the flow step number
 * it receives at construction.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;

public class FlowIndicatorComponent extends Component {

	private int currentFlowStep;

	public FlowIndicatorComponent(int curFlowStep) {
		super();
		this.currentFlowStep = curFlowStep;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.EXPAND;
	}

}
