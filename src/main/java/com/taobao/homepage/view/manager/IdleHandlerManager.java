package com.taobao.homepage.view.manager;

import android.os.Looper;
import android.os.MessageQueue;

import com.taobao.homepage.event.HomePageSubscribeRunner;
import com.taobao.homepage.view.widgets.ExposureUtil;
import com.taobao.homepage.workflow.HomePageManager;

/**
 * The home page's work that waits for the main thread to be idle: after a cold start the pull
 * gestures' subscribers are registered; after each return from the background the list's shown
 * items are counted again (its exposure).
 */
public class IdleHandlerManager {

    private final HomePageManager homePageManager;
    private MessageQueue.IdleHandler hotStartIdleHandler;

    public IdleHandlerManager(HomePageManager homePageManager) {
        this.homePageManager = homePageManager;
    }

    public void addColdStartIdleHandler() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                HomePageSubscribeRunner.registerOnIdle(homePageManager);
                return false;
            }
        });
    }

    public void addHotStartIdleHandler() {
        removeHotStartIdleHandler();
        hotStartIdleHandler = new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                hotStartIdleHandler = null;
                if (homePageManager.getTRecyclerView() != null) {
                    ExposureUtil.getCurrentExposureRange(homePageManager.getTRecyclerView());
                }
                return false;
            }
        };
        Looper.myQueue().addIdleHandler(hotStartIdleHandler);
    }

    public void removeHotStartIdleHandler() {
        if (hotStartIdleHandler != null) {
            Looper.myQueue().removeIdleHandler(hotStartIdleHandler);
            hotStartIdleHandler = null;
        }
    }
}
