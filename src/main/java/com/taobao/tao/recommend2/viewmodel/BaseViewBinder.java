/*
 * Base for card binders: bindView sets the click and long-click listeners, records an exposure
 * event when the model asks for automatic tracking, and then runs each registered view unit
 * through both onBindView hooks. The click listener records a button-click event, calls
 * performOnClick, and then navigates to the model's target URL. An error in one unit is logged and
 * does not stop the remaining units.
 */
package com.taobao.tao.recommend2.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.nav.Nav;
import com.taobao.gateway.track.LogTrack;
import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.widget.UserTrackParam;
import com.taobao.tao.recommend2.util.RLog;
import com.taobao.tao.recommend2.util.StringPrintUtil;
import com.taobao.tao.recommend2.util.UserTrackUtil;
import com.taobao.tao.recommend2.view.widget.ViewProcessType;

public abstract class BaseViewBinder<T extends RecommendBaseModel> {
    protected abstract void onBindView(@NonNull T data, @NonNull View container,
                                       int binderItemType, @Nullable ViewProcessType processType);

    protected abstract void onBindView(@NonNull T data, ViewProcessUnit unit);

    void bindView(@NonNull T data, @NonNull ViewGroup container,
                  @NonNull Iterable<ViewProcessUnit> viewProcessUnits) {
        container.setOnClickListener(createOnClickListener(data));
        container.setOnLongClickListener(createOnLongClickListener(data));
        if (data.isAutoTrackData()) {
            trackShowingEvent(data);
        }
        for (ViewProcessUnit viewProcessUnit : viewProcessUnits) {
            // Units whose view lookup returned null, such as an id absent from the inflated
            // layout, are skipped.
            if (viewProcessUnit.view == null) {
                continue;
            }
            // Both hooks run for every unit, and subclasses in this package fill one and leave the
            // other empty. A throw from the first hook skips the second for that unit only.
            try {
                onBindView(data, viewProcessUnit.view, viewProcessUnit.binderItemType,
                        viewProcessUnit.processType);
                onBindView(data, viewProcessUnit);
            } catch (Throwable t) {
                RLog.e("Binder item fetal error occurred on " + StringPrintUtil.toJsonStringSafely(data), t);
            }
        }
    }

    protected View.OnClickListener createOnClickListener(final T data) {
        return new View.OnClickListener() {
            // mData holds the model given at creation; each bind creates a new listener, so a
            // reused view navigates to the target of its latest model.
            private T mData = data;

            @Override
            public void onClick(View v) {
                LogTrack.logi("Home.BaseViewBinder", "createOnClickListener.onClick");
                trackButtonClickEvent(data);
                performOnClick(data);
                // Navigation runs last, after the click is tracked and the subclass hook has run.
                Nav.from(v.getContext()).toUri(mData.getTargetUrl());
            }
        };
    }

    protected void performOnClick(T data) {
    }

    @Nullable
    protected View.OnLongClickListener createOnLongClickListener(T data) {
        // A null listener leaves the container with no long-click handler, replacing any one set
        // by an earlier bind.
        return null;
    }

    public final void trackShowingEvent(@Nullable T data) {
        // Nothing is tracked for a null model or empty show info; otherwise the exposure is sent
        // with duplicate checking on.
        if (data != null && !data.getTrackShowInfo().isEmpty()) {
            trackShowingEvent(data, data.getTrackShowInfo().getArg1());
        }
    }

    protected void trackShowingEvent(@Nullable T data, @Nullable String arg1, boolean checkDuplicated) {
        UserTrackUtil.trackShowingEvent(data, arg1, checkDuplicated);
    }

    private void trackShowingEvent(@Nullable T data, @Nullable String arg1) {
        trackShowingEvent(data, arg1, true);
    }


    protected final void trackButtonClickEvent(@Nullable T data, @Nullable String arg1, boolean checkDuplicated) {
        // Passing checkDuplicated as true turns this into a no-op; the public overload passes
        // false, so the event is sent whenever the model and its button info are present.
        if (data == null || checkDuplicated) {
            return;
        }
        UserTrackParam trackButtonInfo = data.getTrackButtonInfo();
        if (trackButtonInfo != null) {
            UserTrackUtil.trackUserEvent(trackButtonInfo.getPage(), trackButtonInfo.getEventId(), arg1, trackButtonInfo.getArgs());
        }
    }

    public final void trackButtonClickEvent(@Nullable T data) {
        if (data != null && data.getTrackButtonInfo() != null) {
            trackButtonClickEvent(data, data.getTrackButtonInfo().getArg1(), false);
        }
    }
}
