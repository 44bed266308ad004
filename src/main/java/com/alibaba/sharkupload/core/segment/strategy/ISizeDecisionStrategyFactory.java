package com.alibaba.sharkupload.core.segment.strategy;

/**
 * Makes the segment size strategy of each upload; set through SharkService's config.
 */
public interface ISizeDecisionStrategyFactory {
    ISizeDecisionStrategy generate();
}
