/*
 * Binds an embedded component's view to a host Lifecycle. ON_CREATE hands the component the
 * context and calls a(). The first ON_START adds the component's view to the container, and
 * ON_START, ON_RESUME, ON_PAUSE and ON_STOP each call a matching component method.
 * detachUnicornComponent is a separate one-shot teardown that callers invoke themselves.
 * setSurfaceVisibility searches the container depth-first for a SurfaceView, caches it, and sets
 * its visibility either at once or 100 ms later, depending on a remote switch.
 */
package com.alibaba.triver.cannal_engine.manager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.orange.TRWidgetOrangeController;

import tb.ModuleInitializer;

public class TRWidgetContextLifecycleObserver implements LifecycleObserver {
    private Context context;
    private io.unicorn.embedding.android.d unicornComponent;
    private ViewGroup container;

    /**
     * attached is set only after addView succeeds, so a failed add leaves it false and the next
     * ON_START tries again; detached starts with the same false value.
     */
    private volatile Boolean attached = false;
    private volatile Boolean detached = attached;

    /**
     * Caches the search result in setSurfaceVisibility; while it stays null, every call searches
     * the container again, so a SurfaceView added later is still found.
     */
    private View surfaceView;

    static {
        ModuleInitializer.register(906533282);
        ModuleInitializer.register(1008821173);
    }

    public TRWidgetContextLifecycleObserver(Context context, io.unicorn.embedding.android.d unicornComponent, ViewGroup container) {
        this.context = context;
        this.unicornComponent = unicornComponent;
        this.container = container;
    }

    /**
     * Any Throwable from addView is logged instead of escaping the lifecycle callback, for example
     * the IllegalStateException thrown when the view already has a parent.
     */
    private void attachUnicornComponent() {
        if (container != null) {
            try {
                container.addView(unicornComponent.d());
                attached = true;
            } catch (Throwable throwable) {
                RVLogger.e("TRWidgetContextLifecycleObserver", throwable);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        unicornComponent.a(context);
        unicornComponent.a();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        // The guard stops a later ON_START, after a stop, from adding the same view a second time.
        if (!attached) {
            attachUnicornComponent();
        }
        unicornComponent.n();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        unicornComponent.e();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        unicornComponent.o();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        unicornComponent.f();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onAny() {

    }

    /**
     * Runs at most once because detached is set at the end; g() is called only when the view was
     * successfully added, while h() runs either way.
     */
    void detachUnicornComponent() {
        if (!detached) {
            if (attached) {
                unicornComponent.g();
            }
            RVLogger.d("TRWidgetContextLifecycleObserver", "unicornComponent onDetach");
            unicornComponent.h();
            detached = true;
        }
    }

    public void setSurfaceVisibility(final int visibility) {
        if (null == surfaceView) {
            surfaceView = findSurfaceView(container);
        }
        if (null != surfaceView) {
            // With the switch on, the change is posted to the view's queue 100 ms later and any
            // error there is logged; with it off, visibility is set on the calling thread
            // immediately.
            if (TRWidgetOrangeController.enableWebVisibilityChangedDelay()) {
                surfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            surfaceView.setVisibility(visibility);
                        } catch (Throwable throwable) {
                            RVLogger.e("TRWidgetContextLifecycleObserver", throwable);
                        }
                    }
                }, 100);
            } else {
                surfaceView.setVisibility(visibility);
            }
        }
    }

    /**
     * Walks children in order and descends into a nested ViewGroup before looking at later
     * siblings, returning the first SurfaceView met; a null or childless group gives null.
     */
    private View findSurfaceView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return null;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof SurfaceView) {
                return child;
            } else if (child instanceof ViewGroup) {
                View found = findSurfaceView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
