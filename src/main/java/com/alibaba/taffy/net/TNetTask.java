package com.alibaba.taffy.net;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

/**
 * A cancellable asynchronous computation. This class provides a base implementation of
 * {@link TNetTask}, with methods to start and cancel a computation, query to see if the
 * computation is complete, and retrieve the result of the computation. The result can only
 * be retrieved when the computation has completed; the {@code get} methods will block if
 * the computation has not yet completed. Once the computation has completed, the
 * computation cannot be restarted or cancelled (unless the computation is invoked using
 * {@link #runAndReset}).
 * 
 * @param <V>
 *        The result type returned by this Future's {@code get} method
 */
public class TNetTask<V> implements Comparable<TNetTask<V>>, RunnableFuture<V> {

	/**
	 * The run state of this task, initially NEW. The run state transitions to a terminal
	 * state only in methods set, setException, and cancel. During completion, state may
	 * take on transient values of COMPLETING (while outcome is being set) or
	 * INTERRUPTING (only while interrupting the runner to satisfy a cancel(true)). Transitions from these intermediate to final states use cheaper ordered/lazy writes because values are unique and cannot be further modified.
	 * 
	 * Possible state transitions: NEW -> COMPLETING -> NORMAL NEW -> COMPLETING -> EXCEPTIONAL NEW -> CANCELLED NEW -> INTERRUPTING -> INTERRUPTED
	 */
	private static final int								NEW				= 0;
	/**
	 * Order matters: isCancelled and report treat every value >= CANCELLED as cancellation, and
	 * get treats values <= COMPLETING as unfinished.
	 */
	private static final int								COMPLETING		= 1;
	private static final int								NORMAL			= 2;
	private static final int								EXCEPTIONAL		= 3;
	private static final int								CANCELLED		= 4;
	private static final int								INTERRUPTING	= 5;
	private static final int								INTERRUPTED		= 6;
	private static final int								RESETTING		= -1;

	/*
	 * reset() moves a task from CANCELLED, NORMAL, EXCEPTIONAL or INTERRUPTED back to NEW via RESETTING.
	 */

	private final int										id;
	private final int										priority;
	private final Listener									listener;
	private final String									tag;

	/**
	 * These fields are volatile references because reset swaps in new runner and waiters holders.
	 * The state holder itself is only mutated.
	 */
	private volatile AtomicInteger							state;
	private final Callable<V>								callable;

	private volatile AtomicReference<Thread>				runner;
	private volatile AtomicReference<WaitNode>				waiters;
	private Object											outcome;																// non-volatile,
																																	// protected
																																	// by state
																																	// reads/writes

	/**
	 * Creates a {@code TNetTask} that will upon running, execute the given
	 * {@code Callable}.
	 * 
	 * @param callable
	 *        the callable task.
	 */
	public TNetTask(Callable<V> callable, int id, int priority, String tag, Listener listener) {
		this.callable = callable;
		this.id = id;
		this.priority = priority;
		this.tag = tag;
		this.state = new AtomicInteger(NEW);
		this.runner = new AtomicReference<Thread>();
		this.waiters = new AtomicReference<WaitNode>();
		this.listener = listener;
	}

	/**
	 * Get task's id.
	 * 
	 * @return task's id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Get task's priority.
	 * 
	 * @return task's priority.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Get user define's tag.
	 * 
	 * @return user define's tag.
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Rest this task run state.
	 * 
	 * @return true successfully or false failure.
	 */
	public boolean reset() {
		// Only terminal states can be reset. COMPLETING, INTERRUPTING or a concurrent reset return
		// false, so a task still finishing is never reset.
		if (state.get() == NEW) {
			return true;
		}

		// A callable still executing after cancel keeps its runner set, so the task is not reset yet.
		if (runner.get() != null) {
			return false;
		}

		if (state.compareAndSet(CANCELLED, RESETTING) || state.compareAndSet(NORMAL, RESETTING) || state.compareAndSet(EXCEPTIONAL, RESETTING) || state.compareAndSet(INTERRUPTED, RESETTING)) {
			// Reset runner and waiters
			runner = new AtomicReference<Thread>();
			waiters = new AtomicReference<WaitNode>();

			// Reset outcome
			outcome = null;

			// Reset state
			state.lazySet(NEW);
			return true;
		}

		return false;
	}

	/**
	 * Compare current task and anther task, give a priority compare order.
	 * 
	 * @param another
	 *        task.
	 * @return compare result.
	 */
	@Override
	public int compareTo(TNetTask<V> another) {
		// Lower priority values sort first. At equal priority, positive ids precede negative ones,
		// and within one sign the smaller id wins, e.g. ids 7, -2, 3, -5 order as 3, 7, -5, -2. A
		// null task sorts last.
		if (this == another) {
			return 0;
		}

		if (another == null) {
			return -1;
		}

		if (priority == another.priority) {
			if (id > 0 && another.id < 0) {
				return -1;
			}

			if (id < 0 && another.id > 0) {
				return 1;
			}

			return id - another.id;
		} else {
			return priority - another.priority;
		}
	}

	/**
	 * Returns result or throws exception for completed task.
	 * 
	 * @param s
	 *        completed state value
	 */
	@SuppressWarnings("unchecked")
	private V report(int s) throws ExecutionException {
		// NORMAL returns the outcome. CANCELLED, INTERRUPTING and INTERRUPTED throw
		// CancellationException. EXCEPTIONAL wraps the stored Throwable.
		Object x = outcome;
		if (s == NORMAL) {
			return (V) x;
		}

		if (s >= CANCELLED) {
			throw new CancellationException();
		}

		throw new ExecutionException((Throwable) x);

	}

	@Override
	public boolean isCancelled() {
		return state.get() >= CANCELLED;
	}

	@Override
	public boolean isDone() {
		// True in every state except NEW, including the transient COMPLETING, INTERRUPTING and
		// RESETTING.
		return state.get() != NEW;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Only a NEW task can be cancelled. The CAS lets exactly one of cancel, set or
		// setException win.
		if (!(state.get() == NEW && state.compareAndSet(NEW, mayInterruptIfRunning ? INTERRUPTING : CANCELLED))) {
			return false;
		}

		try { // in case call to interrupt throws exception
			if (listener != null) {
				// The listener hears onCancel before the runner is interrupted, then onDone from
				// finishCompletion.
				listener.onCancel();
			}
			if (mayInterruptIfRunning) {
				try {
					Thread t = runner.get();
					if (t != null) {
						t.interrupt();
					}
				} finally { // final state
					// Written in finally so state always leaves INTERRUPTING. A runner spinning in
					// handlePossibleCancellationInterrupt waits for this write.
					state.lazySet(INTERRUPTED);
				}
			}
		} finally {
			finishCompletion();
		}

		return true;
	}

	/**
	 * @throws CancellationException {@inheritDoc}
	 */
	@Override
	public V get() throws InterruptedException, ExecutionException {
		int s = state.get();
		// COMPLETING is included because the outcome may not be written yet.
		if (s <= COMPLETING) {
			s = awaitDone(false, 0L);
		}
		return report(s);
	}

	/**
	 * @throws CancellationException {@inheritDoc}
	 */
	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if (unit == null)
			throw new NullPointerException();

		int s = state.get();
		// A task still unfinished after the wait throws TimeoutException. A zero or negative
		// timeout checks without parking.
		if (s <= COMPLETING && (s = awaitDone(true, unit.toNanos(timeout))) <= COMPLETING)
			throw new TimeoutException();

		return report(s);
	}

	/**
	 * Sets the result of this future to the given value unless this future has already
	 * been set or has been cancelled.
	 * 
	 * @param v
	 *        the value.
	 */
	protected void set(V v) {
		// The outcome is written between the CAS and the final state, so a reader that sees NORMAL
		// also sees the value.
		if (state.compareAndSet(NEW, COMPLETING)) {
			outcome = v;
			state.lazySet(NORMAL); 							// final state
			finishCompletion();
		}
	}

	/**
	 * Causes this future to report an {@link ExecutionException} with the given throwable
	 * as its cause,
	 * unless this future has already been set or has been cancelled. This method is invoked internally by the {@link #run} method upon failure of the computation.
	 * 
	 * @param t
	 *        the cause of failure.
	 */
	protected void setException(Throwable t) {
		if (state.compareAndSet(NEW, COMPLETING)) {
			outcome = t;
			state.lazySet(EXCEPTIONAL); 						// final state
			finishCompletion();
		}
	}

	@Override
	public void run() {
		// The CAS on runner lets only one thread execute. A task not in NEW is never rerun until
		// reset.
		if (state.get() != NEW || !runner.compareAndSet(null, Thread.currentThread())) {
			return;
		}

		try {
			Callable<V> c = callable;
			// State is checked again after claiming the runner, in case cancel won in between.
			if (c != null && state.get() == NEW) {
				V result;
				boolean ran;
				try {
					result = c.call();
					ran = true;
				} catch (Throwable ex) {
					result = null;
					ran = false;
					setException(ex);
				}
				if (ran) {
					set(result);
				}
			}
		} finally {
			// runner must be non-null until state is settled to
			// prevent concurrent calls to run()
			runner.set(null);
			// state must be re-read after nulling runner to prevent
			// leaked interrupts
			int s = state.get();
			if (s >= INTERRUPTING) {
				handlePossibleCancellationInterrupt(s);
			}
		}
	}

	/**
	 * Executes the computation without setting its result, and then resets this future to
	 * initial state, failing to do so if the computation encounters an exception or is
	 * cancelled. This is designed for use with tasks that intrinsically execute more than
	 * once.
	 * 
	 * @return true if successfully run and reset.
	 */
	protected boolean runAndReset() {
		// Returns true only if call completed and state is still NEW. The result is discarded, so
		// the task can be run again.
		if (state.get() != NEW || !runner.compareAndSet(null, Thread.currentThread())) {
			return false;
		}

		boolean ran = false;
		int s = state.get();

		try {
			Callable<V> c = callable;
			if (c != null && s == NEW) {
				try {
					c.call(); 								// don't set result
					ran = true;
				} catch (Throwable ex) {
					setException(ex);
				}
			}
		} finally {
			// runner must be non-null until state is settled to
			// prevent concurrent calls to run()
			runner.set(null);
			// state must be re-read after nulling runner to prevent
			// leaked interrupts
			s = state.get();
			if (s >= INTERRUPTING) {
				handlePossibleCancellationInterrupt(s);
			}
		}

		return ran && s == NEW;
	}

	/**
	 * Ensures that any interrupt from a possible cancel(true) is only delivered to a task
	 * while in run or runAndReset.
	 */
	private void handlePossibleCancellationInterrupt(int s) {
		// It is possible for our interrupter to stall before getting a
		// chance to interrupt us. Let's spin-wait patiently.
		if (s == INTERRUPTING) {
			// Spins until cancel writes INTERRUPTED, so the interrupt lands while this thread is
			// still inside run rather than in later work.
			while (state.get() == INTERRUPTING) {
				Thread.yield(); 							// wait out pending interrupt
			}
		}
	}

	/**
	 * Removes and signals all waiting threads and notifies the listener.
	 */
	private void finishCompletion() {
		// Detaches the whole stack with one CAS, then wakes each parked thread. A failed CAS means
		// a waiter was pushed meanwhile, so it retries.
		for (WaitNode q; (q = waiters.get()) != null;) {
			if (waiters.compareAndSet(q, null)) {
				for (;;) {
					Thread t = q.thread;
					if (t != null) {
						q.thread = null;
						LockSupport.unpark(t);
					}
					WaitNode next = q.next;
					if (next == null) {
						break;
					}
					q.next = null; // unlink to help gc
					q = next;
				}
				break;
			}
		}

		// onDone runs on whichever thread completed or cancelled the task.
		if (listener != null) {
			listener.onDone();
		}
	}

	/**
	 * Awaits completion or aborts on interrupt or timeout.
	 * 
	 * @param timed
	 *        true if use timed waits.
	 * @param nanos
	 *        time to wait, if timed.
	 * @return state upon completion.
	 */
	private int awaitDone(boolean timed, long nanos) throws InterruptedException {
		final long deadline = timed ? System.nanoTime() + nanos : 0L;
		WaitNode q = null;
		boolean queued = false;

		for (;;) {
			if (Thread.interrupted()) {
				removeWaiter(q);
				throw new InterruptedException();
			}

			int s = state.get();
			// Any state above COMPLETING is final. Clearing q.thread tells finishCompletion this
			// node needs no unpark.
			if (s > COMPLETING) {
				if (q != null) {
					q.thread = null;
				}
				return s;
			} else if (s == COMPLETING) {
				// COMPLETING lasts only until the outcome is written, so the thread yields instead
				// of parking.
				Thread.yield();
			} else if (q == null) {
				// Creating, pushing and parking happen in separate passes, so state is checked
				// again before each step.
				q = new WaitNode();
			} else if (!queued) {
				q.next = waiters.get();
				queued = waiters.compareAndSet(q.next, q);
			} else if (timed) {
				nanos = deadline - System.nanoTime();
				if (nanos <= 0L) {
					removeWaiter(q);
					return state.get();
				}
				LockSupport.parkNanos(this, nanos);
			} else {
				LockSupport.park(this);
			}
		}
	}

	/**
	 * Try to unlink a timed-out or interrupted wait node to avoid accumulating garbage. Internal nodes are simply unspliced without CAS since it is harmless if they
	 * are traversed anyway by releasers. To avoid effects of unsplicing from already
	 * removed nodes, the list is retraversed in case of an apparent race. This is slow
	 * when there are a lot of nodes, but we don't expect lists to be long enough to
	 * outweigh higher-overhead schemes.
	 * 
	 * @param node
	 *        wait node to remove.
	 */
	private void removeWaiter(WaitNode node) {
		if (node != null) {
			node.thread = null;
			retry:
			for (;;) { 										// restart on removeWaiter race
				for (WaitNode pred = null, q = waiters.get(), s; q != null; q = s) {
					s = q.next;
					if (q.thread != null) {
						pred = q;
					} else if (pred != null) {
						pred.next = s;
						if (pred.thread == null) {			// check for race
							continue retry;
						}
					} else if (!waiters.compareAndSet(q, s)) {
						continue retry;
					}
				}
				break;
			}
		}
	}

	/**
	 * Simple linked list nodes to record waiting threads in a Treiber stack. See other
	 * classes such as Phaser and SynchronousQueue for more detailed explanation.
	 */
	static final class WaitNode {
		/**
		 * The thread is nulled when the waiter leaves, which marks the node for unlinking in
		 * removeWaiter.
		 */
		volatile Thread	thread;
		volatile WaitNode	next;
		WaitNode() {
			thread = Thread.currentThread();
		}
	}

	public interface Listener {
		public void onDone();

		public void onCancel();
	}
}
