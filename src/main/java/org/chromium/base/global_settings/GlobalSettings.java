/*
 * Keeps process-wide browser settings of boolean, int and String type, each reachable under a
 * string key, and keeps them in step with native code. getInstance builds one shared instance
 * lazily and runs nativeInit before any other thread can see it. Every setting has a public setter
 * that calls a private overload with sendToNative true. That overload acts only when the value
 * really changes: it stores the value, calls the matching native setter if asked to, and then
 * notifies observers under the setting's key. The generic setBoolValue, setIntValue,
 * setStringValue and get*Value methods, plus updateBussinessInfo, route those same keys to the
 * typed accessors. Flags and numbers live in atomics, while every String setting is guarded by the
 * GlobalSettings.class monitor.
 */
package org.chromium.base.global_settings;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.chromium.base.annotations.CalledByNativeUC;
import org.chromium.base.annotations.JNINamespace;

/**
 * The JNI namespace annotation places the native counterparts of the native methods declared below
 * in the named C++ namespace.
 */
@JNINamespace("base::uc")
public class GlobalSettings {
    /**
     * Volatile so that the lock-free first check in getInstance never sees a reference whose
     * constructor writes and nativeInit effects are not yet visible to the reading thread.
     */
    private static volatile GlobalSettings sInstance;
    /**
     * Assigned only in the constructor. Every setter that records a real change reports it here,
     * under the same string key that the generic get/set dispatchers switch on.
     */
    private GlobalSettingsObserverNotifier mNotifier;
    /**
     * String settings start from the constructor defaults, mostly the empty string. They are read
     * and written only while the GlobalSettings.class monitor is held, which gives cross-thread
     * visibility without volatile.
     */
    private String mCDResourceHttp2HostList;
    private String mCookiesBlacklistForJs;
    private String mDisableSWScriptCacheList;
    private String mEmbedSurfaceEmbedViewEnableList;
    private String mEmbedViewReattachList;
    private String mFFMpegAudioDecoderSoPaths;
    private String mFocusAutoPopupInputWhitelist;
    private String mHideUcwebBlackList;
    private String mHybridRenderEmbedViewEnableList;
    private String mInjectInHeadJavaScript;
    private String mInjectInHeadJavaScriptUrl;
    private String mInjectJSInHeadHostList;
    private String mMapsgrpOutput;
    private String mMediaEnableAutoPlayList;
    private String mMediaPlayerPlugin;
    private String mMobileDefaultUserAgent;
    private String mSDKUUID;
    private String mSDKWebviewUA;
    private String mSWSHostList;
    private String mThreadWatchdogDumpRate;
    private String mTransparentEmbedViewTypeList;
    private String mU4StateLineSwitch;
    private String mUBISiBuildSeqSec;
    private String mUBISiPrd;
    private String mUBISiSubVersion;
    private String mUBISiVersion;
    private String mUserAdblockJS;
    private String mVideoUseStandardModeList;
    private String mWpkScreenshot;
    /**
     * Boolean flags use AtomicBoolean, so getters need no lock and setters can detect a real
     * transition with a single compareAndSet.
     */
    private AtomicBoolean mBlockNetworkTraffic;
    private AtomicBoolean mDecodeFailIsOn;
    private AtomicBoolean mDisableDefaultAudioDecoder;
    private AtomicBoolean mDisableHiddenApiReflect;
    private AtomicBoolean mDisconnectJavaObjectsWhenSwap;
    private AtomicBoolean mDiscardableReleaseForAllocFailedSwitch;
    private AtomicBoolean mDiscardableReleaseFreeAfterTimeSwitch;
    private AtomicBoolean mDistinguishJSError;
    private AtomicBoolean mEnableAllResponseCallback;
    private AtomicBoolean mEnableCookieLog;
    private AtomicBoolean mEnableCustomErrPage;
    private AtomicBoolean mEnableFeatureStats;
    private AtomicBoolean mEnableImgErrorInfo;
    private AtomicBoolean mEnableKeepingTaskQueueCompact;
    private AtomicBoolean mEnableSameSiteCookieDegradation;
    private AtomicBoolean mExtImgDecoderOn;
    private AtomicBoolean mIsRunningInWebViewSdk;
    private AtomicBoolean mRemoveImageFromCache;
    private AtomicBoolean mSendDecodeFailWebviewEvent;
    private AtomicBoolean mSingleThreadServiceWorkerSIR;
    private AtomicBoolean mUBISiIsInterVersion;
    private AtomicBoolean mVerboseBacktrace;
    private AtomicBoolean mVideoIgnorePlayWhenVisible;
    private AtomicBoolean mVideoUseStandardMode;
    private AtomicBoolean mWPKStatPV;
    /**
     * Integer settings are AtomicIntegers read without locking. Their setters read the current
     * value with get() and write with set() only when it differs.
     */
    private AtomicInteger mCDKEY_MAX_REQ_PER_CLIENT;
    private AtomicInteger mCDKEY_MAX_REQ_PER_HOST;
    private AtomicInteger mCachePageNumber;
    private AtomicInteger mDiscardableLimitBytes;
    private AtomicInteger mDiscardableReleaseFreeAfterSecond;
    private AtomicInteger mDiscardableReleaseFreeUntilByte;
    private AtomicInteger mGpuProcInitTimeout;
    private AtomicInteger mGrDiscardableLimitByte;
    private AtomicInteger mGrResourceCacheLimitByte;
    private AtomicInteger mInteractionStatisticSwitch;
    private AtomicInteger mNetworkUserAgentType;
    private AtomicInteger mSDKRIPort;
    private AtomicInteger mUCCookieType;
    private AtomicInteger mWPKStatSampleRate;
    /**
     * These integer settings all start at 0 and use the same change-detect, forward and notify
     * flow as the named integers above. Their keys are the short names passed to the notifier and
     * matched by setIntValue and getIntValue.
     */
    private AtomicInteger intSettingCdee;
    private AtomicInteger intSettingCdes;
    private AtomicInteger intSettingCple;
    private AtomicInteger intSettingCpls;
    private AtomicInteger intSettingDaee;
    private AtomicInteger intSettingDaes;
    private AtomicInteger intSettingDese;
    private AtomicInteger intSettingDess;
    private AtomicInteger intSettingEse;
    private AtomicInteger intSettingEss;
    private AtomicInteger intSettingFpe;
    private AtomicInteger intSettingFps;
    private AtomicInteger intSettingFt;
    private AtomicInteger intSettingFtc;
    private AtomicInteger intSettingId;
    private AtomicInteger intSettingIdc;
    private AtomicInteger intSettingLwe;
    private AtomicInteger intSettingLws;
    private AtomicInteger intSettingRt;
    private AtomicInteger intSettingRtc;
    /**
     * mSTK and the stringSetting* fields behave like the String settings above: guarded by the
     * class monitor and empty by default, except for four that start as the text 0.
     */
    private String mSTK;
    private String stringSettingAlu;
    private String stringSettingAs;
    private String stringSettingCte;
    private String stringSettingCts;
    private String stringSettingDnse;
    private String stringSettingDnss;
    private String stringSettingFwi;
    private String stringSettingFwo;
    private String stringSettingGmse;
    private String stringSettingGmss;
    private String stringSettingIoorr;
    private String stringSettingJst;
    private String stringSettingJtp;
    private String stringSettingLst;
    private String stringSettingNce;
    private String stringSettingNcb;
    private String stringSettingNib;
    private String stringSettingPcb;
    private String stringSettingPt;
    private String stringSettingRipc;
    private String stringSettingRqc;
    private String stringSettingRqn;
    private String stringSettingRve;
    private String stringSettingRvs;
    private String stringSettingSds;
    private String stringSettingSib;
    private String stringSettingSie;
    private String stringSettingSipc;
    private String stringSettingSob;
    private String stringSettingSoe;
    private String stringSettingSor;
    private String stringSettingSs;
    private String stringSettingT0jt;
    private String stringSettingUces;
    private String stringSettingUcee;
    private String stringSettingUiorr;
    private String stringSettingWlu;

    /**
     * Lets native code force the shared instance into existence. The returned reference is dropped
     * here because getInstance already keeps it in sInstance.
     */
    @CalledByNativeUC
    private static void initGlobalSettingsFromNative() {
        getInstance();
    }

    /**
     * Only assigns defaults and creates the notifier; it does not call nativeInit. An instance
     * built directly, outside getInstance, therefore has Java state but no native initialization.
     */
    protected GlobalSettings() {
        // The notifier must exist before any setter can run, because every setter that detects a
        // change dereferences it.
        this.mNotifier = new GlobalSettingsObserverNotifier();
        this.mCDResourceHttp2HostList = "";
        this.mCookiesBlacklistForJs = "";
        this.mDisableSWScriptCacheList = "";
        this.mEmbedSurfaceEmbedViewEnableList = "";
        this.mEmbedViewReattachList = "";
        this.mFFMpegAudioDecoderSoPaths = "";
        this.mFocusAutoPopupInputWhitelist = "";
        this.mHideUcwebBlackList = "";
        this.mHybridRenderEmbedViewEnableList = "";
        this.mInjectInHeadJavaScript = "";
        this.mInjectInHeadJavaScriptUrl = "";
        this.mInjectJSInHeadHostList = "";
        // One of the few String settings with a non-empty default. A later set to the empty string
        // therefore counts as a change and is forwarded and notified.
        this.mMapsgrpOutput = "s42GY8~d5,2#4dH5";
        this.mMediaEnableAutoPlayList = "";
        this.mMediaPlayerPlugin = "";
        this.mMobileDefaultUserAgent = "";
        this.mSDKUUID = "";
        this.mSDKWebviewUA = "";
        this.mSWSHostList = "";
        this.mThreadWatchdogDumpRate = "";
        // Non-empty default newembedbase. getTransparentEmbedViewTypeList and getStringValue
        // return it until a different value is set.
        this.mTransparentEmbedViewTypeList = "newembedbase";
        // Held as the String 1, not as an int. The generic layer treats wpk_u4statline as a string
        // key, so updateBussinessInfo stores text such as 0 here verbatim instead of parsing it.
        this.mU4StateLineSwitch = "1";
        this.mUBISiBuildSeqSec = "";
        this.mUBISiPrd = "";
        this.mUBISiSubVersion = "";
        this.mUBISiVersion = "";
        this.mUserAdblockJS = "";
        this.mVideoUseStandardModeList = "";
        // Non-empty default for the screenshot_bid_white_list key. The value is kept as an opaque
        // string and never parsed in this class.
        this.mWpkScreenshot = "alipay_2_60000002";
        // Flag defaults differ per setting. Setters act only on a transition, so calling one with
        // its default on a fresh instance does nothing: setEnableCustomErrPage(true) reaches
        // neither native nor observers.
        this.mBlockNetworkTraffic = new AtomicBoolean(false);
        this.mDecodeFailIsOn = new AtomicBoolean(true);
        this.mDisableDefaultAudioDecoder = new AtomicBoolean(false);
        this.mDisableHiddenApiReflect = new AtomicBoolean(false);
        this.mDisconnectJavaObjectsWhenSwap = new AtomicBoolean(true);
        this.mDiscardableReleaseForAllocFailedSwitch = new AtomicBoolean(true);
        this.mDiscardableReleaseFreeAfterTimeSwitch = new AtomicBoolean(false);
        this.mDistinguishJSError = new AtomicBoolean(false);
        this.mEnableAllResponseCallback = new AtomicBoolean(false);
        this.mEnableCookieLog = new AtomicBoolean(false);
        this.mEnableCustomErrPage = new AtomicBoolean(true);
        this.mEnableFeatureStats = new AtomicBoolean(true);
        this.mEnableImgErrorInfo = new AtomicBoolean(false);
        this.mEnableKeepingTaskQueueCompact = new AtomicBoolean(true);
        this.mEnableSameSiteCookieDegradation = new AtomicBoolean(false);
        this.mExtImgDecoderOn = new AtomicBoolean(true);
        this.mIsRunningInWebViewSdk = new AtomicBoolean(false);
        this.mRemoveImageFromCache = new AtomicBoolean(true);
        this.mSendDecodeFailWebviewEvent = new AtomicBoolean(true);
        this.mSingleThreadServiceWorkerSIR = new AtomicBoolean(false);
        this.mUBISiIsInterVersion = new AtomicBoolean(false);
        this.mVerboseBacktrace = new AtomicBoolean(false);
        this.mVideoIgnorePlayWhenVisible = new AtomicBoolean(false);
        this.mVideoUseStandardMode = new AtomicBoolean(false);
        this.mWPKStatPV = new AtomicBoolean(true);
        // Default of 10. setCachePageNumber(10) on a fresh instance is skipped by the equality
        // check.
        this.mCachePageNumber = new AtomicInteger(10);
        // Defaults are 6 per client and 17 per host, reported under the max_req_per_client and
        // max_req_per_host keys rather than the field names.
        this.mCDKEY_MAX_REQ_PER_CLIENT = new AtomicInteger(6);
        this.mCDKEY_MAX_REQ_PER_HOST = new AtomicInteger(17);
        // 134217728 is 128 × 1024 × 1024, that is 128 MiB. Because the field is an int, no byte
        // limit set here can exceed 2147483647.
        this.mDiscardableLimitBytes = new AtomicInteger(134217728);
        // 60 by default. The setter stores any int, including zero or negative values, without a
        // range check.
        this.mDiscardableReleaseFreeAfterSecond = new AtomicInteger(60);
        // 8388608 is 8 × 1024 × 1024, that is 8 MiB.
        this.mDiscardableReleaseFreeUntilByte = new AtomicInteger(8388608);
        this.mGpuProcInitTimeout = new AtomicInteger(20);
        // Both Gr limits default to 100663296, which is 96 × 1024 × 1024. They are separate
        // atomics and change independently.
        this.mGrDiscardableLimitByte = new AtomicInteger(100663296);
        this.mGrResourceCacheLimitByte = new AtomicInteger(100663296);
        // Starts at 0, so a first setInteractionStatisticSwitch(0) is skipped entirely and
        // produces no notification.
        this.mInteractionStatisticSwitch = new AtomicInteger(0);
        // Defaults to 1 and is reported under the UserAgentType key, not the field name.
        this.mNetworkUserAgentType = new AtomicInteger(1);
        // Default 9998. As with every int here, nothing checks the range before the value is
        // stored and forwarded.
        this.mSDKRIPort = new AtomicInteger(9998);
        // Defaults to 1 and is reported as UCCookieType.
        this.mUCCookieType = new AtomicInteger(1);
        // Default 1 for the wpk_stat_sample_rate key.
        this.mWPKStatSampleRate = new AtomicInteger(1);
        // Starts empty. Its setter accepts any String, null included, and stores it unchanged.
        this.mSTK = "";
        this.stringSettingAs = "";
        this.stringSettingSs = "";
        this.stringSettingFwi = "";
        this.stringSettingFwo = "";
        this.stringSettingLst = "";
        this.stringSettingWlu = "";
        this.stringSettingNib = "";
        this.stringSettingSor = "";
        this.stringSettingSob = "";
        this.stringSettingSoe = "";
        this.stringSettingPcb = "";
        this.stringSettingAlu = "";
        this.stringSettingSipc = "";
        this.stringSettingRipc = "";
        this.stringSettingNcb = "";
        this.stringSettingNce = "";
        this.stringSettingRqc = "";
        this.stringSettingRqn = "";
        this.stringSettingSib = "";
        this.stringSettingSie = "";
        this.stringSettingJtp = "";
        this.stringSettingJst = "";
        this.stringSettingDnss = "";
        this.stringSettingDnse = "";
        this.stringSettingCts = "";
        this.stringSettingCte = "";
        this.stringSettingSds = "";
        this.stringSettingRvs = "";
        this.stringSettingRve = "";
        this.stringSettingIoorr = "";
        this.stringSettingUiorr = "";
        this.stringSettingT0jt = "";
        // These four start as the text 0 rather than empty. getStringValue for j_uces, j_ucee,
        // j_gmss and j_gmse therefore returns 0 until they are changed.
        this.stringSettingUces = "0";
        this.stringSettingUcee = "0";
        this.stringSettingGmss = "0";
        this.stringSettingGmse = "0";
        // Every intSetting* starts at 0, and the setters skip equal values. For example,
        // seti_id(0) on a fresh instance does nothing, while seti_id(3) stores, forwards and
        // notifies i_id=3.
        this.intSettingId = new AtomicInteger(0);
        this.intSettingIdc = new AtomicInteger(0);
        this.intSettingFt = new AtomicInteger(0);
        this.intSettingFtc = new AtomicInteger(0);
        this.intSettingRt = new AtomicInteger(0);
        this.intSettingRtc = new AtomicInteger(0);
        this.intSettingLws = new AtomicInteger(0);
        this.intSettingLwe = new AtomicInteger(0);
        this.intSettingCpls = new AtomicInteger(0);
        this.intSettingCple = new AtomicInteger(0);
        this.intSettingCdes = new AtomicInteger(0);
        this.intSettingCdee = new AtomicInteger(0);
        this.intSettingDaes = new AtomicInteger(0);
        this.intSettingDaee = new AtomicInteger(0);
        this.intSettingEss = new AtomicInteger(0);
        this.intSettingEse = new AtomicInteger(0);
        this.intSettingDess = new AtomicInteger(0);
        this.intSettingDese = new AtomicInteger(0);
        this.intSettingFps = new AtomicInteger(0);
        this.intSettingFpe = new AtomicInteger(0);
        // Assigned last, but still before getInstance calls nativeInit, so every field holds its
        // default when native initialization runs.
        this.stringSettingPt = "";
    }

    /**
     * Double-checked locking. The unsynchronized check serves the common already-built case, and
     * the synchronized re-check ensures only one instance is built when several threads arrive
     * first together.
     */
    public static GlobalSettings getInstance() {
        // Lock-free fast path; it relies on sInstance being volatile.
        if (sInstance == null) {
            // Takes the same monitor the String accessors use, so construction and nativeInit both
            // run while it is held.
            synchronized (GlobalSettings.class) {
                // The second check catches a thread that waited on the lock while another thread
                // finished building the instance.
                if (sInstance == null) {
                    GlobalSettings globalSettings = new GlobalSettings();
                    // nativeInit runs before publication. Any other thread calling getInstance in
                    // the meantime blocks at the lock and then sees the finished instance.
                    globalSettings.nativeInit();
                    // Published only after nativeInit returns, so sInstance is never non-null
                    // before native initialization has completed.
                    sInstance = globalSettings;
                }
            }
        }
        // Non-null after the first successful call. If the constructor or nativeInit throws,
        // sInstance stays null and the next call tries again.
        return sInstance;
    }

    /**
     * Registration is delegated to the notifier. Observers hear about later changes only, not the
     * values current at registration.
     */
    public void addObserver(GlobalSettingsObserver observer) {
        this.mNotifier.addObserver(observer);
    }

    /**
     * Removal is delegated to the notifier; the stored settings are not touched.
     */
    public void removeObserver(GlobalSettingsObserver observer) {
        this.mNotifier.removeObserver(observer);
    }

    /**
     * Tries the key as a String setting, then as a boolean, int and float setting, and returns
     * true as soon as one typed table recognizes it. Example: (CachePageNumber, "20") is rejected
     * by the string and boolean tables, parses to 20 and is accepted by setIntValue.
     */
    public boolean updateBussinessInfo(String key, Object value) {
        // Any value that is not a String is rejected before any setting is touched, including null
        // and boxed numbers such as Integer 5.
        if (!(value instanceof String)) {
            return false;
        }
        // For a String argument this yields the same text.
        String data = String.valueOf(value);
        // String keys are matched first, so a String setting whose value looks numeric, such as
        // twd_dump_rate with "5", is stored as text and never reaches the numeric tables.
        if (setStringValue(key, data)) {
            return true;
        }
        // Only "1" or "true" in any letter case counts as true: "TRUE" gives true, while "yes" and
        // "2" give false. A boolean key therefore never fails here, because unrecognized text just
        // becomes false.
        boolean bValue = data.equals("1") || data.equalsIgnoreCase("true");
        // Returns true for any recognized boolean key, even when the flag already held that value
        // and nothing changed.
        if (setBoolValue(key, bValue)) {
            return true;
        }
        try {
            // parseInt accepts only an optional sign and decimal digits. "20" parses, but "20.5",
            // a leading space or "3000000000" (beyond int range) throws and falls through to the
            // float attempt.
            if (setIntValue(key, Integer.parseInt(data))) {
                return true;
            }
        } catch (NumberFormatException e) {
            // Not an integer; fall through and try it as a float.
        }
        // Float.parseFloat accepts forms such as 1.5 or 1e3, but setFloatValue rejects every key.
        // This branch therefore yields false whether parsing succeeds or lands in the catch.
        try {
            return setFloatValue(key, Float.parseFloat(data));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Public entry point: stores the value, forwards it to native and notifies observers, all only
     * when the value actually changes.
     */
    public void setBlockNetworkTraffic(boolean enable) {
        setBlockNetworkTraffic(enable, true);
    }

    @CalledByNativeUC
    private void setBlockNetworkTraffic(boolean enable, boolean sendToNative) {
        // compareAndSet(!enable, enable) succeeds exactly when the flag holds the opposite value.
        // Example: flag false, enable true, so the CAS succeeds, native gets true and observers
        // see BlockNetworkTraffic=true. A repeated true makes the CAS fail, and nothing else
        // happens.
        if (this.mBlockNetworkTraffic.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                // Native is updated before observers are told, and only when the caller asked for
                // forwarding.
                nativeSetBlockNetworkTraffic(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("BlockNetworkTraffic", enable);
        }
    }

    /**
     * Lock-free read of the flag; default false.
     */
    public boolean getBlockNetworkTraffic() {
        return this.mBlockNetworkTraffic.get();
    }

    /**
     * Public setter for the page count; forwards to native when the count changes.
     */
    public void setCachePageNumber(int pageNumber) {
        setCachePageNumber(pageNumber, true);
    }

    /**
     * Shared shape of every int setting: compare with the stored value, store, optionally forward,
     * then notify under the key the int dispatchers use. Example: stored 10 and pageNumber 12 give
     * stored 12, nativeSetCachePageNumber(12) and CachePageNumber=12 to observers; a second 12 is
     * ignored.
     */
    @CalledByNativeUC
    private void setCachePageNumber(int pageNumber, boolean sendToNative) {
        // The equality check prevents duplicate native calls and duplicate notifications for
        // repeated values.
        if (this.mCachePageNumber.get() != pageNumber) {
            this.mCachePageNumber.set(pageNumber);
            if (sendToNative) {
                nativeSetCachePageNumber(pageNumber);
            }
            this.mNotifier.notifyIntSettingsChanged("CachePageNumber", pageNumber);
        }
    }

    /**
     * Returns the last stored count, 10 until changed.
     */
    public int getCachePageNumber() {
        return this.mCachePageNumber.get();
    }

    /**
     * The method name differs from the notification key max_req_per_client, which is the name the
     * generic int dispatchers match.
     */
    public void setCDKEY_MAX_REQ_PER_CLIENT(int value) {
        setCDKEY_MAX_REQ_PER_CLIENT(value, true);
    }

    /**
     * Same change-detect flow as the other ints, with default 6. Any int, including 0 or negative
     * values, is stored without checks.
     */
    @CalledByNativeUC
    private void setCDKEY_MAX_REQ_PER_CLIENT(int value, boolean sendToNative) {
        if (this.mCDKEY_MAX_REQ_PER_CLIENT.get() != value) {
            this.mCDKEY_MAX_REQ_PER_CLIENT.set(value);
            if (sendToNative) {
                nativeSetCDKEY_MAX_REQ_PER_CLIENT(value);
            }
            this.mNotifier.notifyIntSettingsChanged("max_req_per_client", value);
        }
    }

    /**
     * Returns whatever either overload last stored.
     */
    public int getCDKEY_MAX_REQ_PER_CLIENT() {
        return this.mCDKEY_MAX_REQ_PER_CLIENT.get();
    }

    /**
     * Public setter for the per-host limit, default 17, reported as max_req_per_host.
     */
    public void setCDKEY_MAX_REQ_PER_HOST(int value) {
        setCDKEY_MAX_REQ_PER_HOST(value, true);
    }

    /**
     * A value equal to the current one triggers neither the native call nor observers.
     */
    @CalledByNativeUC
    private void setCDKEY_MAX_REQ_PER_HOST(int value, boolean sendToNative) {
        if (this.mCDKEY_MAX_REQ_PER_HOST.get() != value) {
            this.mCDKEY_MAX_REQ_PER_HOST.set(value);
            if (sendToNative) {
                nativeSetCDKEY_MAX_REQ_PER_HOST(value);
            }
            this.mNotifier.notifyIntSettingsChanged("max_req_per_host", value);
        }
    }

    /**
     * Lock-free read of the per-host limit.
     */
    public int getCDKEY_MAX_REQ_PER_HOST() {
        return this.mCDKEY_MAX_REQ_PER_HOST.get();
    }

    /**
     * Public setter for the http2_host_list string; null is accepted and passed through.
     */
    public void setCDResourceHttp2HostList(String http2HostList) {
        setCDResourceHttp2HostList(http2HostList, true);
    }

    /**
     * Shared shape of every String setting. Under the class monitor it returns early when the
     * content is equal, and otherwise stores, optionally forwards and notifies, so the native
     * setter and the observers both run with the lock held.
     */
    @CalledByNativeUC
    private void setCDResourceHttp2HostList(String http2HostList, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            // When the stored field is null the equality test is skipped. Setting null twice in a
            // row therefore stores, forwards and notifies twice.
            if (this.mCDResourceHttp2HostList != null) {
                // equals compares content, so a different String object with the same text counts
                // as no change. A null argument never equals a non-null field and goes through.
                if (this.mCDResourceHttp2HostList.equals(http2HostList)) {
                    return;
                }
            }
            // Written under the same monitor the getter reads it with, which is what makes the new
            // reference visible to other threads.
            this.mCDResourceHttp2HostList = http2HostList;
            if (sendToNative) {
                nativeSetCDResourceHttp2HostList(http2HostList);
            }
            // Observer callbacks run while the class monitor is held. The monitor is reentrant, so
            // a callback on this thread may call String getters or setters, while other threads'
            // String accessors wait until it returns.
            this.mNotifier.notifyStringSettingsChanged("http2_host_list", http2HostList);
        }
    }

    /**
     * Reads under the class monitor so it sees the latest value any setter thread stored.
     */
    public String getCDResourceHttp2HostList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mCDResourceHttp2HostList;
        }
        return str;
    }

    /**
     * Answered entirely by native code; the Java copy of the list is not consulted.
     */
    public boolean accessibleInCDResourceHttp2HostList(String value) {
        return nativeAccessibleInCDResourceHttp2HostList(value);
    }

    /**
     * Public setter whose notification key, CookiesBlacklistForJs, matches the method's suffix.
     */
    public void setCookiesBlacklistForJs(String cookiesBlacklist) {
        setCookiesBlacklistForJs(cookiesBlacklist, true);
    }

    /**
     * Same locked compare, store, forward and notify sequence as the other String settings; the
     * default is empty.
     */
    @CalledByNativeUC
    private void setCookiesBlacklistForJs(String cookiesBlacklist, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mCookiesBlacklistForJs != null) {
                if (this.mCookiesBlacklistForJs.equals(cookiesBlacklist)) {
                    return;
                }
            }
            this.mCookiesBlacklistForJs = cookiesBlacklist;
            if (sendToNative) {
                nativeSetCookiesBlacklistForJs(cookiesBlacklist);
            }
            this.mNotifier.notifyStringSettingsChanged("CookiesBlacklistForJs", cookiesBlacklist);
        }
    }

    /**
     * Synchronized read; returns null if null was the last value stored.
     */
    public String getCookiesBlacklistForJs() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mCookiesBlacklistForJs;
        }
        return str;
    }

    /**
     * Passes the caller's value straight to the native check and returns its answer.
     */
    public boolean accessibleInCookiesBlacklistForJs(String value) {
        return nativeAccessibleInCookiesBlacklistForJs(value);
    }

    /**
     * Public setter whose notification key is crsp_wddd rather than the method name.
     */
    public void setDisableDefaultAudioDecoder(boolean disable) {
        setDisableDefaultAudioDecoder(disable, true);
    }

    /**
     * Transition-only update. The default is false, so the first call with true is forwarded and
     * notified.
     */
    @CalledByNativeUC
    private void setDisableDefaultAudioDecoder(boolean disable, boolean sendToNative) {
        if (this.mDisableDefaultAudioDecoder.compareAndSet(!disable, disable)) {
            if (sendToNative) {
                nativeSetDisableDefaultAudioDecoder(disable);
            }
            this.mNotifier.notifyBoolSettingsChanged("crsp_wddd", disable);
        }
    }

    /**
     * Lock-free read; false until a setter flips it.
     */
    public boolean getDisableDefaultAudioDecoder() {
        return this.mDisableDefaultAudioDecoder.get();
    }

    /**
     * Public setter; forwards to native only on an actual flip.
     */
    public void setDisableHiddenApiReflect(boolean disable) {
        setDisableHiddenApiReflect(disable, true);
    }

    /**
     * Flag defaults to false. The CAS lets only one of several racing callers record a given flip,
     * so observers hear about it once.
     */
    @CalledByNativeUC
    private void setDisableHiddenApiReflect(boolean disable, boolean sendToNative) {
        if (this.mDisableHiddenApiReflect.compareAndSet(!disable, disable)) {
            if (sendToNative) {
                nativeSetDisableHiddenApiReflect(disable);
            }
            this.mNotifier.notifyBoolSettingsChanged("DisableHiddenApiReflect", disable);
        }
    }

    /**
     * Lock-free read of the flag.
     */
    public boolean getDisableHiddenApiReflect() {
        return this.mDisableHiddenApiReflect.get();
    }

    /**
     * Public setter for the crwp_disable_sw_scriptcache_list key.
     */
    public void setDisableSWScriptCacheList(String list) {
        setDisableSWScriptCacheList(list, true);
    }

    /**
     * Locked change-detect for this list. Because the default is empty, setting the empty string
     * first is a no-op.
     */
    @CalledByNativeUC
    private void setDisableSWScriptCacheList(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mDisableSWScriptCacheList != null) {
                if (this.mDisableSWScriptCacheList.equals(list)) {
                    return;
                }
            }
            this.mDisableSWScriptCacheList = list;
            if (sendToNative) {
                nativeSetDisableSWScriptCacheList(list);
            }
            this.mNotifier.notifyStringSettingsChanged("crwp_disable_sw_scriptcache_list", list);
        }
    }

    /**
     * Synchronized read of the list.
     */
    public String getDisableSWScriptCacheList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mDisableSWScriptCacheList;
        }
        return str;
    }

    /**
     * Delegates the check to native with the caller's value unchanged.
     */
    public boolean accessibleInDisableSWScriptCacheList(String value) {
        return nativeAccessibleInDisableSWScriptCacheList(value);
    }

    /**
     * Public setter for a flag that starts true.
     */
    public void setEnableKeepingTaskQueueCompact(boolean enable) {
        setEnableKeepingTaskQueueCompact(enable, true);
    }

    /**
     * Because the default is true, switching it off is the first change observers can see; the key
     * is keeping_task_queue_compact.
     */
    @CalledByNativeUC
    private void setEnableKeepingTaskQueueCompact(boolean enable, boolean sendToNative) {
        if (this.mEnableKeepingTaskQueueCompact.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetEnableKeepingTaskQueueCompact(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("keeping_task_queue_compact", enable);
        }
    }

    /**
     * Lock-free read; true until a setter turns it off.
     */
    public boolean getEnableKeepingTaskQueueCompact() {
        return this.mEnableKeepingTaskQueueCompact.get();
    }

    /**
     * Public setter taking a byte count as an int.
     */
    public void setDiscardableLimitBytes(int value) {
        setDiscardableLimitBytes(value, true);
    }

    /**
     * Default 134217728. Storing the same number again neither reaches native nor observers.
     */
    @CalledByNativeUC
    private void setDiscardableLimitBytes(int value, boolean sendToNative) {
        if (this.mDiscardableLimitBytes.get() != value) {
            this.mDiscardableLimitBytes.set(value);
            if (sendToNative) {
                nativeSetDiscardableLimitBytes(value);
            }
            this.mNotifier.notifyIntSettingsChanged("DiscardableLimitBytes", value);
        }
    }

    /**
     * Lock-free read of the byte limit.
     */
    public int getDiscardableLimitBytes() {
        return this.mDiscardableLimitBytes.get();
    }

    /**
     * Public setter for a flag that starts false.
     */
    public void setDiscardableReleaseFreeAfterTimeSwitch(boolean enable) {
        setDiscardableReleaseFreeAfterTimeSwitch(enable, true);
    }

    /**
     * Transition-only; the key is the method name without its set prefix.
     */
    @CalledByNativeUC
    private void setDiscardableReleaseFreeAfterTimeSwitch(boolean enable, boolean sendToNative) {
        if (this.mDiscardableReleaseFreeAfterTimeSwitch.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetDiscardableReleaseFreeAfterTimeSwitch(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("DiscardableReleaseFreeAfterTimeSwitch", enable);
        }
    }

    /**
     * Lock-free read of the switch.
     */
    public boolean getDiscardableReleaseFreeAfterTimeSwitch() {
        return this.mDiscardableReleaseFreeAfterTimeSwitch.get();
    }

    /**
     * Public setter; default 60.
     */
    public void setDiscardableReleaseFreeAfterSecond(int value) {
        setDiscardableReleaseFreeAfterSecond(value, true);
    }

    /**
     * Int change-detect flow under the DiscardableReleaseFreeAfterSecond key.
     */
    @CalledByNativeUC
    private void setDiscardableReleaseFreeAfterSecond(int value, boolean sendToNative) {
        if (this.mDiscardableReleaseFreeAfterSecond.get() != value) {
            this.mDiscardableReleaseFreeAfterSecond.set(value);
            if (sendToNative) {
                nativeSetDiscardableReleaseFreeAfterSecond(value);
            }
            this.mNotifier.notifyIntSettingsChanged("DiscardableReleaseFreeAfterSecond", value);
        }
    }

    /**
     * Returns the last stored number, 60 until changed.
     */
    public int getDiscardableReleaseFreeAfterSecond() {
        return this.mDiscardableReleaseFreeAfterSecond.get();
    }

    /**
     * Public setter; default 8388608 bytes.
     */
    public void setDiscardableReleaseFreeUntilByte(int value) {
        setDiscardableReleaseFreeUntilByte(value, true);
    }

    /**
     * Int flow. The parameter is an int, so the largest limit that can be passed is 2147483647
     * bytes.
     */
    @CalledByNativeUC
    private void setDiscardableReleaseFreeUntilByte(int value, boolean sendToNative) {
        if (this.mDiscardableReleaseFreeUntilByte.get() != value) {
            this.mDiscardableReleaseFreeUntilByte.set(value);
            if (sendToNative) {
                nativeSetDiscardableReleaseFreeUntilByte(value);
            }
            this.mNotifier.notifyIntSettingsChanged("DiscardableReleaseFreeUntilByte", value);
        }
    }

    /**
     * Lock-free read of the byte threshold.
     */
    public int getDiscardableReleaseFreeUntilByte() {
        return this.mDiscardableReleaseFreeUntilByte.get();
    }

    /**
     * Public setter for a flag that starts true.
     */
    public void setDiscardableReleaseForAllocFailedSwitch(boolean enable) {
        setDiscardableReleaseForAllocFailedSwitch(enable, true);
    }

    /**
     * Transition-only, so turning it off is the first change that reaches native and observers.
     */
    @CalledByNativeUC
    private void setDiscardableReleaseForAllocFailedSwitch(boolean enable, boolean sendToNative) {
        if (this.mDiscardableReleaseForAllocFailedSwitch.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetDiscardableReleaseForAllocFailedSwitch(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("DiscardableReleaseForAllocFailedSwitch", enable);
        }
    }

    /**
     * Lock-free read; true by default.
     */
    public boolean getDiscardableReleaseForAllocFailedSwitch() {
        return this.mDiscardableReleaseForAllocFailedSwitch.get();
    }

    /**
     * Public setter whose key has its own spelling, disconnet_java_objects_when_swap. That exact
     * literal appears in both boolean dispatchers and in the notification, and all three must stay
     * identical.
     */
    public void setDisconnectJavaObjectsWhenSwap(boolean enable) {
        setDisconnectJavaObjectsWhenSwap(enable, true);
    }

    /**
     * Default true, CAS-based transition check; turning it off is the first observable change.
     */
    @CalledByNativeUC
    private void setDisconnectJavaObjectsWhenSwap(boolean enable, boolean sendToNative) {
        if (this.mDisconnectJavaObjectsWhenSwap.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetDisconnectJavaObjectsWhenSwap(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("disconnet_java_objects_when_swap", enable);
        }
    }

    /**
     * Lock-free read of the flag.
     */
    public boolean getDisconnectJavaObjectsWhenSwap() {
        return this.mDisconnectJavaObjectsWhenSwap.get();
    }

    /**
     * Public setter; default false.
     */
    public void setDistinguishJSError(boolean enable) {
        setDistinguishJSError(enable, true);
    }

    /**
     * Transition-only under the DistinguishJSError key.
     */
    @CalledByNativeUC
    private void setDistinguishJSError(boolean enable, boolean sendToNative) {
        if (this.mDistinguishJSError.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetDistinguishJSError(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("DistinguishJSError", enable);
        }
    }

    /**
     * Lock-free read; false until enabled.
     */
    public boolean getDistinguishJSError() {
        return this.mDistinguishJSError.get();
    }

    /**
     * Public setter for the crwp_embed_surface_embed_view_enable_list key.
     */
    public void setEmbedSurfaceEmbedViewEnableList(String enableList) {
        setEmbedSurfaceEmbedViewEnableList(enableList, true);
    }

    /**
     * Locked compare and store, with the native call and observers running under the class
     * monitor.
     */
    @CalledByNativeUC
    private void setEmbedSurfaceEmbedViewEnableList(String enableList, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mEmbedSurfaceEmbedViewEnableList != null) {
                if (this.mEmbedSurfaceEmbedViewEnableList.equals(enableList)) {
                    return;
                }
            }
            this.mEmbedSurfaceEmbedViewEnableList = enableList;
            if (sendToNative) {
                nativeSetEmbedSurfaceEmbedViewEnableList(enableList);
            }
            this.mNotifier.notifyStringSettingsChanged("crwp_embed_surface_embed_view_enable_list", enableList);
        }
    }

    /**
     * Synchronized read; returns the exact String stored, possibly null.
     */
    public String getEmbedSurfaceEmbedViewEnableList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mEmbedSurfaceEmbedViewEnableList;
        }
        return str;
    }

    /**
     * Native-side query; the Java copy is not read.
     */
    public boolean accessibleInEmbedSurfaceEmbedViewEnableList(String value) {
        return nativeAccessibleInEmbedSurfaceEmbedViewEnableList(value);
    }

    /**
     * Public setter for the crwp_embed_view_reattach_list key.
     */
    public void setEmbedViewReattachList(String reattachList) {
        setEmbedViewReattachList(reattachList, true);
    }

    /**
     * Same String flow as the other lists; the default is empty.
     */
    @CalledByNativeUC
    private void setEmbedViewReattachList(String reattachList, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mEmbedViewReattachList != null) {
                if (this.mEmbedViewReattachList.equals(reattachList)) {
                    return;
                }
            }
            this.mEmbedViewReattachList = reattachList;
            if (sendToNative) {
                nativeSetEmbedViewReattachList(reattachList);
            }
            this.mNotifier.notifyStringSettingsChanged("crwp_embed_view_reattach_list", reattachList);
        }
    }

    /**
     * Synchronized read of the reattach list.
     */
    public String getEmbedViewReattachList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mEmbedViewReattachList;
        }
        return str;
    }

    /**
     * Forwards the value to the native check and returns its result.
     */
    public boolean accessibleInEmbedViewReattachList(String value) {
        return nativeAccessibleInEmbedViewReattachList(value);
    }

    /**
     * Public setter under the enable_allresponse_callback key.
     */
    public void setEnableAllResponseCallback(boolean enable) {
        setEnableAllResponseCallback(enable, true);
    }

    /**
     * Transition-only; default false.
     */
    @CalledByNativeUC
    private void setEnableAllResponseCallback(boolean enable, boolean sendToNative) {
        if (this.mEnableAllResponseCallback.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetEnableAllResponseCallback(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("enable_allresponse_callback", enable);
        }
    }

    /**
     * Lock-free read of the callback flag.
     */
    public boolean getEnableAllResponseCallback() {
        return this.mEnableAllResponseCallback.get();
    }

    /**
     * Public setter for a flag that starts true under enable_feature_stats.
     */
    public void setEnableFeatureStats(boolean enable) {
        setEnableFeatureStats(enable, true);
    }

    /**
     * Disabling is the first change that reaches native and observers.
     */
    @CalledByNativeUC
    private void setEnableFeatureStats(boolean enable, boolean sendToNative) {
        if (this.mEnableFeatureStats.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetEnableFeatureStats(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("enable_feature_stats", enable);
        }
    }

    /**
     * Lock-free read; true by default.
     */
    public boolean getEnableFeatureStats() {
        return this.mEnableFeatureStats.get();
    }

    /**
     * Public setter; default true.
     */
    public void setEnableCustomErrPage(boolean enable) {
        setEnableCustomErrPage(enable, true);
    }

    /**
     * Transition-only under EnableCustomErrPage; enabling an already enabled flag is ignored.
     */
    @CalledByNativeUC
    private void setEnableCustomErrPage(boolean enable, boolean sendToNative) {
        if (this.mEnableCustomErrPage.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetEnableCustomErrPage(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("EnableCustomErrPage", enable);
        }
    }

    /**
     * Lock-free read of the error-page flag.
     */
    public boolean getEnableCustomErrPage() {
        return this.mEnableCustomErrPage.get();
    }

    /**
     * Public setter; default false.
     */
    public void setEnableSameSiteCookieDegradation(boolean enable) {
        setEnableSameSiteCookieDegradation(enable, true);
    }

    /**
     * CAS-based transition check; the key matches the method's suffix.
     */
    @CalledByNativeUC
    private void setEnableSameSiteCookieDegradation(boolean enable, boolean sendToNative) {
        if (this.mEnableSameSiteCookieDegradation.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetEnableSameSiteCookieDegradation(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("EnableSameSiteCookieDegradation", enable);
        }
    }

    /**
     * Lock-free read of the flag.
     */
    public boolean getEnableSameSiteCookieDegradation() {
        return this.mEnableSameSiteCookieDegradation.get();
    }

    /**
     * Public setter; default false.
     */
    public void setEnableCookieLog(boolean enable) {
        setEnableCookieLog(enable, true);
    }

    /**
     * Transition-only under the EnableCookieLog key.
     */
    @CalledByNativeUC
    private void setEnableCookieLog(boolean enable, boolean sendToNative) {
        if (this.mEnableCookieLog.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetEnableCookieLog(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("EnableCookieLog", enable);
        }
    }

    /**
     * Lock-free read; false until switched on.
     */
    public boolean getEnableCookieLog() {
        return this.mEnableCookieLog.get();
    }

    /**
     * Public setter whose key is the short crsp_adffso.
     */
    public void setFFMpegAudioDecoderSoPaths(String paths) {
        setFFMpegAudioDecoderSoPaths(paths, true);
    }

    /**
     * Locked String flow. The paths are kept as one opaque string, with no splitting or validation
     * in this class.
     */
    @CalledByNativeUC
    private void setFFMpegAudioDecoderSoPaths(String paths, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mFFMpegAudioDecoderSoPaths != null) {
                if (this.mFFMpegAudioDecoderSoPaths.equals(paths)) {
                    return;
                }
            }
            this.mFFMpegAudioDecoderSoPaths = paths;
            if (sendToNative) {
                nativeSetFFMpegAudioDecoderSoPaths(paths);
            }
            this.mNotifier.notifyStringSettingsChanged("crsp_adffso", paths);
        }
    }

    /**
     * Synchronized read of the stored paths string.
     */
    public String getFFMpegAudioDecoderSoPaths() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mFFMpegAudioDecoderSoPaths;
        }
        return str;
    }

    /**
     * Native query with the caller's value.
     */
    public boolean accessibleInFFMpegAudioDecoderSoPaths(String value) {
        return nativeAccessibleInFFMpegAudioDecoderSoPaths(value);
    }

    /**
     * Public setter for the u4_focus_auto_popup_input_list key.
     */
    public void setFocusAutoPopupInputWhitelist(String whitelist) {
        setFocusAutoPopupInputWhitelist(whitelist, true);
    }

    /**
     * Locked compare, store, forward and notify; the default is empty.
     */
    @CalledByNativeUC
    private void setFocusAutoPopupInputWhitelist(String whitelist, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mFocusAutoPopupInputWhitelist != null) {
                if (this.mFocusAutoPopupInputWhitelist.equals(whitelist)) {
                    return;
                }
            }
            this.mFocusAutoPopupInputWhitelist = whitelist;
            if (sendToNative) {
                nativeSetFocusAutoPopupInputWhitelist(whitelist);
            }
            this.mNotifier.notifyStringSettingsChanged("u4_focus_auto_popup_input_list", whitelist);
        }
    }

    /**
     * Synchronized read of the list.
     */
    public String getFocusAutoPopupInputWhitelist() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mFocusAutoPopupInputWhitelist;
        }
        return str;
    }

    /**
     * Native check; the Java field plays no part in the answer.
     */
    public boolean accessibleInFocusAutoPopupInputWhitelist(String value) {
        return nativeAccessibleInFocusAutoPopupInputWhitelist(value);
    }

    /**
     * Public setter; default 100663296 bytes.
     */
    public void setGrDiscardableLimitByte(int value) {
        setGrDiscardableLimitByte(value, true);
    }

    /**
     * Int flow under the GrDiscardableLimitByte key.
     */
    @CalledByNativeUC
    private void setGrDiscardableLimitByte(int value, boolean sendToNative) {
        if (this.mGrDiscardableLimitByte.get() != value) {
            this.mGrDiscardableLimitByte.set(value);
            if (sendToNative) {
                nativeSetGrDiscardableLimitByte(value);
            }
            this.mNotifier.notifyIntSettingsChanged("GrDiscardableLimitByte", value);
        }
    }

    /**
     * Lock-free read of the limit.
     */
    public int getGrDiscardableLimitByte() {
        return this.mGrDiscardableLimitByte.get();
    }

    /**
     * Public setter. It has the same default as the Gr discardable limit, but the two are
     * independent values.
     */
    public void setGrResourceCacheLimitByte(int value) {
        setGrResourceCacheLimitByte(value, true);
    }

    /**
     * Int flow under the GrResourceCacheLimitByte key.
     */
    @CalledByNativeUC
    private void setGrResourceCacheLimitByte(int value, boolean sendToNative) {
        if (this.mGrResourceCacheLimitByte.get() != value) {
            this.mGrResourceCacheLimitByte.set(value);
            if (sendToNative) {
                nativeSetGrResourceCacheLimitByte(value);
            }
            this.mNotifier.notifyIntSettingsChanged("GrResourceCacheLimitByte", value);
        }
    }

    /**
     * Lock-free read of the cache limit.
     */
    public int getGrResourceCacheLimitByte() {
        return this.mGrResourceCacheLimitByte.get();
    }

    /**
     * Public setter; its key starts with crjs_ rather than matching the method name.
     */
    public void setHideUcwebBlackList(String blackList) {
        setHideUcwebBlackList(blackList, true);
    }

    /**
     * Locked String flow; the default is empty.
     */
    @CalledByNativeUC
    private void setHideUcwebBlackList(String blackList, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mHideUcwebBlackList != null) {
                if (this.mHideUcwebBlackList.equals(blackList)) {
                    return;
                }
            }
            this.mHideUcwebBlackList = blackList;
            if (sendToNative) {
                nativeSetHideUcwebBlackList(blackList);
            }
            this.mNotifier.notifyStringSettingsChanged("crjs_hide_ucweb_black_list", blackList);
        }
    }

    /**
     * Synchronized read of the list.
     */
    public String getHideUcwebBlackList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mHideUcwebBlackList;
        }
        return str;
    }

    /**
     * Native query with the caller's value.
     */
    public boolean accessibleInHideUcwebBlackList(String value) {
        return nativeAccessibleInHideUcwebBlackList(value);
    }

    /**
     * Public setter for the crwp_hybrid_render_embed_view_enable_list key.
     */
    public void setHybridRenderEmbedViewEnableList(String enableList) {
        setHybridRenderEmbedViewEnableList(enableList, true);
    }

    /**
     * Locked change-detect; an equal list returns before native or observers are reached.
     */
    @CalledByNativeUC
    private void setHybridRenderEmbedViewEnableList(String enableList, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mHybridRenderEmbedViewEnableList != null) {
                if (this.mHybridRenderEmbedViewEnableList.equals(enableList)) {
                    return;
                }
            }
            this.mHybridRenderEmbedViewEnableList = enableList;
            if (sendToNative) {
                nativeSetHybridRenderEmbedViewEnableList(enableList);
            }
            this.mNotifier.notifyStringSettingsChanged("crwp_hybrid_render_embed_view_enable_list", enableList);
        }
    }

    /**
     * Synchronized read.
     */
    public String getHybridRenderEmbedViewEnableList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mHybridRenderEmbedViewEnableList;
        }
        return str;
    }

    /**
     * Native check; the Java copy is not consulted.
     */
    public boolean accessibleInHybridRenderEmbedViewEnableList(String value) {
        return nativeAccessibleInHybridRenderEmbedViewEnableList(value);
    }

    /**
     * Public setter for the crpb_ihhl key.
     */
    public void setInjectJSInHeadHostList(String hostList) {
        setInjectJSInHeadHostList(hostList, true);
    }

    /**
     * Locked String flow. This host list and the two script settings below are separate fields, so
     * updating one never notifies the others.
     */
    @CalledByNativeUC
    private void setInjectJSInHeadHostList(String hostList, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mInjectJSInHeadHostList != null) {
                if (this.mInjectJSInHeadHostList.equals(hostList)) {
                    return;
                }
            }
            this.mInjectJSInHeadHostList = hostList;
            if (sendToNative) {
                nativeSetInjectJSInHeadHostList(hostList);
            }
            this.mNotifier.notifyStringSettingsChanged("crpb_ihhl", hostList);
        }
    }

    /**
     * Synchronized read of the host list.
     */
    public String getInjectJSInHeadHostList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mInjectJSInHeadHostList;
        }
        return str;
    }

    /**
     * Native query with the given value.
     */
    public boolean accessibleInInjectJSInHeadHostList(String value) {
        return nativeAccessibleInInjectJSInHeadHostList(value);
    }

    /**
     * Public setter for the crpb_ihjs key; the script text is stored exactly as given.
     */
    public void setInjectInHeadJavaScript(String javaScript) {
        setInjectInHeadJavaScript(javaScript, true);
    }

    /**
     * Locked compare. equals examines the whole script text on each call until it finds a
     * difference.
     */
    @CalledByNativeUC
    private void setInjectInHeadJavaScript(String javaScript, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mInjectInHeadJavaScript != null) {
                if (this.mInjectInHeadJavaScript.equals(javaScript)) {
                    return;
                }
            }
            this.mInjectInHeadJavaScript = javaScript;
            if (sendToNative) {
                nativeSetInjectInHeadJavaScript(javaScript);
            }
            this.mNotifier.notifyStringSettingsChanged("crpb_ihjs", javaScript);
        }
    }

    /**
     * Synchronized read of the script text.
     */
    public String getInjectInHeadJavaScript() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mInjectInHeadJavaScript;
        }
        return str;
    }

    /**
     * Passes the value to native and returns its answer.
     */
    public boolean accessibleInInjectInHeadJavaScript(String value) {
        return nativeAccessibleInInjectInHeadJavaScript(value);
    }

    /**
     * Public setter for the crpb_ihjs_url key, distinct from crpb_ihjs only by its suffix.
     */
    public void setInjectInHeadJavaScriptUrl(String javaScriptUrl) {
        setInjectInHeadJavaScriptUrl(javaScriptUrl, true);
    }

    /**
     * Same locked flow as the other String settings; the default is empty.
     */
    @CalledByNativeUC
    private void setInjectInHeadJavaScriptUrl(String javaScriptUrl, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mInjectInHeadJavaScriptUrl != null) {
                if (this.mInjectInHeadJavaScriptUrl.equals(javaScriptUrl)) {
                    return;
                }
            }
            this.mInjectInHeadJavaScriptUrl = javaScriptUrl;
            if (sendToNative) {
                nativeSetInjectInHeadJavaScriptUrl(javaScriptUrl);
            }
            this.mNotifier.notifyStringSettingsChanged("crpb_ihjs_url", javaScriptUrl);
        }
    }

    /**
     * Synchronized read of the URL string.
     */
    public String getInjectInHeadJavaScriptUrl() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mInjectInHeadJavaScriptUrl;
        }
        return str;
    }

    /**
     * Native query; the Java copy is not consulted.
     */
    public boolean accessibleInInjectInHeadJavaScriptUrl(String value) {
        return nativeAccessibleInInjectInHeadJavaScriptUrl(value);
    }

    /**
     * Public setter; default false.
     */
    public void setIsRunningInWebViewSdk(boolean value) {
        setIsRunningInWebViewSdk(value, true);
    }

    /**
     * Transition-only under the IsRunningInWebViewSdk key.
     */
    @CalledByNativeUC
    private void setIsRunningInWebViewSdk(boolean value, boolean sendToNative) {
        if (this.mIsRunningInWebViewSdk.compareAndSet(!value, value)) {
            if (sendToNative) {
                nativeSetIsRunningInWebViewSdk(value);
            }
            this.mNotifier.notifyBoolSettingsChanged("IsRunningInWebViewSdk", value);
        }
    }

    /**
     * Lock-free read of the flag.
     */
    public boolean getIsRunningInWebViewSdk() {
        return this.mIsRunningInWebViewSdk.get();
    }

    /**
     * Public setter for a field with a non-empty default.
     */
    public void setMapsgrpOutput(String output) {
        setMapsgrpOutput(output, true);
    }

    /**
     * Locked String flow. Because the default is non-empty, the first call with any other text,
     * even the empty string, is forwarded and notified.
     */
    @CalledByNativeUC
    private void setMapsgrpOutput(String output, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mMapsgrpOutput != null) {
                if (this.mMapsgrpOutput.equals(output)) {
                    return;
                }
            }
            this.mMapsgrpOutput = output;
            if (sendToNative) {
                nativeSetMapsgrpOutput(output);
            }
            this.mNotifier.notifyStringSettingsChanged("MapsgrpOutput", output);
        }
    }

    /**
     * Synchronized read; returns the constructor default until it is changed.
     */
    public String getMapsgrpOutput() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mMapsgrpOutput;
        }
        return str;
    }

    /**
     * Native check with the caller's value.
     */
    public boolean accessibleInMapsgrpOutput(String value) {
        return nativeAccessibleInMapsgrpOutput(value);
    }

    /**
     * Public setter for the video_play_gesture_whitelist key; the parameter name differs from the
     * field.
     */
    public void setMediaEnableAutoPlayList(String whileList) {
        setMediaEnableAutoPlayList(whileList, true);
    }

    /**
     * Locked compare and store; the default is empty.
     */
    @CalledByNativeUC
    private void setMediaEnableAutoPlayList(String whileList, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mMediaEnableAutoPlayList != null) {
                if (this.mMediaEnableAutoPlayList.equals(whileList)) {
                    return;
                }
            }
            this.mMediaEnableAutoPlayList = whileList;
            if (sendToNative) {
                nativeSetMediaEnableAutoPlayList(whileList);
            }
            this.mNotifier.notifyStringSettingsChanged("video_play_gesture_whitelist", whileList);
        }
    }

    /**
     * Synchronized read of the list.
     */
    public String getMediaEnableAutoPlayList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mMediaEnableAutoPlayList;
        }
        return str;
    }

    /**
     * Delegates to native.
     */
    public boolean accessibleInMediaEnableAutoPlayList(String value) {
        return nativeAccessibleInMediaEnableAutoPlayList(value);
    }

    /**
     * Public setter for the crsp_mpplgs key.
     */
    public void setMediaPlayerPlugin(String name) {
        setMediaPlayerPlugin(name, true);
    }

    /**
     * Locked String flow; the plugin name is stored as given.
     */
    @CalledByNativeUC
    private void setMediaPlayerPlugin(String name, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mMediaPlayerPlugin != null) {
                if (this.mMediaPlayerPlugin.equals(name)) {
                    return;
                }
            }
            this.mMediaPlayerPlugin = name;
            if (sendToNative) {
                nativeSetMediaPlayerPlugin(name);
            }
            this.mNotifier.notifyStringSettingsChanged("crsp_mpplgs", name);
        }
    }

    /**
     * Synchronized read of the plugin name.
     */
    public String getMediaPlayerPlugin() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mMediaPlayerPlugin;
        }
        return str;
    }

    /**
     * Native query for the given value.
     */
    public boolean accessibleInMediaPlayerPlugin(String value) {
        return nativeAccessibleInMediaPlayerPlugin(value);
    }

    /**
     * Public setter for the MobileDefaultUserAgent key.
     */
    public void setMobileDefaultUserAgent(String userAgent) {
        setMobileDefaultUserAgent(userAgent, true);
    }

    /**
     * Locked change-detect; an identical user agent string is ignored.
     */
    @CalledByNativeUC
    private void setMobileDefaultUserAgent(String userAgent, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mMobileDefaultUserAgent != null) {
                if (this.mMobileDefaultUserAgent.equals(userAgent)) {
                    return;
                }
            }
            this.mMobileDefaultUserAgent = userAgent;
            if (sendToNative) {
                nativeSetMobileDefaultUserAgent(userAgent);
            }
            this.mNotifier.notifyStringSettingsChanged("MobileDefaultUserAgent", userAgent);
        }
    }

    /**
     * Synchronized read of the stored user agent.
     */
    public String getMobileDefaultUserAgent() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mMobileDefaultUserAgent;
        }
        return str;
    }

    /**
     * Native check with the caller's value.
     */
    public boolean accessibleInMobileDefaultUserAgent(String value) {
        return nativeAccessibleInMobileDefaultUserAgent(value);
    }

    /**
     * Public setter under the UserAgentType key; default 1.
     */
    public void setNetworkUserAgentType(int value) {
        setNetworkUserAgentType(value, true);
    }

    /**
     * Int flow; any int is accepted and stored without mapping.
     */
    @CalledByNativeUC
    private void setNetworkUserAgentType(int value, boolean sendToNative) {
        if (this.mNetworkUserAgentType.get() != value) {
            this.mNetworkUserAgentType.set(value);
            if (sendToNative) {
                nativeSetNetworkUserAgentType(value);
            }
            this.mNotifier.notifyIntSettingsChanged("UserAgentType", value);
        }
    }

    /**
     * Lock-free read; 1 until changed.
     */
    public int getNetworkUserAgentType() {
        return this.mNetworkUserAgentType.get();
    }

    /**
     * Public setter; default 9998.
     */
    public void setSDKRIPort(int value) {
        setSDKRIPort(value, true);
    }

    /**
     * Int flow under the SDKRIPort key; no range check is applied before forwarding.
     */
    @CalledByNativeUC
    private void setSDKRIPort(int value, boolean sendToNative) {
        if (this.mSDKRIPort.get() != value) {
            this.mSDKRIPort.set(value);
            if (sendToNative) {
                nativeSetSDKRIPort(value);
            }
            this.mNotifier.notifyIntSettingsChanged("SDKRIPort", value);
        }
    }

    /**
     * Lock-free read of the stored number.
     */
    public int getSDKRIPort() {
        return this.mSDKRIPort.get();
    }

    /**
     * Public setter for the SDKUUID key.
     */
    public void setSDKUUID(String uuid) {
        setSDKUUID(uuid, true);
    }

    /**
     * Locked String flow; the text is not validated in this class.
     */
    @CalledByNativeUC
    private void setSDKUUID(String uuid, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mSDKUUID != null) {
                if (this.mSDKUUID.equals(uuid)) {
                    return;
                }
            }
            this.mSDKUUID = uuid;
            if (sendToNative) {
                nativeSetSDKUUID(uuid);
            }
            this.mNotifier.notifyStringSettingsChanged("SDKUUID", uuid);
        }
    }

    /**
     * Synchronized read.
     */
    public String getSDKUUID() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mSDKUUID;
        }
        return str;
    }

    /**
     * Native query with the given value.
     */
    public boolean accessibleInSDKUUID(String value) {
        return nativeAccessibleInSDKUUID(value);
    }

    /**
     * Public setter for the SDKWebviewUA key.
     */
    public void setSDKWebviewUA(String webviewUA) {
        setSDKWebviewUA(webviewUA, true);
    }

    /**
     * Same locked flow; the default is empty.
     */
    @CalledByNativeUC
    private void setSDKWebviewUA(String webviewUA, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mSDKWebviewUA != null) {
                if (this.mSDKWebviewUA.equals(webviewUA)) {
                    return;
                }
            }
            this.mSDKWebviewUA = webviewUA;
            if (sendToNative) {
                nativeSetSDKWebviewUA(webviewUA);
            }
            this.mNotifier.notifyStringSettingsChanged("SDKWebviewUA", webviewUA);
        }
    }

    /**
     * Synchronized read of the user agent text.
     */
    public String getSDKWebviewUA() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mSDKWebviewUA;
        }
        return str;
    }

    /**
     * Delegates to native.
     */
    public boolean accessibleInSDKWebviewUA(String value) {
        return nativeAccessibleInSDKWebviewUA(value);
    }

    /**
     * Public setter for the sws_white_list key.
     */
    public void setSWSHostList(String hostList) {
        setSWSHostList(hostList, true);
    }

    /**
     * Locked compare and store; observers get the key sws_white_list, not the method name.
     */
    @CalledByNativeUC
    private void setSWSHostList(String hostList, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mSWSHostList != null) {
                if (this.mSWSHostList.equals(hostList)) {
                    return;
                }
            }
            this.mSWSHostList = hostList;
            if (sendToNative) {
                nativeSetSWSHostList(hostList);
            }
            this.mNotifier.notifyStringSettingsChanged("sws_white_list", hostList);
        }
    }

    /**
     * Synchronized read of the host list.
     */
    public String getSWSHostList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mSWSHostList;
        }
        return str;
    }

    /**
     * Native check with the caller's value.
     */
    public boolean accessibleInSWSHostList(String value) {
        return nativeAccessibleInSWSHostList(value);
    }

    /**
     * Public setter for the wpk_u4statline key.
     */
    public void setU4StateLineSwitch(String switcher) {
        setU4StateLineSwitch(switcher, true);
    }

    /**
     * The default is the text 1, so setting "1" is a no-op and setting "0" is forwarded and
     * notified.
     */
    @CalledByNativeUC
    private void setU4StateLineSwitch(String switcher, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mU4StateLineSwitch != null) {
                if (this.mU4StateLineSwitch.equals(switcher)) {
                    return;
                }
            }
            this.mU4StateLineSwitch = switcher;
            if (sendToNative) {
                nativeSetU4StateLineSwitch(switcher);
            }
            this.mNotifier.notifyStringSettingsChanged("wpk_u4statline", switcher);
        }
    }

    /**
     * Synchronized read; returns 1 until changed.
     */
    public String getU4StateLineSwitch() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mU4StateLineSwitch;
        }
        return str;
    }

    /**
     * Native query.
     */
    public boolean accessibleInU4StateLineSwitch(String value) {
        return nativeAccessibleInU4StateLineSwitch(value);
    }

    /**
     * Public setter for a value kept as text under UBISiBuildSeqSec.
     */
    public void setUBISiBuildSeqSec(String buildSeqSec) {
        setUBISiBuildSeqSec(buildSeqSec, true);
    }

    /**
     * Locked String flow; the value is never parsed as a number here.
     */
    @CalledByNativeUC
    private void setUBISiBuildSeqSec(String buildSeqSec, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mUBISiBuildSeqSec != null) {
                if (this.mUBISiBuildSeqSec.equals(buildSeqSec)) {
                    return;
                }
            }
            this.mUBISiBuildSeqSec = buildSeqSec;
            if (sendToNative) {
                nativeSetUBISiBuildSeqSec(buildSeqSec);
            }
            this.mNotifier.notifyStringSettingsChanged("UBISiBuildSeqSec", buildSeqSec);
        }
    }

    /**
     * Synchronized read of the text value.
     */
    public String getUBISiBuildSeqSec() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mUBISiBuildSeqSec;
        }
        return str;
    }

    /**
     * Native check.
     */
    public boolean accessibleInUBISiBuildSeqSec(String value) {
        return nativeAccessibleInUBISiBuildSeqSec(value);
    }

    /**
     * Public setter for the UBISiPrd key.
     */
    public void setUBISiPrd(String prd) {
        setUBISiPrd(prd, true);
    }

    /**
     * Locked compare, store, forward and notify; the default is empty.
     */
    @CalledByNativeUC
    private void setUBISiPrd(String prd, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mUBISiPrd != null) {
                if (this.mUBISiPrd.equals(prd)) {
                    return;
                }
            }
            this.mUBISiPrd = prd;
            if (sendToNative) {
                nativeSetUBISiPrd(prd);
            }
            this.mNotifier.notifyStringSettingsChanged("UBISiPrd", prd);
        }
    }

    /**
     * Synchronized read.
     */
    public String getUBISiPrd() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mUBISiPrd;
        }
        return str;
    }

    /**
     * Delegates to native.
     */
    public boolean accessibleInUBISiPrd(String value) {
        return nativeAccessibleInUBISiPrd(value);
    }

    /**
     * Public setter for the UBISiSubVersion key.
     */
    public void setUBISiSubVersion(String subVersion) {
        setUBISiSubVersion(subVersion, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setUBISiSubVersion(String subVersion, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mUBISiSubVersion != null) {
                if (this.mUBISiSubVersion.equals(subVersion)) {
                    return;
                }
            }
            this.mUBISiSubVersion = subVersion;
            if (sendToNative) {
                nativeSetUBISiSubVersion(subVersion);
            }
            this.mNotifier.notifyStringSettingsChanged("UBISiSubVersion", subVersion);
        }
    }

    /**
     * Synchronized read.
     */
    public String getUBISiSubVersion() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mUBISiSubVersion;
        }
        return str;
    }

    /**
     * Native query with the caller's value.
     */
    public boolean accessibleInUBISiSubVersion(String value) {
        return nativeAccessibleInUBISiSubVersion(value);
    }

    /**
     * Public setter for the UBISiVersion key.
     */
    public void setUBISiVersion(String version) {
        setUBISiVersion(version, true);
    }

    /**
     * Locked String flow; equal text is ignored.
     */
    @CalledByNativeUC
    private void setUBISiVersion(String version, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mUBISiVersion != null) {
                if (this.mUBISiVersion.equals(version)) {
                    return;
                }
            }
            this.mUBISiVersion = version;
            if (sendToNative) {
                nativeSetUBISiVersion(version);
            }
            this.mNotifier.notifyStringSettingsChanged("UBISiVersion", version);
        }
    }

    /**
     * Synchronized read.
     */
    public String getUBISiVersion() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mUBISiVersion;
        }
        return str;
    }

    /**
     * Native check.
     */
    public boolean accessibleInUBISiVersion(String value) {
        return nativeAccessibleInUBISiVersion(value);
    }

    /**
     * Public setter for a flag that starts false.
     */
    public void setUBISiIsInterVersion(boolean value) {
        setUBISiIsInterVersion(value, true);
    }

    /**
     * Transition-only under the UBISiIsInterVersion key.
     */
    @CalledByNativeUC
    private void setUBISiIsInterVersion(boolean value, boolean sendToNative) {
        if (this.mUBISiIsInterVersion.compareAndSet(!value, value)) {
            if (sendToNative) {
                nativeSetUBISiIsInterVersion(value);
            }
            this.mNotifier.notifyBoolSettingsChanged("UBISiIsInterVersion", value);
        }
    }

    /**
     * Lock-free read of the flag.
     */
    public boolean getUBISiIsInterVersion() {
        return this.mUBISiIsInterVersion.get();
    }

    /**
     * Public setter; default 1.
     */
    public void setUCCookieType(int value) {
        setUCCookieType(value, true);
    }

    /**
     * Int flow under the UCCookieType key.
     */
    @CalledByNativeUC
    private void setUCCookieType(int value, boolean sendToNative) {
        if (this.mUCCookieType.get() != value) {
            this.mUCCookieType.set(value);
            if (sendToNative) {
                nativeSetUCCookieType(value);
            }
            this.mNotifier.notifyIntSettingsChanged("UCCookieType", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getUCCookieType() {
        return this.mUCCookieType.get();
    }

    /**
     * Public setter for the crpb_uadbjs key.
     */
    public void setUserAdblockJS(String adblockJS) {
        setUserAdblockJS(adblockJS, true);
    }

    /**
     * Locked String flow; the script text is stored and forwarded without inspection.
     */
    @CalledByNativeUC
    private void setUserAdblockJS(String adblockJS, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mUserAdblockJS != null) {
                if (this.mUserAdblockJS.equals(adblockJS)) {
                    return;
                }
            }
            this.mUserAdblockJS = adblockJS;
            if (sendToNative) {
                nativeSetUserAdblockJS(adblockJS);
            }
            this.mNotifier.notifyStringSettingsChanged("crpb_uadbjs", adblockJS);
        }
    }

    /**
     * Synchronized read of the stored text.
     */
    public String getUserAdblockJS() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mUserAdblockJS;
        }
        return str;
    }

    /**
     * Native query.
     */
    public boolean accessibleInUserAdblockJS(String value) {
        return nativeAccessibleInUserAdblockJS(value);
    }

    /**
     * Public setter under the verbose_backtrace key.
     */
    public void setVerboseBacktrace(boolean enable) {
        setVerboseBacktrace(enable, true);
    }

    /**
     * Transition-only; default false.
     */
    @CalledByNativeUC
    private void setVerboseBacktrace(boolean enable, boolean sendToNative) {
        if (this.mVerboseBacktrace.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetVerboseBacktrace(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("verbose_backtrace", enable);
        }
    }

    /**
     * Lock-free read.
     */
    public boolean getVerboseBacktrace() {
        return this.mVerboseBacktrace.get();
    }

    /**
     * Public setter whose notification key is video_hardward_accelerate, spelled differently from
     * the method. The same literal is used in both boolean dispatchers.
     */
    public void setVideoUseStandardMode(boolean enable) {
        setVideoUseStandardMode(enable, true);
    }

    /**
     * CAS-based transition check; default false.
     */
    @CalledByNativeUC
    private void setVideoUseStandardMode(boolean enable, boolean sendToNative) {
        if (this.mVideoUseStandardMode.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetVideoUseStandardMode(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("video_hardward_accelerate", enable);
        }
    }

    /**
     * Lock-free read of the flag.
     */
    public boolean getVideoUseStandardMode() {
        return this.mVideoUseStandardMode.get();
    }

    /**
     * Public setter for the u4xr_video_st_list key. This list is separate from the boolean just
     * above, and changing one does not touch the other.
     */
    public void setVideoUseStandardModeList(String list) {
        setVideoUseStandardModeList(list, true);
    }

    /**
     * Locked String flow; the default is empty.
     */
    @CalledByNativeUC
    private void setVideoUseStandardModeList(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mVideoUseStandardModeList != null) {
                if (this.mVideoUseStandardModeList.equals(list)) {
                    return;
                }
            }
            this.mVideoUseStandardModeList = list;
            if (sendToNative) {
                nativeSetVideoUseStandardModeList(list);
            }
            this.mNotifier.notifyStringSettingsChanged("u4xr_video_st_list", list);
        }
    }

    /**
     * Synchronized read of the list.
     */
    public String getVideoUseStandardModeList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mVideoUseStandardModeList;
        }
        return str;
    }

    /**
     * Native check.
     */
    public boolean accessibleInVideoUseStandardModeList(String value) {
        return nativeAccessibleInVideoUseStandardModeList(value);
    }

    /**
     * Public setter under the video_ignore_play_when_visible key.
     */
    public void setVideoIgnorePlayWhenVisible(boolean enable) {
        setVideoIgnorePlayWhenVisible(enable, true);
    }

    /**
     * Transition-only; default false.
     */
    @CalledByNativeUC
    private void setVideoIgnorePlayWhenVisible(boolean enable, boolean sendToNative) {
        if (this.mVideoIgnorePlayWhenVisible.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetVideoIgnorePlayWhenVisible(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("video_ignore_play_when_visible", enable);
        }
    }

    /**
     * Lock-free read.
     */
    public boolean getVideoIgnorePlayWhenVisible() {
        return this.mVideoIgnorePlayWhenVisible.get();
    }

    /**
     * Public setter; default 1.
     */
    public void setWPKStatSampleRate(int rate) {
        setWPKStatSampleRate(rate, true);
    }

    /**
     * Int flow under the wpk_stat_sample_rate key; a rate of 0 or below is stored like any other
     * int.
     */
    @CalledByNativeUC
    private void setWPKStatSampleRate(int rate, boolean sendToNative) {
        if (this.mWPKStatSampleRate.get() != rate) {
            this.mWPKStatSampleRate.set(rate);
            if (sendToNative) {
                nativeSetWPKStatSampleRate(rate);
            }
            this.mNotifier.notifyIntSettingsChanged("wpk_stat_sample_rate", rate);
        }
    }

    /**
     * Lock-free read of the rate.
     */
    public int getWPKStatSampleRate() {
        return this.mWPKStatSampleRate.get();
    }

    /**
     * Public setter for a flag that starts true.
     */
    public void setWPKStatPV(boolean enable) {
        setWPKStatPV(enable, true);
    }

    /**
     * Transition-only under wpk_stat_pv; disabling is the first observable change.
     */
    @CalledByNativeUC
    private void setWPKStatPV(boolean enable, boolean sendToNative) {
        if (this.mWPKStatPV.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetWPKStatPV(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("wpk_stat_pv", enable);
        }
    }

    /**
     * Lock-free read.
     */
    public boolean getWPKStatPV() {
        return this.mWPKStatPV.get();
    }

    /**
     * Public setter. The rate is kept as a String, so updateBussinessInfo stores numeric text here
     * verbatim.
     */
    public void setThreadWatchdogDumpRate(String rate) {
        setThreadWatchdogDumpRate(rate, true);
    }

    /**
     * Locked String flow under the twd_dump_rate key.
     */
    @CalledByNativeUC
    private void setThreadWatchdogDumpRate(String rate, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mThreadWatchdogDumpRate != null) {
                if (this.mThreadWatchdogDumpRate.equals(rate)) {
                    return;
                }
            }
            this.mThreadWatchdogDumpRate = rate;
            if (sendToNative) {
                nativeSetThreadWatchdogDumpRate(rate);
            }
            this.mNotifier.notifyStringSettingsChanged("twd_dump_rate", rate);
        }
    }

    /**
     * Synchronized read of the rate text.
     */
    public String getThreadWatchdogDumpRate() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mThreadWatchdogDumpRate;
        }
        return str;
    }

    /**
     * Native query.
     */
    public boolean accessibleInThreadWatchdogDumpRate(String value) {
        return nativeAccessibleInThreadWatchdogDumpRate(value);
    }

    /**
     * Public setter; default false.
     */
    public void setEnableImgErrorInfo(boolean enable) {
        setEnableImgErrorInfo(enable, true);
    }

    /**
     * Transition-only under the enable_img_error_info key.
     */
    @CalledByNativeUC
    private void setEnableImgErrorInfo(boolean enable, boolean sendToNative) {
        if (this.mEnableImgErrorInfo.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetEnableImgErrorInfo(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("enable_img_error_info", enable);
        }
    }

    /**
     * Lock-free read.
     */
    public boolean getEnableImgErrorInfo() {
        return this.mEnableImgErrorInfo.get();
    }

    /**
     * Public setter. Although the parameter is named rate, the value is stored under
     * interaction_statistic_switch.
     */
    public void setInteractionStatisticSwitch(int rate) {
        setInteractionStatisticSwitch(rate, true);
    }

    /**
     * Int flow; the default is 0, so the first observable change must be non-zero.
     */
    @CalledByNativeUC
    private void setInteractionStatisticSwitch(int rate, boolean sendToNative) {
        if (this.mInteractionStatisticSwitch.get() != rate) {
            this.mInteractionStatisticSwitch.set(rate);
            if (sendToNative) {
                nativeSetInteractionStatisticSwitch(rate);
            }
            this.mNotifier.notifyIntSettingsChanged("interaction_statistic_switch", rate);
        }
    }

    /**
     * Lock-free read.
     */
    public int getInteractionStatisticSwitch() {
        return this.mInteractionStatisticSwitch.get();
    }

    /**
     * Public setter for a list whose default is newembedbase.
     */
    public void setTransparentEmbedViewTypeList(String list) {
        setTransparentEmbedViewTypeList(list, true);
    }

    /**
     * Locked String flow. Setting newembedbase on a fresh instance is a no-op, while any other
     * text, including the empty string, is forwarded and notified.
     */
    @CalledByNativeUC
    private void setTransparentEmbedViewTypeList(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mTransparentEmbedViewTypeList != null) {
                if (this.mTransparentEmbedViewTypeList.equals(list)) {
                    return;
                }
            }
            this.mTransparentEmbedViewTypeList = list;
            if (sendToNative) {
                nativeSetTransparentEmbedViewTypeList(list);
            }
            this.mNotifier.notifyStringSettingsChanged("transparent_embed_view_type_list", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getTransparentEmbedViewTypeList() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mTransparentEmbedViewTypeList;
        }
        return str;
    }

    /**
     * Native check with the caller's value.
     */
    public boolean accessibleInTransparentEmbedViewTypeList(String value) {
        return nativeAccessibleInTransparentEmbedViewTypeList(value);
    }

    /**
     * Public setter under the single_thread_sw_sir key.
     */
    public void setSingleThreadServiceWorkerSIR(boolean enable) {
        setSingleThreadServiceWorkerSIR(enable, true);
    }

    /**
     * Transition-only; default false.
     */
    @CalledByNativeUC
    private void setSingleThreadServiceWorkerSIR(boolean enable, boolean sendToNative) {
        if (this.mSingleThreadServiceWorkerSIR.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetSingleThreadServiceWorkerSIR(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("single_thread_sw_sir", enable);
        }
    }

    /**
     * Lock-free read.
     */
    public boolean getSingleThreadServiceWorkerSIR() {
        return this.mSingleThreadServiceWorkerSIR.get();
    }

    /**
     * Public setter; default 20.
     */
    public void setGpuProcInitTimeout(int value) {
        setGpuProcInitTimeout(value, true);
    }

    /**
     * Int flow under the GpuProcInitTimeout key; no bounds are checked before forwarding.
     */
    @CalledByNativeUC
    private void setGpuProcInitTimeout(int value, boolean sendToNative) {
        if (this.mGpuProcInitTimeout.get() != value) {
            this.mGpuProcInitTimeout.set(value);
            if (sendToNative) {
                nativeSetGpuProcInitTimeout(value);
            }
            this.mNotifier.notifyIntSettingsChanged("GpuProcInitTimeout", value);
        }
    }

    /**
     * Lock-free read of the timeout value.
     */
    public int getGpuProcInitTimeout() {
        return this.mGpuProcInitTimeout.get();
    }

    /**
     * Public setter for the STK key.
     */
    public void setSTK(String list) {
        setSTK(list, true);
    }

    /**
     * Locked String flow; the default is empty.
     */
    @CalledByNativeUC
    private void setSTK(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mSTK != null) {
                if (this.mSTK.equals(list)) {
                    return;
                }
            }
            this.mSTK = list;
            if (sendToNative) {
                nativeSetSTK(list);
            }
            this.mNotifier.notifyStringSettingsChanged("STK", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getSTK() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mSTK;
        }
        return str;
    }

    /**
     * Native query.
     */
    public boolean accessibleInSTK(String value) {
        return nativeAccessibleInSTK(value);
    }

    /**
     * Public setter for the s_as key.
     */
    public void sets_as(String list) {
        sets_as(list, true);
    }

    /**
     * Locked compare, store, forward and notify, identical in shape to the named String settings.
     */
    @CalledByNativeUC
    private void sets_as(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingAs != null) {
                if (this.stringSettingAs.equals(list)) {
                    return;
                }
            }
            this.stringSettingAs = list;
            if (sendToNative) {
                nativeSets_as(list);
            }
            this.mNotifier.notifyStringSettingsChanged("s_as", list);
        }
    }

    /**
     * Synchronized read; empty until set.
     */
    public String gets_as() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingAs;
        }
        return str;
    }

    /**
     * Native check with the caller's value.
     */
    public boolean accessibleIns_as(String value) {
        return nativeAccessibleIns_as(value);
    }

    /**
     * Public setter for the s_ss key.
     */
    public void sets_ss(String list) {
        sets_ss(list, true);
    }

    /**
     * Same locked String flow; equal content returns early.
     */
    @CalledByNativeUC
    private void sets_ss(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingSs != null) {
                if (this.stringSettingSs.equals(list)) {
                    return;
                }
            }
            this.stringSettingSs = list;
            if (sendToNative) {
                nativeSets_ss(list);
            }
            this.mNotifier.notifyStringSettingsChanged("s_ss", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String gets_ss() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingSs;
        }
        return str;
    }

    public boolean accessibleIns_ss(String value) {
        return nativeAccessibleIns_ss(value);
    }

    /**
     * Public setter for the s_fwi key.
     */
    public void sets_fwi(String list) {
        sets_fwi(list, true);
    }

    /**
     * Locked String flow; null is stored if passed.
     */
    @CalledByNativeUC
    private void sets_fwi(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingFwi != null) {
                if (this.stringSettingFwi.equals(list)) {
                    return;
                }
            }
            this.stringSettingFwi = list;
            if (sendToNative) {
                nativeSets_fwi(list);
            }
            this.mNotifier.notifyStringSettingsChanged("s_fwi", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String gets_fwi() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingFwi;
        }
        return str;
    }

    public boolean accessibleIns_fwi(String value) {
        return nativeAccessibleIns_fwi(value);
    }

    /**
     * Public setter for the s_fwo key.
     */
    public void sets_fwo(String list) {
        sets_fwo(list, true);
    }

    /**
     * Locked String flow, independent of s_fwi.
     */
    @CalledByNativeUC
    private void sets_fwo(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingFwo != null) {
                if (this.stringSettingFwo.equals(list)) {
                    return;
                }
            }
            this.stringSettingFwo = list;
            if (sendToNative) {
                nativeSets_fwo(list);
            }
            this.mNotifier.notifyStringSettingsChanged("s_fwo", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String gets_fwo() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingFwo;
        }
        return str;
    }

    public boolean accessibleIns_fwo(String value) {
        return nativeAccessibleIns_fwo(value);
    }

    /**
     * Public setter for the l_lst key.
     */
    public void setl_lst(String list) {
        setl_lst(list, true);
    }

    /**
     * Locked String flow; the default is empty.
     */
    @CalledByNativeUC
    private void setl_lst(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingLst != null) {
                if (this.stringSettingLst.equals(list)) {
                    return;
                }
            }
            this.stringSettingLst = list;
            if (sendToNative) {
                nativeSetl_lst(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_lst", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_lst() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingLst;
        }
        return str;
    }

    public boolean accessibleInl_lst(String value) {
        return nativeAccessibleInl_lst(value);
    }

    /**
     * Public setter for the l_wlu key.
     */
    public void setl_wlu(String list) {
        setl_wlu(list, true);
    }

    /**
     * Same locked flow; observers are notified under l_wlu.
     */
    @CalledByNativeUC
    private void setl_wlu(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingWlu != null) {
                if (this.stringSettingWlu.equals(list)) {
                    return;
                }
            }
            this.stringSettingWlu = list;
            if (sendToNative) {
                nativeSetl_wlu(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_wlu", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_wlu() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingWlu;
        }
        return str;
    }

    public boolean accessibleInl_wlu(String value) {
        return nativeAccessibleInl_wlu(value);
    }

    /**
     * Public setter for the l_nib key.
     */
    public void setl_nib(String list) {
        setl_nib(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setl_nib(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingNib != null) {
                if (this.stringSettingNib.equals(list)) {
                    return;
                }
            }
            this.stringSettingNib = list;
            if (sendToNative) {
                nativeSetl_nib(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_nib", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_nib() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingNib;
        }
        return str;
    }

    public boolean accessibleInl_nib(String value) {
        return nativeAccessibleInl_nib(value);
    }

    /**
     * Public setter for the l_sor key.
     */
    public void setl_sor(String list) {
        setl_sor(list, true);
    }

    /**
     * Locked String flow; equal text is ignored.
     */
    @CalledByNativeUC
    private void setl_sor(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingSor != null) {
                if (this.stringSettingSor.equals(list)) {
                    return;
                }
            }
            this.stringSettingSor = list;
            if (sendToNative) {
                nativeSetl_sor(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_sor", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_sor() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingSor;
        }
        return str;
    }

    public boolean accessibleInl_sor(String value) {
        return nativeAccessibleInl_sor(value);
    }

    /**
     * Public setter for the l_sob key.
     */
    public void setl_sob(String list) {
        setl_sob(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setl_sob(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingSob != null) {
                if (this.stringSettingSob.equals(list)) {
                    return;
                }
            }
            this.stringSettingSob = list;
            if (sendToNative) {
                nativeSetl_sob(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_sob", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_sob() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingSob;
        }
        return str;
    }

    public boolean accessibleInl_sob(String value) {
        return nativeAccessibleInl_sob(value);
    }

    /**
     * Public setter for the l_soe key.
     */
    public void setl_soe(String list) {
        setl_soe(list, true);
    }

    /**
     * Locked String flow; forwarding happens only when sendToNative is true.
     */
    @CalledByNativeUC
    private void setl_soe(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingSoe != null) {
                if (this.stringSettingSoe.equals(list)) {
                    return;
                }
            }
            this.stringSettingSoe = list;
            if (sendToNative) {
                nativeSetl_soe(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_soe", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_soe() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingSoe;
        }
        return str;
    }

    public boolean accessibleInl_soe(String value) {
        return nativeAccessibleInl_soe(value);
    }

    /**
     * Public setter for the l_pcb key.
     */
    public void setl_pcb(String list) {
        setl_pcb(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setl_pcb(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingPcb != null) {
                if (this.stringSettingPcb.equals(list)) {
                    return;
                }
            }
            this.stringSettingPcb = list;
            if (sendToNative) {
                nativeSetl_pcb(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_pcb", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_pcb() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingPcb;
        }
        return str;
    }

    public boolean accessibleInl_pcb(String value) {
        return nativeAccessibleInl_pcb(value);
    }

    /**
     * Public setter for the l_alu key.
     */
    public void setl_alu(String list) {
        setl_alu(list, true);
    }

    /**
     * Locked String flow; the default is empty.
     */
    @CalledByNativeUC
    private void setl_alu(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingAlu != null) {
                if (this.stringSettingAlu.equals(list)) {
                    return;
                }
            }
            this.stringSettingAlu = list;
            if (sendToNative) {
                nativeSetl_alu(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_alu", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_alu() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingAlu;
        }
        return str;
    }

    public boolean accessibleInl_alu(String value) {
        return nativeAccessibleInl_alu(value);
    }

    /**
     * Public setter for the l_sipc key.
     */
    public void setl_sipc(String list) {
        setl_sipc(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setl_sipc(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingSipc != null) {
                if (this.stringSettingSipc.equals(list)) {
                    return;
                }
            }
            this.stringSettingSipc = list;
            if (sendToNative) {
                nativeSetl_sipc(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_sipc", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_sipc() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingSipc;
        }
        return str;
    }

    public boolean accessibleInl_sipc(String value) {
        return nativeAccessibleInl_sipc(value);
    }

    /**
     * Public setter for the l_ripc key.
     */
    public void setl_ripc(String list) {
        setl_ripc(list, true);
    }

    /**
     * Locked String flow, separate from l_sipc.
     */
    @CalledByNativeUC
    private void setl_ripc(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingRipc != null) {
                if (this.stringSettingRipc.equals(list)) {
                    return;
                }
            }
            this.stringSettingRipc = list;
            if (sendToNative) {
                nativeSetl_ripc(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_ripc", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_ripc() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingRipc;
        }
        return str;
    }

    public boolean accessibleInl_ripc(String value) {
        return nativeAccessibleInl_ripc(value);
    }

    /**
     * Public setter for the l_ncb key.
     */
    public void setl_ncb(String list) {
        setl_ncb(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setl_ncb(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingNcb != null) {
                if (this.stringSettingNcb.equals(list)) {
                    return;
                }
            }
            this.stringSettingNcb = list;
            if (sendToNative) {
                nativeSetl_ncb(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_ncb", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_ncb() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingNcb;
        }
        return str;
    }

    public boolean accessibleInl_ncb(String value) {
        return nativeAccessibleInl_ncb(value);
    }

    /**
     * Public setter for the l_nce key.
     */
    public void setl_nce(String list) {
        setl_nce(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setl_nce(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingNce != null) {
                if (this.stringSettingNce.equals(list)) {
                    return;
                }
            }
            this.stringSettingNce = list;
            if (sendToNative) {
                nativeSetl_nce(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_nce", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_nce() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingNce;
        }
        return str;
    }

    public boolean accessibleInl_nce(String value) {
        return nativeAccessibleInl_nce(value);
    }

    /**
     * Public setter for the l_rqc key.
     */
    public void setl_rqc(String list) {
        setl_rqc(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setl_rqc(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingRqc != null) {
                if (this.stringSettingRqc.equals(list)) {
                    return;
                }
            }
            this.stringSettingRqc = list;
            if (sendToNative) {
                nativeSetl_rqc(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_rqc", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_rqc() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingRqc;
        }
        return str;
    }

    public boolean accessibleInl_rqc(String value) {
        return nativeAccessibleInl_rqc(value);
    }

    /**
     * Public setter for the n_rqn key.
     */
    public void setn_rqn(String list) {
        setn_rqn(list, true);
    }

    /**
     * Locked String flow; observers get n_rqn.
     */
    @CalledByNativeUC
    private void setn_rqn(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingRqn != null) {
                if (this.stringSettingRqn.equals(list)) {
                    return;
                }
            }
            this.stringSettingRqn = list;
            if (sendToNative) {
                nativeSetn_rqn(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_rqn", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_rqn() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingRqn;
        }
        return str;
    }

    public boolean accessibleInn_rqn(String value) {
        return nativeAccessibleInn_rqn(value);
    }

    /**
     * Public setter for the n_sib key.
     */
    public void setn_sib(String list) {
        setn_sib(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_sib(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingSib != null) {
                if (this.stringSettingSib.equals(list)) {
                    return;
                }
            }
            this.stringSettingSib = list;
            if (sendToNative) {
                nativeSetn_sib(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_sib", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_sib() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingSib;
        }
        return str;
    }

    public boolean accessibleInn_sib(String value) {
        return nativeAccessibleInn_sib(value);
    }

    /**
     * Public setter for the n_sie key.
     */
    public void setn_sie(String list) {
        setn_sie(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_sie(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingSie != null) {
                if (this.stringSettingSie.equals(list)) {
                    return;
                }
            }
            this.stringSettingSie = list;
            if (sendToNative) {
                nativeSetn_sie(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_sie", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_sie() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingSie;
        }
        return str;
    }

    public boolean accessibleInn_sie(String value) {
        return nativeAccessibleInn_sie(value);
    }

    /**
     * Public setter for the n_jtp key.
     */
    public void setn_jtp(String list) {
        setn_jtp(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_jtp(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingJtp != null) {
                if (this.stringSettingJtp.equals(list)) {
                    return;
                }
            }
            this.stringSettingJtp = list;
            if (sendToNative) {
                nativeSetn_jtp(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_jtp", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_jtp() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingJtp;
        }
        return str;
    }

    public boolean accessibleInn_jtp(String value) {
        return nativeAccessibleInn_jtp(value);
    }

    /**
     * Public setter for the n_jst key.
     */
    public void setn_jst(String list) {
        setn_jst(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_jst(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingJst != null) {
                if (this.stringSettingJst.equals(list)) {
                    return;
                }
            }
            this.stringSettingJst = list;
            if (sendToNative) {
                nativeSetn_jst(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_jst", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_jst() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingJst;
        }
        return str;
    }

    public boolean accessibleInn_jst(String value) {
        return nativeAccessibleInn_jst(value);
    }

    /**
     * Public setter for the n_dnss key.
     */
    public void setn_dnss(String list) {
        setn_dnss(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_dnss(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingDnss != null) {
                if (this.stringSettingDnss.equals(list)) {
                    return;
                }
            }
            this.stringSettingDnss = list;
            if (sendToNative) {
                nativeSetn_dnss(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_dnss", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_dnss() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingDnss;
        }
        return str;
    }

    public boolean accessibleInn_dnss(String value) {
        return nativeAccessibleInn_dnss(value);
    }

    /**
     * Public setter for the n_dnse key.
     */
    public void setn_dnse(String list) {
        setn_dnse(list, true);
    }

    /**
     * Locked String flow, independent of n_dnss.
     */
    @CalledByNativeUC
    private void setn_dnse(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingDnse != null) {
                if (this.stringSettingDnse.equals(list)) {
                    return;
                }
            }
            this.stringSettingDnse = list;
            if (sendToNative) {
                nativeSetn_dnse(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_dnse", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_dnse() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingDnse;
        }
        return str;
    }

    public boolean accessibleInn_dnse(String value) {
        return nativeAccessibleInn_dnse(value);
    }

    /**
     * Public setter for the n_cts key.
     */
    public void setn_cts(String list) {
        setn_cts(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_cts(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingCts != null) {
                if (this.stringSettingCts.equals(list)) {
                    return;
                }
            }
            this.stringSettingCts = list;
            if (sendToNative) {
                nativeSetn_cts(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_cts", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_cts() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingCts;
        }
        return str;
    }

    public boolean accessibleInn_cts(String value) {
        return nativeAccessibleInn_cts(value);
    }

    /**
     * Public setter for the n_cte key.
     */
    public void setn_cte(String list) {
        setn_cte(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_cte(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingCte != null) {
                if (this.stringSettingCte.equals(list)) {
                    return;
                }
            }
            this.stringSettingCte = list;
            if (sendToNative) {
                nativeSetn_cte(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_cte", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_cte() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingCte;
        }
        return str;
    }

    public boolean accessibleInn_cte(String value) {
        return nativeAccessibleInn_cte(value);
    }

    /**
     * Public setter for the n_sds key.
     */
    public void setn_sds(String list) {
        setn_sds(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_sds(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingSds != null) {
                if (this.stringSettingSds.equals(list)) {
                    return;
                }
            }
            this.stringSettingSds = list;
            if (sendToNative) {
                nativeSetn_sds(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_sds", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_sds() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingSds;
        }
        return str;
    }

    public boolean accessibleInn_sds(String value) {
        return nativeAccessibleInn_sds(value);
    }

    /**
     * Public setter for the n_rvs key.
     */
    public void setn_rvs(String list) {
        setn_rvs(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_rvs(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingRvs != null) {
                if (this.stringSettingRvs.equals(list)) {
                    return;
                }
            }
            this.stringSettingRvs = list;
            if (sendToNative) {
                nativeSetn_rvs(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_rvs", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_rvs() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingRvs;
        }
        return str;
    }

    public boolean accessibleInn_rvs(String value) {
        return nativeAccessibleInn_rvs(value);
    }

    /**
     * Public setter for the n_rve key.
     */
    public void setn_rve(String list) {
        setn_rve(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_rve(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingRve != null) {
                if (this.stringSettingRve.equals(list)) {
                    return;
                }
            }
            this.stringSettingRve = list;
            if (sendToNative) {
                nativeSetn_rve(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_rve", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_rve() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingRve;
        }
        return str;
    }

    public boolean accessibleInn_rve(String value) {
        return nativeAccessibleInn_rve(value);
    }

    /**
     * Public setter for the n_ioorr key.
     */
    public void setn_ioorr(String list) {
        setn_ioorr(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_ioorr(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingIoorr != null) {
                if (this.stringSettingIoorr.equals(list)) {
                    return;
                }
            }
            this.stringSettingIoorr = list;
            if (sendToNative) {
                nativeSetn_ioorr(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_ioorr", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_ioorr() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingIoorr;
        }
        return str;
    }

    public boolean accessibleInn_ioorr(String value) {
        return nativeAccessibleInn_ioorr(value);
    }

    /**
     * Public setter for the n_uiorr key.
     */
    public void setn_uiorr(String list) {
        setn_uiorr(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setn_uiorr(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingUiorr != null) {
                if (this.stringSettingUiorr.equals(list)) {
                    return;
                }
            }
            this.stringSettingUiorr = list;
            if (sendToNative) {
                nativeSetn_uiorr(list);
            }
            this.mNotifier.notifyStringSettingsChanged("n_uiorr", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getn_uiorr() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingUiorr;
        }
        return str;
    }

    public boolean accessibleInn_uiorr(String value) {
        return nativeAccessibleInn_uiorr(value);
    }

    /**
     * Public setter for the l_t0jt key.
     */
    public void setl_t0jt(String list) {
        setl_t0jt(list, true);
    }

    /**
     * Locked String flow; the default is empty.
     */
    @CalledByNativeUC
    private void setl_t0jt(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingT0jt != null) {
                if (this.stringSettingT0jt.equals(list)) {
                    return;
                }
            }
            this.stringSettingT0jt = list;
            if (sendToNative) {
                nativeSetl_t0jt(list);
            }
            this.mNotifier.notifyStringSettingsChanged("l_t0jt", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getl_t0jt() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingT0jt;
        }
        return str;
    }

    public boolean accessibleInl_t0jt(String value) {
        return nativeAccessibleInl_t0jt(value);
    }

    /**
     * Public setter for the j_uces key, whose default is the text 0.
     */
    public void setj_uces(String list) {
        setj_uces(list, true);
    }

    /**
     * Locked String flow. Setting "0" on a fresh instance is a no-op, while "" counts as a change.
     */
    @CalledByNativeUC
    private void setj_uces(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingUces != null) {
                if (this.stringSettingUces.equals(list)) {
                    return;
                }
            }
            this.stringSettingUces = list;
            if (sendToNative) {
                nativeSetj_uces(list);
            }
            this.mNotifier.notifyStringSettingsChanged("j_uces", list);
        }
    }

    /**
     * Synchronized read; returns 0 as text until changed.
     */
    public String getj_uces() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingUces;
        }
        return str;
    }

    public boolean accessibleInj_uces(String value) {
        return nativeAccessibleInj_uces(value);
    }

    /**
     * Public setter for the j_ucee key, default 0 as text.
     */
    public void setj_ucee(String list) {
        setj_ucee(list, true);
    }

    /**
     * Locked String flow with the same "0" default behaviour as j_uces.
     */
    @CalledByNativeUC
    private void setj_ucee(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingUcee != null) {
                if (this.stringSettingUcee.equals(list)) {
                    return;
                }
            }
            this.stringSettingUcee = list;
            if (sendToNative) {
                nativeSetj_ucee(list);
            }
            this.mNotifier.notifyStringSettingsChanged("j_ucee", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getj_ucee() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingUcee;
        }
        return str;
    }

    public boolean accessibleInj_ucee(String value) {
        return nativeAccessibleInj_ucee(value);
    }

    /**
     * Public setter for the j_gmss key, default 0 as text.
     */
    public void setj_gmss(String list) {
        setj_gmss(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setj_gmss(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingGmss != null) {
                if (this.stringSettingGmss.equals(list)) {
                    return;
                }
            }
            this.stringSettingGmss = list;
            if (sendToNative) {
                nativeSetj_gmss(list);
            }
            this.mNotifier.notifyStringSettingsChanged("j_gmss", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getj_gmss() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingGmss;
        }
        return str;
    }

    public boolean accessibleInj_gmss(String value) {
        return nativeAccessibleInj_gmss(value);
    }

    /**
     * Public setter for the j_gmse key, default 0 as text.
     */
    public void setj_gmse(String list) {
        setj_gmse(list, true);
    }

    /**
     * Locked String flow.
     */
    @CalledByNativeUC
    private void setj_gmse(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingGmse != null) {
                if (this.stringSettingGmse.equals(list)) {
                    return;
                }
            }
            this.stringSettingGmse = list;
            if (sendToNative) {
                nativeSetj_gmse(list);
            }
            this.mNotifier.notifyStringSettingsChanged("j_gmse", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String getj_gmse() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingGmse;
        }
        return str;
    }

    public boolean accessibleInj_gmse(String value) {
        return nativeAccessibleInj_gmse(value);
    }

    /**
     * Public setter for the i_id key.
     */
    public void seti_id(int value) {
        seti_id(value, true);
    }

    /**
     * Int flow from a default of 0; lock-free, unlike the String settings.
     */
    @CalledByNativeUC
    private void seti_id(int value, boolean sendToNative) {
        if (this.intSettingId.get() != value) {
            this.intSettingId.set(value);
            if (sendToNative) {
                nativeSeti_id(value);
            }
            this.mNotifier.notifyIntSettingsChanged("i_id", value);
        }
    }

    /**
     * Lock-free read; 0 until changed.
     */
    public int geti_id() {
        return this.intSettingId.get();
    }

    /**
     * Public setter for the i_idc key.
     */
    public void seti_idc(int value) {
        seti_idc(value, true);
    }

    /**
     * Int flow; equal values are skipped.
     */
    @CalledByNativeUC
    private void seti_idc(int value, boolean sendToNative) {
        if (this.intSettingIdc.get() != value) {
            this.intSettingIdc.set(value);
            if (sendToNative) {
                nativeSeti_idc(value);
            }
            this.mNotifier.notifyIntSettingsChanged("i_idc", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int geti_idc() {
        return this.intSettingIdc.get();
    }

    /**
     * Public setter for the i_ft key.
     */
    public void seti_ft(int value) {
        seti_ft(value, true);
    }

    /**
     * Int flow from a default of 0.
     */
    @CalledByNativeUC
    private void seti_ft(int value, boolean sendToNative) {
        if (this.intSettingFt.get() != value) {
            this.intSettingFt.set(value);
            if (sendToNative) {
                nativeSeti_ft(value);
            }
            this.mNotifier.notifyIntSettingsChanged("i_ft", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int geti_ft() {
        return this.intSettingFt.get();
    }

    /**
     * Public setter for the i_ftc key.
     */
    public void seti_ftc(int value) {
        seti_ftc(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void seti_ftc(int value, boolean sendToNative) {
        if (this.intSettingFtc.get() != value) {
            this.intSettingFtc.set(value);
            if (sendToNative) {
                nativeSeti_ftc(value);
            }
            this.mNotifier.notifyIntSettingsChanged("i_ftc", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int geti_ftc() {
        return this.intSettingFtc.get();
    }

    /**
     * Public setter for the i_rt key.
     */
    public void seti_rt(int value) {
        seti_rt(value, true);
    }

    /**
     * Int flow from a default of 0.
     */
    @CalledByNativeUC
    private void seti_rt(int value, boolean sendToNative) {
        if (this.intSettingRt.get() != value) {
            this.intSettingRt.set(value);
            if (sendToNative) {
                nativeSeti_rt(value);
            }
            this.mNotifier.notifyIntSettingsChanged("i_rt", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int geti_rt() {
        return this.intSettingRt.get();
    }

    /**
     * Public setter for the i_rtc key.
     */
    public void seti_rtc(int value) {
        seti_rtc(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void seti_rtc(int value, boolean sendToNative) {
        if (this.intSettingRtc.get() != value) {
            this.intSettingRtc.set(value);
            if (sendToNative) {
                nativeSeti_rtc(value);
            }
            this.mNotifier.notifyIntSettingsChanged("i_rtc", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int geti_rtc() {
        return this.intSettingRtc.get();
    }

    /**
     * Public setter for the i_lws key.
     */
    public void seti_lws(int value) {
        seti_lws(value, true);
    }

    /**
     * Int flow; negative values are stored like any other.
     */
    @CalledByNativeUC
    private void seti_lws(int value, boolean sendToNative) {
        if (this.intSettingLws.get() != value) {
            this.intSettingLws.set(value);
            if (sendToNative) {
                nativeSeti_lws(value);
            }
            this.mNotifier.notifyIntSettingsChanged("i_lws", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int geti_lws() {
        return this.intSettingLws.get();
    }

    /**
     * Public setter for the i_lwe key.
     */
    public void seti_lwe(int value) {
        seti_lwe(value, true);
    }

    /**
     * Int flow, independent of i_lws.
     */
    @CalledByNativeUC
    private void seti_lwe(int value, boolean sendToNative) {
        if (this.intSettingLwe.get() != value) {
            this.intSettingLwe.set(value);
            if (sendToNative) {
                nativeSeti_lwe(value);
            }
            this.mNotifier.notifyIntSettingsChanged("i_lwe", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int geti_lwe() {
        return this.intSettingLwe.get();
    }

    /**
     * Public setter for the l_cpls key. This is an int setting even though other l_ keys hold
     * Strings.
     */
    public void setl_cpls(int value) {
        setl_cpls(value, true);
    }

    /**
     * Int flow from a default of 0.
     */
    @CalledByNativeUC
    private void setl_cpls(int value, boolean sendToNative) {
        if (this.intSettingCpls.get() != value) {
            this.intSettingCpls.set(value);
            if (sendToNative) {
                nativeSetl_cpls(value);
            }
            this.mNotifier.notifyIntSettingsChanged("l_cpls", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getl_cpls() {
        return this.intSettingCpls.get();
    }

    /**
     * Public setter for the l_cple int key.
     */
    public void setl_cple(int value) {
        setl_cple(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void setl_cple(int value, boolean sendToNative) {
        if (this.intSettingCple.get() != value) {
            this.intSettingCple.set(value);
            if (sendToNative) {
                nativeSetl_cple(value);
            }
            this.mNotifier.notifyIntSettingsChanged("l_cple", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getl_cple() {
        return this.intSettingCple.get();
    }

    /**
     * Public setter for the l_cdes int key.
     */
    public void setl_cdes(int value) {
        setl_cdes(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void setl_cdes(int value, boolean sendToNative) {
        if (this.intSettingCdes.get() != value) {
            this.intSettingCdes.set(value);
            if (sendToNative) {
                nativeSetl_cdes(value);
            }
            this.mNotifier.notifyIntSettingsChanged("l_cdes", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getl_cdes() {
        return this.intSettingCdes.get();
    }

    /**
     * Public setter for the l_cdee int key.
     */
    public void setl_cdee(int value) {
        setl_cdee(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void setl_cdee(int value, boolean sendToNative) {
        if (this.intSettingCdee.get() != value) {
            this.intSettingCdee.set(value);
            if (sendToNative) {
                nativeSetl_cdee(value);
            }
            this.mNotifier.notifyIntSettingsChanged("l_cdee", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getl_cdee() {
        return this.intSettingCdee.get();
    }

    /**
     * Public setter for the p_daes key.
     */
    public void setp_daes(int value) {
        setp_daes(value, true);
    }

    /**
     * Int flow from a default of 0.
     */
    @CalledByNativeUC
    private void setp_daes(int value, boolean sendToNative) {
        if (this.intSettingDaes.get() != value) {
            this.intSettingDaes.set(value);
            if (sendToNative) {
                nativeSetp_daes(value);
            }
            this.mNotifier.notifyIntSettingsChanged("p_daes", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getp_daes() {
        return this.intSettingDaes.get();
    }

    /**
     * Public setter for the p_daee key.
     */
    public void setp_daee(int value) {
        setp_daee(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void setp_daee(int value, boolean sendToNative) {
        if (this.intSettingDaee.get() != value) {
            this.intSettingDaee.set(value);
            if (sendToNative) {
                nativeSetp_daee(value);
            }
            this.mNotifier.notifyIntSettingsChanged("p_daee", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getp_daee() {
        return this.intSettingDaee.get();
    }

    /**
     * Public setter for the j_ess key. This is an int, unlike the String j_ settings above.
     */
    public void setj_ess(int value) {
        setj_ess(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void setj_ess(int value, boolean sendToNative) {
        if (this.intSettingEss.get() != value) {
            this.intSettingEss.set(value);
            if (sendToNative) {
                nativeSetj_ess(value);
            }
            this.mNotifier.notifyIntSettingsChanged("j_ess", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getj_ess() {
        return this.intSettingEss.get();
    }

    /**
     * Public setter for the j_ese int key.
     */
    public void setj_ese(int value) {
        setj_ese(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void setj_ese(int value, boolean sendToNative) {
        if (this.intSettingEse.get() != value) {
            this.intSettingEse.set(value);
            if (sendToNative) {
                nativeSetj_ese(value);
            }
            this.mNotifier.notifyIntSettingsChanged("j_ese", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getj_ese() {
        return this.intSettingEse.get();
    }

    /**
     * Public setter for the j_dess int key.
     */
    public void setj_dess(int value) {
        setj_dess(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void setj_dess(int value, boolean sendToNative) {
        if (this.intSettingDess.get() != value) {
            this.intSettingDess.set(value);
            if (sendToNative) {
                nativeSetj_dess(value);
            }
            this.mNotifier.notifyIntSettingsChanged("j_dess", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getj_dess() {
        return this.intSettingDess.get();
    }

    /**
     * Public setter for the j_dese int key.
     */
    public void setj_dese(int value) {
        setj_dese(value, true);
    }

    /**
     * Int flow.
     */
    @CalledByNativeUC
    private void setj_dese(int value, boolean sendToNative) {
        if (this.intSettingDese.get() != value) {
            this.intSettingDese.set(value);
            if (sendToNative) {
                nativeSetj_dese(value);
            }
            this.mNotifier.notifyIntSettingsChanged("j_dese", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getj_dese() {
        return this.intSettingDese.get();
    }

    /**
     * Public setter for the p_fps key.
     */
    public void setp_fps(int value) {
        setp_fps(value, true);
    }

    /**
     * Int flow from a default of 0.
     */
    @CalledByNativeUC
    private void setp_fps(int value, boolean sendToNative) {
        if (this.intSettingFps.get() != value) {
            this.intSettingFps.set(value);
            if (sendToNative) {
                nativeSetp_fps(value);
            }
            this.mNotifier.notifyIntSettingsChanged("p_fps", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getp_fps() {
        return this.intSettingFps.get();
    }

    /**
     * Public setter for the p_fpe key.
     */
    public void setp_fpe(int value) {
        setp_fpe(value, true);
    }

    /**
     * Int flow, independent of p_fps.
     */
    @CalledByNativeUC
    private void setp_fpe(int value, boolean sendToNative) {
        if (this.intSettingFpe.get() != value) {
            this.intSettingFpe.set(value);
            if (sendToNative) {
                nativeSetp_fpe(value);
            }
            this.mNotifier.notifyIntSettingsChanged("p_fpe", value);
        }
    }

    /**
     * Lock-free read.
     */
    public int getp_fpe() {
        return this.intSettingFpe.get();
    }

    /**
     * Public setter for the s_pt key.
     */
    public void sets_pt(String list) {
        sets_pt(list, true);
    }

    /**
     * Locked String flow; the default is empty.
     */
    @CalledByNativeUC
    private void sets_pt(String list, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.stringSettingPt != null) {
                if (this.stringSettingPt.equals(list)) {
                    return;
                }
            }
            this.stringSettingPt = list;
            if (sendToNative) {
                nativeSets_pt(list);
            }
            this.mNotifier.notifyStringSettingsChanged("s_pt", list);
        }
    }

    /**
     * Synchronized read.
     */
    public String gets_pt() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.stringSettingPt;
        }
        return str;
    }

    /**
     * Native query.
     */
    public boolean accessibleIns_pt(String value) {
        return nativeAccessibleIns_pt(value);
    }

    /**
     * Public setter whose key is screenshot_bid_white_list, unrelated in spelling to the method
     * name.
     */
    public void setWpkScreenshot(String switcher) {
        setWpkScreenshot(switcher, true);
    }

    /**
     * Locked String flow. The default is non-empty, so the first call with other text, including
     * the empty string, is forwarded and notified.
     */
    @CalledByNativeUC
    private void setWpkScreenshot(String switcher, boolean sendToNative) {
        synchronized (GlobalSettings.class) {
            if (this.mWpkScreenshot != null) {
                if (this.mWpkScreenshot.equals(switcher)) {
                    return;
                }
            }
            this.mWpkScreenshot = switcher;
            if (sendToNative) {
                nativeSetWpkScreenshot(switcher);
            }
            this.mNotifier.notifyStringSettingsChanged("screenshot_bid_white_list", switcher);
        }
    }

    /**
     * Synchronized read; returns the constructor default until changed.
     */
    public String getWpkScreenshot() {
        String str;
        synchronized (GlobalSettings.class) {
            str = this.mWpkScreenshot;
        }
        return str;
    }

    /**
     * Native check with the caller's value.
     */
    public boolean accessibleInWpkScreenshot(String value) {
        return nativeAccessibleInWpkScreenshot(value);
    }

    /**
     * Public setter for a flag that starts true.
     */
    public void setExtImgDecoderOn(boolean enable) {
        setExtImgDecoderOn(enable, true);
    }

    /**
     * Transition-only under ext_img_decoder_on; disabling is the first observable change.
     */
    @CalledByNativeUC
    private void setExtImgDecoderOn(boolean enable, boolean sendToNative) {
        if (this.mExtImgDecoderOn.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetExtImgDecoderOn(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("ext_img_decoder_on", enable);
        }
    }

    /**
     * Lock-free read.
     */
    public boolean getExtImgDecoderOn() {
        return this.mExtImgDecoderOn.get();
    }

    /**
     * Public setter for a flag that starts true.
     */
    public void setRemoveImageFromCache(boolean enable) {
        setRemoveImageFromCache(enable, true);
    }

    /**
     * Transition-only under remove_image_from_cache.
     */
    @CalledByNativeUC
    private void setRemoveImageFromCache(boolean enable, boolean sendToNative) {
        if (this.mRemoveImageFromCache.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetRemoveImageFromCache(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("remove_image_from_cache", enable);
        }
    }

    /**
     * Lock-free read.
     */
    public boolean getRemoveImageFromCache() {
        return this.mRemoveImageFromCache.get();
    }

    /**
     * Public setter for a flag that starts true.
     */
    public void setDecodeFailIsOn(boolean enable) {
        setDecodeFailIsOn(enable, true);
    }

    /**
     * Transition-only under decode_fail_is_on.
     */
    @CalledByNativeUC
    private void setDecodeFailIsOn(boolean enable, boolean sendToNative) {
        if (this.mDecodeFailIsOn.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetDecodeFailIsOn(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("decode_fail_is_on", enable);
        }
    }

    /**
     * Lock-free read.
     */
    public boolean getDecodeFailIsOn() {
        return this.mDecodeFailIsOn.get();
    }

    /**
     * Public setter for a flag that starts true.
     */
    public void setSendDecodeFailWebviewEvent(boolean enable) {
        setSendDecodeFailWebviewEvent(enable, true);
    }

    /**
     * Transition-only under send_decode_fail_webview_event.
     */
    @CalledByNativeUC
    private void setSendDecodeFailWebviewEvent(boolean enable, boolean sendToNative) {
        if (this.mSendDecodeFailWebviewEvent.compareAndSet(!enable, enable)) {
            if (sendToNative) {
                nativeSetSendDecodeFailWebviewEvent(enable);
            }
            this.mNotifier.notifyBoolSettingsChanged("send_decode_fail_webview_event", enable);
        }
    }

    /**
     * Lock-free read.
     */
    public boolean getSendDecodeFailWebviewEvent() {
        return this.mSendDecodeFailWebviewEvent.get();
    }

    /**
     * Maps a notification key to its boolean setter. Every match goes through the public setter,
     * so native is always told about a real change. true means the key was recognized, not that
     * the value changed.
     */
    public boolean setBoolValue(String name, boolean value) {
        // A String switch hashes the key first, so a null name throws NullPointerException instead
        // of returning false.
        switch (name) {
            case "BlockNetworkTraffic":
                setBlockNetworkTraffic(value);
                return true;
            case "crsp_wddd":
                setDisableDefaultAudioDecoder(value);
                return true;
            case "DisableHiddenApiReflect":
                setDisableHiddenApiReflect(value);
                return true;
            case "keeping_task_queue_compact":
                setEnableKeepingTaskQueueCompact(value);
                return true;
            case "DiscardableReleaseFreeAfterTimeSwitch":
                setDiscardableReleaseFreeAfterTimeSwitch(value);
                return true;
            case "DiscardableReleaseForAllocFailedSwitch":
                setDiscardableReleaseForAllocFailedSwitch(value);
                return true;
            case "disconnet_java_objects_when_swap":
                setDisconnectJavaObjectsWhenSwap(value);
                return true;
            case "DistinguishJSError":
                setDistinguishJSError(value);
                return true;
            case "enable_allresponse_callback":
                setEnableAllResponseCallback(value);
                return true;
            case "enable_feature_stats":
                setEnableFeatureStats(value);
                return true;
            case "EnableCustomErrPage":
                setEnableCustomErrPage(value);
                return true;
            case "EnableSameSiteCookieDegradation":
                setEnableSameSiteCookieDegradation(value);
                return true;
            case "EnableCookieLog":
                setEnableCookieLog(value);
                return true;
            case "IsRunningInWebViewSdk":
                setIsRunningInWebViewSdk(value);
                return true;
            case "UBISiIsInterVersion":
                setUBISiIsInterVersion(value);
                return true;
            case "verbose_backtrace":
                setVerboseBacktrace(value);
                return true;
            case "video_hardward_accelerate":
                setVideoUseStandardMode(value);
                return true;
            case "video_ignore_play_when_visible":
                setVideoIgnorePlayWhenVisible(value);
                return true;
            case "wpk_stat_pv":
                setWPKStatPV(value);
                return true;
            case "enable_img_error_info":
                setEnableImgErrorInfo(value);
                return true;
            case "single_thread_sw_sir":
                setSingleThreadServiceWorkerSIR(value);
                return true;
            case "ext_img_decoder_on":
                setExtImgDecoderOn(value);
                return true;
            case "remove_image_from_cache":
                setRemoveImageFromCache(value);
                return true;
            case "decode_fail_is_on":
                setDecodeFailIsOn(value);
                return true;
            case "send_decode_fail_webview_event":
                setSendDecodeFailWebviewEvent(value);
                return true;
            // Unknown keys, or keys belonging to another type such as CachePageNumber, return
            // false so updateBussinessInfo can try the next table.
            default:
                return false;
        }
    }

    /**
     * Maps an int key to its setter through the public overload, so native is always told about a
     * real change. It returns true for any recognized key, even when the value was already stored.
     */
    public boolean setIntValue(String name, int value) {
        // A null name throws NullPointerException from the String switch.
        switch (name) {
            case "CachePageNumber":
                setCachePageNumber(value);
                return true;
            case "max_req_per_client":
                setCDKEY_MAX_REQ_PER_CLIENT(value);
                return true;
            case "max_req_per_host":
                setCDKEY_MAX_REQ_PER_HOST(value);
                return true;
            case "DiscardableLimitBytes":
                setDiscardableLimitBytes(value);
                return true;
            case "DiscardableReleaseFreeAfterSecond":
                setDiscardableReleaseFreeAfterSecond(value);
                return true;
            case "DiscardableReleaseFreeUntilByte":
                setDiscardableReleaseFreeUntilByte(value);
                return true;
            case "GrDiscardableLimitByte":
                setGrDiscardableLimitByte(value);
                return true;
            case "GrResourceCacheLimitByte":
                setGrResourceCacheLimitByte(value);
                return true;
            case "UserAgentType":
                setNetworkUserAgentType(value);
                return true;
            case "SDKRIPort":
                setSDKRIPort(value);
                return true;
            case "UCCookieType":
                setUCCookieType(value);
                return true;
            case "wpk_stat_sample_rate":
                setWPKStatSampleRate(value);
                return true;
            case "interaction_statistic_switch":
                setInteractionStatisticSwitch(value);
                return true;
            case "GpuProcInitTimeout":
                setGpuProcInitTimeout(value);
                return true;
            case "i_id":
                seti_id(value);
                return true;
            case "i_idc":
                seti_idc(value);
                return true;
            case "i_ft":
                seti_ft(value);
                return true;
            case "i_ftc":
                seti_ftc(value);
                return true;
            case "i_rt":
                seti_rt(value);
                return true;
            case "i_rtc":
                seti_rtc(value);
                return true;
            case "i_lws":
                seti_lws(value);
                return true;
            case "i_lwe":
                seti_lwe(value);
                return true;
            case "l_cpls":
                setl_cpls(value);
                return true;
            case "l_cple":
                setl_cple(value);
                return true;
            case "l_cdes":
                setl_cdes(value);
                return true;
            case "l_cdee":
                setl_cdee(value);
                return true;
            case "p_daes":
                setp_daes(value);
                return true;
            case "p_daee":
                setp_daee(value);
                return true;
            case "j_ess":
                setj_ess(value);
                return true;
            case "j_ese":
                setj_ese(value);
                return true;
            case "j_dess":
                setj_dess(value);
                return true;
            case "j_dese":
                setj_dese(value);
                return true;
            case "p_fps":
                setp_fps(value);
                return true;
            case "p_fpe":
                setp_fpe(value);
                return true;
            // Unrecognized keys return false, which sends updateBussinessInfo on to the float
            // attempt.
            default:
                return false;
        }
    }

    // No float settings exist.
    public boolean setFloatValue(String name, float value) {
        // Dereferencing name makes a null key throw NullPointerException, matching the
        // switch-based lookups; the hash itself is discarded.
        name.hashCode();
        // Every key is rejected, so updateBussinessInfo's float branch always ends with false.
        return false;
    }

    /**
     * Maps a String key to its setter through the public overload and returns true for any
     * recognized key. It is the first table updateBussinessInfo tries, so these keys never reach
     * boolean or numeric parsing.
     */
    public boolean setStringValue(String name, String value) {
        // A null name throws NullPointerException; a null value is passed on and stored.
        switch (name) {
            case "http2_host_list":
                setCDResourceHttp2HostList(value);
                return true;
            case "CookiesBlacklistForJs":
                setCookiesBlacklistForJs(value);
                return true;
            case "crwp_disable_sw_scriptcache_list":
                setDisableSWScriptCacheList(value);
                return true;
            case "crwp_embed_surface_embed_view_enable_list":
                setEmbedSurfaceEmbedViewEnableList(value);
                return true;
            case "crwp_embed_view_reattach_list":
                setEmbedViewReattachList(value);
                return true;
            case "crsp_adffso":
                setFFMpegAudioDecoderSoPaths(value);
                return true;
            case "u4_focus_auto_popup_input_list":
                setFocusAutoPopupInputWhitelist(value);
                return true;
            case "crjs_hide_ucweb_black_list":
                setHideUcwebBlackList(value);
                return true;
            case "crwp_hybrid_render_embed_view_enable_list":
                setHybridRenderEmbedViewEnableList(value);
                return true;
            case "crpb_ihhl":
                setInjectJSInHeadHostList(value);
                return true;
            case "crpb_ihjs":
                setInjectInHeadJavaScript(value);
                return true;
            case "crpb_ihjs_url":
                setInjectInHeadJavaScriptUrl(value);
                return true;
            case "MapsgrpOutput":
                setMapsgrpOutput(value);
                return true;
            case "video_play_gesture_whitelist":
                setMediaEnableAutoPlayList(value);
                return true;
            case "crsp_mpplgs":
                setMediaPlayerPlugin(value);
                return true;
            case "MobileDefaultUserAgent":
                setMobileDefaultUserAgent(value);
                return true;
            case "SDKUUID":
                setSDKUUID(value);
                return true;
            case "SDKWebviewUA":
                setSDKWebviewUA(value);
                return true;
            case "sws_white_list":
                setSWSHostList(value);
                return true;
            case "wpk_u4statline":
                setU4StateLineSwitch(value);
                return true;
            case "UBISiBuildSeqSec":
                setUBISiBuildSeqSec(value);
                return true;
            case "UBISiPrd":
                setUBISiPrd(value);
                return true;
            case "UBISiSubVersion":
                setUBISiSubVersion(value);
                return true;
            case "UBISiVersion":
                setUBISiVersion(value);
                return true;
            case "crpb_uadbjs":
                setUserAdblockJS(value);
                return true;
            case "u4xr_video_st_list":
                setVideoUseStandardModeList(value);
                return true;
            case "twd_dump_rate":
                setThreadWatchdogDumpRate(value);
                return true;
            case "transparent_embed_view_type_list":
                setTransparentEmbedViewTypeList(value);
                return true;
            case "STK":
                setSTK(value);
                return true;
            case "s_as":
                sets_as(value);
                return true;
            case "s_ss":
                sets_ss(value);
                return true;
            case "s_fwi":
                sets_fwi(value);
                return true;
            case "s_fwo":
                sets_fwo(value);
                return true;
            case "l_lst":
                setl_lst(value);
                return true;
            case "l_wlu":
                setl_wlu(value);
                return true;
            case "l_nib":
                setl_nib(value);
                return true;
            case "l_sor":
                setl_sor(value);
                return true;
            case "l_sob":
                setl_sob(value);
                return true;
            case "l_soe":
                setl_soe(value);
                return true;
            case "l_pcb":
                setl_pcb(value);
                return true;
            case "l_alu":
                setl_alu(value);
                return true;
            case "l_sipc":
                setl_sipc(value);
                return true;
            case "l_ripc":
                setl_ripc(value);
                return true;
            case "l_ncb":
                setl_ncb(value);
                return true;
            case "l_nce":
                setl_nce(value);
                return true;
            case "l_rqc":
                setl_rqc(value);
                return true;
            case "n_rqn":
                setn_rqn(value);
                return true;
            case "n_sib":
                setn_sib(value);
                return true;
            case "n_sie":
                setn_sie(value);
                return true;
            case "n_jtp":
                setn_jtp(value);
                return true;
            case "n_jst":
                setn_jst(value);
                return true;
            case "n_dnss":
                setn_dnss(value);
                return true;
            case "n_dnse":
                setn_dnse(value);
                return true;
            case "n_cts":
                setn_cts(value);
                return true;
            case "n_cte":
                setn_cte(value);
                return true;
            case "n_sds":
                setn_sds(value);
                return true;
            case "n_rvs":
                setn_rvs(value);
                return true;
            case "n_rve":
                setn_rve(value);
                return true;
            case "n_ioorr":
                setn_ioorr(value);
                return true;
            case "n_uiorr":
                setn_uiorr(value);
                return true;
            case "l_t0jt":
                setl_t0jt(value);
                return true;
            case "j_uces":
                setj_uces(value);
                return true;
            case "j_ucee":
                setj_ucee(value);
                return true;
            case "j_gmss":
                setj_gmss(value);
                return true;
            case "j_gmse":
                setj_gmse(value);
                return true;
            case "s_pt":
                sets_pt(value);
                return true;
            case "screenshot_bid_white_list":
                setWpkScreenshot(value);
                return true;
            // Unknown keys return false without touching any field.
            default:
                return false;
        }
    }

    /**
     * Returns a String setting by key, reading each through its synchronized getter.
     */
    public String getStringValue(String name) {
        // A null name throws NullPointerException from the String switch.
        switch (name) {
            case "http2_host_list":
                return getCDResourceHttp2HostList();
            case "CookiesBlacklistForJs":
                return getCookiesBlacklistForJs();
            case "crwp_disable_sw_scriptcache_list":
                return getDisableSWScriptCacheList();
            case "crwp_embed_surface_embed_view_enable_list":
                return getEmbedSurfaceEmbedViewEnableList();
            case "crwp_embed_view_reattach_list":
                return getEmbedViewReattachList();
            case "crsp_adffso":
                return getFFMpegAudioDecoderSoPaths();
            case "u4_focus_auto_popup_input_list":
                return getFocusAutoPopupInputWhitelist();
            case "crjs_hide_ucweb_black_list":
                return getHideUcwebBlackList();
            case "crwp_hybrid_render_embed_view_enable_list":
                return getHybridRenderEmbedViewEnableList();
            case "crpb_ihhl":
                return getInjectJSInHeadHostList();
            case "crpb_ihjs":
                return getInjectInHeadJavaScript();
            case "crpb_ihjs_url":
                return getInjectInHeadJavaScriptUrl();
            case "MapsgrpOutput":
                return getMapsgrpOutput();
            case "video_play_gesture_whitelist":
                return getMediaEnableAutoPlayList();
            case "crsp_mpplgs":
                return getMediaPlayerPlugin();
            case "MobileDefaultUserAgent":
                return getMobileDefaultUserAgent();
            case "SDKUUID":
                return getSDKUUID();
            case "SDKWebviewUA":
                return getSDKWebviewUA();
            case "sws_white_list":
                return getSWSHostList();
            case "wpk_u4statline":
                return getU4StateLineSwitch();
            case "UBISiBuildSeqSec":
                return getUBISiBuildSeqSec();
            case "UBISiPrd":
                return getUBISiPrd();
            case "UBISiSubVersion":
                return getUBISiSubVersion();
            case "UBISiVersion":
                return getUBISiVersion();
            case "crpb_uadbjs":
                return getUserAdblockJS();
            case "u4xr_video_st_list":
                return getVideoUseStandardModeList();
            case "twd_dump_rate":
                return getThreadWatchdogDumpRate();
            case "transparent_embed_view_type_list":
                return getTransparentEmbedViewTypeList();
            case "STK":
                return getSTK();
            case "s_as":
                return gets_as();
            case "s_ss":
                return gets_ss();
            case "s_fwi":
                return gets_fwi();
            case "s_fwo":
                return gets_fwo();
            case "l_lst":
                return getl_lst();
            case "l_wlu":
                return getl_wlu();
            case "l_nib":
                return getl_nib();
            case "l_sor":
                return getl_sor();
            case "l_sob":
                return getl_sob();
            case "l_soe":
                return getl_soe();
            case "l_pcb":
                return getl_pcb();
            case "l_alu":
                return getl_alu();
            case "l_sipc":
                return getl_sipc();
            case "l_ripc":
                return getl_ripc();
            case "l_ncb":
                return getl_ncb();
            case "l_nce":
                return getl_nce();
            case "l_rqc":
                return getl_rqc();
            case "n_rqn":
                return getn_rqn();
            case "n_sib":
                return getn_sib();
            case "n_sie":
                return getn_sie();
            case "n_jtp":
                return getn_jtp();
            case "n_jst":
                return getn_jst();
            case "n_dnss":
                return getn_dnss();
            case "n_dnse":
                return getn_dnse();
            case "n_cts":
                return getn_cts();
            case "n_cte":
                return getn_cte();
            case "n_sds":
                return getn_sds();
            case "n_rvs":
                return getn_rvs();
            case "n_rve":
                return getn_rve();
            case "n_ioorr":
                return getn_ioorr();
            case "n_uiorr":
                return getn_uiorr();
            case "l_t0jt":
                return getl_t0jt();
            case "j_uces":
                return getj_uces();
            case "j_ucee":
                return getj_ucee();
            case "j_gmss":
                return getj_gmss();
            case "j_gmse":
                return getj_gmse();
            case "s_pt":
                return gets_pt();
            case "screenshot_bid_white_list":
                return getWpkScreenshot();
            // Unknown keys yield the empty string, which cannot be told apart from a known key
            // currently holding the empty string.
            default:
                return "";
        }
    }

    /**
     * Returns a flag by key through its lock-free getter.
     */
    public boolean getBoolValue(String name) {
        switch (name) {
            case "BlockNetworkTraffic":
                return getBlockNetworkTraffic();
            case "crsp_wddd":
                return getDisableDefaultAudioDecoder();
            case "DisableHiddenApiReflect":
                return getDisableHiddenApiReflect();
            case "keeping_task_queue_compact":
                return getEnableKeepingTaskQueueCompact();
            case "DiscardableReleaseFreeAfterTimeSwitch":
                return getDiscardableReleaseFreeAfterTimeSwitch();
            case "DiscardableReleaseForAllocFailedSwitch":
                return getDiscardableReleaseForAllocFailedSwitch();
            case "disconnet_java_objects_when_swap":
                return getDisconnectJavaObjectsWhenSwap();
            case "DistinguishJSError":
                return getDistinguishJSError();
            case "enable_allresponse_callback":
                return getEnableAllResponseCallback();
            case "enable_feature_stats":
                return getEnableFeatureStats();
            case "EnableCustomErrPage":
                return getEnableCustomErrPage();
            case "EnableSameSiteCookieDegradation":
                return getEnableSameSiteCookieDegradation();
            case "EnableCookieLog":
                return getEnableCookieLog();
            case "IsRunningInWebViewSdk":
                return getIsRunningInWebViewSdk();
            case "UBISiIsInterVersion":
                return getUBISiIsInterVersion();
            case "verbose_backtrace":
                return getVerboseBacktrace();
            case "video_hardward_accelerate":
                return getVideoUseStandardMode();
            case "video_ignore_play_when_visible":
                return getVideoIgnorePlayWhenVisible();
            case "wpk_stat_pv":
                return getWPKStatPV();
            case "enable_img_error_info":
                return getEnableImgErrorInfo();
            case "single_thread_sw_sir":
                return getSingleThreadServiceWorkerSIR();
            case "ext_img_decoder_on":
                return getExtImgDecoderOn();
            case "remove_image_from_cache":
                return getRemoveImageFromCache();
            case "decode_fail_is_on":
                return getDecodeFailIsOn();
            case "send_decode_fail_webview_event":
                return getSendDecodeFailWebviewEvent();
            // Unknown keys yield false, the same result as a known flag that is off.
            default:
                return false;
        }
    }

    /**
     * Returns an int setting by key through its getter.
     */
    public int getIntValue(String name) {
        switch (name) {
            case "CachePageNumber":
                return getCachePageNumber();
            case "max_req_per_client":
                return getCDKEY_MAX_REQ_PER_CLIENT();
            case "max_req_per_host":
                return getCDKEY_MAX_REQ_PER_HOST();
            case "DiscardableLimitBytes":
                return getDiscardableLimitBytes();
            case "DiscardableReleaseFreeAfterSecond":
                return getDiscardableReleaseFreeAfterSecond();
            case "DiscardableReleaseFreeUntilByte":
                return getDiscardableReleaseFreeUntilByte();
            case "GrDiscardableLimitByte":
                return getGrDiscardableLimitByte();
            case "GrResourceCacheLimitByte":
                return getGrResourceCacheLimitByte();
            case "UserAgentType":
                return getNetworkUserAgentType();
            case "SDKRIPort":
                return getSDKRIPort();
            case "UCCookieType":
                return getUCCookieType();
            case "wpk_stat_sample_rate":
                return getWPKStatSampleRate();
            case "interaction_statistic_switch":
                return getInteractionStatisticSwitch();
            case "GpuProcInitTimeout":
                return getGpuProcInitTimeout();
            case "i_id":
                return geti_id();
            case "i_idc":
                return geti_idc();
            case "i_ft":
                return geti_ft();
            case "i_ftc":
                return geti_ftc();
            case "i_rt":
                return geti_rt();
            case "i_rtc":
                return geti_rtc();
            case "i_lws":
                return geti_lws();
            case "i_lwe":
                return geti_lwe();
            case "l_cpls":
                return getl_cpls();
            case "l_cple":
                return getl_cple();
            case "l_cdes":
                return getl_cdes();
            case "l_cdee":
                return getl_cdee();
            case "p_daes":
                return getp_daes();
            case "p_daee":
                return getp_daee();
            case "j_ess":
                return getj_ess();
            case "j_ese":
                return getj_ese();
            case "j_dess":
                return getj_dess();
            case "j_dese":
                return getj_dese();
            case "p_fps":
                return getp_fps();
            case "p_fpe":
                return getp_fpe();
            // Unknown keys yield 0, the same as the default of every intSetting* value.
            default:
                return 0;
        }
    }

    // No float settings exist.
    public float getFloatValue(String name) {
        // Dereferences name so that a null key throws NullPointerException; the value is
        // discarded.
        name.hashCode();
        // Always 0.0f, whatever the key.
        return 0.0f;
    }

    /**
     * Native checks behind the accessibleIn* methods. Each takes the caller's String and returns
     * native code's answer without reading the Java fields.
     */
    private native boolean nativeAccessibleInCDResourceHttp2HostList(String str);

    private native boolean nativeAccessibleInCookiesBlacklistForJs(String str);

    private native boolean nativeAccessibleInDisableSWScriptCacheList(String str);

    private native boolean nativeAccessibleInEmbedSurfaceEmbedViewEnableList(String str);

    private native boolean nativeAccessibleInEmbedViewReattachList(String str);

    private native boolean nativeAccessibleInFFMpegAudioDecoderSoPaths(String str);

    private native boolean nativeAccessibleInFocusAutoPopupInputWhitelist(String str);

    private native boolean nativeAccessibleInHideUcwebBlackList(String str);

    private native boolean nativeAccessibleInHybridRenderEmbedViewEnableList(String str);

    private native boolean nativeAccessibleInInjectInHeadJavaScript(String str);

    private native boolean nativeAccessibleInInjectInHeadJavaScriptUrl(String str);

    private native boolean nativeAccessibleInInjectJSInHeadHostList(String str);

    private native boolean nativeAccessibleInMapsgrpOutput(String str);

    private native boolean nativeAccessibleInMediaEnableAutoPlayList(String str);

    private native boolean nativeAccessibleInMediaPlayerPlugin(String str);

    private native boolean nativeAccessibleInMobileDefaultUserAgent(String str);

    private native boolean nativeAccessibleInSDKUUID(String str);

    private native boolean nativeAccessibleInSDKWebviewUA(String str);

    private native boolean nativeAccessibleInSTK(String str);

    private native boolean nativeAccessibleInSWSHostList(String str);

    private native boolean nativeAccessibleInThreadWatchdogDumpRate(String str);

    private native boolean nativeAccessibleInTransparentEmbedViewTypeList(String str);

    private native boolean nativeAccessibleInU4StateLineSwitch(String str);

    private native boolean nativeAccessibleInUBISiBuildSeqSec(String str);

    private native boolean nativeAccessibleInUBISiPrd(String str);

    private native boolean nativeAccessibleInUBISiSubVersion(String str);

    private native boolean nativeAccessibleInUBISiVersion(String str);

    private native boolean nativeAccessibleInUserAdblockJS(String str);

    private native boolean nativeAccessibleInVideoUseStandardModeList(String str);

    private native boolean nativeAccessibleInWpkScreenshot(String str);

    private native boolean nativeAccessibleInj_gmse(String str);

    private native boolean nativeAccessibleInj_gmss(String str);

    private native boolean nativeAccessibleInj_ucee(String str);

    private native boolean nativeAccessibleInj_uces(String str);

    private native boolean nativeAccessibleInl_alu(String str);

    private native boolean nativeAccessibleInl_lst(String str);

    private native boolean nativeAccessibleInl_ncb(String str);

    private native boolean nativeAccessibleInl_nce(String str);

    private native boolean nativeAccessibleInl_nib(String str);

    private native boolean nativeAccessibleInl_pcb(String str);

    private native boolean nativeAccessibleInl_ripc(String str);

    private native boolean nativeAccessibleInl_rqc(String str);

    private native boolean nativeAccessibleInl_sipc(String str);

    private native boolean nativeAccessibleInl_sob(String str);

    private native boolean nativeAccessibleInl_soe(String str);

    private native boolean nativeAccessibleInl_sor(String str);

    private native boolean nativeAccessibleInl_t0jt(String str);

    private native boolean nativeAccessibleInl_wlu(String str);

    private native boolean nativeAccessibleInn_cte(String str);

    private native boolean nativeAccessibleInn_cts(String str);

    private native boolean nativeAccessibleInn_dnse(String str);

    private native boolean nativeAccessibleInn_dnss(String str);

    private native boolean nativeAccessibleInn_ioorr(String str);

    private native boolean nativeAccessibleInn_jst(String str);

    private native boolean nativeAccessibleInn_jtp(String str);

    private native boolean nativeAccessibleInn_rqn(String str);

    private native boolean nativeAccessibleInn_rve(String str);

    private native boolean nativeAccessibleInn_rvs(String str);

    private native boolean nativeAccessibleInn_sds(String str);

    private native boolean nativeAccessibleInn_sib(String str);

    private native boolean nativeAccessibleInn_sie(String str);

    private native boolean nativeAccessibleInn_uiorr(String str);

    private native boolean nativeAccessibleIns_as(String str);

    private native boolean nativeAccessibleIns_fwi(String str);

    private native boolean nativeAccessibleIns_fwo(String str);

    private native boolean nativeAccessibleIns_pt(String str);

    private native boolean nativeAccessibleIns_ss(String str);

    /**
     * Native setters called from the private setter overloads only when sendToNative is true, and
     * only after the Java field already holds the new value.
     */
    private native void nativeSetBlockNetworkTraffic(boolean z);

    private native void nativeSetCDKEY_MAX_REQ_PER_CLIENT(int i);

    private native void nativeSetCDKEY_MAX_REQ_PER_HOST(int i);

    private native void nativeSetCDResourceHttp2HostList(String str);

    private native void nativeSetCachePageNumber(int i);

    private native void nativeSetCookiesBlacklistForJs(String str);

    private native void nativeSetDecodeFailIsOn(boolean z);

    private native void nativeSetDisableDefaultAudioDecoder(boolean z);

    private native void nativeSetDisableHiddenApiReflect(boolean z);

    private native void nativeSetDisableSWScriptCacheList(String str);

    private native void nativeSetDiscardableLimitBytes(int i);

    private native void nativeSetDiscardableReleaseForAllocFailedSwitch(boolean z);

    private native void nativeSetDiscardableReleaseFreeAfterSecond(int i);

    private native void nativeSetDiscardableReleaseFreeAfterTimeSwitch(boolean z);

    private native void nativeSetDiscardableReleaseFreeUntilByte(int i);

    private native void nativeSetDisconnectJavaObjectsWhenSwap(boolean z);

    private native void nativeSetDistinguishJSError(boolean z);

    private native void nativeSetEmbedSurfaceEmbedViewEnableList(String str);

    private native void nativeSetEmbedViewReattachList(String str);

    private native void nativeSetEnableAllResponseCallback(boolean z);

    private native void nativeSetEnableCookieLog(boolean z);

    private native void nativeSetEnableCustomErrPage(boolean z);

    private native void nativeSetEnableFeatureStats(boolean z);

    private native void nativeSetEnableImgErrorInfo(boolean z);

    private native void nativeSetEnableKeepingTaskQueueCompact(boolean z);

    private native void nativeSetEnableSameSiteCookieDegradation(boolean z);

    private native void nativeSetExtImgDecoderOn(boolean z);

    private native void nativeSetFFMpegAudioDecoderSoPaths(String str);

    private native void nativeSetFocusAutoPopupInputWhitelist(String str);

    private native void nativeSetGpuProcInitTimeout(int i);

    private native void nativeSetGrDiscardableLimitByte(int i);

    private native void nativeSetGrResourceCacheLimitByte(int i);

    private native void nativeSetHideUcwebBlackList(String str);

    private native void nativeSetHybridRenderEmbedViewEnableList(String str);

    private native void nativeSetInjectInHeadJavaScript(String str);

    private native void nativeSetInjectInHeadJavaScriptUrl(String str);

    private native void nativeSetInjectJSInHeadHostList(String str);

    private native void nativeSetInteractionStatisticSwitch(int i);

    private native void nativeSetIsRunningInWebViewSdk(boolean z);

    private native void nativeSetMapsgrpOutput(String str);

    private native void nativeSetMediaEnableAutoPlayList(String str);

    private native void nativeSetMediaPlayerPlugin(String str);

    private native void nativeSetMobileDefaultUserAgent(String str);

    private native void nativeSetNetworkUserAgentType(int i);

    private native void nativeSetRemoveImageFromCache(boolean z);

    private native void nativeSetSDKRIPort(int i);

    private native void nativeSetSDKUUID(String str);

    private native void nativeSetSDKWebviewUA(String str);

    private native void nativeSetSTK(String str);

    private native void nativeSetSWSHostList(String str);

    private native void nativeSetSendDecodeFailWebviewEvent(boolean z);

    private native void nativeSetSingleThreadServiceWorkerSIR(boolean z);

    private native void nativeSetThreadWatchdogDumpRate(String str);

    private native void nativeSetTransparentEmbedViewTypeList(String str);

    private native void nativeSetU4StateLineSwitch(String str);

    private native void nativeSetUBISiBuildSeqSec(String str);

    private native void nativeSetUBISiIsInterVersion(boolean z);

    private native void nativeSetUBISiPrd(String str);

    private native void nativeSetUBISiSubVersion(String str);

    private native void nativeSetUBISiVersion(String str);

    private native void nativeSetUCCookieType(int i);

    private native void nativeSetUserAdblockJS(String str);

    private native void nativeSetVerboseBacktrace(boolean z);

    private native void nativeSetVideoIgnorePlayWhenVisible(boolean z);

    private native void nativeSetVideoUseStandardMode(boolean z);

    private native void nativeSetVideoUseStandardModeList(String str);

    private native void nativeSetWPKStatPV(boolean z);

    private native void nativeSetWPKStatSampleRate(int i);

    private native void nativeSetWpkScreenshot(String str);

    private native void nativeSeti_ft(int i);

    private native void nativeSeti_ftc(int i);

    private native void nativeSeti_id(int i);

    private native void nativeSeti_idc(int i);

    private native void nativeSeti_lwe(int i);

    private native void nativeSeti_lws(int i);

    private native void nativeSeti_rt(int i);

    private native void nativeSeti_rtc(int i);

    private native void nativeSetj_dese(int i);

    private native void nativeSetj_dess(int i);

    private native void nativeSetj_ese(int i);

    private native void nativeSetj_ess(int i);

    private native void nativeSetj_gmse(String str);

    private native void nativeSetj_gmss(String str);

    private native void nativeSetj_ucee(String str);

    private native void nativeSetj_uces(String str);

    private native void nativeSetl_alu(String str);

    private native void nativeSetl_cdee(int i);

    private native void nativeSetl_cdes(int i);

    private native void nativeSetl_cple(int i);

    private native void nativeSetl_cpls(int i);

    private native void nativeSetl_lst(String str);

    private native void nativeSetl_ncb(String str);

    private native void nativeSetl_nce(String str);

    private native void nativeSetl_nib(String str);

    private native void nativeSetl_pcb(String str);

    private native void nativeSetl_ripc(String str);

    private native void nativeSetl_rqc(String str);

    private native void nativeSetl_sipc(String str);

    private native void nativeSetl_sob(String str);

    private native void nativeSetl_soe(String str);

    private native void nativeSetl_sor(String str);

    private native void nativeSetl_t0jt(String str);

    private native void nativeSetl_wlu(String str);

    private native void nativeSetn_cte(String str);

    private native void nativeSetn_cts(String str);

    private native void nativeSetn_dnse(String str);

    private native void nativeSetn_dnss(String str);

    private native void nativeSetn_ioorr(String str);

    private native void nativeSetn_jst(String str);

    private native void nativeSetn_jtp(String str);

    private native void nativeSetn_rqn(String str);

    private native void nativeSetn_rve(String str);

    private native void nativeSetn_rvs(String str);

    private native void nativeSetn_sds(String str);

    private native void nativeSetn_sib(String str);

    private native void nativeSetn_sie(String str);

    private native void nativeSetn_uiorr(String str);

    private native void nativeSetp_daee(int i);

    private native void nativeSetp_daes(int i);

    private native void nativeSetp_fpe(int i);

    private native void nativeSetp_fps(int i);

    private native void nativeSets_as(String str);

    private native void nativeSets_fwi(String str);

    private native void nativeSets_fwo(String str);

    private native void nativeSets_pt(String str);

    private native void nativeSets_ss(String str);

    /**
     * Called by getInstance on the new instance before it is published, while the class monitor is
     * held.
     */
    public native void nativeInit();
}
