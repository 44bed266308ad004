package com.taobao.android.searchbaseframe.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.searchbaseframe.SCore;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Base of every widget. Each widget has its own event bus (subscribers name their handlers
 * onEvent / onEventMainThread); an event posted on a widget reaches it and then every holder above.
 * The holder's resume, pause and destroy reach each child added with addComponent.
 */
public abstract class Widget implements IWidget {
    @NonNull
    protected final Activity mActivity;
    @Nullable
    private final IWidgetHolder mParent;
    private final List<IWidget> mComponents = new ArrayList<>();
    private EventBus mEventBus;
    private boolean mDestroyed;

    public Widget(@NonNull Activity activity, @Nullable IWidgetHolder parent) {
        mActivity = activity;
        mParent = parent;
        if (parent != null) {
            parent.addComponent(this);
        }
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    @Nullable
    public IWidgetHolder getParent() {
        return mParent;
    }

    @Override
    public SCore getCore() {
        return mParent == null ? null : mParent.getCore();
    }

    protected abstract String getLogTag();

    @Override
    @Nullable
    public String getScopeTag() {
        return null;
    }

    private EventBus bus() {
        if (mEventBus == null) {
            mEventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false)
                    .throwSubscriberException(true).build();
        }
        return mEventBus;
    }

    /**
     * The event goes up to the root of the page and from there to every widget of the page, each
     * once, so that a widget hears its siblings (the list hears the header and the other way).
     */
    @Override
    public void postEvent(Object event) {
        if (mParent != null) {
            mParent.postEvent(event);
        } else {
            broadcast(event);
        }
    }

    /** Delivers the event to this widget and to all widgets below it. */
    public void broadcast(Object event) {
        postLocalEvent(event);
        for (IWidget child : new ArrayList<>(mComponents)) {
            if (child instanceof Widget) {
                ((Widget) child).broadcast(event);
            }
        }
    }

    @Override
    public void postLocalEvent(Object event) {
        if (mEventBus != null) {
            mEventBus.post(event);
        }
    }

    @Override
    public void subscribeEvent(Object subscriber) {
        if (bus().isRegistered(subscriber)) {
            return;
        }
        try {
            bus().register(subscriber);
        } catch (EventBusException e) {
            // a subscriber with no event handlers has nothing to receive
        }
    }

    @Override
    public void unsubscribeEvent(Object subscriber) {
        if (mEventBus != null && mEventBus.isRegistered(subscriber)) {
            mEventBus.unregister(subscriber);
        }
    }

    @Nullable
    private IWidgetHolder scope(String scope) {
        IWidgetHolder holder = this;
        while (holder != null && !scope.equals(holder.getScopeTag())) {
            holder = holder.getParent();
        }
        return holder;
    }

    @Override
    public void postScopeEvent(Object event, String scope) {
        IWidgetHolder holder = scope(scope);
        if (holder != null) {
            holder.postLocalEvent(event);
        } else {
            getCore().log().e(getLogTag(), "no scope " + scope + " for " + event);
        }
    }

    @Override
    public void subscribeScopeEvent(Object subscriber, String scope) {
        IWidgetHolder holder = scope(scope);
        if (holder != null) {
            holder.subscribeEvent(subscriber);
        }
    }

    @Override
    public void unsubscribeScopeEvent(Object subscriber, String scope) {
        IWidgetHolder holder = scope(scope);
        if (holder != null) {
            holder.unsubscribeEvent(subscriber);
        }
    }

    @Override
    public void addComponent(IWidget child) {
        mComponents.add(child);
    }

    @Override
    public void removeComponent(IWidget child) {
        mComponents.remove(child);
    }

    protected void onCtxResume() {
    }

    protected void onCtxPause() {
    }

    protected void onCtxDestroy() {
    }

    /** Called once when the widget is destroyed, after its children. */
    protected void onComponentDestroy() {
    }

    @Override
    public void onCtxResumeInternal() {
        onCtxResume();
        for (IWidget child : new ArrayList<>(mComponents)) {
            child.onCtxResumeInternal();
        }
    }

    @Override
    public void onCtxPauseInternal() {
        onCtxPause();
        for (IWidget child : new ArrayList<>(mComponents)) {
            child.onCtxPauseInternal();
        }
    }

    @Override
    public void onCtxDestroyInternal() {
        onCtxDestroy();
        for (IWidget child : new ArrayList<>(mComponents)) {
            child.onCtxDestroyInternal();
        }
    }

    @Override
    public void destroyComponent() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (IWidget child : new ArrayList<>(mComponents)) {
            child.destroyComponent();
        }
        mComponents.clear();
        onComponentDestroy();
        if (mParent != null) {
            mParent.removeComponent(this);
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
