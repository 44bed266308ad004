package com.alibaba.mobileim.channel.upload.im.strategy;

import tb.SizeDecisionStrategy;
import tb.SizeDecisionStrategyFactory;

public class IMSizeDecisionStratrgyFactory implements SizeDecisionStrategyFactory{

	@Override
	public SizeDecisionStrategy generate() {
		// Every call returns a fresh fixed-size strategy, which keeps no state.
		return new IMFixSizeDecisionStratrgy();
	}

}
