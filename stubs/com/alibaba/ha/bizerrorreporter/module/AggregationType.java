/*
 * Stand-in for the HA business error SDK's aggregation type
 * (com.alibaba.ha.bizerrorreporter.module.AggregationType): how the server groups the reports.
 */
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    CONTENT
}
