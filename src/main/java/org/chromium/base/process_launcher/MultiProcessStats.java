/*
 * Tracks launch, connection and failure statistics for the render and GPU child services, reports
 * them as key/value stats through SdkWaStatBridge, mirrors mode details into crash headers, and
 * kills the host process after repeated failures. Stats instances are created lazily (one render,
 * one optional speedup render, one GPU) and are mostly mutated under the MultiProcessStats class
 * lock. Events enter through onEvent into a per-instance ring buffer, and appendEvent dispatches
 * them to handlers that stamp times, update persisted failure counters and commit stat batches.
 * Static entry points route process ready, gone and termination notices to the matching instance.
 * afterSetupMultiMode starts a one-time init whose delayed second half, also forced by the first
 * commit, sets the install and update flags that later commits report.
 */
package org.chromium.base.process_launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.process.EventNames;
import com.uc.process.ModeReasons;
import com.uc.process.PreStartupGlue;
import com.uc.process.ProcessLog;
import com.uc.process.ProcessStatsBase;
import com.uc.process.ProcessTypes;
import com.uc.process.RenderModes;
import com.uc.process.ServiceNames;
import com.uc.process.ServiceSettings;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.chromium.base.ApplicationStatus;
import org.chromium.base.ContextUtils;
import org.chromium.base.CrashSDKHelper;
import org.chromium.base.SDKLogger;
import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.stat.SdkWaStatBridge;
import org.chromium.base.utils.MiscUtil;

public class MultiProcessStats {
    /**
     * Per-process-type record; mType, the desired, got and real mode fields, mWhyGotThisMode and
     * TAG are inherited from ProcessStatsBase because none of them is declared here.
     */
    public static class Stats extends ProcessStatsBase {
        /**
         * Volatile so the double-checked creation in stats(int, boolean) can read these fields
         * outside the lock and still see fully built instances.
         */
        private static volatile Stats sRenderProcessStates;
        private static volatile Stats sSpeedupRenderProcessStates;
        private static volatile Stats sGPUProcessStates;
        /**
         * Event codes that emit an "e<code>" stat when the service is in use; event 35 emits that
         * stat in every mode, see appendEvent.
         */
        static final Set<Byte> sSouldCommitStats;

        /**
         * Slot 0 is stamped by event 23 and slot 1 by event 25; commit reports their difference as
         * "sd", and a nonzero slot 1 is what setupConnectionComplete checks.
         */
        private long[] mSetupConnectionTimes;
        private long mConnectedTime;
        private long mPreSetupConnectionTime;
        private long mConnectCompleteTime;
        private long mLiveTime;
        private long mBindServiceTime;
        /**
         * Ring buffer of the 60 most recent events; mCurEventIndex points at the newest entry (-1
         * before the first) and mEventCount stops growing at the array length.
         */
        private byte[] mEvents;
        private int mEventCount;
        private int mCurEventIndex;
        /**
         * Counts event 29; cleared by a launch start with no pending suicide and reported as "pfr"
         * on the first real-mode update.
         */
        private int mRetryCount;
        /**
         * Nonzero holds a ModeReasons code that makes the next launch start kill the process; set
         * by a bind timeout (event 5) and cleared by a bind (event 3).
         */
        private int mSuicideReasonWhenLaunchStart;
        /**
         * Consecutive process-gone notices that arrived with a recorded live time of 30000 ms or
         * less; reaching 3 triggers suicideBecauseOfShortLive.
         */
        private int mShortLiveCount;
        private boolean mHaveLaunchStart;
        private boolean mHaveCrashed;
        private boolean mProcessGone;
        /**
         * Limits the bind-failed commit to once per instance, however many bind failures arrive.
         */
        private boolean mBindFailedCommit;
        private boolean mUsePreStartup;
        /**
         * Short stack-frame summaries joined with '^' and trimmed to the last 200 characters by
         * appendErrorString; sent as "err" by commit.
         */
        private String mErr;
        /**
         * -1 means no reason was set; onFallback then reports reason 2 instead.
         */
        private int mFallbackReason;

        /**
         * Prefix put in front of every stat key and persisted counter key, so the GPU and render
         * instances keep separate counters.
         */
        private final String mKeyPre;

        static {
            sSouldCommitStats = new HashSet<>();
            sSouldCommitStats.add((byte) 36);
            sSouldCommitStats.add((byte) 37);
            sSouldCommitStats.add((byte) 38);
            sSouldCommitStats.add((byte) 39);
            sSouldCommitStats.add((byte) 3);
            sSouldCommitStats.add((byte) 6);
            sSouldCommitStats.add((byte) 17);
            sSouldCommitStats.add((byte) 5);
            sSouldCommitStats.add((byte) 2);
            sSouldCommitStats.add((byte) 25);
            sSouldCommitStats.add((byte) 35);
            sSouldCommitStats.add((byte) 30);
            sSouldCommitStats.add((byte) 29);
        }

        /**
         * Only the two factory paths in stats() and cloneAsSpeedup construct instances, so each
         * type has at most one live object per static field.
         */
        private Stats(int type) {
            super(type);
            this.mCurEventIndex = -1;
            this.mSuicideReasonWhenLaunchStart = 0;
            this.mFallbackReason = -1;

            this.mSetupConnectionTimes = new long[2];
            this.mEvents = new byte[60];

            this.mKeyPre = keyPre();
        }

        /**
         * Type 1 yields "pg_"; every other type, including the speedup clone of type 0, yields
         * "pr_".
         */
        String keyPre() {
            if (this.mType == 1)
                return "pg_";
            if (this.mType == 0) {
                return "pr_";
            }
            return "pr_";
        }

        String typeDesc() {
            return ProcessTypes.Names.describe(this.mType);
        }

        /**
         * Copies no state from this instance; it returns a fresh type 0 instance whose reason is
         * preset to 6, so its counters and stat keys match the render ones.
         */
        private Stats cloneAsSpeedup() {
            Stats speedupStats = new Stats(0);
            speedupStats.mWhyGotThisMode = 6;
            return speedupStats;
        }

        private String events() {
            return events(this.mEventCount);
        }

        // Walks the event ring buffer backwards from the newest event.
        private String events(int count) {
            if (this.mEventCount == 0)
                return "";
            // Reads newest first with wrap-around; with mCurEventIndex 1 and count 4 the slots
            // read are 1, 0, 59, 58.
            if (count > this.mEventCount)
                count = this.mEventCount;
            StringBuilder allEvent = new StringBuilder(count);
            int idx = this.mCurEventIndex;
            while (count > 0) {
                if (idx < 0) {
                    idx = this.mEvents.length - 1;
                }
                // Only the short code of each event is appended, with no separator, so the result
                // is a compact newest-first trail.
                allEvent.append(EventNames.NAMES[(this.mEvents[idx] << 1)]);
                idx--;
                count--;
            }
            return allEvent.toString();
        }

        /**
         * Logs the description first and then records the event, so the log line comes before the
         * event line.
         */
        public void onEventWithDesc(byte event, String category, String desc) {
            ProcessLog.log(4, category + ".sandbox", desc, null);
            onEvent(event);
        }

        public void onEventWithDesc(byte event, String category, String desc, Throwable throwable) {
            ProcessLog.printError(category + ".sandbox", desc, throwable);
            onEvent(event);
        }

        /**
         * The error summary and the ring buffer are updated together under the class lock; the
         * stack dump runs outside it because it only logs.
         */
        public void onEvent(byte event, String category, Throwable throwable) {
            synchronized (MultiProcessStats.class) {
                this.mErr = MultiProcessStats.appendErrorString(this.mErr, throwable);
                appendEvent(event);
            }
            MultiProcessStats.dumpStackTrace(category + ".sandbox", null, throwable);
        }

        /**
         * Every ring-buffer write takes the class lock, matching the readers in commitSuicideStat
         * and onProcessGone that also lock before calling events().
         */
        public void onEvent(byte event) {
            synchronized (MultiProcessStats.class) {
                appendEvent(event);
            }
        }

        /**
         * Clears only the connection timestamps; bind time, live time, counters and the event
         * trail survive, so connected(), connectComplete() and setupConnectionComplete() report
         * false afterwards.
         */
        private void reset() {
            this.mConnectedTime = 0L;
            this.mPreSetupConnectionTime = 0L;
            this.mConnectCompleteTime = 0L;
            this.mSetupConnectionTimes[0] = 0L;
            this.mSetupConnectionTimes[1] = 0L;
        }

        private void appendEvent(byte event) {
            // The previous event is read before the index advances so the log line can show the
            // transition; an empty buffer reports event 0.
            byte previousEvent = this.mCurEventIndex == -1 ? 0 : this.mEvents[this.mCurEventIndex];
            // Events 12, 13 and 35 also dump the last URLs and context names to the log before the
            // event is stored.
            if ((event == 12) || (event == 13) || (event == 35)) {
                MultiProcessStats.dumpInitMessage(this.mType);
            }
            // Advances and wraps the write index; once the buffer is full the oldest entry is
            // overwritten.
            this.mCurEventIndex += 1;
            if(this.mCurEventIndex == this.mEvents.length){
                this.mCurEventIndex = 0;
            }
            this.mEvents[this.mCurEventIndex] = event;
            if (this.mEventCount < this.mEvents.length) {
                this.mEventCount += 1;
            }
            // Each event owns two name entries: a short code and a description.
            ProcessLog.log(4, TAG, String.format("event %s %-16s <- %s %s", new Object[]{
                    EventNames.NAMES[(event << 1)], EventNames.NAMES[((event << 1) + 1)], EventNames.NAMES[(previousEvent << 1)], EventNames.NAMES[((previousEvent << 1) + 1)]}), null);
            // Event 2 first lets the outer class record first-launch timing, then the switch below
            // runs this instance's own launch-start handling.
            if (event == 2) {
                MultiProcessStats.onLaunchStart(this);
            }
            // The stat key is "e<code>", or "ei<code>" for a render instance whose got mode is 2;
            // for example event 6 there becomes "pr_ei6" once stat() adds the prefix, with value 1
            // or 0 from ServiceSettings.sStatFlag.
            if ((event == 35) ||
                    ((shouldUseService()) && (sSouldCommitStats.contains(Byte.valueOf(event))))) {
                stat((this.mType == 0) && (this.mMulProcModeGot == 2) ? "ei" + event : new StringBuilder().append("e").append(event).toString(), ServiceSettings.sStatFlag ? 1 : 0);
                SdkWaStatBridge.saveData(false);
            }
            switch (event) {
                case 2:
                    onLaunchStart();
                    break;
                case 3:
                    onBind();
                    break;
                case 4:
                    onBinding();
                    break;
                case 5:
                    suicideBecauseOfTimeoutIfNeed();
                    break;
                case 6:
                    onBindFailed();
                    break;
                case 7:
                    onConnectedA();
                    break;
                case 17:
                    onConnectComplete();
                    break;
                case 25:
                    // Setup completion promotes the got mode to the real mode, stamps the end time
                    // used for live time and "sd", and clears the failure counters.
                    setRealProcMode(this.mMulProcModeGot);
                    this.mSetupConnectionTimes[1] = System.currentTimeMillis();
                    onSetupConnectionComplete();
                    break;
                case 23:
                    this.mSetupConnectionTimes[0] = System.currentTimeMillis();
                    break;
                case 29:
                    this.mRetryCount += 1;
                    break;
                case 11:
                    this.mPreSetupConnectionTime = System.currentTimeMillis();
                    break;
                case 31:
                // Events 21 and 31 turn the time since setup completion into mLiveTime;
                // shouldReset is captured before reset() zeroes mConnectedTime, so onDisConnected
                // runs only if a connection had been made.
                case 21:
                    if (this.mSetupConnectionTimes[1] > 0L) {
                        this.mLiveTime = (System.currentTimeMillis() - this.mSetupConnectionTimes[1]);
                    }
                    boolean shouldReset = this.mConnectedTime != 0L;
                    reset();
                    if (shouldReset) {
                        onDisConnected();
                    }
                    break;
                case 20:
                    onUnBind();
                    break;
                // Event 40 only clears the connection timestamps, without touching live time or
                // counters.
                case 40:
                    reset();
            }
        }

        /**
         * Returns early on an unchanged mode, so the first-update stats and the crash header
         * writes happen only when the real mode changes.
         */
        void setRealProcMode(int mode) {
            if (this.mRealProcMode == mode) {
                return;
            }
            this.mRealProcMode = mode;
            MultiProcessStats.onRealModeUpdate(this);
            CrashSDKHelper.addHeaderInfo(crashHeaderKey("real"), String.valueOf(this.mRealProcMode));
            CrashSDKHelper.addHeaderInfo(crashHeaderKey("why"), String.valueOf(this.mWhyGotThisMode));
        }

        /**
         * Only counts when the service is in use. With a pending suicide reason it bumps the
         * persisted counter matching that reason ("lsc" for the launch timeout, "bfc" otherwise)
         * before killing; otherwise it clears retries and bumps "lsc", which allOK later resets
         * once setup completes.
         */
        private void onLaunchStart() {
            this.mHaveLaunchStart = true;
            if (!shouldUseService()) {
                return;
            }
            if (willSuicideWhenLaunchStart()) {
                if (this.mSuicideReasonWhenLaunchStart == ModeReasons.Codes.launchStartTimeout(this.mType)) incCount("lsc");
                else incCount("bfc");
                suicideWhenLaunchStart();
            } else {
                this.mRetryCount = 0;
                incCount("lsc");
            }
        }

        /**
         * True while a bind timeout is pending and the bind has not yet arrived.
         */
        public boolean willSuicideWhenLaunchStart() {
            return this.mSuicideReasonWhenLaunchStart != 0;
        }

        /**
         * The bind time is the base for the "sc" and "cc" durations in commit; a bind also cancels
         * any pending suicide reason.
         */
        private void onBind() {
            this.mSuicideReasonWhenLaunchStart = 0;
            this.mBindServiceTime = System.currentTimeMillis();
        }

        /**
         * Clears the persisted "bfc" counter, which may change health() and so the pre-startup
         * setting in setConfig.
         */
        private void onBinding() {
            resetCount("bfc");
        }

        /**
         * Commits with mode -1 and reason 59 and then forces a save; since the mode is not
         * positive, commit sends no "err" entry for this case.
         */
        private void onBindFailed() {
            if (!this.mBindFailedCommit) {
                this.mBindFailedCommit = true;
                synchronized (MultiProcessStats.class) {
                    commit(-1, 59, this.mErr);
                }
                SdkWaStatBridge.saveData(true);
            }
        }

        /**
         * Does nothing unless ServiceSettings enables it. Before any launch start it only records
         * the reason, so the next onLaunchStart performs the kill; after a launch start it kills
         * right away.
         */
        private void suicideBecauseOfTimeoutIfNeed() {
            if (!ServiceSettings.suicideOnTimeout()) {
                return;
            }
            this.mSuicideReasonWhenLaunchStart = ModeReasons.Codes.launchStartTimeout(this.mType);
            if (!this.mHaveLaunchStart) {
                ProcessLog.print(TAG, "bind timeout, core will suicide when launcher start");
            } else
                suicideWhenLaunchStart();
        }

        /**
         * A disconnect after a launch start is counted as a crash and reported by commit as "cr" =
         * 1.
         */
        private void onDisConnected() {
            if (this.mHaveLaunchStart)
                this.mHaveCrashed = true;
        }

        /**
         * Clearing mProcessGone lets the next onProcessGone for this instance be counted again.
         */
        private void onConnectedA() {
            this.mProcessGone = false;
            this.mConnectedTime = System.currentTimeMillis();
        }

        private void onUnBind() {
        }

        private void onConnectComplete() {
            this.mConnectCompleteTime = System.currentTimeMillis();
        }

        private void onSetupConnectionComplete() {
            allOK();
        }

        /**
         * A normal exit counts as success and clears both launch counters, the same as a completed
         * setup.
         */
        private void onProcessNormalTermination() {
            allOK();
            ProcessLog.log(4, TAG, "on process normal termination", null);
        }

        private void allOK() {
            resetCount("bfc");
            resetCount("lsc");
        }

        /**
         * For example, a GPU instance maps "lsc" to "pg_svc.lsc".
         */
        private String getConfigKey(String oKey) {
            return this.mKeyPre + "svc" + '.' + oKey;
        }

        private void resetCount(String oKey) {
            setConfig(oKey, 0);
        }

        /**
         * Read-modify-write through setConfig so that a counter reaching 3 is seen as a health
         * change there.
         */
        private void incCount(String oKey) {
            setConfig(oKey, getConfig(oKey, 0) + 1);
        }

        /**
         * Writes the crash header, commits the suicide stats, persists the current short-live
         * count (3 or more) as "sgc", then kills its own pid after 1 s on a Handler bound to the
         * calling thread's Looper. Because "sgc" is written after commitSuicideStat, "sfbc"
         * carries the previously stored value.
         */
        private void suicideBecauseOfShortLive() {
            ProcessLog.log(4, TAG, "suicide because of short live, events: " + events(), null);
            beforeSuicide();
            commitSuicideStat(ModeReasons.Codes.shortLive(this.mType));
            setConfig("sgc", this.mShortLiveCount);
            new android.os.Handler().postDelayed(() -> {
                ProcessLog.print(TAG, "suicide because of short live");
                android.os.Process.killProcess(android.os.Process.myPid());
            }, 1000L);
        }

        /**
         * Sends "sfb" with the reason, "sfbc" with the persisted counter belonging to that reason
         * (0 for other reasons) and "sfbe" with the event trail, then forces a save so the data is
         * out before the process is killed.
         */
        private void commitSuicideStat(int suicideStat) {
            stat("sfb", suicideStat);
            int count = 0;
            int stateFlag = ModeReasons.Codes.launchStartTimeout(this.mType);
            if (suicideStat == stateFlag) {
                count = getConfig("lsc", 0);
            } else if (suicideStat == ModeReasons.Codes.bindFailed(this.mType)) {
                count = getConfig("bfc", 0);
            } else if (suicideStat == ModeReasons.Codes.shortLive(this.mType)) {
                count = getConfig("sgc", 0);
            }
            stat("sfbc", count);
            synchronized (MultiProcessStats.class) {
                if (this.mEventCount > 0) {
                    stat("sfbe", events());
                }
            }
            SdkWaStatBridge.saveData(true);
        }

        /**
         * The log text picks "launch start timeout" when the reason matches that code and "bind
         * failed" for every other reason.
         */
        private void suicideWhenLaunchStart() {
            ProcessLog.log(4, TAG, String.format("suicide because of %s, events: %s",
                            new Object[]{this.mSuicideReasonWhenLaunchStart == ModeReasons.Codes.launchStartTimeout(this.mType) ? "launch start timeout" : "bind failed",
                                    events()}), null);
            beforeSuicide();
            commitSuicideStat(this.mSuicideReasonWhenLaunchStart);
            new android.os.Handler().postDelayed(() -> {
                ProcessLog.print(TAG, "suicide because of launch start timeout");
                android.os.Process.killProcess(android.os.Process.myPid());
            }, 1000L);
        }

        /**
         * A GPU instance uses its service only in mode 2, a render instance in any positive mode;
         * for example got 1 is true for render and false for GPU.
         */
        private boolean shouldUseService() {
            return this.mType == 1 ? this.mMulProcModeGot == 2 : this.mMulProcModeGot > 0;
        }

        /**
         * Always records the real mode, but commits only when the service is in use or the reason
         * is one of 2, 52, 53, 54 or 59.
         */
        private void onProcessReady(int mode) {
            ProcessLog.log(4, TAG, String.format(Locale.US, "onProcessReady - desire: %d, got: %d, why: %d", new Object[]{this.mMulProcModeDesired, mode, this.mWhyGotThisMode}), null);

            synchronized (MultiProcessStats.class) {
                setRealProcMode(mode);
                if ((!shouldUseService()) &&
                        (this.mWhyGotThisMode != 2) && (this.mWhyGotThisMode != 52)
                        && (this.mWhyGotThisMode != 59)
                        && (this.mWhyGotThisMode != 53)
                        && (this.mWhyGotThisMode != 54)) {
                    return;
                }
                commit(mode, this.mWhyGotThisMode, null);
            }
        }

        /**
         * Success maps to event 38 and failure to 36; both are in sSouldCommitStats, so each also
         * emits a stat while the service is in use.
         */
        private void onEstablishGpuChannelStart(boolean success) {
            onEvent(success ? (byte) 38 : (byte) 36);
        }

        private void onEstablishGpuChannelFinish(boolean success) {
            onEvent(success ? (byte) 39 : (byte) 37);
        }

        /**
         * Returns true when the process is being killed or the gone notice was committed for a
         * render instance. "gone" is foreground digit plus crash digit, with the leading zero
         * dropped: a background crash gives "1", a foreground clean exit "10".
         */
        private boolean onProcessGone(int pid, boolean crashed, int gcount, boolean recovery) {
            if (this.mProcessGone) {
                return false;
            }
            this.mProcessGone = true;
            String fgCrashStr = MultiProcessStats.isAppInForeground() ? crashed ? "11" : "10"
                    : crashed ? "1" : "0";
            stat("gone", fgCrashStr);
            synchronized (MultiProcessStats.class) {
                // mLiveTime is only set by events 21 and 31 after setup completed, so a gone
                // notice with no such event sees 0 and counts as short-lived.
                if (this.mLiveTime > 30000L) {
                    this.mShortLiveCount = 0;
                } else {
                    this.mShortLiveCount += 1;
                }
                ProcessLog.log(4, TAG, "process gone, live time: " + this.mLiveTime + ", count: " + this.mShortLiveCount + ", events: " + events(), null);

                this.mLiveTime = 0L;
                if (this.mShortLiveCount >= 3) {
                    suicideBecauseOfShortLive();
                    return true;
                }
                // GPU instances and render losses that the app will recover from stop here without
                // a commit.
                if ((this.mType == 1) || (recovery)) {
                    return false;
                }
                beforeSuicide();
                // Reason 61 marks a crashed render process and 60 one that went away without
                // crashing.
                commit(this.mRealProcMode, crashed ? 61 : 60, this.mErr);
                SdkWaStatBridge.saveData(true);
                return true;
            }
        }

        /**
         * Reports the init mode and reason, and while the service is in use also the four newest
         * events as "ie".
         */
        private void commitInitMode() {
            stat("im", this.mMulProcModeGot);
            stat("imw", this.mWhyGotThisMode);
            if ((shouldUseService()) && (this.mEventCount > 0))
                stat("ie", events(4));
        }

        private boolean connected() {
            return this.mConnectedTime != 0L;
        }

        private boolean connectComplete() {
            return this.mConnectCompleteTime != 0L;
        }

        private boolean setupConnectionComplete() {
            return this.mSetupConnectionTimes[1] != 0L;
        }

        public void setUsePreStartup(boolean isUse) {
            this.mUsePreStartup = isUse;
        }

        /**
         * Runs afterSetupMultiModeImpl first so the install and update flags are known before "ss"
         * is built; its early return makes repeat calls cheap.
         */
        private void commit(int mode, int why, String err) {
            MultiProcessStats.afterSetupMultiModeImpl();
            ProcessLog.log(2, TAG, "commit", null);
            stat("md", this.mMulProcModeDesired);
            stat("mg", mode);
            stat("mgr", why);
            stat("cr", this.mHaveCrashed ? 1 : 0);
            stat("fg", ApplicationStatus.isInForeground() ? 1 : 0);
            stat("u", this.mUsePreStartup ? 1 : 0);
            // Bits 1..8 mark missing connection stages; 32/64/128 mark install, app update and core update.
            int flag = 0;
            if (!this.mHaveLaunchStart) {
                flag |= 1;
            }
            if (!connected()) {
                flag |= 2;
            }

            if (!connectComplete()) {
                flag |= 4;
            }
            if (!setupConnectionComplete()) {
                flag |= 8;
            }
            if (MultiProcessStats.sAppFirstInstall)
                flag += 32;
            else if (MultiProcessStats.sAppUpdate)
                flag += 64;
            if (ServiceSettings.sCoreUpdated) {
                flag += 128;
            }
            stat("ss", flag);
            stat("el", events());
            // "sc" and "cc" measure from the bind stamp to connection and to connect completion
            // respectively.
            if (this.mConnectedTime > 0L) {
                stat("sc", this.mConnectedTime - this.mBindServiceTime);
            }

            if (this.mConnectCompleteTime > 0L) {
                if (this.mPreSetupConnectionTime > 0L) {
                    stat("psc", this.mConnectCompleteTime - this.mPreSetupConnectionTime);
                }
                stat("cc", this.mConnectCompleteTime - this.mBindServiceTime);
            } else if (this.mPreSetupConnectionTime > 0L) {
                stat("psc", -1);
            }

            // "sd" is -1 when setup started but never finished.
            if (this.mSetupConnectionTimes[0] > 0L) {
                stat("sd", this.mSetupConnectionTimes[1] == 0L ? -1L : this.mSetupConnectionTimes[1] - this.mSetupConnectionTimes[0]);
            }

            if ((mode > 0) && (!TextUtils.isEmpty(err)))
                stat("err", err);
        }

        /**
         * Logs the prefixed key with the value in decimal and hex before handing it over as a
         * string.
         */
        private void stat(String oKey, int value) {
            oKey = this.mKeyPre + oKey;
            ProcessLog.log(4, TAG, String.format(Locale.US, "  %s = %d[%x]", new Object[]{oKey, value, value}), null);
            SdkWaStatBridge.stat(oKey, String.valueOf(value));
        }

        private void stat(String oKey, long value) {
            stat(oKey, String.valueOf(value));
        }

        private void stat(String oKey, String value) {
            oKey = this.mKeyPre + oKey;
            ProcessLog.log(4, TAG, "  " + oKey + " = " + value, null);
            SdkWaStatBridge.stat(oKey, value);
        }

        private void release() {
            ProcessLog.log(2, TAG, "release", null);
        }

        public void setFallbackReason(int reason) {
            this.mFallbackReason = reason;
        }

        /**
         * For render, the real mode follows only a fallback to mode 0, and renderOK is judged from
         * the got mode before it is overwritten below; for GPU the real mode follows only mode 1.
         */
        private void onFallback(int mode) {
            boolean renderOK = true;
            if (forRender()) {
                if (mode == 0) {
                    this.mRealProcMode = mode;
                }
                if (!MultiProcessStats.renderModeIsNormal(this.mMulProcModeGot)) {
                    renderOK = false;
                }
            } else {
                if (mode == 1) {
                    this.mRealProcMode = mode;
                }
            }
            this.mMulProcModeGot = mode;
            // Uses the reason from setFallbackReason, or 2 when none was set.
            this.mWhyGotThisMode = (this.mFallbackReason == -1 ? 2 : this.mFallbackReason);
            CrashSDKHelper.addHeaderInfo(crashHeaderKey("why"), String.valueOf(this.mWhyGotThisMode));
            // A render instance whose earlier got mode was not normal records event 30; everything
            // else records 35, which always emits a stat and dumps init info.
            onEvent(((forRender()) && (!renderOK) ? (byte) 30 : (byte) 35));
            if (forRender())
                MultiProcessStats.updateRenderProcDesc();
        }

        /**
         * Builds up to three entries: the render service (type 1 if isolated, else 0), the speedup
         * render service (0) and, only when requested and the GPU got mode is 2, the GPU service
         * (2). Entries whose service class name is empty are logged and skipped; null means no
         * entries.
         */
        static PreStartupGlue.PreStartupSetting getPreStartupSetting(boolean isSetupGPUService) {
            int count = 0;
            int[] types = new int[3];
            String[] services = new String[3];
            synchronized (MultiProcessStats.class) {
                if ((sRenderProcessStates != null) && (sRenderProcessStates.got() > 0)) {
                    String serviceName = ServiceNames.serviceClassName(sRenderProcessStates);
                    if (!TextUtils.isEmpty(serviceName)) {
                        types[count] = (sRenderProcessStates.isIsolated() ? 1 : 0);
                        services[count] = serviceName;
                        count += 1;
                    } else {
                        ProcessLog.log(2, sRenderProcessStates.TAG, "get service class name failed", null);
                    }
                }
                if ((sSpeedupRenderProcessStates != null) && (sSpeedupRenderProcessStates.got() > 0)) {
                    String serviceName = ServiceNames.serviceClassName(sSpeedupRenderProcessStates);
                    if (!TextUtils.isEmpty(serviceName)) {
                        types[count] = 0;
                        services[count] = serviceName;
                        count += 1;
                    } else {
                        ProcessLog.log(2, sSpeedupRenderProcessStates.TAG, "get service class name failed", null);
                    }
                }
                if ((isSetupGPUService) && (sGPUProcessStates != null)
                        && (sGPUProcessStates.got() == 2)) {
                    String serviceName = ServiceNames.serviceClassName(sGPUProcessStates);
                    if (!TextUtils.isEmpty(serviceName)) {
                        types[count] = 2;
                        services[count] = serviceName;
                        count += 1;
                    } else {
                        ProcessLog.log(2, sGPUProcessStates.TAG, "get service class name failed", null);
                    }
                }
            }
            if (count > 0) {
                return new PreStartupGlue.PreStartupSetting(count, types, services);
            }
            return null;
        }

        /**
         * Double-checked creation under the class lock; any nonzero type maps to the GPU instance.
         * A first call with type 0 and speedup also creates the plain render instance, since the
         * nested stats() call re-enters the lock it already holds.
         */
        static Stats stats(int type, boolean speedup) {
            if (type == 0) {
                if (speedup) {
                    if (sSpeedupRenderProcessStates == null) {
                        synchronized (MultiProcessStats.class) {
                            if (sSpeedupRenderProcessStates == null) {
                                sSpeedupRenderProcessStates = stats(type, false)
                                        .cloneAsSpeedup();
                            }
                        }
                    }
                    return sSpeedupRenderProcessStates;
                }
                if (sRenderProcessStates == null) {
                    synchronized (MultiProcessStats.class) {
                        if (sRenderProcessStates == null) {
                            sRenderProcessStates = new Stats(0);
                        }
                    }
                }
                return sRenderProcessStates;
            }

            if (sGPUProcessStates == null) {
                synchronized (MultiProcessStats.class) {
                    if (sGPUProcessStates == null) {
                        sGPUProcessStates = new Stats(1);
                    }
                }
            }
            return sGPUProcessStates;
        }

        /**
         * Counters live in a persisted config store under the prefixed key from getConfigKey, so
         * they survive process restarts.
         */
        private int getConfig(String oKey, int oDefault) {
            return MiscUtil.getConfig("u4sdk_svc", getConfigKey(oKey), oDefault);
        }

        /**
         * For the three launch-health counters it compares health() before and after the write and
         * updates pre-startup only when health changes and pre-startup is enabled.
         */
        private void setConfig(String oKey, int fValue) {
            boolean affectStartup = ("bfc".equals(oKey)) || ("lsc".equals(oKey)) || ("sgc".equals(oKey));
            int old = 0;
            if (affectStartup)
                old = health();
            MiscUtil.setConfig("u4sdk_svc", getConfigKey(oKey), fValue);
            ServiceSettings.onConfigChanged(oKey, fValue);
            if (!affectStartup) return;
            if (!PreStartupGlue.isEnabled()) return;
            int newHealth = health();
            if (old == newHealth) return;
            boolean enable = false;
            // An unhealthy render service disables pre-startup entirely.
            if (!forRender() || newHealth == 0) {
                int gpuHealth = newHealth;
                if (forRender()) {
                    gpuHealth = (sGPUProcessStates != null) && (sGPUProcessStates.got() == 2) ? sGPUProcessStates.health() : -1;
                }
                PreStartupGlue.PreStartupSetting setting = getPreStartupSetting(gpuHealth == 0);
                if (PreStartupGlue.Methods.isUnavailable()) return;
                // In direct mode the built setting is pushed as is and the enable switch is left
                // alone.
                if (PreStartupGlue.isDirect()) {
                    PreStartupGlue.updateSetting(setting);
                    return;
                }
                if ((setting != null) && (setting.count > 0))
                    enable = true;
            }
            // Reflectively calls setEnable; enable stays false for an unhealthy render instance or
            // an empty setting, and a failed call is only logged.
            if (!PreStartupGlue.Methods.isUnavailable()) {
                try {
                    PreStartupGlue.Methods.setEnable().invoke(null, enable);
                } catch (Throwable t) {
                    ProcessLog.printError("PreStartupGlue", "setEnable failed", t);
                }
            }
        }

        /**
         * Checks "lsc", "bfc" and "sgc" in that order and returns the reason code of the first to
         * reach 3, or 0 when healthy; for example lsc 3 with bfc 5 reports the launch-timeout
         * code.
         */
        public int health() {
            if (getConfig("lsc", 0) >= 3)
                return ModeReasons.Codes.launchStartTimeout(this.mType);
            if (getConfig("bfc", 0) >= 3)
                return ModeReasons.Codes.bindFailed(this.mType);
            if (getConfig("sgc", 0) >= 3)
                return ModeReasons.Codes.shortLive(this.mType);
            return 0;
        }

        /**
         * Sets the shared suicide flag and stores the event trail in a crash header keyed by this
         * type's description.
         */
        void beforeSuicide() {
            sWillSuicide = true;
            CrashSDKHelper.addHeaderInfo("u4-core-svc-" + typeDesc() + "-" + "events"
                    , events());
        }

        /**
         * For example, a GPU instance with key "why" gives "u4-core-gpu-mode-why"; every other
         * type uses "render".
         */
        String crashHeaderKey(String key) {
            return String.format(Locale.getDefault(), "u4-core-%s-mode-%s", new Object[]{this.mType == 1 ? "gpu" : "render", key});
        }

        void saveToCrashHeader() {
            String[] keys = {"desire", "got", "why"};
            String[] vals = {String.valueOf(this.mMulProcModeDesired), String.valueOf(this.mMulProcModeGot), String.valueOf(this.mWhyGotThisMode)};
            for (int i = 0; i < keys.length; i++) {
                CrashSDKHelper.addHeaderInfo(crashHeaderKey(keys[i]), vals[i]);
            }
        }

        /**
         * Only the speedup instance is released and cleared; any other argument is ignored, and
         * the next stats(0, true) builds a fresh speedup instance.
         */
        static void releaseStats(Stats stats) {
            synchronized (MultiProcessStats.class) {
                if (stats == sSpeedupRenderProcessStates) {
                    sSpeedupRenderProcessStates.release();
                    sSpeedupRenderProcessStates = null;
                }
            }
        }
    }

    /**
     * 0 before init, 1 after afterSetupMultiMode started, 2 once afterSetupMultiModeImpl ran; both
     * checks are repeated inside the lock so each stage runs once.
     */
    private static int sInitStates = 0;
    private static final int INIT_STATE_UNINIT = 0;
    private static final int INIT_STATE_INITING = 1;
    private static final int INIT_STATE_INITED = 2;
    private static final String TAG = "MPStats";
    /**
     * Render instance used for ready, gone, termination and fallback notices; set lazily without a
     * lock, or replaced through setActivityRenderStats.
     */
    private static Stats sActivityRenderStats;
    /**
     * Base for the "fl" and "pfl" durations; stays 0 until afterSetupMultiMode runs.
     */
    private static long sCoreInitTime;
    /**
     * First launch times per type, the bases for the "pfmt" duration.
     */
    private static long sRenderProcFirstLaunchTime;
    private static long sGpuProcFirstLaunchTime;
    private static boolean sFirstLoadUrl = true;
    private static boolean sRenderFirstLaunch = true;
    private static boolean sRenderFirstRealModeUpdate = true;
    private static boolean sGpuFirstLaunch = true;
    private static boolean sGpuFirstRealModeUpdate = true;
    private static String sInitContextName;
    private static String sActivityName;
    private static Throwable sCoreInitStack;
    private static Throwable sLastAwContextInitStack;
    private static Throwable sLastLoadUrlStack;
    /**
     * sLastUrl0 holds the newest loaded URL and sLastUrl1 the one before it.
     */
    private static String sLastUrl0;
    private static String sLastUrl1;
    private static boolean sAppFirstInstall;
    private static boolean sAppUpdate;
    private static final int MAX_ERR_LEN = 200;
    private static String sRenderProcDesc = "";

    /**
     * Lazily falls back to the plain render instance when nothing was set.
     */
    public static Stats activityRenderStats() {
        if (sActivityRenderStats == null)
            sActivityRenderStats = stats(0);
        return sActivityRenderStats;
    }

    public static void setActivityRenderStats(Stats activityRenderStats) {
        sActivityRenderStats = activityRenderStats;
    }

    /**
     * Keeps string descriptions of the context and its activity for later init dumps, plus a stack
     * captured at this call.
     */
    public static void onEngineInit(Context context) {
        ProcessLog.log(4, TAG, "onEngineInit", null);
        sInitContextName = String.valueOf(context);
        sActivityName = "" + MiscUtil.activityFromContext(context);
        sCoreInitStack = new Throwable();
    }

    /**
     * Example: a 50-character URL is logged as its first 40 characters followed by "...".
     */
    private static void dumpUrl(String prefix, String url) {
        if (TextUtils.isEmpty(url)) return;
        if (url.length() < 40)
            ProcessLog.log(4, TAG, prefix + url, null);
        else
            ProcessLog.log(4, TAG, prefix + url.substring(0, 40) + "...", null);
    }

    private static void dumpStackTrace(String category, Throwable throwable) {
        dumpStackTrace(TAG, category, throwable);
    }

    /**
     * Logs numbered frames from 1 and stops at the first frame from an android.view,
     * android.widget or android.app class.
     */
    private static void dumpStackTrace(String category, String desc, Throwable throwable) {
        if (throwable == null) return;
        if (!TextUtils.isEmpty(desc)) {
            ProcessLog.log(4, category, desc, null);
        }
        int idx = 0;
        for (StackTraceElement item : throwable.getStackTrace()) {
            String className = item.getClassName();
            if ((className.startsWith("android.view.")) || (className.startsWith("android.widget."))
                    || (className.startsWith("android.app.")))
                break;
            idx += 1;
            ProcessLog.log(4, category, "   " + idx + " " + item, null);
        }
    }

    /**
     * Summarises the process name, the install or update flag, the core update flag and the
     * foreground state for log lines.
     */
    private static String appInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(ContextUtils.getProcessName());
        if (sAppFirstInstall) builder.append(", first install");
        else if (sAppUpdate) {
            builder.append(", update");
        }

        if (ServiceSettings.sCoreUpdated) {
            builder.append(", u4 core update");
        }
        builder.append(", foreground " + isAppInForeground());
        return builder.toString();
    }

    /**
     * Logs the process summary and the last two URLs; the awcontents line is omitted when the
     * handle is 0, and the stack and GPU-flag parameters are not read here.
     */
    private static void dumpInitMessage(int webcontents, String url0, String url1, Throwable initStack, Throwable loadUrlStack, boolean forGPUmodeUpdate) {
        ProcessLog.log(4, TAG, "process information", null);
        ProcessLog.log(4, TAG, " application name: " + appInfo(), null);
        ProcessLog.log(4, TAG, "          context: " + sInitContextName, null);
        ProcessLog.log(4, TAG, "         activity: " + sActivityName, null);
        if (webcontents != 0) {
            ProcessLog.log(4, TAG, "       awcontents: " + Integer.toHexString(webcontents), null);
        }
        dumpUrl("        last url0: ", url0);
        dumpUrl("        last url1: ", url1);
    }

    private static void dumpInitMessage(int webcontents, String url0, String url1, Throwable initStack, Throwable loadUrlStack) {
        dumpInitMessage(webcontents, url0, url1, initStack, loadUrlStack, false);
    }

    /**
     * Logs and records in crash headers every running process whose name contains this process's
     * name; any exception ends the dump silently.
     */
    private static void dumpRunningProcessInfo() {
        ProcessLog.print(TAG, "dump running process information");
        try {
            android.app.ActivityManager manager = (android.app.ActivityManager) ContextUtils.getApplicationContext()
                    .getSystemService("activity");
            String processName = ContextUtils.getProcessName();
            for (android.app.ActivityManager.RunningAppProcessInfo pi : manager.getRunningAppProcesses()) {
                if ((pi.processName != null) && (pi.processName.indexOf(processName) != -1)) {
                    ProcessLog.print(TAG, "    pid: " + pi.pid + ", name: " + pi.processName + ", importance: " + pi.importance);
                    CrashSDKHelper.addHeaderInfo("process_info_" + pi.pid, pi.processName + ", " + pi.importance);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void dumpInitMessage(int mode) {
        dumpInitMessage(0, sLastUrl0, sLastUrl1, sLastAwContextInitStack, sLastLoadUrlStack, mode == 1);
    }

    /**
     * A full init dump is logged only when the app will not recover; the result is the tryRecovery
     * argument, whatever the render instance decides.
     */
    public static boolean handleRenderProcessGone(int webcontents, String url0, String url1, Throwable initStack, Throwable loadUrlStack,
                                                  int terminationStatus, int renderPid, boolean crashed, boolean tryRecovery) {
        ProcessLog.log(4, TAG,
                "onRenderProcessGone - awcontents: " + Integer.toHexString(webcontents) + ", pid: " + renderPid + ", crashed: " + crashed + ", gone count: " + terminationStatus + ", app will reload: " + tryRecovery, null);

        if (!tryRecovery) {
            dumpInitMessage(webcontents, url0, url1, initStack, loadUrlStack);
        } else {
            dumpUrl(" url0: ", url0);
            dumpUrl(" url1: ", url1);
        }

        activityRenderStats().onProcessGone(renderPid, crashed, terminationStatus, tryRecovery);

        return tryRecovery;
    }

    @CalledByNativeUC
    public static void onEstablishGpuChannelStart(boolean success) {
        ProcessLog.print(TAG, "onEstablishGpuChannelStart: " + success);
        stats(1).onEstablishGpuChannelStart(success);
        SdkWaStatBridge.saveData(false);
    }

    @CalledByNativeUC
    public static void onEstablishGpuChannelFinish(boolean success) {
        ProcessLog.print(TAG, "onEstablishGpuChannelFinish: " + success);
        stats(1).onEstablishGpuChannelFinish(success);
        SdkWaStatBridge.saveData(false);
    }

    /**
     * For GPU, an instance whose got mode is 0 reports mode 0 whatever mode the caller passed.
     */
    @CalledByNativeUC
    public static void onProcessReady(int type, int mode) {
        if (type == 0) {
            activityRenderStats().onProcessReady(mode);
            updateRenderProcDesc();
        } else {
            Stats stats = stats(1);
            stats.onProcessReady(stats.mMulProcModeGot == 0 ? 0 : mode);
        }
        SdkWaStatBridge.saveData(false);
    }

    /**
     * For render this only refreshes the description; for GPU, onProcessGone returns true only
     * when short-live suicide starts, and only then are the details logged.
     */
    @CalledByNativeUC
    public static void onProcessGone(int type, int pid, boolean crashed, int terminationStatus) {
        if (type == 0) {
            updateRenderProcDesc();
        } else if (stats(1).onProcessGone(pid, crashed, terminationStatus, false)) {
            ProcessLog.print(TAG, "on " + (type == 0 ? "Render" : "GPU") + " process gone - pid: " + pid + ", crashed: " + crashed + ", gone count: " + terminationStatus);
            dumpInitMessage(0, sLastUrl0, sLastUrl1, sLastAwContextInitStack, sLastLoadUrlStack);
        }
    }

    @CalledByNativeUC
    public static void onProcessNormalTermination(int type, int gpuPid) {
        if (type == 1) {
            stats(1).onProcessNormalTermination();
        } else
            activityRenderStats().onProcessNormalTermination();
        SdkWaStatBridge.saveData(true);
    }

    @CalledByNativeUC
    public static boolean isAppInForeground() {
        return ApplicationStatus.isInForeground();
    }

    /**
     * The description drops the mode fields when all four desired and got modes are 0; for example
     * foreground with render got 1 and GPU got 2 gives "f:1,r:1,g:2". Status 0 means lost and any
     * other value restore.
     */
    @CalledByNativeUC
    public static void onWebGlContextStatusChanged(int status) {
        Stats gpuStats = stats(1);
        String desc;
        if ((activityRenderStats().mMulProcModeDesired == 0) && (activityRenderStats().mMulProcModeGot == 0) && (gpuStats.mMulProcModeDesired == 0) && (gpuStats.mMulProcModeGot == 0))
            desc = String.format(Locale.getDefault(), "f:%d", new Object[]{Integer.valueOf(isAppInForeground() ? 1 : 0)});
        else
            desc = String.format(Locale.getDefault(), "f:%d,r:%d,g:%d", new Object[]{Integer.valueOf(isAppInForeground() ? 1 : 0), Integer.valueOf(activityRenderStats().mMulProcModeGot),
                    Integer.valueOf(gpuStats.mMulProcModeGot)});
        String statusDesc;
        String statKey;
        if (status == 0) {
            statusDesc = "lost";
            statKey = "wgcl";
        } else {
            statusDesc = "restore";
            statKey = "wgcr";
        }
        ProcessLog.log(2, TAG, String.format(Locale.getDefault(), "webgl context %s - %s: %s", new Object[]{statusDesc, statKey, desc}), null);
        SdkWaStatBridge.stat(statKey, desc);
        SdkWaStatBridge.saveData(true);
    }

    public static Stats stats(int type) {
        return stats(type, false);
    }

    public static Stats stats(int type, boolean speedup) {
        return Stats.stats(type, speedup);
    }

    /**
     * Forces the GPU got mode to 0 and records the given reason, which shouldUseService and the
     * pre-startup setting then see.
     */
    public static void disableFullGpuProcessMode(int reason) {
        Stats stats = stats(1);
        if (stats != null) {
            stats.mMulProcModeGot = 0;
            stats.mWhyGotThisMode = reason;
            SDKLogger.ucMPLog(stats.TAG, "disable gpu process because of " + ModeReasons.Codes.describe(reason));
        }
    }

    public static void release(Stats stats) {
        Stats.releaseStats(stats);
    }

    public static void onAwContentsInit(Throwable stackTrace) {
        sLastAwContextInitStack = stackTrace;
    }

    /**
     * Shifts the URL history on every call; only the first call records launch-start event 2, for
     * GPU unless GPU got 2 and render got a positive mode, and for render when its got mode is not
     * positive.
     */
    public static void onLoadUrl(String url, Throwable stackTrace) {
        sLastUrl1 = sLastUrl0;
        sLastUrl0 = url;
        sLastLoadUrlStack = stackTrace;
        if (!sFirstLoadUrl) return;
        sFirstLoadUrl = false;
        Stats gpuStats = stats(1);
        Stats renderStats = stats(0);
        if ((gpuStats.mMulProcModeGot != 2) || (renderStats.mMulProcModeGot <= 0)) {
            gpuStats.onEvent((byte) 2);
        }
        if (renderStats.mMulProcModeGot <= 0) {
            renderStats.onEvent((byte) 2);
        }
    }

    /**
     * Joins with '^' and keeps the trailing 200 characters; for example 150 + 1 + 80 = 231
     * characters drop the first 31.
     */
    private static String appendErrorString(String e0, String e) {
        if (!TextUtils.isEmpty(e0))
            e = e0 + '^' + e;
        if (e.length() <= 200)
            return e;
        return e.substring(e.length() - 200);
    }

    // Appends up to four short frames (file:line) that are not from android.os.
    private static String appendErrorString(String e0, Throwable throwable) {
        if (throwable == null) return e0;
        int count = 4;
        StringBuilder builder = new StringBuilder(164);
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        // Stops after four frames not containing "android.os."; skipped frames do not use up the
        // count.
        for (int i = 0; (i < stackTraceElements.length) && (count > 0); i++) {
            String traceLine = stackTraceElements[i].toString();
            if (traceLine.indexOf("android.os.") < 0) {
                count -= 1;
                // Keeps the text inside the last parentheses, so "a.B.c(B.java:12)" becomes
                // "B.java:12".
                int idx = traceLine.lastIndexOf('(');
                if (idx > 0) {
                    traceLine = traceLine.substring(idx + 1, traceLine.length() - 1);
                }
                // Longer locations keep only their last 40 characters, and every frame ends with
                // ';'.
                if (traceLine.length() < 40)
                    builder.append(traceLine);
                else {
                    builder.append(traceLine.substring(traceLine.length() - 40));
                }
                builder.append(";");
            }
        }
        return appendErrorString(e0, builder.toString());
    }

    /**
     * Records the first launch per type; the stat is "pfl" when the service is in use and "fl"
     * otherwise, measured from sCoreInitTime.
     */
    private static void onLaunchStart(Stats stats) {
        boolean first = false;
        if (stats.mType == 1) {
            if (sGpuFirstLaunch) {
                first = true;
                sGpuFirstLaunch = false;
                sGpuProcFirstLaunchTime = System.currentTimeMillis();
            }
        } else if (sRenderFirstLaunch) {
            first = true;
            sRenderFirstLaunch = false;
            sRenderProcFirstLaunchTime = System.currentTimeMillis();
        }
        if (first)
            stats.stat(stats.shouldUseService() ? "pfl" : "fl", System.currentTimeMillis() - sCoreInitTime);
    }

    /**
     * Ignores negative modes; on the first update per type it reports the time since that type's
     * first launch (from 0 if no launch was seen), the real mode and any retries.
     */
    private static void onRealModeUpdate(Stats stats) {
        if (stats.mRealProcMode < 0) return;

        boolean first = false;
        long time = 0;
        if (stats.mType == 1) {
            if (sGpuFirstRealModeUpdate) {
                first = true;
                sGpuFirstRealModeUpdate = false;
                time = sGpuProcFirstLaunchTime;
            }
        } else if (sRenderFirstRealModeUpdate) {
            first = true;
            sRenderFirstRealModeUpdate = false;
            time = sRenderProcFirstLaunchTime;
        }
        if (first) {
            stats.stat("pfmt", System.currentTimeMillis() - time);
            stats.stat("pfmm", stats.mRealProcMode);
            if (stats.mRetryCount > 0) {
                stats.stat("pfr", stats.mRetryCount);
            }
        }
    }

    /**
     * Only the first call goes on, and it also returns early once a commit has already run the
     * delayed half. It pushes the pre-startup setting with GPU allowed, then schedules
     * afterSetupMultiModeImpl 3 s later on the main looper.
     */
    public static void afterSetupMultiMode(Context context) {
        if (sInitStates != 0) return;

        synchronized (MultiProcessStats.class) {
            if (sInitStates != 0) return;

            sInitStates = 1;
        }

        sCoreInitTime = System.currentTimeMillis();

        MiscUtil.setContext(context);

        updateRenderProcDesc();

        if (PreStartupGlue.isEnabled()) {
            PreStartupGlue.PreStartupSetting setting = Stats.getPreStartupSetting(true);
            if (!PreStartupGlue.Methods.isUnavailable()) {
                if (PreStartupGlue.isDirect()) {
                    try {
                        if (setting == null) {
                            PreStartupGlue.Methods.updateSettingAndStopUnwantedService().invoke(null, 0, null, null, false);
                        } else {
                            PreStartupGlue.Methods.updateSettingAndStopUnwantedService().invoke(null, setting.count, setting.types, setting.services, false);
                        }
                    } catch (Throwable t) {
                        ProcessLog.printError("PreStartupGlue", "sUpdateSettingAndStopUnwantedService failed", t);
                    }
                } else {
                    PreStartupGlue.updateSetting(setting);
                }
            }
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> afterSetupMultiModeImpl(), 3000L);
    }

    /**
     * Runs once, either from the delayed post or from the first commit, whichever comes first.
     */
    private static void afterSetupMultiModeImpl() {
        if (sInitStates == 2) return;

        synchronized (MultiProcessStats.class) {
            if (sInitStates == 2) return;

            sInitStates = 2;
        }

        try {
            Context context = MiscUtil.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            long preLastUpdateTime = MiscUtil.getConfig("lastUpdateTime", 0L);
            // A changed stored update time marks a first install when it equals the install time
            // and an update otherwise; a fresh store (0) sets the flag but skips the log, and any
            // exception leaves both flags false.
            if (preLastUpdateTime != info.lastUpdateTime) {
                if (info.firstInstallTime == info.lastUpdateTime)
                    sAppFirstInstall = true;
                else
                    sAppUpdate = true;
                MiscUtil.setConfig("lastUpdateTime", info.lastUpdateTime);
                if (preLastUpdateTime != 0L) {
                    ProcessLog.log(4, TAG, String.format("app update time changed: %s <- %s", MiscUtil.milliSecondsToString(info.lastUpdateTime), MiscUtil.milliSecondsToString(preLastUpdateTime)), null);
                }
            }
        } catch (Throwable ignored) {
        }

        if (sAppFirstInstall)
            CrashSDKHelper.addHeaderInfo("u4-app-first-install", "1");
        else if (sAppUpdate) {
            CrashSDKHelper.addHeaderInfo("u4-app-update", "1");
        }

        if (ServiceSettings.sCoreUpdated) {
            CrashSDKHelper.addHeaderInfo("u4-core-update", "1");
        }

        // Copies mode details into crash headers, including whether a speedup render instance
        // exists.
        synchronized (MultiProcessStats.class) {
            if (Stats.sRenderProcessStates != null) {
                Stats.sRenderProcessStates.saveToCrashHeader();
                CrashSDKHelper.addHeaderInfo(Stats.sRenderProcessStates.crashHeaderKey("speedup"), Stats.sSpeedupRenderProcessStates != null ? "1" : "0");
            }
            if (Stats.sGPUProcessStates != null) {
                Stats.sGPUProcessStates.saveToCrashHeader();
            }
        }

        ProcessLog.log(4, TAG, "afterSetupMultiMode - " + appInfo(), null);

        // Commits the init mode for both types, creating either instance if it does not exist yet.
        synchronized (MultiProcessStats.class) {
            stats(0).commitInitMode();
            stats(1).commitInitMode();
        }
    }

    private static boolean renderModeIsNormal(int mode) {
        return RenderModes.Checker.isNormal(mode);
    }


    /**
     * Render fallback adds the single-process switch, drops the sandboxed-renderer switch and
     * reports mode 0; GPU fallback adds in-process-gpu and reports mode 1. An already present
     * switch makes the call a no-op.
     */
    public static void fallbackToSingleProcess(int type) {
        int reason;
        if (type == 0) {
            if (org.chromium.base.CommandLine.getInstance().hasSwitch("single-process")) {
                return;
            }

            reason = 0;
            org.chromium.base.CommandLine.getInstance().appendSwitch("single-process");
            org.chromium.base.CommandLine.getInstance().removeSwitch("webview-sandboxed-renderer");
        } else {
            if (org.chromium.base.CommandLine.getInstance().hasSwitch("in-process-gpu")) {
                return;
            }
            reason = 1;
            org.chromium.base.CommandLine.getInstance().appendSwitch("in-process-gpu");
        }
        onFallback(type, reason);
    }

    /**
     * Render fallbacks go to the activity render instance, all other types to stats(type).
     */
    static void onFallback(int type, int mode) {
        Stats stats = type == 0 ? activityRenderStats() : stats(type);
        stats.onFallback(mode);
    }

    public static String renderProcDesc() {
        return sRenderProcDesc;
    }

    private static void updateRenderProcDesc() {
        sRenderProcDesc = procDesc(activityRenderStats(), "Render");
    }

    /**
     * Empty when no mode was desired and no reason was recorded; otherwise for example "Render:
     * 2/1/1 " followed by the reason text, giving desired, got and real modes.
     */
    private static String procDesc(Stats stats, String pre) {
        if ((stats == null) || ((stats.mMulProcModeDesired <= 0) && (stats.mWhyGotThisMode == 0)))
            return "";
        return String.format(Locale.getDefault(), "%s: %d/%d/%d %s", new Object[]{pre,
                stats.mMulProcModeDesired, stats.mMulProcModeGot, stats.mRealProcMode, ModeReasons.Codes.describe(stats.mWhyGotThisMode)});
    }
}
