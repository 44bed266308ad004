/*
 * Gives the upload framework a new IMFixSizeDecisionStratrgy on each call, so segments follow its
 * fixed size tiers.
 */
package com.alibaba.mobileim.channel.upload.im.strategy;

import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategyFactory;

public class IMSizeDecisionStratrgyFactory implements ISizeDecisionStrategyFactory{

	@Override
	public ISizeDecisionStrategy generate() {
		return new IMFixSizeDecisionStratrgy();
	}

}
