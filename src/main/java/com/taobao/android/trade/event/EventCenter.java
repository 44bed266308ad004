/*
 * Routes integer-keyed events to subscribers registered for each id, delivering each one on the
 * thread its subscriber asks for. Each event id maps to a copy-on-write list of subscriptions, and
 * changes to that map happen while holding this object's lock. A post puts the event into a
 * per-thread queue. Only the outermost post on a thread drains that queue, so events posted from
 * inside a handler run after the current one finishes, in order. Delivery runs in place, goes to
 * the main looper, or is handed to the background or async posters, and queued work checks the
 * subscription's active flag before it runs.
 */
package com.taobao.android.trade.event;

import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Publish/subscribe event system. Events are posted ({@link #postEvent(int)}) and delivered to the subscribers
 * registered for the event id ({@link #register(int, EventSubscriber)}). Subscribers receive events until
 * ({@link #unregister(int)}) is called.
 *
 */
public class EventCenter {

    /**
     * Log tag for handler failures.
     */
    public static String TAG = "EventCenter";

    /**
     * Shared by the no-argument constructor and by callers that pass no builder of their own.
     */
    static final EventCenterBuilder DEFAULT_BUILDER = new EventCenterBuilder();

    /**
     * Create a new builder to configure a new {@link EventCenter}.
     */
    public static EventCenterBuilder builder() {
        return new EventCenterBuilder();
    }

    /**
     * Each thread gets its own queue and flags, so posts from different threads do not block each
     * other or share a queue.
     */
    private final ThreadLocal<PostingThreadState> currentPostingThreadState = new ThreadLocal<PostingThreadState>() {
        @Override
        protected PostingThreadState initialValue() {
            return new PostingThreadState();
        }
    };

    /**
     * A plain HashMap guarded by synchronized(this). The copy-on-write lists let a delivery loop
     * walk a list after leaving the lock while register or unregister change it, and the loop sees
     * the list as it was when iteration began.
     */
    private final Map<Integer, CopyOnWriteArrayList<Subscription>> subscriptionsByEventId;

    private final HandlerPoster mainThreadPoster;
    private final BackgroundPoster backgroundPoster;
    private final AsyncPoster asyncPoster;

    private final ExecutorService executorService;


    public EventCenter() {
        this(DEFAULT_BUILDER);
    }

    EventCenter(EventCenterBuilder builder) {
        this.subscriptionsByEventId = new HashMap<>();
        // Delivers to subscribers that ask for the main thread when the post comes from another
        // thread.
        this.mainThreadPoster = new HandlerPoster(this, Looper.getMainLooper(), 10);
        this.backgroundPoster = new BackgroundPoster(this);
        this.asyncPoster = new AsyncPoster(this);
        this.executorService = builder.executorService;
    }

    /**
     * Clean all things
     */
    public void destroy() {
        synchronized (this) {
            // The keys are copied first because unregister removes entries from the map, which
            // would break iteration over the live key set.
            List<Integer> list = new ArrayList<>(subscriptionsByEventId.keySet());
            for (int eventId : list) {
                unregister(eventId);
            }
            subscriptionsByEventId.clear();
        }
    }

    /**
     * Registers the given subscriber for events with the given event id.
     */
    public void register(int eventId, EventSubscriber subscriber) {
        register(eventId, subscriber, (EventRegisterOption) null);
    }

    @Deprecated
    public void register(int eventId, EventSubscriber subscriber, EventFilter filter) {
        if (subscriber != null) {
            synchronized (this) {
                // An existing list is changed in place. A new one is stored by the put below.
                CopyOnWriteArrayList<Subscription> subscriptions = findSubscriptionsById(eventId);
                if (subscriptions == null) {
                    subscriptions = new CopyOnWriteArrayList<>();
                }
                // Subscribers are compared by identity, so registering the same instance twice for
                // one id does nothing, and the second call's filter is ignored.
                for (Subscription subscription : subscriptions) {
                    if (subscription.getSubscriber() == subscriber) {
                        return;
                    }
                }
                Subscription subscription = new Subscription(eventId, subscriber, filter, false);
                subscriptions.add(subscription);
                subscriptionsByEventId.put(eventId, subscriptions);
            }
        }

    }


    /**
     * Registers the given subscriber for events with the given event id.
     */
    public void register(int eventId, EventSubscriber subscriber, EventRegisterOption option) {
        if (subscriber != null) {
            synchronized (this) {
                CopyOnWriteArrayList<Subscription> subscriptions = findSubscriptionsById(eventId);
                if (subscriptions == null) {
                    subscriptions = new CopyOnWriteArrayList<>();
                }
                for (Subscription subscription : subscriptions) {
                    if (subscription.getSubscriber() == subscriber) {
                        return;
                    }
                }

                // parse register option
                EventFilter filter = null;
                // With no option there is no filter and useWeakReference stays false, which
                // matches the deprecated overload.
                boolean useWeakReference = false;
                if (option != null) {
                    filter = option.getEventFilter();
                    useWeakReference = option.isUseWeakReference();
                }

                Subscription subscription = new Subscription(eventId, subscriber, filter, useWeakReference);
                subscriptions.add(subscription);
                subscriptionsByEventId.put(eventId, subscriptions);
            }
        }
    }

    /**
     * Unregisters all subscribers of the given event id.
     */
    public void unregister(int eventId) {
        unregister(eventId, null);
    }

    /**
     * Unregisters the given subscriber for the given event id, or all subscribers if it is null.
     */
    public void unregister(int eventId, EventSubscriber subscriber) {
        synchronized (this) {
            List<Subscription> subscriptions = findSubscriptionsById(eventId);
            // An unknown id, or one with an empty list, is a no-op.
            if (subscriptions != null && !subscriptions.isEmpty()) {
                if (subscriber == null) {
                    // Removing the whole list stops future posts. Clearing active also makes
                    // already queued pending posts skip delivery.
                    subscriptionsByEventId.remove(eventId);
                    for (Subscription s : subscriptions) {
                        s.active = false;
                    }
                } else {
                    // The loop steps back after each removal so the element shifted into slot i is
                    // still checked. For example, removing A from [A,B,A] checks A, B and then A,
                    // ending with [B]. The list is left in the map even when it becomes empty.
                    for (int i = 0, size = subscriptions.size(); i < size; i++) {
                        Subscription subscription = subscriptions.get(i);
                        if (subscription.getSubscriber() == subscriber) {
                            subscription.active = false;

                            subscriptions.remove(i);
                            i--;
                            size--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the given event to the event bus.
     */
    public void postEvent(int eventId) {
        postEvent(new SimpleEvent(eventId), null);
    }

    public void postEvent(int eventId, EventCallback eventCallback) {
        postEvent(new SimpleEvent(eventId), eventCallback);
    }

    /**
     * Posts the given event to the event bus.
     */
    public void postEvent(Event event) {
        postEvent(event, null);
    }

    /**
     * A null event is ignored. The callback is paired with the event and reaches every subscriber
     * that handles it.
     */
    public void postEvent(Event event, EventCallback eventCallback) {
        if (event != null) {
            PostingThreadState postingState = currentPostingThreadState.get();
            List<Pair<Event, EventCallback>> eventQueue = postingState.eventQueue;
            eventQueue.add(new Pair<Event, EventCallback>(event, eventCallback));
            // A nested post from a handler running on this thread only queues its event; the outer
            // loop delivers it after the current event's subscribers finish.
            if (!postingState.isPosting) {
                // Worked out once per outermost post and reused for every queued event, including
                // nested ones.
                postingState.isMainThread = Looper.getMainLooper() == Looper.myLooper();
                postingState.isPosting = true;
                // A cancel flag left over from an earlier delivery means the per-thread state is
                // inconsistent, so posting stops with an exception.
                if (postingState.canceled) {
                    throw new EventCenterException("Internal error. Abort state was not reset");
                }
                try {
                    while (!eventQueue.isEmpty()) {
                        // Removing from the front keeps first-in, first-out order.
                        Pair<Event, EventCallback> pair = eventQueue.remove(0);
                        postSingleEvent(pair.first, pair.second, postingState);
                    }
                } finally {
                    // The flags are reset even when delivery throws, so later posts on this thread
                    // start a new loop instead of only queuing.
                    postingState.isPosting = false;
                    postingState.isMainThread = false;
                }
            }
        }
    }

    private void postSingleEvent(Event event, EventCallback eventCallback, PostingThreadState postingState)
            {
        int eventId = event.getEventId();
        CopyOnWriteArrayList<Subscription> subscriptions;
        // Only the lookup is locked. The copy-on-write list is then walked outside the lock.
        synchronized (this) {
            subscriptions = findSubscriptionsById(eventId);
        }
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription subscription : subscriptions) {
                postingState.event = event;
                postingState.subscription = subscription;
                boolean aborted = false;
                try {
                    postToSubscription(subscription, event, eventCallback, postingState.isMainThread);
                    // A cancel raised during this subscriber's delivery skips the remaining
                    // subscribers for this event. The flag is cleared in the finally block so the
                    // next event starts uncancelled.
                    aborted = postingState.canceled;
                } finally {
                    postingState.event = null;
                    postingState.subscription = null;
                    postingState.canceled = false;
                }
                if (aborted) {
                    break;
                }
            }
        }
    }

    private void postToSubscription(Subscription subscription, Event event, EventCallback eventCallback,
                                    boolean isMainThread) {
        EventSubscriber subscriber = subscription.getSubscriber();
        // A subscriber lookup that returns null skips the subscription without error.
        if (subscriber != null) {
            // check event filter
            EventFilter filter = subscription.getFilter();
            boolean triggerEvent = true;
            // A filter that returns false skips only this subscriber.
            if (filter != null) {
                triggerEvent = filter.filterEvent(event);
            }
            if (triggerEvent) {
                // The thread mode is read on every delivery, not stored at registration.
                switch (subscriber.getThreadMode()) {
                    case CurrentThread:
                        invokeSubscriber(subscription, event, eventCallback);
                        break;
                    case MainThread:
                        // Main-thread subscribers run in place only when the outermost post came
                        // from the main looper's thread.
                        if (isMainThread) {
                            invokeSubscriber(subscription, event, eventCallback);
                        } else {
                            mainThreadPoster.enqueue(subscription, event, eventCallback);
                        }
                        break;
                    case BackgroundThread:
                        // Background subscribers run in place when posted off the main thread and
                        // are queued only from the main thread.
                        if (isMainThread) {
                            backgroundPoster.enqueue(subscription, event, eventCallback);
                        } else {
                            invokeSubscriber(subscription, event, eventCallback);
                        }
                        break;
                    case AsyncThread:
                        // Async subscribers are always queued, even when posted from a background
                        // thread.
                        asyncPoster.enqueue(subscription, event, eventCallback);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Callers hold the lock, because the underlying map is not synchronized.
     */
    private CopyOnWriteArrayList<Subscription> findSubscriptionsById(int eventId) {
        return subscriptionsByEventId.get(eventId);
    }

    /**
     * Delivers a queued pending post to its subscription if it is still active.
     */
    void invokeSubscriber(PendingPost pendingPost) {
        Event event = pendingPost.event;
        Subscription subscription = pendingPost.subscription;
        EventCallback eventCallback = pendingPost.callback;
        // The pending post is released before delivery, so its fields are copied into locals
        // first.
        PendingPost.releasePendingPost(pendingPost);
        // Subscriptions unregistered after queuing are dropped here.
        if (subscription.active) {
            invokeSubscriber(subscription, event, eventCallback);
        }
    }

    void invokeSubscriber(Subscription subscription, Event event, EventCallback callback) {
        EventSubscriber subscriber = subscription.getSubscriber();
        if (subscriber != null) {
            try {
                // Any Throwable from the handler or from onEventComplete is logged and reported
                // through onEventException, so one failing subscriber does not stop delivery to
                // the rest.
                EventResult result = subscriber.handleEvent(event);
                if (callback != null) {
                    callback.onEventComplete(result, subscriber);
                }
            } catch (Throwable throwable) {
                Log.e(TAG, "Handle event error", throwable);
                if (callback != null) {
                    callback.onEventException(subscriber);
                }
            }
        }
    }

    ExecutorService getExecutorService() {
        return executorService;
    }

    /**
     * Per-thread delivery state. event and subscription are set only while a subscriber is being
     * invoked.
     */
    final static class PostingThreadState {
        final List<Pair<Event, EventCallback>> eventQueue = new ArrayList<>();
        boolean isPosting;
        boolean isMainThread;
        boolean canceled;
        Object event;
        Subscription subscription;
    }

}
