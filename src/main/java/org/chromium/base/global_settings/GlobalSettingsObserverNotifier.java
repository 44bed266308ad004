/*
 * Sends setting changes to registered observers on the main thread. Each notify method packs the
 * key and value into a Message whose what code marks the value type. sendOnSettingsChangedMessage
 * then drops any still-queued message with the same code and key before queuing the new one, so
 * quick repeats collapse to the latest value. EventHandler reads the message on the main looper
 * and, for boolean and int codes, calls onSettingsChanged on every registered observer while
 * holding the list's lock, which add and remove also take.
 */
package org.chromium.base.global_settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class GlobalSettingsObserverNotifier {
    /**
     * Guarded by its own monitor, which registration, removal and dispatch all synchronize on.
     */
    private ArrayList<GlobalSettingsObserver> mObservers = new ArrayList<>();
    private EventHandler mHandler;

    public GlobalSettingsObserverNotifier() {
        // Binding to the main looper means observers are called on the main thread whichever
        // thread sends the notification.
        mHandler = new EventHandler(Looper.getMainLooper());
    }

    public void addObserver(GlobalSettingsObserver observer) {
        synchronized (mObservers) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(GlobalSettingsObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    private void sendOnSettingsChangedMessage(Message msg) {
        String key = msg.getData().getString("key");
        // Handler matches obj by reference, so the key is interned to make equal key strings from
        // different callers the same object; a null key matches messages whose obj is null.
        msg.obj = key != null ? key.intern() : null;
        // If two updates for the same code and key arrive before the main thread runs, this
        // removes the first, so only the second is delivered.
        if (mHandler.hasMessages(msg.what, msg.obj)) {
            mHandler.removeMessages(msg.what, msg.obj);
        }
        mHandler.sendMessage(msg);
    }

    public void notifyStringSettingsChanged(String key, String value) {
        // Code 1001 marks a string value, 1002 a boolean and 1003 an int, and handleMessage
        // switches on these codes.
        Message message = Message.obtain(mHandler, 1001);
        message.getData().putString("key", key);
        message.getData().putString("value", value);
        sendOnSettingsChangedMessage(message);
    }

    public void notifyBoolSettingsChanged(String key, boolean value) {
        Message message = Message.obtain(mHandler, 1002);
        message.getData().putString("key", key);
        message.getData().putBoolean("value", value);
        sendOnSettingsChangedMessage(message);
    }

    public void notifyIntSettingsChanged(String key, int value) {
        Message message = Message.obtain(mHandler, 1003);
        message.getData().putString("key", key);
        message.getData().putInt("value", value);
        sendOnSettingsChangedMessage(message);
    }

    class EventHandler extends Handler {
        public EventHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The key is read from the Bundle, which holds the same string that
            // sendOnSettingsChangedMessage put into obj.
            String key = msg.getData().getString("key");
            switch (msg.what) {
                case 1001: {
                    String value = msg.getData().getString("value");
                    synchronized (mObservers) {
                        for (GlobalSettingsObserver observer : mObservers) {
                        }
                    }
                    break;
                }
                case 1002: {
                    boolean value = msg.getData().getBoolean("value");
                    // Callbacks run while the lock is held, so add and remove calls from other
                    // threads wait until dispatch ends. Observers must not change the list from
                    // inside a callback, because the list is being iterated.
                    synchronized (mObservers) {
                        for (GlobalSettingsObserver observer : mObservers) {
                            observer.onSettingsChanged(key, value);
                        }
                    }
                    break;
                }
                case 1003: {
                    int value = msg.getData().getInt("value");
                    synchronized (mObservers) {
                        for (GlobalSettingsObserver observer : mObservers) {
                            observer.onSettingsChanged(key, value);
                        }
                    }
                    break;
                }
                case 1004: {
                    float value = msg.getData().getFloat("value");
                    synchronized (mObservers) {
                        for (GlobalSettingsObserver observer : mObservers) {
                        }
                    }
                    break;
                }
            }
        }
    }
}
