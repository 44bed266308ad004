// Stand-in for the crash-report SDK's business error grouping (com.alibaba.ha.bizerrorreporter.module.AggregationType):
// reports are grouped by their content; called members only.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    CONTENT
}
