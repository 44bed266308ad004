package com.taobao.search.rx.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.rx.lifecycle.RxLifecycleEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The event and lifecycle hub of one component: it runs the component's actions for an emitted
 * event and hands an event that none of them handled to its parent's core; it tells the component
 * of the page's resume, pause and destroy.
 */
public class RxComponentCore {

    @NonNull
    private final IRxComponent mComponent;

    @Nullable
    private RxComponentCore mParent;

    @Nullable
    private Disposable mLifecycleSubscription;

    private final Map<Class<?>, List<IRxEventAction<?>>> mActions = new HashMap<>();

    public RxComponentCore(@NonNull IRxComponent component) {
        mComponent = component;
    }

    public RxComponentCore(@NonNull IRxComponent component, @Nullable IRxLifecycleProvider lifecycleProvider) {
        this(component);
        bindLifecycle(lifecycleProvider);
    }

    /** Lets the component register its event actions. */
    public void init() {
        mComponent.registerRxEventActions();
    }

    public <T extends RxComponentEvent> void registerEventAction(Class<T> eventClass, IRxEventAction<T> action) {
        List<IRxEventAction<?>> actions = mActions.get(eventClass);
        if (actions == null) {
            actions = new ArrayList<>();
            mActions.put(eventClass, actions);
        }
        actions.add(action);
    }

    /** Runs the actions for the event's class; unless one handles it, the parent's core takes it. */
    @SuppressWarnings("unchecked")
    public void emitEvent(@NonNull RxComponentEvent event) {
        List<IRxEventAction<?>> actions = mActions.get(event.getClass());
        if (actions != null) {
            for (IRxEventAction<?> action : new ArrayList<>(actions)) {
                if (((IRxEventAction<RxComponentEvent>) action).onEventAction(event)) {
                    return;
                }
            }
        }
        if (mParent != null) {
            mParent.emitEvent(event);
        }
    }

    public void bindParent(@Nullable RxComponentCore parent) {
        mParent = parent;
    }

    public void unbindParent() {
        mParent = null;
    }

    /** Follows the page's life steps until it is destroyed or unbound. */
    public void bindLifecycle(@Nullable IRxLifecycleProvider lifecycleProvider) {
        unbindLifecycle();
        if (lifecycleProvider == null) {
            return;
        }
        mLifecycleSubscription = lifecycleProvider.getLifecycleObservable().subscribe(new Consumer<RxLifecycleEvent>() {
            @Override
            public void accept(RxLifecycleEvent event) {
                switch (event) {
                    case RESUME:
                        mComponent.onRxResume();
                        break;
                    case PAUSE:
                        mComponent.onRxPause();
                        break;
                    case DESTROY:
                        unbindLifecycle();
                        mComponent.onRxDestroy();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void unbindLifecycle() {
        if (mLifecycleSubscription != null) {
            mLifecycleSubscription.dispose();
            mLifecycleSubscription = null;
        }
    }
}
