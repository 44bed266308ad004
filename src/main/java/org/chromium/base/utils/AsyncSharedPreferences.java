/*
 * Keeps a per-file in-memory cache of SharedPreferences string values, with every cache access
 * guarded by the AsyncSharedPreferences class lock. Reads consult the cache, fall back to disk,
 * and store what they read; writes and clears change the cache at once and queue the disk work. A
 * single low-priority writer thread, started on the first queued task, drains the queue in batches
 * and groups consecutive tasks for the same file into one editor. The typed overloads convert to
 * and from strings around the two Impl methods.
 */
package org.chromium.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc.process.b;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 带内存缓存的 SharedPreferences 读写封装。
 * set 操作会同时写内存 overlay map，并交给后台线程异步写入 SharedPreferences；
 * get 操作优先读取 overlay map，未命中时才读取 SharedPreferences 并缓存结果。
 */
public class AsyncSharedPreferences {
    private static final String TAG = "AsyncSharedPreferences";

    /**
     * Cache for one preferences file. cleared is set by clearConfig and never reset here, so after
     * a clear, keys missing from kv resolve to the caller's default instead of the disk value.
     */
    static class Pref {
        HashMap<String, String> kv = new HashMap<String, String>();
        boolean cleared;

        private Pref() {
        }

        // 该函数无需同步，因为调用者已经同步
        String get(String key) {
            return kv.get(key);
        }

        // 该函数无需同步，因为调用者已经同步
        void put(String key, String value) {
            kv.put(key, value);
        }

        // 该函数无需同步，因为调用者已经同步
        void clear() {
            kv.clear();
        }
    }

    // ================== 实现 ==================
    private static HashMap<String, Pref> sPrefs;

    /**
     * Creates the map and each file's Pref on first use; a Pref, once created, lives for the life
     * of the process.
     */
    private static Pref getPref(String name) { // 该函数本身不是线程安全的，由调用者负责同步。
        if (sPrefs == null) {
            sPrefs = new HashMap<String, Pref>();
        }

        Pref pref = sPrefs.get(name);
        if (pref == null) {
            pref = new Pref();
            sPrefs.put(name, pref);
        }

        return pref;
    }

    /**
     * The disk read runs outside the lock so slow I/O does not block other readers and writers;
     * the second locked block then re-checks, because a set or clear may have landed meanwhile.
     */
    private static String getConfigImpl(String name, String key, String defValue) {
        String value = null;
        boolean gotValue = false;
        Pref pref = null;
        synchronized (AsyncSharedPreferences.class) { // 本读操作是同步的（所以缓存SP的操作也同步）
            pref = getPref(name);
            value = pref.get(key);
            // A key stored with a null value reads as a miss and goes to disk.
            if (value != null) {
                gotValue = true;
            } else if (pref.cleared) {
                value = defValue;
                // With a null default in a cleared file this stays false, so the disk is still
                // read, but the second block discards that result and returns the default.
                gotValue = value != null;
            }
        }
        if (!gotValue) {
            Context context = MiscUtil.getContext();
            // Without a context nothing is read or cached, and the default is returned.
            if (context == null) {
                return defValue;
            }
            try {
                // getString returns defValue when the key is absent, and throws if the stored
                // value is not a String; both cases end with the default, which is cached at the
                // put below.
                value = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
            } catch (Throwable e) {
                b.a(5, TAG, "getString exception", e);
                value = defValue;
            }
            // 读完缓存 SP 中的值，就写入 Pref 中
            synchronized (AsyncSharedPreferences.class) { // 本读操作是同步的（所以缓存SP的操作也同步）
                String current = pref.get(key);
                // A value cached by a concurrent set wins over what was just read from disk.
                if (current != null) {
                    value = current;
                } else if (pref.cleared) {
                    value = defValue;
                } else {
                    // The cached value may be the caller's default. A later read of the same key
                    // with a different default then returns this first default until a set
                    // replaces it.
                    pref.put(key, value);
                }
            }
        }
        // A trailing "*" in the log marks a value served from the cache.
        b.a(TAG, "get(%s, %s) = %s %s", name, key, value, gotValue ? "*" : "");

        return value;
    }

    /**
     * The cache is updated first, so the next get sees the value even though the disk write is
     * queued. Without a context only the cache changes.
     */
    private static void setConfigImpl(String name, String key, String value) {
        synchronized (AsyncSharedPreferences.class) { // 本写操作是同步的（所以缓存SP的操作也同步）
            Pref pref = getPref(name);
            pref.put(key, value);
        }

        Context context = MiscUtil.getContext();
        if (context == null) {
            return;
        }

        b.a(TAG, "set(%s, %s, %s)...", name, key, value);
        // 交给后台线程异步写入 SharedPreferences
        SharedPreferencesWriter.addTask(name, key, value);
    }

    /**
     * A null key in the queued task tells the writer to clear the whole file.
     */
    public static void clearConfig(String name) {
        Pref pref;
        synchronized (AsyncSharedPreferences.class) { // 本写操作是同步的（所以缓存SP的操作也同步）
            pref = getPref(name);
            pref.clear();
            pref.cleared = true;
        }

        b.a(TAG, "clear(%s)...", name);
        // 交给后台线程异步清除 SharedPreferences
        SharedPreferencesWriter.addTask(name, null, null);
    }

    public static String getConfig(String name, String key, String defValue) {
        return getConfigImpl(name, key, defValue);
    }

    public static int getConfig(String name, String key, int defValue) {
        try {
            // The default travels as a string so that a missing key parses back to it. Example:
            // stored "abc" makes parseInt throw, and defValue is returned.
            String sValue = getConfigImpl(name, key, Integer.toString(defValue));
            return Integer.parseInt(sValue);
        } catch (Throwable e) {
            return defValue;
        }
    }

    public static boolean getConfig(String name, String key, boolean defValue) {
        try {
            String sValue = getConfigImpl(name, key, Boolean.toString(defValue));
            // parseBoolean never throws: any string other than "true" in any case, such as "yes",
            // gives false.
            return Boolean.parseBoolean(sValue);
        } catch (Throwable e) {
            return defValue;
        }
    }

    public static long getConfig(String name, String key, long defValue) {
        try {
            String sValue = getConfigImpl(name, key, Long.toString(defValue));
            return Long.parseLong(sValue);
        } catch (Throwable e) {
            return defValue;
        }
    }

    public static void setConfig(String name, String key, String value) {
        setConfigImpl(name, key, value);
    }

    public static void setConfig(String name, String key, int value) {
        setConfigImpl(name, key, Integer.toString(value));
    }

    public static void setConfig(String name, String key, boolean value) {
        setConfigImpl(name, key, Boolean.toString(value));
    }

    public static void setConfig(String name, String key, long value) {
        setConfigImpl(name, key, Long.toString(value));
    }

    // ===================================== private =====================================
    static class SharedPreferencesWriter implements Runnable {
        /**
         * Once set to INIT_STATE_INIT_FAILED, the state never changes, and every later task is
         * dropped without being queued.
         */
        private static final int INIT_STATE_UNINIT = 0;
        private static final int INIT_STATE_INITED = 1;
        private static final int INIT_STATE_INIT_FAILED = -1;

        private static SharedPreferencesWriter mInstance;
        private static int sInitState = INIT_STATE_UNINIT;

        // pair of { <name, key, value>, ... }
        private ArrayList<String[]> mTasks = new ArrayList<String[]>();

        private SharedPreferencesWriter() {
        }

        /**
         * Creates the writer and its thread on the first task; each later call only queues a task
         * and wakes the thread.
         */
        static void addTask(String name, String key, String value) {
            if (sInitState == INIT_STATE_INIT_FAILED) {
                return;
            }
            synchronized (SharedPreferencesWriter.class) {
                if (sInitState == INIT_STATE_UNINIT) {
                    try {
                        mInstance = new SharedPreferencesWriter();
                        Thread thread = new Thread(mInstance, "SharedPreferencesWriter");
                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.start();
                        sInitState = INIT_STATE_INITED;
                    } catch (Throwable e) {
                        b.a(TAG, "init exception", e);
                        mInstance = null;
                        sInitState = INIT_STATE_INIT_FAILED;
                    }
                }
                if (sInitState != INIT_STATE_INITED) {
                    return;
                }

                mInstance.mTasks.add(new String[] { name, key, value });
                // Wakes the writer if it is blocked in wait; there is a single writer thread, so
                // notify is enough.
                SharedPreferencesWriter.class.notify();
            }
        }

        @Override
        public void run() {
            try {
                // mInstance is set to null only when startup fails, so the loop runs until a
                // Throwable escapes runImpl, which ends the thread.
                while (mInstance != null) {
                    runImpl();
                }
            } catch (Throwable e) {
                b.a(TAG, "runImpl exception", e);
            }
        }

        public void runImpl() {
            // <name, key, value>
            ArrayList<String[]> tasksTmp;
            synchronized (SharedPreferencesWriter.class) {
                // wait releases the lock so addTask can queue tasks. The second isEmpty check
                // covers a wake-up with nothing queued.
                if (mTasks.isEmpty()) {
                    try {
                        SharedPreferencesWriter.class.wait();
                    } catch (Throwable e) {
                        // Catch exception while waiting.
                    }
                }
                if (mTasks.isEmpty()) { // 仍然没有任务则直接返回
                    return;
                }
                // The batch is copied and the queue emptied under the lock, so disk writes run
                // without holding it.
                tasksTmp = new ArrayList<String[]>(mTasks);
                mTasks.clear();
            }
            if (tasksTmp.isEmpty()) {
                return;
            }
            Context context = MiscUtil.getContext();
            // Without a context, the batch already taken off the queue is dropped.
            if (context == null) {
                return;
            }

            try {
                // 按 name 合并
                String lastName = null;

                SharedPreferences.Editor editor = null;
                // Consecutive tasks for one file share an editor. Example: (a,k1,v1), (a,k2,v2),
                // (b,k,v) gives one apply for a with two puts, then one for b.
                for (String[] conf : tasksTmp) {
                    String name = conf[0];
                    String key = conf[1];
                    String value = conf[2];
                    // A null name would throw here; the catch below then abandons the rest of the
                    // batch.
                    if (!name.equals(lastName)) { // not the same
                        lastName = name;
                        if (editor != null) {
                            editor.apply();
                            editor = null;
                        }
                    }
                    if (editor == null) {
                        editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
                    }
                    // A null key clears the whole file; a null value removes only that key. The
                    // editor runs clear before puts, so a clear starts a new editor.
                    if (key == null) {
                        editor.apply();
                        editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
                        editor.clear();
                        b.a(TAG, "clear(%s).", name);
                    } else if (value == null) {
                        editor.remove(key);
                        b.a(TAG, "remove(%s, %s).", name, key);
                    } else {
                        editor.putString(key, value);
                        b.a(TAG, "set(%s, %s, %s).", name, key, value);
                    }
                }
                // Applies the last file's pending edits, which the loop leaves open.
                if (editor != null) {
                    editor.apply();
                }
            } catch (Throwable e) {
                b.a(TAG, "operator SharedPreferences exception", e);
            }
        }
    }
}
