/*
 * Wires annotated public fields of an object to event handling. iBindEventSource scans the class
 * of the source for fields marked with BindEvent and hands the value of each one to a binder.
 * linkEventSource supplies a binder that turns CLICK bindings on the views of a view holder into
 * click listeners. Each listener posts a PurchaseEvent to the event center for the context.
 */
package com.taobao.android.purchase.protocol.event;

import android.content.Context;
import android.view.View;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;

import java.lang.reflect.Field;

public class EventLinker {

    public static void iBindEventSource(Object source, EventBinder eventBinder) {
        Class<?> clazz = source.getClass();
        // Classes without ScanEvent are left untouched. getFields returns only public fields,
        // inherited ones included, so private or protected annotated fields are never bound.
        if (clazz.isAnnotationPresent(ScanEvent.class)) {
            Field[] fields = clazz.getFields();
            for (Field field : fields) {
                BindEvent bindEvent = field.getAnnotation(BindEvent.class);
                // Fields marked skip are passed over, and so is every field when eventBinder is
                // null. A field that cannot be read is ignored.
                if (bindEvent != null && !bindEvent.skip() && eventBinder != null) {
                    try {
                        eventBinder.bind(bindEvent, field.get(source));
                    } catch (IllegalAccessException e) {
                        //ignore
                    }
                }
            }
        }
    }

    public static void linkEventSource(final Context context, final PurchaseViewHolder source) {
        EventBinder<View> binder = new EventBinder<View>() {
            @Override
            public void bind(final BindEvent event, View from) {
                // Only CLICK binds anything; any other type falls through. setOnClickListener
                // replaces any listener already on the view.
                switch (event.eventType()) {
                    case CLICK:
                        from.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event center and source.component are both read at click
                                // time, so the component current at the click is the one posted,
                                // with event.value() as the event id.
                                EventCenter eventCenter = EventCenterCluster.getInstance(context);
                                eventCenter.postEvent(new PurchaseEvent(context, source.component, event.value()));
                            }
                        });
                        break;
                    default:
                        //do nothing
                }
            }
        };

        iBindEventSource(source, binder);
    }

}
