// Stand-in for the mini app engine's executor kinds (com.alibaba.ariver.kernel.common.service.executor.ExecutorType); called members only.
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    UI, IDLE, IO, NETWORK, NORMAL, SYNC, URGENT, URGENT_DISPLAY
}
