/*
 * Builds a semicolon-delimited string of startup statistics, uploads it once through
 * SdkWaStatBridge, logs a readable summary and passes it to a caller's callback. commit hands the
 * work to a pool thread, where commitInternal, holding sLock, loads the timestamp and value maps
 * once through getStartupStats and then serializes, dumps and uploads the startup string only the
 * first time it succeeds. Each call then builds a fresh performance string from the caller's map
 * and appends it to the cached startup string. Entries have the form ";tag:value", often followed
 * by a companion ";tagc:value", and most times are offsets from sStartupTimestamp.
 */
package org.chromium.base;

import android.app.ActivityManager;
import android.util.Pair;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

import org.chromium.base.stat.SdkWaStatBridge;

public class StartupStatsCommitter {
    /**
     * Guards the one-time load and serialization; every read and write of the static state in
     * commitInternal happens while holding it.
     */
    private final static Object sLock = new Object();
    /**
     * Cached serialized startup string; once it is non-null, later commits reuse it and skip the
     * dump and the upload.
     */
    private static String sStatsResult = null;
    /**
     * Set once StartupUtil returns a non-null pair, after which the maps are never fetched again,
     * even if one of them was null.
     */
    private static volatile boolean mHasStats = false;
    /**
     * Base for relative values, taken from the first element of the pair under key 1; while it is
     * 0, getStartupStats reports failure.
     */
    private static long sStartupTimestamp = 0;
    /**
     * Keyed by task number; the first element of each pair is a time, and the second is a
     * companion value emitted under the tag with a "c" suffix.
     */
    private static Map<Integer, Pair<Long, Long>> sTimeStamps = null;
    /**
     * Preformatted string values, used by serializeItem only when a task has no entry in
     * sTimeStamps.
     */
    private static Map<Integer, String> sStatValues = null;

    /**
     * Makes the ";fs:1" marker appear only in the first performance string built from a non-empty
     * map.
     */
    private static boolean mIsFirstGetStartupResult = true;

    private static long sAlipayAppLoadedTime = 0;
    private static long sAlipayPageLoadedTime = 0;

    /**
     * Returns at once; the serialization and the callback both run on an AsyncTask pool thread, so
     * the callback never runs on the caller's thread.
     */
    public static void commit(final HashMap<String, String> perfStats, final ValueCallback<String> valueCallback) {
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                commitInternal(perfStats, valueCallback);
            }
        });
    }

    /**
     * Produces the string for the callback: null if the stats are unavailable or serialization
     * throws, otherwise the cached startup string with the performance string appended when there
     * is one.
     */
    private static void commitInternal(HashMap<String, String> perfStats, ValueCallback<String> valueCallback) {
        String perfResult = null;
        String statsResult = null;
        synchronized (sLock) {
            try {
                // This must succeed before any serialization, because serializeItem and
                // serializePairItem read sTimeStamps and sStatValues with no null checks.
                boolean stat = getStartupStats();
                if (!stat) {
                    printLog("getStartupStats failed", null);
                } else {
                    // The first successful call does the serialization, log dump and upload; start
                    // is taken before serializing so the logged cost includes it.
                    if (sStatsResult == null) {
                        long start = System.currentTimeMillis();
                        sStatsResult = serializeStartupStats();
                        dumpStartupTimes(sStatsResult, start);
                        commitToSdk(sStatsResult);
                    }

                    // Rebuilt on every call and kept under the lock, because it reads the shared
                    // maps and clears the first-result flag.
                    perfResult = serializePerformanceStats(perfStats);
                    // The callback gets the startup stats, with the performance stats appended when both exist.
                    statsResult = sStatsResult;
                    if (statsResult != null && perfResult != null) {
                        statsResult = statsResult + perfResult;
                    }
                }
            } catch (Exception ex) {
                printLog("serialize", ex);
            }
        }
        // The callback runs after the lock is released, so a slow callback does not hold up other
        // commits; any exception it throws is logged and not rethrown.
        if (valueCallback != null) {
            try {
                printLog("commitPerfStats result=" + perfResult, null);
                valueCallback.onReceiveValue(statsResult);
            } catch (Exception t) {
                printLog("commit callback failed", t);
            }
        }
    }

    /**
     * Does nothing for null or empty content; otherwise draws a sample between 1 and 100 and
     * uploads.
     */
    private static void commitToSdk(String uploadContent) {
        if (uploadContent != null && !uploadContent.isEmpty()) {
            int sample = (int)(Math.random() * 100) + 1;
            if (sample > 100) {
                printLog("ignoreToUpload sample:" + sample, null);
                return;
            }

            // The only caller passes sStatsResult, so this uploads the same string under the
            // "sdk_sus" event.
            SdkWaStatBridge.stat("sdk_sus", sStatsResult);
        }
    }

    /**
     * Fetches the stats at most once and returns true only when both maps exist and the base
     * timestamp is positive; once mHasStats is set, the result stays the same for the life of the
     * process.
     */
    private static boolean getStartupStats() {
        if (!mHasStats) {
            Pair<Map<Integer, Pair<Long, Long>>, Map<Integer, String>> stats =
                    (Pair<Map<Integer, Pair<Long, Long>>, Map<Integer, String>>)StartupUtil.call(9103, null);
            if (stats != null) {
                mHasStats = true;
                sTimeStamps = stats.first;
                sStatValues = stats.second;
                if (sTimeStamps != null) {
                    // Entry 1 supplies the base time; the same entry is emitted unshifted as "sc"
                    // and appears as 0 in "as0".
                    Pair<Long, Long> pair = sTimeStamps.get(1);
                    if (pair != null) {
                        sStartupTimestamp = pair.first;
                    }
                }
            }
        }
        return (sTimeStamps != null && sStatValues != null && sStartupTimestamp > 0);
    }

    /**
     * The order of the calls fixes the order of entries in the output, and each helper appends
     * nothing when its data is missing, so the string holds only entries that are present. The
     * tags are what dumpStartupTimes looks up and what the uploaded string carries, so renaming
     * one changes the output format. The three-argument serializeItem also emits the "c"
     * companion, and the variant passed false leaves it out.
     */
    private static String serializeStartupStats() {
        StringBuilder builder = new StringBuilder();
        serializeItem(builder, "sp0", 15, false);
        serializeItem(builder, "sp1", 16, false);
        serializeItem(builder, "sp2", 17, false);
        serializeItem(builder, "sp3", 18, false);
        serializeItem(builder, "sp4", 19, false);
        serializeItem(builder, "sp5", 196, false);
        serializeItem(builder, "sp6", 197, false);
        serializeItem(builder, "sp7", 242, false);
        serializeItem(builder, "sp8", 243, false);
        serializeItem(builder, "sp9", 244);
        serializeItem(builder, "sp10", 245);
        serializeItem(builder, "sp11", 500);
        serializeItem(builder, "sp12", 501);
        serializeItem(builder, "sp13", 1000);

        // These three are written as the raw first element of the pair, not shifted by the base
        // time, and without a companion.
        serializeTimestampItem(builder, "sc", 1);
        serializeTimestampItem(builder, "sr", 2);
        serializeTimestampItem(builder, "sb", 272);

        serializeItem(builder, "s0", 5);
        serializeItem(builder, "s1", 6);
        serializeItem(builder, "s2", 7);
        serializeItem(builder, "s3", 8);
        serializeItem(builder, "s4", 9);
        serializeItem(builder, "s5", 10);
        serializeItem(builder, "s6", 11);
        serializeItem(builder, "s7", 12);
        serializeItem(builder, "s8", 13);
        serializeItem(builder, "s9", 14);
        serializeItem(builder, "s10", 20);
        serializeItem(builder, "s11", 21);
        serializeItem(builder, "s12", 22, false);
        serializeItem(builder, "s13", 23);
        serializeItem(builder, "s14", 24);
        serializeItem(builder, "s15", 25, false);
        serializeItem(builder, "s16", 26);
        serializeItem(builder, "s17", 27);
        // A pair item is the end entry minus the start entry, for both the time and the companion.
        serializePairItem(builder, "s18", 28, 212);
        serializePairItem(builder, "s19", 29, 213);
        serializePairItem(builder, "s20", 30, 214);
        serializePairItem(builder, "s21", 31, 215);
        serializePairItem(builder, "s22", 32, 216);
        serializePairItem(builder, "s23", 33, 217);
        serializePairItem(builder, "s24", 34, 218);
        serializePairItem(builder, "s25", 35, 219);
        serializePairItem(builder, "s26", 36, 220);
        serializePairItem(builder, "s27", 37, 221);
        serializePairItem(builder, "s28", 38, 222);
        serializePairItem(builder, "s29", 39, 223);
        serializeItem(builder, "s30", 40);
        serializeItem(builder, "s31", 41);
        serializeItem(builder, "s32", 42);
        serializeItem(builder, "s33", 45);
        serializeItem(builder, "s34", 46);
        serializeItem(builder, "s37", 114);
        serializePairItem(builder, "s38", 3, 4);
        serializePairItem(builder, "s39", 139, 140);
        serializePairItem(builder, "s40", 141, 142);
        serializePairItem(builder, "s41", 145, 146);
        serializePairItem(builder, "s42", 147, 148);
        serializePairItem(builder, "s43", 149, 150);
        serializePairItem(builder, "s44", 151, 152);
        serializePairItem(builder, "s45", 153, 154);
        serializePairItem(builder, "s46", 155, 156);
        serializePairItem(builder, "s47", 157, 158);
        serializePairItem(builder, "s48", 159, 160);
        serializePairItem(builder, "s49", 161, 162);
        serializeItem(builder, "s50", 163, false);
        serializePairItem(builder, "s51", 164, 165);
        serializeItem(builder, "s52", 166, false);
        serializeItem(builder, "s53", 167, false);
        serializePairItem(builder, "s54", 143, 144);
        serializePairItem(builder, "s55", 202, 203);
        serializePairItem(builder, "s56", 204, 205);
        serializePairItem(builder, "s57", 206, 207);
        serializePairItem(builder, "s58", 208, 209);
        serializePairItem(builder, "s59", 210, 211);
        serializeItem(builder, "s60", 226);
        serializeItem(builder, "s61", 227);
        serializeItem(builder, "s62", 228);
        serializePairItem(builder, "s63", 229, 230);
        serializePairItem(builder, "s64", 231, 232);
        serializePairItem(builder, "s65", 233, 234);
        serializePairItem(builder, "s66", 235, 236);
        serializePairItem(builder, "s67", 241, 42);
        serializeItem(builder, "s68", 237);
        serializePairItem(builder, "s69", 238, 240);
        serializePairItem(builder, "s70", 239, 240);
        serializeItem(builder, "s71", 246);
        serializePairItem(builder, "s72", 251, 252);
        serializePairItem(builder, "s73", 253, 254);
        serializeItem(builder, "s74", 265);
        serializeItem(builder, "s75", 266);
        serializeItem(builder, "s76", 267);
        serializeItem(builder, "s77", 268);
        serializeItem(builder, "s78", 269);
        serializeItem(builder, "s79", 270);
        serializeItem(builder, "s80", 271);
        serializeItem(builder, "s81", 281);
        serializeItem(builder, "s82", 282);

        serializeItem(builder, "s83", 285);
        serializeItem(builder, "s84", 286);
        serializeItem(builder, "s85", 279);
        serializeItem(builder, "s86", 280);
        serializeItem(builder, "s87", 283);
        serializeItem(builder, "s88", 284);
        serializeItem(builder, "s89", 287);
        serializeItem(builder, "s90", 288);
        serializeItem(builder, "s91", 289);
        serializeItem(builder, "s92", 290);
        serializeItem(builder, "s93", 291);
        serializePairItem(builder, "s94", 292, 293);
        serializeItem(builder, "s95", 294);
        serializeItem(builder, "s96", 295);
        serializeItem(builder, "s97", 296);
        serializeItem(builder, "s98", 297);
        serializeItem(builder, "s99", 298);
        serializeItem(builder, "s100", 298);
        serializeItem(builder, "s101", 299);
        serializeItem(builder, "s102", 300);
        serializeItem(builder, "s103", 301);
        serializeItem(builder, "s104", 302);
        serializeItem(builder, "s105", 303);
        serializeItem(builder, "s106", 304);
        serializePairItem(builder, "s107", 314, 315);
        serializeItem(builder, "s108", 316);
        serializeItem(builder, "s109", 317);
        serializeItem(builder, "s111", 225);
        serializeItem(builder, "s112", 321);
        serializeItem(builder, "s114", 322);
        serializeItem(builder, "s115", 323);
        serializeItem(builder, "s116", 324);
        serializeItem(builder, "s117", 325);
        serializeItem(builder, "s118", 141);
        serializeItem(builder, "s119", 142);
        serializeItem(builder, "s120", 314);
        serializeItem(builder, "s121", 315);

        // commit values >= 400 directly.
        serializeItem(builder, "s122", TaskId.SETUP_GLOBAL.ordinal() + 400);
        // Task numbers here are the enum ordinal plus 400: SETUP_GLOBAL is 400, this one is 401
        // and SETUP_PRINT_LOG is 415, so reordering TaskId changes which entry each tag reads.
        serializeItem(builder, "s123", TaskId.PRELOAD_SDK_CLASS.ordinal() + 400);
        serializeItem(builder, "s124", TaskId.PRELOAD_CORE_CLASS.ordinal() + 400);
        serializeItem(builder, "s125", TaskId.CHECK_OLD_KERNEL.ordinal() + 400);
        serializeItem(builder, "s126", TaskId.VERIFY_SDK_SHELL.ordinal() + 400);
        serializeItem(builder, "s127", TaskId.VERIFY_CORE_JAR.ordinal() + 400);
        serializeItem(builder, "s128", TaskId.LOAD_SDK_SHELL.ordinal() + 400);
        serializeItem(builder, "s129", TaskId.CHECK_VERSION.ordinal() + 400);
        serializeItem(builder, "s130", TaskId.CHECK_SO.ordinal() + 400);
        serializeItem(builder, "s131", TaskId.CHECK_PAK.ordinal() + 400);
        serializeItem(builder, "s132", TaskId.INJECT_LIBRARY_PATH.ordinal() + 400);
        serializeItem(builder, "s133", TaskId.INIT_SDK_SETTINGS.ordinal() + 400);
        serializeItem(builder, "s134", TaskId.SETUP_CORE_FACTORY.ordinal() + 400);
        serializeItem(builder, "s135", TaskId.SDK_SETUP_RUN.ordinal() + 400);
        serializeItem(builder, "s136", TaskId.INIT_UCMOBILE_WEBKIT.ordinal() + 400);
        serializeItem(builder, "s137", TaskId.SETUP_PRINT_LOG.ordinal() + 400);

        serializeItem(builder, "s138", 327);
        serializeItem(builder, "s139", 331);
        serializeItem(builder, "s140", 328);
        serializeItem(builder, "s141", 329);
        serializeItem(builder, "s142", 330);

        serializeItem(builder, "s143", 292);
        serializeItem(builder, "s144", 293);

        serializeItem(builder, "s503", 503);
        serializeItem(builder, "s504", 504);
        serializeItem(builder, "s505", 505);
        serializeItem(builder, "s506", 506);
        serializeItem(builder, "s507", 507);

        serializeItem(builder, "s508", 508);
        serializeItem(builder, "s509", 509);

        serializeItem(builder, "s510", 510);
        serializeItem(builder, "s511", 511);
        serializeItem(builder, "s512", 512);
        serializeItem(builder, "s513", 513);
        serializeItem(builder, "s514", 514);
        serializeItem(builder, "s515", 515);

        serializePairItem(builder, "s516", 516, 517); // common_init_preprocess
        serializePairItem(builder, "s517", 518, 519); // init_preprocess
        serializePairItem(builder, "s518", 520, 521); // preload_class
        serializePairItem(builder, "s519", 522, 523); // preload_io
        serializePairItem(builder, "s520", 524, 525); // preload_so
        serializeItem(builder, "s521", 526);

        serializePairItem(builder, "s522", 526, 527); // export_webview

        serializePairItem(builder, "s523", 528, 529); // pre_decompress

        serializePairItem(builder, "s524", 526, 43); // first_webview_wait
        serializePairItem(builder, "s525", 20, 21);

        // The q, ws, w, os and o groups follow the same rules: single items are offsets from the
        // base time, and pair items are differences between two entries.
        serializeItem(builder, "q0", 255);
        serializeItem(builder, "q1", 256);
        serializePairItem(builder, "q2", 257, 258); // quick load dex job
        serializePairItem(builder, "q3", 259, 260); // quick verify core sign
        serializePairItem(builder, "q4", 261, 262); // quick init core engine
        serializePairItem(builder, "q5", 263, 264);
        serializePairItem(builder, "q6", 273, 274); // quick verify availability
        serializePairItem(builder, "q7", 305, 306);
        serializeItem(builder, "q8", 307);
        serializeItem(builder, "q9", 308);
        serializeItem(builder, "q10", 309);
        serializeItem(builder, "q11", 310);
        serializeItem(builder, "q12", 311);
        serializeItem(builder, "q13", 312);
        serializePairItem(builder, "q14", 305, 313);
        serializePairItem(builder, "q15", 261, 45);
        serializePairItem(builder, "q16", 313, 231);
        serializePairItem(builder, "q17", 42, 318);
        serializePairItem(builder, "q18", 320, 164);

        serializeItem(builder, "ws0", 43);
        serializeItem(builder, "ws1", 44);
        serializeItem(builder, "ws2", 49);
        serializeItem(builder, "ws3", 50);

        serializePairItem(builder, "w0", 51, 52);
        serializePairItem(builder, "w1", 53, 54);
        serializePairItem(builder, "w2", 55, 56);
        serializePairItem(builder, "w3", 57, 58);
        serializePairItem(builder, "w4", 59, 60);
        serializePairItem(builder, "w5", 61, 62);
        serializePairItem(builder, "w6", 63, 64);
        serializePairItem(builder, "w7", 65, 66);
        serializePairItem(builder, "w8", 67, 68);
        serializePairItem(builder, "w9", 69, 70);
        serializePairItem(builder, "w10", 71, 72);
        serializePairItem(builder, "w11", 73, 74);
        serializePairItem(builder, "w12", 75, 76);
        serializePairItem(builder, "w13", 77, 78);
        serializePairItem(builder, "w14", 79, 80);
        serializePairItem(builder, "w15", 81, 82);
        serializePairItem(builder, "w16", 83, 84);
        serializeItem(builder, "w17", 110, false);
        serializeItem(builder, "w18", 111, false);
        serializePairItem(builder, "w19", 168, 169);
        serializePairItem(builder, "w20", 170, 171);
        serializePairItem(builder, "w21", 172, 173);
        serializePairItem(builder, "w22", 192, 193);
        serializePairItem(builder, "w23", 194, 195);
        serializePairItem(builder, "w24", 186, 187);
        serializePairItem(builder, "w25", 188, 189);
        serializePairItem(builder, "w26", 190, 191);
        serializePairItem(builder, "w27", 174, 175);
        serializePairItem(builder, "w28", 176, 177);
        serializePairItem(builder, "w29", 178, 179);
        serializePairItem(builder, "w30", 180, 181);
        serializePairItem(builder, "w31", 182, 183);
        serializePairItem(builder, "w32", 184, 185);
        serializePairItem(builder, "w33", 247, 248);
        serializePairItem(builder, "w34", 275, 276);
        serializePairItem(builder, "w35", 277, 278);

        serializeItem(builder, "os0", 86, false);
        serializeItem(builder, "os1", 87, false);
        serializeItem(builder, "os2", 88);
        serializeItem(builder, "os3", 89);
        serializeItem(builder, "os4", 90);
        serializeItem(builder, "os5", 91);

        serializeItem(builder, "o0", 85, false);
        serializeItem(builder, "o1", 96, false);
        serializePairItem(builder, "o2", 92, 93);
        serializeItem(builder, "o3", 97);
        serializePairItem(builder, "o4", 249, 250);
        serializeItem(builder, "o5", 99);
        serializeItem(builder, "o6", 100);
        serializePairItem(builder, "o7", 101, 102);
        serializeItem(builder, "o8", 103, false);
        serializePairItem(builder, "o9", 104, 105);
        serializePairItem(builder, "o10", 94, 95);

        serializeItem(builder, "o11", 198);
        serializeItem(builder, "o12", 199);
        serializeItem(builder, "o13", 201);
        serializeItem(builder, "o14", 200);
        serializeItem(builder, "o15", 522);
        serializeItem(builder, "o16", 523);
        serializeItem(builder, "o17", 231);
        serializeItem(builder, "o18", 232);
        serializeItem(builder, "o19", 155);
        serializeItem(builder, "o20", 156);
        serializeItem(builder, "o21", 524);
        serializeItem(builder, "o22", 525);
        serializeItem(builder, "o23", 94);
        serializeItem(builder, "o24", 95);
        serializeItem(builder, "o25", 92);
        serializeItem(builder, "o26", 93);

        // sys
        builder.append(serializeTag("p"));
        // The processor count is appended whether or not any entry above was present, so a
        // successful serialization is never empty.
        builder.append(Runtime.getRuntime().availableProcessors());
        // Any exception while looking up the process only leaves out the "pn" entry; the rest of
        // the string is still returned.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) ContextUtils.getApplicationContext().getSystemService(android.content.Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Finds this process among the running ones by pid; ':' and ';' are replaced
                // because they are the format's delimiters and would split the name when
                // dumpStartupTimes parses it.
                if (info.pid == pid && info.processName != null) {
                    builder.append(serializeTag("pn"));
                    builder.append(info.processName.replace(':', '.').replace(';', '.'));
                    break;
                }
            }
        } catch (Exception e) {
        }
        return builder.toString();
    }

    /**
     * Every entry begins with ';', so the whole string starts with ';' and the first piece of a
     * split on ';' is empty; dumpStartupTimes skips it.
     */
    private static String serializeTag(String tag) {
        return ";" + tag + ":";
    }

    private static void serializeTimestampItem(StringBuilder builder, String name, int task) {
        serializeItem(builder, name, task, true, false);
    }

    /**
     * Offset from the base time, followed by the companion.
     */
    private static void serializeItem(StringBuilder builder, String name, int task) {
        serializeItem(builder, name, task, false, true);
    }

    /**
     * Offset from the base time; appendCond chooses whether the companion is written.
     */
    private static void serializeItem(StringBuilder builder, String name, int task, boolean appendCond) {
        serializeItem(builder, name, task, false, appendCond);
    }

    /**
     * A pair takes precedence: its first element, minus the base unless isAbsoluteValue is set, is
     * written only when the result is not negative; for example a base of 1000 and a time of 1250
     * give ";s0:250". With no pair, the stored string from sStatValues is used. The companion
     * depends only on the pair's second element being at least 0, so "namec" can appear without
     * "name".
     */
    private static void serializeItem(StringBuilder builder, String name, int task, boolean isAbsoluteValue, boolean appendCond) {
        // An empty value means nothing is appended, which also drops an empty string stored in
        // sStatValues.
        String value = "";

        Pair<Long, Long> pair = sTimeStamps.get(task);
        if (pair != null) {
            long timestamp = pair.first;
            if (!isAbsoluteValue) {
                timestamp -= sStartupTimestamp;
            }
            if (timestamp >= 0) {
                value = String.valueOf(timestamp);
            }
        } else if (sStatValues.containsKey(task)) {
            value = sStatValues.get(task);
        }

        if (!value.isEmpty()) {
            builder.append(serializeTag(name));
            builder.append(value);
        }

        if (appendCond && pair != null) {
            long cond = pair.second;
            if (cond >= 0) {
                builder.append(serializeTag(name + "c"));
                builder.append(cond);
            }
        }
    }

    /**
     * Writes the end time minus the start time, and the end companion minus the start companion,
     * each only when it is not negative. Nothing is written if either entry is missing, and
     * sStatValues is never consulted. For example, a start pair of (1000, 5) and an end pair of
     * (1300, 9) give ";s18:300;s18c:4".
     */
    private static void serializePairItem(StringBuilder builder, String name, int startTask, int endTask) {
        Pair<Long, Long> startPair = sTimeStamps.get(startTask);
        Pair<Long, Long> endPair = sTimeStamps.get(endTask);

        if (startPair != null && endPair != null) {
            long start = endPair.first;
            start -= startPair.first;

            if (start >= 0) {
                builder.append(serializeTag(name));
                builder.append(start);
            }

            long cond = endPair.second;
            cond -= startPair.second;

            if (cond >= 0) {
                builder.append(serializeTag(name + "c"));
                builder.append(cond);
            }
        }
    }

    /**
     * Returns null for a null or empty map, so the callback then gets only the startup string; the
     * map's keys are task numbers written as decimal strings.
     */
    private static String serializePerformanceStats(HashMap<String, String> perfStats) {
        String result = null;
        if (perfStats != null && perfStats.size() > 0) {
            StringBuilder builder = new StringBuilder();

            // The fourth argument here is appendCond, not absolute mode, so "as0" is entry 1 minus
            // itself, which is always 0, followed by its companion; "as9" is entry 2 offset from
            // the base.
            serializeItem(builder, "as0", 1, true);
            serializeItem(builder, "as9", 2, true);

            serializePerfDelta(perfStats, builder, "d1", 119);
            serializePerfDelta(perfStats, builder, "d2", 120);
            serializePerfDelta(perfStats, builder, "d3", 121);
            serializePerfDelta(perfStats, builder, "d4", 122);
            serializePerfDelta(perfStats, builder, "d5", 123);
            serializePerfDelta(perfStats, builder, "d6", 124);
            // Unlike the d1 to d6 entries, these read sTimeStamps rather than the caller's map.
            serializeItem(builder, "d7", 115);
            serializeItem(builder, "d8", 116);
            serializeItem(builder, "d9", 117);
            serializeItem(builder, "d10", 118);

            serializePerfItem(perfStats, builder, "e0", 125);
            serializePerfItem(perfStats, builder, "e1", 126);
            serializePerfItem(perfStats, builder, "e2", 127);
            serializePerfItem(perfStats, builder, "e3", 128);
            serializePerfItem(perfStats, builder, "e4", 129);
            serializePerfItem(perfStats, builder, "e5", 130);
            serializePerfItem(perfStats, builder, "e6", 131);
            serializePerfDelta(perfStats, builder, "e7", 112);
            serializePerfDelta(perfStats, builder, "e8", 113);

            // Static state shared by all callers: only the first non-empty performance string in
            // the process carries ";fs:1".
            if (mIsFirstGetStartupResult) {
                mIsFirstGetStartupResult = false;
                builder.append(serializeTag("fs"));
                builder.append("1");
            }

            serializePerfItem(perfStats, builder, "id", 138);

            result = builder.toString();
        }

        return result;
    }

    /**
     * Copies the caller's value as it is, with no shift and no companion, and only when the key is
     * present.
     */
    private static void serializePerfItem(HashMap<String, String> perfStats, StringBuilder builder, String name, int task) {
        String key = String.valueOf(task);
        if (perfStats.containsKey(key)) {
            builder.append(serializeTag(name));
            builder.append(perfStats.get(key));
        }
    }

    /**
     * Parses the value as a long time and subtracts the base time; for example "1500" with a base
     * of 1000 gives ";d1:500". A negative offset or a value that is not a number is skipped
     * without logging.
     */
    private static void serializePerfDelta(HashMap<String, String> perfStats, StringBuilder builder, String name, int task) {
        String key = String.valueOf(task);
        if (perfStats.containsKey(key)) {
            try {
                long delta = Long.parseLong(perfStats.get(key));
                delta -= sStartupTimestamp;
                if (delta >= 0) {
                    builder.append(serializeTag(name));
                    builder.append(String.valueOf(delta));
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Every message goes to the "ucstartup_stat" log tag with a "StartupStats." prefix; ex may be
     * null.
     */
    private static void printLog(String message, Throwable ex) {
        SDKLogger.getInstance().ucLog("ucstartup_stat", "StartupStats." + message, ex);
    }

    /**
     * Only the ordinal of each constant is used, offset by 400 to form task numbers, so the order
     * of the constants is part of the format.
     */
    enum TaskId {
        SETUP_GLOBAL,
        PRELOAD_SDK_CLASS,
        PRELOAD_CORE_CLASS,
        CHECK_OLD_KERNEL,
        VERIFY_SDK_SHELL,
        VERIFY_CORE_JAR,
        LOAD_SDK_SHELL,
        CHECK_VERSION,
        CHECK_SO,
        CHECK_PAK,
        INJECT_LIBRARY_PATH,
        INIT_SDK_SETTINGS,
        SETUP_CORE_FACTORY,
        SDK_SETUP_RUN,
        INIT_UCMOBILE_WEBKIT,
        SETUP_PRINT_LOG,
    }

    /**
     * Parses the serialized string back into a map from tag to value, then logs a readable line of
     * "name=value(companion), " pieces along with the time taken since start. The string is split
     * on ';' and then on ':'; a piece with no ':' throws on nodes[1], and that exception is
     * swallowed, and a repeated tag keeps its last value.
     */
    private static void dumpStartupTimes(String result, long start) {
        if (result != null && !result.isEmpty()) {
            HashMap<String, String> items = new HashMap<String, String>();
            String[] entries = result.split(";");
            if (entries != null) {
                for (String entry : entries) {
                    if (!entry.isEmpty()) {
                        String[] nodes = entry.split(":");
                        try {
                            items.put(nodes[0], nodes[1]);
                        } catch (Exception ex) {
                        }
                    }
                }

                if (!items.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    // Single-key items copy the stored value, with its "c" companion in
                    // parentheses when present.
                    dumpStartupItem(builder, items, "process_name", "pn");
                    dumpStartupItem(builder, items, "startup_policy", "sp0");
                    dumpStartupItem(builder, items, "cold_startup", "ws1");
                    dumpStartupItem(builder, items, "sdk_init", "s32");
                    // Two-key items show the end value minus the start value; for example ws0=120
                    // and ws1=450 give first_create_webview=330.
                    dumpStartupItem(builder, items, "first_create_webview", "ws0", "ws1");
                    dumpStartupItem(builder, items, "decompress", "s10", "s11");
                    dumpStartupItem(builder, items, "sdk_env_setup", "s0", "s1");
                    dumpStartupItem(builder, items, "thin_env_task", "s2", "s3");
                    dumpStartupItem(builder, items, "library_task", "s6", "s7");
                    dumpStartupItem(builder, items, "init_task", "s8", "s9");
                    dumpStartupItem(builder, items, "init_core_so_env", "s30", "s31");
                    dumpStartupItem(builder, items, "load_core_so", "s35", "s36");

                    dumpStartupItem(builder, items, "sdk_to_core_init", "s2");
                    dumpStartupItem(builder, items, "sdk_to_quick_transaction", "q0");
                    dumpStartupItem(builder, items, "quick_sdk_transaction", "q0", "q1");
                    dumpStartupItem(builder, items, "quick_load_dex_job", "q2");
                    dumpStartupItem(builder, items, "quick_verify_core_sign_confirm", "q3");
                    dumpStartupItem(builder, items, "quick_init_core_engine", "q4");
                    dumpStartupItem(builder, items, "quick_core_engine_ready", "q5");
                    dumpStartupItem(builder, items, "quick_verify_availability_confirm", "q6");

                    dumpStartupItem(builder, items, "sdk_to_webview", "s32", "ws0");
                    dumpStartupItem(builder, items, "aw_browser_process_start", "ws2", "ws3");
                    dumpStartupItem(builder, items, "content_main_init", "w3");
                    dumpStartupItem(builder, items, "run_process", "w5");
                    dumpStartupItem(builder, items, "browser_main_init", "w6");
                    dumpStartupItem(builder, items, "run_all_tasks_now", "w10");
                    dumpStartupItem(builder, items, "webview_init_for_real", "w16");

                    dumpStartupItem(builder, items, "init_icu", "o2");
                    dumpStartupItem(builder, items, "init_pak", "o10");
                    dumpStartupItem(builder, items, "init_network", "o4");
                    dumpStartupItem(builder, items, "init_gpu", "o6");
                    dumpStartupItem(builder, items, "try_draw_font", "o7");
                    dumpStartupItem(builder, items, "init_font", "o5");

                    dumpStartupItem(builder, items, "common_init_preprocess", "s516");
                    dumpStartupItem(builder, items, "init_preprocess", "s517");
                    dumpStartupItem(builder, items, "preload_class", "s518");
                    dumpStartupItem(builder, items, "preload_io", "s519");
                    dumpStartupItem(builder, items, "preload_so", "s520");
                    dumpStartupItem(builder, items, "export_new_webview", "s522");
                    dumpStartupItem(builder, items, "pre_decompress", "s523");
                    dumpStartupItem(builder, items, "first_webview_wait", "s524");


                    // The logged cost covers serialization, parsing and formatting, because start
                    // was taken before serializeStartupStats ran.
                    long end = System.currentTimeMillis();
                    printLog("commitStartStats cost=" + (end - start) + ", result=" + result, null);
                    printLog(builder.toString(), null);
                }
            }
        }
    }

    /**
     * Appends nothing when the key is absent; the companion is looked up under the key with "c"
     * added.
     */
    private static void dumpStartupItem(StringBuilder builder, HashMap<String, String> items, String name, String key) {
        try {
            String value = items.get(key);
            if (value != null) {
                builder.append(name + "=" + value);
                String cond = items.get(key + "c");
                if (cond != null) {
                    builder.append("(" + cond + ")");
                }
                builder.append(", ");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The difference is written only when it is strictly positive, while its companion difference
     * only needs to be at least 0, and a companion is shown only when both keys have one. Any
     * parse failure is swallowed.
     */
    private static void dumpStartupItem(StringBuilder builder, HashMap<String, String> items, String name, String startKey, String endKey) {
        try {
            String startValue = items.get(startKey);
            String endValue = items.get(endKey);
            if (startValue != null && endValue != null) {
                long start = Long.parseLong(endValue);
                start -= Long.parseLong(startValue);
                if (start > 0) {
                    builder.append(name + "=" + String.valueOf(start));
                    String startCond = items.get(startKey + "c");
                    String endCond = items.get(endKey + "c");
                    if (startCond != null && endCond != null) {
                        long cond = Long.parseLong(endCond);
                        cond -= Long.parseLong(startCond);
                        if (cond >= 0) {
                            builder.append("(" + cond + ")");
                        }
                    }
                    builder.append(", ");
                }
            }
        } catch (Exception ex) {
        }
    }
}
