/*
 * Stand-in for the calendar SDK's client of its reminder service (com.taobao.calendar.aidl.business),
 * which runs in another process: here the reminders are kept in this process, by source id and event
 * id, and each call is answered to the registered listeners with its event id.
 */
package com.taobao.calendar.aidl.business;

import android.content.Context;
import android.os.RemoteException;

import com.taobao.calendar.aidl.listener.CalendarListener;
import com.taobao.calendar.aidl.model.ScheduleDTO;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class CalendarAidlAdapter {
    private static final CalendarAidlAdapter INSTANCE = new CalendarAidlAdapter();

    private final Set<CalendarListener> listeners = new CopyOnWriteArraySet<>();
    private final Map<String, ScheduleDTO> reminders = new ConcurrentHashMap<>();

    public static CalendarAidlAdapter getInstance() {
        return INSTANCE;
    }

    /**
     * In this stub the context is unused and no service is bound; reminders stay in this process's
     * map.
     */
    public void init(Context context) {
    }

    public void registerListener(CalendarListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setReminder(ScheduleDTO schedule) {
        if (schedule == null || schedule.getEventId() == null) {
            answerError("invalid schedule", schedule == null ? null : schedule.getEventId());
            return;
        }
        reminders.put(key(schedule.getSourceId(), schedule.getEventId()), schedule);
        answer(true, schedule.getEventId());
    }

    public void cancelReminder(int sourceId, String eventId) {
        answer(reminders.remove(key(sourceId, eventId)) != null, eventId);
    }

    public void checkReminderExist(int sourceId, String eventId) {
        answer(reminders.containsKey(key(sourceId, eventId)), eventId);
    }

    private static String key(int sourceId, String eventId) {
        return sourceId + "/" + eventId;
    }

    private void answer(boolean success, String eventId) {
        for (CalendarListener listener : listeners) {
            try {
                // This stub always passes null as the params array.
                listener.onSuccess(success, eventId, null);
            } catch (RemoteException ignored) {
            }
        }
    }

    private void answerError(String error, String eventId) {
        for (CalendarListener listener : listeners) {
            try {
                listener.onError(error, eventId);
            } catch (RemoteException ignored) {
            }
        }
    }
}
