/*
 * Runs network requests on a priority-ordered thread pool and delivers each parsed result or error
 * through the configured ResponseDelivery. submit wraps a Request in a Worker and then a TNetTask;
 * the task either goes straight to the executor or, when the request needs login and the session
 * is invalid, waits in waitList until onLoginAction resubmits or cancels it. The Worker hands the
 * request to the first registered Protocol that accepts it and parses the result with the
 * request's Parser. start must run before any submit or pool-size change, and setDelivery,
 * addProtocol and (for login-gated requests) setLoginManager must be called before requests are
 * submitted.
 */
package com.alibaba.taffy.net.queue;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.taffy.core.login.LoginEvent;
import com.alibaba.taffy.core.login.LoginListener;
import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.delivery.ResponseDelivery;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.exception.UnsupportedProtocolError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.parser.Parser;
import com.alibaba.taffy.net.protocol.Protocol;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.NetworkResponse;
import com.alibaba.taffy.net.response.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RequestQueue implements LoginListener {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors these defaults give 5 core threads and 9 maximum threads; start() reads
     * them through poolMinSize and poolMaxSize.
     */
    private static final int DEFAULT_POOL_MIN_SIZE = CPU_COUNT + 1;
    private static final int DEFAULT_POOL_MAX_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Source of request sequence numbers; incrementAndGet makes the first request 1 and keeps
     * numbers unique across submitting threads.
     */
    private final AtomicInteger generator = new AtomicInteger();

    /**
     * Used as a set of the tasks now running on a pool thread: filled in beforeExecute and emptied
     * in afterExecute, with "" as the only value ever stored, so cancel(tag) can reach running
     * tasks.
     */
    private final ConcurrentHashMap<TNetTask, String> processing = new ConcurrentHashMap<TNetTask, String>();

    /**
     * Work queue handed to the executor; waiting runnables leave it in their natural ordering, not
     * in arrival order.
     */
    private final PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>();

    private int poolMinSize = DEFAULT_POOL_MIN_SIZE;
    private int poolMaxSize = DEFAULT_POOL_MAX_SIZE;

    /**
     * Callable that a TNetTask runs: it does the network call and the parse, then delivers success
     * or error unless cancel was called first.
     */
    class Worker<T> implements Callable<Response<T>> {
        private final Request<T> request;
        private final Parser parser;
        private final SuccessListener<T> success;
        private final ErrorListener error;

        private boolean isCanceled = false;

        /**
         * Makes cancel and delivery exclusive: once cancel returns, no delivery starts; a delivery
         * already under way finishes before cancel can set the flag.
         */
        private Lock lock = new ReentrantLock();

        /**
         * Taken when the Worker is built, so the elapsed time stored on every response includes
         * the time spent waiting in the queue.
         */
        private final long start = SystemClock.elapsedRealtime();

        public Worker(Request<T> request, Parser parser, SuccessListener<T> success, ErrorListener error) {
            this.request = request;
            this.parser = parser;
            this.success = success;
            this.error = error;
        }

        public void cancel() throws InterruptedException {
            lock.lockInterruptibly();
            try {
                isCanceled = true;
                Log.d("RequestQueue", "REQUEST DO CANCEL " + request.getSeq());
            } finally {
        		lock.unlock();
            }
        }

        private void postSuccess(Request<T> request, Response<T> response, SuccessListener<T> success) throws InterruptedException {
            lock.lockInterruptibly();
            try {
                if(!isCanceled) {
                    Log.d("RequestQueue", "REQUEST DELIVERY SUCCESS " + request.getSeq());
                    Log.d("Monitor-Network", "["+request.getName()+"]:" + response.getElapsedTime());
                    delivery.postSuccess(request, response, success);
                    Log.d("RequestQueue", "REQUEST FINISH " + request.getSeq());
                } else {
                    Log.d("RequestQueue", "REQUEST CANCEL " + request.getSeq());
                    // A canceled request still gets an error on its response, which call returns
                    // as the task's result, but no listener is called.
                    response.setError(new TRemoteError("canceled"));
                }
             } finally {
            	lock.unlock();
             }
        }

        private void postError(Request<T> request, Response<T> response, ErrorListener error) throws InterruptedException {
        	try {
        		lock.lockInterruptibly();
                if(!isCanceled) {
                    Log.d("RequestQueue", "REQUEST DELIVERY ERROR " + request.getSeq());
                    Log.d("Monitor-Network", "["+request.getName()+"] Cost Time=" + response.getElapsedTime());
                    delivery.postError(request, response, error);
                    Log.d("RequestQueue", "REQUEST FINISH " + request.getSeq());
                } else {
                    Log.e("RequestQueue", "REQUEST CANCEL " + request.getSeq());
                    response.setError(new TRemoteError("canceled"));
                }
        	} finally {
        		lock.unlock();
            }
        }

        @Override
        public Response<T> call() throws Exception {
        	Response<T> response = null;
        	boolean isSupport = false;
        	NetworkResponse networkResponse = null;
            Log.d("RequestQueue", "REQUEST PROCESS " + request.getSeq());
            try {
                // A task canceled before it starts skips the protocols and returns a canceled
                // error without calling any listener.
                if(isCanceled) {
                    response = new Response<T>();
                    response.setError(new TRemoteError("canceled"));
                    response.setElapsedTime(SystemClock.elapsedRealtime() - start);
                    return response;
                }
                // the first protocol that accepts the request handles it
                for(Protocol protocol : protocolList) {
                    if(protocol.accept(request)) {
                    	networkResponse = protocol.process(request);
                        isSupport = true;
                        break;
                    }
                }
                Log.d("RequestQueue", "REQUEST PARSER " + request.getSeq());
                if(isSupport) {
                	// Runs only after a protocol accepted the request; an exception from the
                	// parser is caught below and delivered as an error.
                	response = parser.parse(request, networkResponse);
                    response.setElapsedTime(SystemClock.elapsedRealtime() - start);
                    // An exception thrown inside postSuccess, including one from the delivery,
                    // also reaches the catch blocks and is delivered again through postError.
                    postSuccess(request, response, success);
                } else {
                    // Thrown when no registered protocol accepts the request, including when the
                    // list is empty; a catch below turns it into an error delivery.
                    throw new UnsupportedProtocolError();
                }
            } catch(TRemoteError err) {
                // A TRemoteError is passed on as it is, keeping its network response; any other
                // exception is wrapped in a new TRemoteError.
                Log.e("RequestQueue", "REQUEST ERROR " + request.getSeq() + " : " + err.getNetworkResponse(), err);
                response = new Response<T>();
                response.setError(err);
                response.setElapsedTime(SystemClock.elapsedRealtime() - start);
                postError(request, response, error);
            } catch(Exception ex) {
            	Log.e("RequestQueue", "REQUEST EXCEPTION " + request.getSeq() + " : " + ex.getMessage(), ex);
                TRemoteError err = new TRemoteError(ex);
                response = new Response<T>();
                response.setError(err);
                response.setElapsedTime(SystemClock.elapsedRealtime() - start);
                postError(request, response, error);
            }
            // Becomes the TNetTask's result: the parsed response on success, or a response
            // carrying the error.
            return response;
        }
    }

    private ThreadPoolExecutor executor;

    private final List<Protocol> protocolList = new ArrayList<Protocol>();

    private ResponseDelivery delivery;

    private TLoginManager loginManager;

    private LinkedBlockingQueue<TNetTask> waitList = new LinkedBlockingQueue<TNetTask>();

    /**
     * Calling stop first means a second start replaces the executor instead of leaving a second
     * pool running.
     */
    public void start() {
        stop();
        // Because the priority queue is unbounded, ThreadPoolExecutor queues new work once the
        // core threads are busy rather than adding threads toward the maximum; idle threads above
        // the core size end after 60 seconds.
        executor = new ThreadPoolExecutor(poolMinSize, poolMaxSize,
            60000L, TimeUnit.MILLISECONDS, queue, new ThreadFactoryImpl("TRemoteThread_")) {

            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                // The cast requires every runnable run by this executor to be a TNetTask; both
                // submit methods only execute TNetTask objects.
                processing.put((TNetTask) r, "");
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                processing.remove((TNetTask) r);
            }
        };
    }

    /**
     * shutdown lets tasks already queued run to the end; with executor cleared, isActive returns
     * false until start is called again.
     */
    public void stop() {
        if(executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Also unregisters from the login manager so login events stop reaching this queue.
     */
    public void destroy() {
        stop();
        if(loginManager != null) {
            loginManager.removeListener(this);
        }
    }

    public boolean isActive() {
        return (executor != null) && (!executor.isShutdown());
    }

    /**
     * Needs start() called first; loginManager must be set when the request needs login, since it
     * is read only in that case.
     */
    @SuppressWarnings("unchecked")
    public <T> TNetTask<Response<T>> submit(final Request<T> request, SuccessListener<T> success, ErrorListener error) {
        int seq = generator.incrementAndGet();
        request.setSeq(seq);
        // The Worker is shared by the task and its listener so that cancelling the task sets the
        // Worker's canceled flag.
        final Worker<T> worker = new Worker<T>(request, request.getParser(), success, error);
        final TNetTask<Response<T>> task = new TNetTask<Response<T>>(worker, seq, request.getPriority(), request.getTag(), new TNetTask.Listener() {
            @Override
            public void onCancel() {
                try {
                    // An interrupt while waiting for the Worker lock ends the attempt and the flag
                    // stays unset.
                    worker.cancel();
                } catch (InterruptedException e) {}
            }
            @Override
            public void onDone() {}
        });
        // requests needing a session wait until login completes
        if(request.isNeedLogin() && !loginManager.isSessionValid()) {
            // The parked task is released by onLoginAction; login is asked for each time such a
            // request arrives while the session is invalid.
            waitList.offer((TNetTask) task);
            loginManager.login();
        } else {
            executor.execute(task);
        }
        return task;
    }

    /**
     * Resubmits an existing task, as onLoginAction does for parked tasks; the same executor and
     * processing bookkeeping apply.
     */
    @SuppressWarnings("unchecked")
    public <T> TNetTask submit(TNetTask<Response<T>> task) {
        // reset fails for a task that is running, which is reported as an IllegalArgumentException
        // instead of queueing it twice.
        if(!task.reset()) {
            throw new IllegalArgumentException("task is running can't submit repeat.");
        }
        executor.execute(task);
        return task;
    }

    /**
     * Cancels every task whose tag equals the given one wherever it is: running, queued in the
     * executor, or parked for login; a null tag does nothing.
     */
    @SuppressWarnings("rawtypes")
    public void cancel(String tag) {
        if(tag != null) {
        	Set<TNetTask> arr = processing.keySet();
            for(TNetTask obj : arr) {
                if(tag.equals(obj.getTag())) {
                    // false means a running thread is not interrupted; the Worker's own flag stops
                    // delivery instead.
                    obj.cancel(false);
                }
            }
            for(Runnable r : queue) {
                if(r instanceof TNetTask && tag.equals(((TNetTask) r).getTag())) {
                    ((TNetTask) r).cancel(false);
                }
            }
            for(TNetTask obj : waitList) {
                // Parked tasks are cancelled only after being removed from waitList, so a later
                // login cannot resubmit them.
                if(tag.equals(obj.getTag()) && waitList.remove(obj)) {
                    obj.cancel(false);
                }
            }
        }
    }

    public int getPoolMinSize() {
        return poolMinSize;
    }

    public void setPoolMinSize(int poolMinSize) {
        // Changes the live executor right away and is kept for the next start; the executor must
        // exist.
        executor.setCorePoolSize(poolMinSize);
        this.poolMinSize = poolMinSize;
    }

    public int getPoolMaxSize() {
        return poolMaxSize;
    }

    public void setPoolMaxSize(int poolMaxSize) {
        // The live maximum is kept at least the current minimum: with minimum 5, setPoolMaxSize(3)
        // sets the executor's maximum to 5 while the field stores 3.
        executor.setMaximumPoolSize(Math.max(poolMaxSize, poolMinSize));

        this.poolMaxSize = poolMaxSize;
    }

    /**
     * Order of addition matters because call uses the first protocol whose accept returns true.
     */
    public void addProtocol(Protocol protocol) {
        protocolList.add(protocol);
    }

    public void removeProtocol(Protocol protocol) {
        protocolList.remove(protocol);
    }

    public void removeProtocol(int index) {
        protocolList.remove(index);
    }

    public void clearProtocol() {
        protocolList.clear();
    }

    public void setDelivery(ResponseDelivery delivery) {
       this.delivery = delivery;
    }

    public void setLoginManager(TLoginManager login) {
        if(loginManager != null) {
            loginManager.removeListener(this);
        }
        // The listener moves from any earlier manager to the new one, so only one manager notifies
        // this queue.
        login.addListener(this);
        this.loginManager = login;
    }

    /**
     * Action 0 resubmits every parked task, actions 2 and 3 cancel them with interruption, and any
     * other action leaves them waiting.
     */
    @Override
    public void onLoginAction(LoginEvent event) {
       int action = event.getAction();
       switch (action) {
       case 0:
           while(!waitList.isEmpty()) {
               TNetTask task = waitList.poll();
               if(task != null) {
                   // Goes through submit(TNetTask), so a task whose reset fails throws and stops
                   // the draining loop.
                   submit(task);
               }
           }
           break;
       case 2:
       case 3:
           while(!waitList.isEmpty()) {
               TNetTask task = waitList.poll();
               if(task != null) {
                   task.cancel(true);
               }
           }
           break;
       }
    }

}
