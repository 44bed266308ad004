/*
 * Decides on each call whether data of a business type may be sent, by a random draw against a
 * per-type rate out of 10000. The config string comes from the controller when one is set,
 * otherwise from a file in app-private storage. A builder parses it into a map from type to rate,
 * and an unusable config falls back to a fixed 10% rate. All file-read caching and write
 * throttling state lives on one shared instance with a 60-second window.
 */
package com.alibaba.motu.crashreportadapter;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;

/**
 * Adapter配置管理
 *
 */
public class AdapterConfig {

    /**
     * Built eagerly; all cache and throttle state lives on it, so callers go through getInstance.
     */
    static final AdapterConfig INSTANCE = new AdapterConfig();

    public static AdapterConfig getInstance() {
        return INSTANCE;
    }

    /**
     * When null, canSendData skips the controller and uses only the local file.
     */
    private AdapterController adapterController = null;

    /**
     * Opened lazily by write, then closed and nulled after each write, so it never stays open
     * between calls.
     */
    private OutputStream mOutputStream = null;

    /**
     * Every file path is built from this context.
     */
    private Context context = null;
    private String fileName = "adapter.config";
    private AdapterConfigBuilder builder = new AdapterConfigBuilder();
    /**
     * Times in milliseconds of the last write and the last non-empty read; each stays null until
     * the first one happens.
     */
    private Long lastWriteTimestamp = null;
    private Long lastReadTimestamp = null;
    private String readContentCache = null;

    /**
     * A 60000 ms window, used both to throttle writes and to serve cached reads.
     */
    private Long internal = 60 * 1000L;

    /**
     * With 0 and 10000, getRandom yields 0 to 9999, which is why rates are out of 10000.
     */
    private Integer min = 0;
    private Integer max = 10000;

    public Boolean canSendData(Context context, String businessType) {

        // A context is stored only while none is held, so the first non-null one is used for all
        // later path lookups.
        if (this.context == null) {
            this.context = context;
        }

        String configStr = null;
        Boolean canSend = false;

        if (adapterController != null) {
            try {
                configStr = adapterController.controllerConfig();
                // The controller may return null; the cached or on-disk copy is then the fallback.
                if (configStr == null) {
                    configStr = getLocalConfig();
                }

                if (configStr == null) {
                    canSend = defaultConfig();
                } else {
                    Map<String, Integer> configResult = builder.builder(configStr);
                    if (configResult == null || configResult.size() <= 0) {
                        canSend = defaultConfig();
                    } else {
                        // This runs even when configStr came from the local file; the write
                        // throttle limits how often the file is rewritten.
                        writeToLocalConfig(configStr);
                        canSend = serverConfig(configResult, businessType);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                // Any failure in this branch, including a path lookup with no context yet, denies
                // sending.
                canSend = false;
            }
        } else {
            // This branch has no try, so an exception from path lookup or parsing reaches the
            // caller.
            configStr = getLocalConfig();
            if (configStr == null || configStr.length() <= 0) {
                canSend = defaultConfig();
            } else {
                Map<String, Integer> configResult = builder.builder(configStr);
                if (configResult != null && configResult.size() > 0) {
                    canSend = serverConfig(configResult, businessType);
                } else {
                    canSend = defaultConfig();
                }
            }
        }

        return canSend;
    }

    /**
     * A type missing from the map uses the 10% default, a rate of 0 or below always denies, and
     * otherwise the draw must fall in 1..rate. Example: a rate of 500 passes draws 1 to 500 out of
     * 0..9999, about 5%. A draw of 0 never passes, so even a rate of 10000 gives 9999 in 10000.
     */
    private Boolean serverConfig(Map<String, Integer> configResult, String businessType) {
        Integer result = getRandom();
        Integer serverConfig = configResult.get(businessType);
        if (serverConfig == null) {
            return defaultConfig();
        } else {
            if (serverConfig.equals(0)) {
                return false;
            } else if (result > 0 && result <= serverConfig) {
                return true;
            } else {
                return false;
            }
        }
    }

    private Boolean defaultConfig() {

        int result = getRandom();
        // Draws 1 to 1000 pass, 1000 of 10000 values, so about 10% of calls may send.
        if (result > 0 && result <= 1000) {
            return true;
        }
        return false;
    }

    private Integer getRandom() {
        Random random = new Random();
        // nextInt(max) gives 0..9999; taking it modulo 10001 leaves it unchanged (9999 % 10001 =
        // 9999), and adding 0 keeps that range.
        return random.nextInt(max) % (max - min + 1) + min;
    }



    /**
     * Overwrites the file with message in UTF-8. If opening fails, the stream stays null, the
     * write throws, the catch logs it and nothing is written.
     */
    private void write(String path,String message) {

        if (mOutputStream == null) {
            try {
                mOutputStream = new FileOutputStream(path);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        try {
            mOutputStream.write(message.getBytes("UTF-8"));
            mOutputStream.flush();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (mOutputStream != null) {
                try {
                    mOutputStream.close();
                } catch (Exception e) {

                }
                // the stream is closed, so the next write has to open a new one
                mOutputStream = null;
            }
        }
    }


    /**
     * Returns null if the file is absent or reading fails, and an empty string for an empty file.
     */
    private String read(String path) {
        File file = new File(path);
        String content = null;
        if (file.exists()) {
            StringBuilder stringBuilder;
            BufferedReader bufferedReader = null;
            try {
                stringBuilder = new StringBuilder();
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
                String line = null;
                // readLine strips line endings, so a multi-line config reaches the parser joined
                // into one line with no separators.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                content = stringBuilder.toString();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Exception e) {

                }
            }
        }
        return content;
    }


    /**
     * The first call always writes; a later call writes only if more than 60 s have passed since
     * the last write, and otherwise the content is dropped.
     */
    private void writeToLocalConfig(String content) {
        String path = getStorePath(context);
        String filePath = path + File.separator + fileName;

        if (lastWriteTimestamp == null) {
            write(filePath, content);
            lastWriteTimestamp = System.currentTimeMillis();
        } else {
           // Example: after a write at t=0, a call at t=30000 is skipped and one at t=60001
           // writes.
           if (System.currentTimeMillis() - lastWriteTimestamp > internal) {
                write(filePath,content);
                lastWriteTimestamp = System.currentTimeMillis();
            }
        }
    }


    private String getLocalConfig() {
        String content = null;
        // Within 60 s of the last non-empty read the cached copy is returned, so file changes in
        // that window, including this class's own writes, are not seen.
        if (lastReadTimestamp != null) {
            if (System.currentTimeMillis() - lastReadTimestamp < internal) {
                content = readContentCache;
                return content;
            }
        }
            String path = getStorePath(context);
            String filePath = path + File.separator + fileName;
            content = read(filePath);

            // A missing or empty file returns null and leaves the cache and its timestamp
            // untouched, so the next call reads the file again.
            if (content == null || content.length() <= 0) {
                return null;
            }
            lastReadTimestamp = System.currentTimeMillis();
            readContentCache = content;

            return content;
    }


    private String getStorePath(Context context) {
        String sendDir = "adapter";
        // getDir creates the private "tombstone" directory if needed; if the "adapter" mkdir below
        // fails, the path is still returned, and the later read or write fails and is logged.
        File dir = context.getDir("tombstone", Context.MODE_PRIVATE);
        String path = dir.getAbsolutePath();
        path += File.separator + sendDir;

        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

}
