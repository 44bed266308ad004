/*
 * Finds the pending activity launch in the current thread's queue by reading private queue fields
 * through reflection. The static block looks up MessageQueue.mMessages and Message.next.
 * resolveStartupContext walks the chain from its head and asks a version-specific subclass to turn
 * each message into a StartupContext, returning the first one found.
 */
package android.taobao.safemode;

import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

/**
 * 启动管理类
 */
abstract class StartupManager {
    private static Field sMessagesField = null;
    private static Field sMessageNextField = null;

    static {
        try {
            sMessagesField = MessageQueue.class.getDeclaredField("mMessages");
            sMessagesField.setAccessible(true);
        } catch (Exception ignore) {
        }

        try {
            sMessageNextField = Message.class.getDeclaredField("next");
            sMessageNextField.setAccessible(true);
        } catch (Exception ignore) {
        }
    }

    /**
     * Below Android 9 (P), StartupManagerUnder9 is used; from P on, StartupManager9OrAbove is
     * used.
     */
    static StartupManager create() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return new StartupManagerUnder9();
        } else {
            return new StartupManager9OrAbove();
        }
    }

    public static StartupContext resolveStartupContext() {
        StartupContext resultContext = null;
        MessageQueue queue = Looper.myQueue();
        try {
            // If either field lookup failed, its null Field throws here; the catch then turns that
            // into a null result, the same as finding no match.
            Message msg = (Message) sMessagesField.get(queue);
            while (msg != null) {
                StartupContext context = Lazy.param.resolveMessage(msg);
                if (context != null) {
                    resultContext = context;
                    break;
                }
                msg = (Message) sMessageNextField.get(msg);
            }
        } catch (Exception e) {
        }
        return resultContext;
    }

    protected abstract StartupContext resolveMessage(Message msg);

    /**
     * Defers create until the first resolve, and class initialisation builds the instance only
     * once.
     */
    private static class Lazy {
        static final StartupManager param = StartupManager.create();
    }
}
