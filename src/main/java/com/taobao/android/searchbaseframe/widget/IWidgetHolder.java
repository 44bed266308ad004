package com.taobao.android.searchbaseframe.widget;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.taobao.android.searchbaseframe.SCore;

/**
 * What holds widgets: the activity they run in, the core they are built with, and the events that
 * pass between them. An event that a widget posts reaches the subscribers of that widget and of
 * every holder above it; a scope event goes to the nearest holder whose scope tag matches.
 */
public interface IWidgetHolder {
    Activity getActivity();

    @Nullable
    IWidgetHolder getParent();

    SCore getCore();

    /** The tag of the scope this holder opens for scope events, or null. */
    @Nullable
    String getScopeTag();

    void postEvent(Object event);

    void subscribeEvent(Object subscriber);

    void unsubscribeEvent(Object subscriber);

    /** Posts on this holder's own subscribers only. */
    void postLocalEvent(Object event);

    void postScopeEvent(Object event, String scope);

    void subscribeScopeEvent(Object subscriber, String scope);

    void unsubscribeScopeEvent(Object subscriber, String scope);

    /** Adds a child widget, which then follows this holder's lifecycle. */
    void addComponent(IWidget child);

    void removeComponent(IWidget child);
}
