// Stand-in for the mini app engine's executor service (com.alibaba.ariver.kernel.common.service.executor.RVExecutorService):
// the executor for each kind of work; called members only.
package com.alibaba.ariver.kernel.common.service.executor;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

@DefaultImpl("com.alibaba.ariver.kernel.common.service.executor.RVExecutorServiceImpl")
public interface RVExecutorService extends Proxiable {
    Executor getExecutor(ExecutorType type);

    ScheduledExecutorService getScheduledExecutor();
}
