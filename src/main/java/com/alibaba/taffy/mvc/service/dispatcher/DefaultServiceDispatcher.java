/*
 * Walks a service list and calls the matching lifecycle callback on each service whose status
 * allows it. Creation runs in list order, either on the calling thread or, for BACKGROUND
 * services, in an AsyncTask; destruction runs in reverse order. The clear-cache, low-memory and
 * configuration callbacks reach every service regardless of status. All methods skip a list that
 * ListUtil reports as empty.
 */
package com.alibaba.taffy.mvc.service.dispatcher;

import android.content.res.Configuration;
import android.os.AsyncTask;

import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.mvc.service.context.ServiceStatus;
import com.alibaba.taffy.mvc.service.context.ServiceThreadType;
import com.alibaba.taffy.mvc.service.context.TService;

import java.util.List;
import java.util.ListIterator;

/**
 * 服务分发器，进行服务调度和分发
 *
 */
public class DefaultServiceDispatcher implements TServiceDispatcher {
    @Override
    public void start(List<TService> taaskList) {
        if (ListUtil.isNotEmpty(taaskList)) {
            for (TService service : taaskList) {
                // A status of at most CREATED covers NONE and CREATED, so running, paused or
                // destroyed services are not created again.
                if (service.getStatus() <= ServiceStatus.CREATED) {
                    int threadType = service.getThreadType();
                    if (threadType == ServiceThreadType.BACKGROUND) {
                        // The AsyncTask finishes after start returns, so a background service may
                        // not be RUNNING yet when later services are created.
                        new CreateServiceTask().execute(service);
                    } else {
                        service.onCreate();
                    }
                }
            }
        }
    }

    @Override
    public void resume(List<TService> taaskList) {
        if (ListUtil.isNotEmpty(taaskList)) {
            for (TService service : taaskList) {
                // Only PAUSE services are resumed, and pause below takes only RUNNING ones, so
                // repeated calls change nothing.
                if (service.getStatus() == ServiceStatus.PAUSE) {
                    service.onResume();
                }
            }
        }
    }

    @Override
    public void pause(List<TService> taaskList) {
        if (ListUtil.isNotEmpty(taaskList)) {
            for (TService service : taaskList) {
                if (service.getStatus() == ServiceStatus.RUNNING) {
                    service.onPause();
                }
            }
        }
    }

    @Override
    public void stop(List<TService> taskList) {
        if (ListUtil.isNotEmpty(taskList)) {
            // Iterates from the end, undoing start's order: [A, B, C] is destroyed as C, B, A. The
            // DESTROY check prevents a second onDestroy.
            ListIterator<TService> lit = taskList.listIterator(taskList.size());
            while (lit.hasPrevious()) {
                TService service = lit.previous();
                if (service.getStatus() != ServiceStatus.DESTROY) {
                    service.onDestroy();
                }
            }
        }
    }

    @Override
    public void destroy(List<TService> taaskList) {
        // Same as stop, with no extra teardown.
        stop(taaskList);
    }

    @Override
    public void dispatchClearCache(List<TService> taaskList) {
        if (ListUtil.isNotEmpty(taaskList)) {
            for (TService service : taaskList) {
                service.onClearCache();
            }
        }
    }

    @Override
    public void dispatchLowMemory(List<TService> taaskList) {
        if (ListUtil.isNotEmpty(taaskList)) {
            for (TService service : taaskList) {
                service.onLowMemory();
            }
        }
    }

    @Override
    public void dispatchConfigurationChanged(List<TService> taaskList, Configuration newConfig) {
        if (ListUtil.isNotEmpty(taaskList)) {
            for (TService service : taaskList) {
                service.onConfigurationChanged(newConfig);
            }
        }
    }

    // 创建Service的Task(启动时如果有配置成子线程启动，则用子线程启动Service）
    private class CreateServiceTask extends AsyncTask<TService, Object, Object> {
        @Override
        protected Object doInBackground(TService... params) {
            for (TService service : params) {
                // Status is checked again here because it may have changed between scheduling the
                // task and running it.
                if (null != service && service.getStatus() <= ServiceStatus.CREATED) {
                    service.onCreate();
                }
            }
            return null;
        }
    }
}
