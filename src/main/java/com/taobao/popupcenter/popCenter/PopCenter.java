/*
 * Queues a page's pop-ups and shows them one at a time. addPopOperation inserts each pop-up by the
 * priority the data source gives its strategy. showNext runs after an add, after the shown pop-up
 * finishes, and on start and resume. It moves the head of the queue into current and shows it, but
 * only once the center is started, is not paused and has nothing showing. finishPopOperation is
 * called by the pop-up or by the main-thread timeout; it clears current so the next one can show.
 * Every public method is synchronized on the center, which guards the queue and the flags.
 */
package com.taobao.popupcenter.popCenter;

import android.os.Handler;
import android.os.Looper;

import com.taobao.popupcenter.IPopCenter;
import com.taobao.popupcenter.popOperation.IPopOperation;
import com.taobao.popupcenter.strategy.datasource.IPopCenterDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's pop-up queue: once started, it shows one pop-up at a time, the one of the highest
 * strategy priority first (in the order they came among equals); the next shows when the shown
 * one finishes or its show timeout passes. While the page is away (paused) nothing new shows.
 */
public class PopCenter implements IPopCenter {

    private final String pageName;
    private final IPopCenterDataSource dataSource;
    private final List<IPopOperation> queue = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IPopOperation current;
    private boolean started;
    private boolean paused;

    public PopCenter(String pageName, IPopCenterDataSource dataSource) {
        this.pageName = pageName;
        this.dataSource = dataSource;
    }

    /**
     * With no data source every pop-up has priority 0, so the queue keeps plain arrival order.
     */
    private int priority(IPopOperation operation) {
        return dataSource == null ? 0 : dataSource.getPriority(operation.getStrategyIdentifier());
    }

    @Override
    public synchronized boolean addPopOperation(IPopOperation popOperation) {
        if (popOperation == null || popOperation == current || queue.contains(popOperation)) {
            return false;
        }
        // The new pop-up goes before the first queued one of strictly lower priority, so equal
        // priorities keep arrival order; e.g. queued priorities [5, 3] plus a new 3 give [5, 3,
        // new].
        int index = queue.size();
        int p = priority(popOperation);
        for (int i = 0; i < queue.size(); i++) {
            if (priority(queue.get(i)) < p) {
                index = i;
                break;
            }
        }
        queue.add(index, popOperation);
        showNext();
        return true;
    }

    @Override
    public synchronized boolean finishPopOperation(IPopOperation popOperation) {
        // Finishing the shown pop-up frees the slot for the next one. Finishing a queued one only
        // drops it, and an unknown or null one returns false.
        if (popOperation != null && popOperation == current) {
            current = null;
            showNext();
            return true;
        }
        return queue.remove(popOperation);
    }

    @Override
    public synchronized void start() {
        started = true;
        paused = false;
        showNext();
    }

    @Override
    public synchronized void pause() {
        paused = true;
    }

    @Override
    public synchronized void resume() {
        paused = false;
        showNext();
    }

    private void showNext() {
        if (!started || paused || current != null || queue.isEmpty()) {
            return;
        }
        final IPopOperation operation = queue.remove(0);
        current = operation;
        // A positive timeout posts a finish for this pop-up on the main thread. If the pop-up has
        // already finished by then, it is no longer current, and the call only tries to remove it
        // from the queue.
        long timeout = operation.getShowTimeout();
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishPopOperation(operation);
                }
            }, timeout);
        }
        // current is set before show(). A show() that finishes at once re-enters
        // finishPopOperation, which is allowed because Java monitors are reentrant, and moves on
        // to the next pop-up.
        operation.show();
    }
}
