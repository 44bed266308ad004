/*
 * Builds a pop-up view of type native_reopen that offers to reopen the page last recorded by
 * LastOpenPageRecorder. init runs a chain of gates: the config switch, a count for this request,
 * the request params, the stored page record, an optional time window, the configured page white
 * list, and an Intent rebuilt from the stored intent URI and Base64 bundle that must resolve. Any
 * failed gate ends in close with a reason code. A request that passes either jumps straight to the
 * page through directlyJump or inflates a tip layout whose tap starts the same Intent. Remote
 * background and arrow images are tracked in mResUrls; tryToDisplay shows the view only once that
 * list is empty and the A/B check passes, and a 60 second timer closes the view if images are
 * still pending.
 */
package com.taobao.tbpoplayer.view;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.layermanager.f;
import com.alibaba.poplayer.track.module.OnePopModule;
import com.alibaba.poplayer.trigger.CommonConfigRule;
import com.alibaba.poplayer.trigger.e;
import com.alibaba.poplayer.utils.c;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tbpoplayer.util.UriUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tb.ClassLoadMarker;
import tb.LastOpenPageRecorder;
import tb.PopLayerConfig;
import tb.ReopenSwitch;

public class PopLayerReopenView extends PopLayerBaseView<View, e> {

    /**
     * Type key for this native view; the string is public so code outside this class can refer to
     * the same value.
     */
    public static final String VIEW_TYPE = "native_reopen";

    private ImageView bgImageView;

    private ImageView arrowImageView;

    private TextView mainTextView;

    /**
     * Image URLs requested from Phenix that have not yet produced a drawable. An entry is added
     * before its fetch starts and removed only on success, so an empty list means every remote
     * image is in place.
     */
    private List<String> mResUrls = new ArrayList<>();

    /**
     * A/B module name read from the request params and checked by isABEnable. If it is empty or
     * null, the A/B gate is skipped.
     */
    private String mEnableABModule = "";

    /**
     * A/B module name for the jump after a system kill, checked by is11JumpEnable. If it is empty
     * or null, that path is disabled.
     */
    private String m11JumpEnableABModule = "";

    /**
     * Fade-in length in milliseconds used by alpha. It can be overridden by the alphaAnimDuring
     * param and is capped at 1000 when used.
     */
    private int mAlphaAnimDuring = 500;

    static {
        ClassLoadMarker.mark(1833945374);
    }

    public PopLayerReopenView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, e popRequest) {
        super.init(context, popRequest);
        // Stays hidden while the gates run and images load; only the display paths show it.
        this.setVisibility(INVISIBLE);
        c.a("PopLayerReopenView.init.", new Object[0]);
        boolean enable = PopLayerConfig.instance().isReopenEnable();
        if (!enable) {
            c.a("PopLayerReopenView.isNotEnable.", new Object[0]);
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                    "NotEnable",
                    "",
                    ""
            );
            return;
        }
        // The reopen-triggered flag is set as soon as the config switch passes, so it stays set
        // even if a later check closes the view.
        ReopenSwitch.instance().setReopenTriggered(true);

        // A positive value returned for this request closes the view at once and puts the count in
        // the reason detail.
        int shouldShowTime = f.a().d(popRequest);
        if (shouldShowTime > 0) {
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                    "curLayerDisplayed",
                    String.format("curDisplayedCount=%s", shouldShowTime),
                    ""
            );
            return;
        }
        // Stays null when params are empty, which is then reported as PARAMS_PARSE_NULL rather
        // than a parse error.
        JSONObject dataParams = null;
        try {
            String tempDataParams = popRequest.u().params;
            if (!TextUtils.isEmpty(tempDataParams)) {
                dataParams = JSONObject.parseObject(tempDataParams);
            }
        } catch (Throwable throwable) {
            c.a("PopLayerReopenView.init.fail.", throwable);
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "PARAMS_PARSE_ERROR",
                    String.format("params=%s", popRequest.u().params),
                    ""
            );
            return;
        }

        if (dataParams == null) {
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "PARAMS_PARSE_NULL",
                    String.format("params=%s", popRequest.u().params),
                    ""
            );
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "getInflaterError",
                    "",
                    ""
            );
            return;
        }

        // Maps the threshold fraction to an alpha from 0 to 255 by truncation, e.g. a
        // modalThreshold of 0.5 gives (int) 127.5 = 127.
        int penetrateAlpha = (int) (popRequest.u().modalThreshold * 255.0);
        setPenetrateAlpha(penetrateAlpha);

        setPopRequest(popRequest);

        // These start with defaults so the catch block and the checks below can still read them if
        // parsing stops partway.
        String lastOpenPageJsonString = "";
        String pageUrl = "";
        String pageUri = "";
        String pageIntentUri = "";
        String bundleString = "";
        long recordTime = 0;
        String recordTimeType = "";

        try {
            lastOpenPageJsonString = LastOpenPageRecorder.getLastOpenPage(getContext());
            if (TextUtils.isEmpty(lastOpenPageJsonString)) {
                c.a("PopLayerReopenView.getLastOpenPage.IsEmpty.error.");
                close(
                        OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                        "getLastOpenPageEmpty",
                        "",
                        ""
                );
                return;
            }

            // If the stored string is not a JSON object, or parses to null, the lookups below
            // throw, and the catch reports the raw string.
            JSONObject lastOpenPageJson = JSON.parseObject(lastOpenPageJsonString);
            pageUrl = lastOpenPageJson.getString("pageUrl");
            pageUri = lastOpenPageJson.getString("pageUri");
            pageIntentUri = lastOpenPageJson.getString("intentUri");
            bundleString = lastOpenPageJson.getString("bundle");
            recordTime = lastOpenPageJson.getLongValue("recordTime");
            recordTimeType = lastOpenPageJson.getString("recordTimeType");
        } catch (Throwable throwable) {
            c.a("PopLayerReopenView.getLastOpenPageJSON.error.");
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "getLastOpenPageJSONError",
                    lastOpenPageJsonString,
                    ""
            );
            return;
        }

        // The record fields are copied into p().U only when the record carries a recordTimeType.
        if (!TextUtils.isEmpty(recordTimeType)) {
            popRequest.p().U.put("recordTimeType", recordTimeType);
            popRequest.p().U.put("lastOpenPageUrl", pageUrl);
            popRequest.p().U.put("lastOpenPageUri", pageUri);
            popRequest.p().U.put("recordTime", recordTime);
        }

        // Checks run in a fixed order: intent URI, then page URI, then record time. The reason
        // code therefore names the first missing field.
        if (TextUtils.isEmpty(pageIntentUri)) {
            c.a("PopLayerReopenView.getLastOpenPageIntentUri.error.");
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "getLastOpenPageIntentUriError",
                    lastOpenPageJsonString,
                    ""
            );
            return;
        }

        if (TextUtils.isEmpty(pageUri)) {
            c.a("PopLayerReopenView.getLastOpenPageUri.error.");
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "getLastOpenPageUriError",
                    lastOpenPageJsonString,
                    ""
            );
            return;
        }

        if (recordTime <= 0) {
            c.a("PopLayerReopenView.getRecordTime.error.");
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "getRecordTimeError",
                    "" + recordTime,
                    ""
            );
            return;
        }

        // An onTimeSec of 0 or absent turns the time window off. Otherwise the record must be
        // fresh; e.g. recordTime 1,000,000 ms and onTimeSec 60 give a deadline of 1,060,000, so a
        // curTime of 1,070,000 closes with OutOfRecordTime.
        long onTimeSec = dataParams.getLongValue("onTimeSec");

        long curTime = PopLayer.getReference().getCurrentTimeStamp(false);

        if (onTimeSec > 0) {
            if (curTime > (recordTime + onTimeSec * 1000)) {
                c.a("PopLayerReopenView.OutOfRecordTime.error.");
                close(
                        OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                        "OutOfRecordTime",
                        "curTime=" + curTime + ".recordTime=" + recordTime,
                        ""
                );
                return;
            }
        }

        boolean recordPageIsMatched = false;
        String jumpMode = "";
        String sysKillJumpMode = "";

        // Each white-list entry is a JSON string with comma-separated uris, a paramContains rule,
        // and two jump modes. The first entry whose uris contain pageUri exactly and whose
        // CommonConfigRule.a check passes wins, and its jump modes are kept.
        List<String> whiteListConfig = PopLayerConfig.instance().getReopenPageWhiteList();
        String recordReopenPageString = "";
        try {
            if (whiteListConfig != null) {
                for (String ss : whiteListConfig) {
                    // The current entry is remembered so that a parse failure, or a missing uris
                    // field that throws on split, can report which entry broke.
                    recordReopenPageString = ss;
                    JSONObject whiteListObject = JSONObject.parseObject(ss);
                    String uris = whiteListObject.getString("uris");
                    String paramContains = whiteListObject.getString("paramContains");
                    List<String> urisList = Arrays.asList(uris.split(","));
                    if (urisList.contains(pageUri) && CommonConfigRule.a(pageUrl, e.c(popRequest), paramContains)) {
                        recordPageIsMatched = true;
                        jumpMode = whiteListObject.getString("jumpMode");
                        sysKillJumpMode = whiteListObject.getString("sysKillJumpMode");
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            c.a("PopLayerReopenView.whiteListCheck.error.");
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "whiteListCheckError",
                    "recordReopenPageString=" + recordReopenPageString,
                    ""
            );
            return;
        }

        // A null or empty white list also ends here, since nothing can match.
        if (!recordPageIsMatched) {
            c.a("PopLayerReopenView.recordPageWhiteListCheck.failed.");
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                    "recordPageWhiteListCheckFail",
                    lastOpenPageJsonString,
                    ""
            );
            return;
        }

        Bundle bundle = new Bundle();
        try {
            // An empty bundle string leaves the Bundle empty. Otherwise the Base64 bytes go
            // through e.a, the returned Parcel is read into the Bundle, and the Parcel is recycled
            // in finally even when reading throws.
            if (!TextUtils.isEmpty(bundleString)) {
                byte[] bundleBytes = Base64.decode(bundleString, Base64.DEFAULT);
                Parcel p = com.alibaba.poplayer.utils.e.a(bundleBytes);
                try {
                    bundle.readFromParcel(p);
                } finally {
                    p.recycle();
                }
            }
        } catch (Throwable throwable) {
            c.a("PopLayerReopenView.generateBundle.error.", throwable);
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "generateBundleError",
                    lastOpenPageJsonString,
                    ""
            );
            return;
        }

        Intent intent;

        try {
            // The stored string is parsed as an intent: URI and the restored extras are added on
            // top, so both the jump and the tap start this same Intent.
            intent = Intent.parseUri(pageIntentUri, Intent.URI_INTENT_SCHEME);
            intent.putExtras(bundle);
        } catch (Throwable e) {
            c.a("PopLayerReopenView.generateIntent.error.", e);
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "generateIntentError",
                    "lastOpenPageIntentUri=" + pageIntentUri,
                    ""
            );
            return;
        }

        // An Intent that no activity in this package manager can handle closes the view here,
        // before any UI is built.
        if (!isIntentValid(intent)) {
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "intentInValid",
                    "lastOpenPageIntentUri=" + pageIntentUri,
                    ""
            );
            return;
        }

        // These keys are read only after all page checks pass, so the A/B methods see empty names
        // if called earlier.
        mEnableABModule = dataParams.getString("enableABModule");
        m11JumpEnableABModule = dataParams.getString("11JumpEnableABModule");
        String spm = dataParams.getString("spm");
        // A non-empty spm param replaces the spm query parameter in pageUrl. If the URL cannot be
        // rewritten, the original pageUrl is kept and the flow goes on.
        if (!TextUtils.isEmpty(spm)) {
            if (!TextUtils.isEmpty(pageUrl)) {
                try {
                    Uri temp = Uri.parse(pageUrl);
                    Uri result = UriUtils.replaceUriParameter(temp, "spm", spm);
                    pageUrl = result.toString();
                } catch (Throwable throwable) {
                    c.a("PopLayerReopenView.replaceUriParameter.spm.error.", throwable);
                }
            }
        }

        // Only on API 30 and above: the single most recent exit record for this package (pid 0, at
        // most 1 entry) is copied into p().U. sysKill is set when its reason code, as a decimal
        // string, is in the configured list; e.g. a reason of 3 matches only if the list holds
        // "3".
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean sysKill = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<ApplicationExitInfo> exitInfoList = manager.getHistoricalProcessExitReasons(getContext().getPackageName(), 0, 1);
            if (!exitInfoList.isEmpty()) {
                ApplicationExitInfo info = exitInfoList.get(0);
                if (info != null) {
                    int deadReason = info.getReason();
                    popRequest.p().U.put("reopenDeadReason", deadReason);
                    popRequest.p().U.put("reopenDeadDescription", !TextUtils.isEmpty(info.getDescription()) ? info.getDescription() : "");
                    popRequest.p().U.put("reopenDeadTime", info.getTimestamp());
                    c.a("ApplicationExitInfo=" + info.toString(), new Object[0]);
                    List<String> sysKillReasonList = PopLayerConfig.instance().getSysKillReasons();
                    if (sysKillReasonList != null) {
                        if (sysKillReasonList.contains(String.valueOf(deadReason))) {
                            sysKill = true;
                        }
                    }
                }
            }
        }

        // The system-kill jump needs all three conditions: a listed exit reason, sysKillJumpMode
        // equal to directlyJump, and the 11Jump A/B check. When any one fails, the plain jumpMode
        // is checked next, and the tip UI is the fallback.
        if (sysKill && "directlyJump".equals(sysKillJumpMode) && is11JumpEnable()) {
            popRequest.p().U.put("reopenType", "jump");
            directlyJump(pageUrl, intent);
            return;
        }

        if ("directlyJump".equals(jumpMode)) {
            popRequest.p().U.put("reopenType", "jump");
            directlyJump(pageUrl, intent);
            return;
        }

        popRequest.p().U.put("reopenType", "tips");

        // The param value is taken as given, including 0 or negative values, which turn the fade
        // off in alpha.
        if (dataParams.containsKey("alphaAnimDuring")) {
            mAlphaAnimDuring = dataParams.getIntValue("alphaAnimDuring");
        }
        inflater.inflate(R.layout.layout_pop_reopen, this, true);

        bgImageView = findViewById(R.id.pop_reopen_bg_image);
        arrowImageView = findViewById(R.id.pop_reopen_arrow);
        mainTextView = findViewById(R.id.pop_reopen_text);

        View touchLayout = findViewById(R.id.pop_reopen_touch_layout);
        // pageUrl is reassigned above, so the click lambda captures this effectively final copy.
        String jumpUrl = pageUrl;
        touchLayout.setOnClickListener((view) -> {
            syncJumpToUrlInfo(jumpUrl);
            context.startActivity(intent);
        });

        String uiMode = dataParams.getString("uiMode");
        String mainTextColor = dataParams.getString("mainTextColor");
        String arrowImageUrl = dataParams.getString("arrowImageUrl");
        // The orange and red modes use built-in backgrounds. They set white text and a white arrow
        // only when no custom color or arrow URL is given, so those params still override the
        // theme.
        if ("orange".equals(uiMode)) {
            bgImageView.setImageResource(R.drawable.reopen_pop_bg_orange);
            if (TextUtils.isEmpty(mainTextColor)) {
                mainTextView.setTextColor(Color.WHITE);
            }
            if (TextUtils.isEmpty(arrowImageUrl)) {
                arrowImageView.setImageResource(R.drawable.reopen_pop_arrow_white);
            }
        } else if ("red".equals(uiMode)) {
            bgImageView.setImageResource(R.drawable.reopen_pop_bg_red);
            if (TextUtils.isEmpty(mainTextColor)) {
                mainTextView.setTextColor(Color.WHITE);
            }
            if (TextUtils.isEmpty(arrowImageUrl)) {
                arrowImageView.setImageResource(R.drawable.reopen_pop_arrow_white);
            }
        } else {
            // In the default mode a remote background is fetched with Phenix and counted in
            // mResUrls until it succeeds. Without a URL, the built-in default background is used
            // and nothing is added.
            String bgImageUrl = dataParams.getString("bgImageUrl");
            String finalBgImageUrl = bgImageUrl;
            if (!TextUtils.isEmpty(bgImageUrl)) {
                mResUrls.add(bgImageUrl);
                Phenix.instance()
                        .load(bgImageUrl)
                        .succListener((event) -> {
                            // A success event without a drawable is treated as a failure, and the
                            // URL stays in mResUrls.
                            if (event != null && event.getDrawable() != null) {
                                bgImageView.setImageDrawable(event.getDrawable());
                                // Removing the URL before tryToDisplay lets the last image to
                                // finish be the one that triggers display.
                                mResUrls.remove(finalBgImageUrl);
                                tryToDisplay();
                            } else {
                                c.a("PopLayerReopenView.Phenix.loadBgImageNoDrawable.imageUrl=" + finalBgImageUrl);
                                close(
                                        OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                                        "loadBgImageNoDrawable",
                                        "url=" + finalBgImageUrl,
                                        ""
                                );
                            }
                            return false;
                        })
                        .failListener((event) -> {
                            c.a("PopLayerReopenView.Phenix.loadBgImageError.imageUrl=" + finalBgImageUrl);
                            close(
                                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                                    "loadBgImageError",
                                    "url=" + finalBgImageUrl,
                                    ""
                            );
                            return false;
                        })
                        .fetch();
            } else {
                bgImageView.setImageResource(R.drawable.reopen_pop_bg);
            }
        }

        // The arrow URL is fetched in every uiMode, so it replaces the white arrow set by the
        // orange and red modes.
        if (!TextUtils.isEmpty(arrowImageUrl)) {
            mResUrls.add(arrowImageUrl);
            String finalArrowImageUrl = arrowImageUrl;
            Phenix.instance()
                    .load(arrowImageUrl)
                    .succListener((event) -> {
                        if (event != null && event.getDrawable() != null) {
                            arrowImageView.setImageDrawable(event.getDrawable());
                            mResUrls.remove(finalArrowImageUrl);
                            tryToDisplay();
                        } else {
                            c.a("PopLayerReopenView.Phenix.loadArrowImageNoDrawable.imageUrl=" + finalArrowImageUrl);
                            close(
                                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                                    "loadArrowImageNoDrawable",
                                    "url=" + finalArrowImageUrl,
                                    ""
                            );
                        }
                        return false;
                    })
                    .failListener((event) -> {
                        c.a("PopLayerReopenView.Phenix.loadArrowImageError.imageUrl=" + finalArrowImageUrl);
                        close(
                                OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                                "loadArrowImageError",
                                "url=" + finalArrowImageUrl,
                                ""
                        );
                        return false;
                    })
                    .fetch();
        }

        // An empty mainText keeps the text the inflated layout already holds.
        String mainText = dataParams.getString("mainText");
        if (!TextUtils.isEmpty(mainText)) {
            mainTextView.setText(mainText);
        }

        // A custom color is applied last so it wins over the white theme color. An unparsable
        // value is ignored and leaves the color as it was.
        if (!TextUtils.isEmpty(mainTextColor)) {
            try {
                int mainTextColorInt = Color.parseColor(mainTextColor);
                mainTextView.setTextColor(mainTextColorInt);
            } catch (Throwable throwable) {
            }
        }

        // This runs right away so that a view with no remote images shows without waiting for
        // callbacks.
        tryToDisplay();

        // The timer is armed only when images are pending. After 60 seconds it closes the view
        // with the URLs still left in the list.
        if (!mResUrls.isEmpty()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!mResUrls.isEmpty()) {
                    close(
                            OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                            "loadResOutOfTime",
                            "leftUrls=" + mResUrls.toString(),
                            null
                    );
                }
            }, 60 * 1000);

        }
    }

    /**
     * Returns true only when the package manager resolves the Intent to an activity. Any exception
     * while resolving counts as invalid.
     */
    private boolean isIntentValid(Intent intent) {
        boolean valid = false;
        try {
            valid = intent.resolveActivity(getContext().getPackageManager()) != null;
            c.a("PopLayerReopenView.isIntentValid=%s", valid);
        } catch (Throwable throwable) {
            c.a("PopLayerReopenView.isIntentValid.error.", throwable);
        }
        return valid;
    }

    /**
     * Used by both jump paths in init. It shows nothing on screen: the A/B gate runs first, then
     * displayMe, syncJumpToUrlInfo with the spm-adjusted URL, startActivity, and finally close
     * with reason directlyJump.
     */
    private void directlyJump(String onlyKeyUrl, Intent intent) {
        try {
            if (!isABEnable()) {
                close(
                        OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                        "isABUnable",
                        "",
                        ""
                );
                return;
            }

            displayMe();

            syncJumpToUrlInfo(onlyKeyUrl);

            // If starting the activity throws, the catch closes with directlyJumpError instead of
            // the directlyJump reason.
            getContext().startActivity(intent);

            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                    "directlyJump",
                    "",
                    ""
            );
        } catch (Throwable throwable) {
            c.a("PopLayerReopenView.directlyJump.error.", throwable);
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "directlyJumpError",
                    null,
                    null
            );
        }
    }

    /**
     * Called once from init and again from each image success callback. It does nothing while
     * mResUrls is non-empty, so the view is shown only by the call that empties the list.
     */
    private void tryToDisplay() {
        try {
            if (mResUrls.isEmpty()) {
                if (!isABEnable()) {
                    close(
                            OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                            "isABUnable",
                            "",
                            ""
                    );
                    return;
                }

                displayMe();

                alpha(this);

                // closeOnTime is in seconds and schedules an automatic close after the fade
                // starts. A value of 0 or less keeps the view open.
                int closeOnTime = mPopRequest.u().closeOnTime;
                if (closeOnTime > 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        close(
                                OnePopModule.OnePopLoseReasonCode.OnViewJSClose,
                                "closeOnTime",
                                null,
                                null
                        );
                    }, closeOnTime * 1000);
                }
            }
        } catch (Throwable throwable) {
            c.a("PopLayerReopenView.tryToDisplay.error.", throwable);
            close(
                    OnePopModule.OnePopLoseReasonCode.OnViewErrorClose,
                    "tryToDisplayError",
                    null,
                    null
            );
        }
    }

    /**
     * Fails open: an empty module name, a missing reopenEnable variation, or any exception returns
     * true, and the variation itself defaults to true.
     */
    private boolean isABEnable() {
        try {
            if (TextUtils.isEmpty(mEnableABModule)) {
                return true;
            }
            Variation variation = UTABTest.activate("PopLayer", mEnableABModule).getVariation("reopenEnable");
            if (variation != null) {
                boolean reopenEnableVal = variation.getValueAsBoolean(true);
                c.a("PopLayerReopenView.isABEnable.reopenEnableVal=%s", reopenEnableVal);
                return reopenEnableVal;
            }
        } catch (Throwable throwable) {
            c.a("PopLayerReopenView.isABEnable.error.", throwable);
        }
        return true;
    }

    /**
     * Fails closed, the reverse of isABEnable: an empty module, a missing jumpEnable variation, or
     * any exception returns false, and the variation defaults to false.
     */
    private boolean is11JumpEnable() {
        try {
            if (TextUtils.isEmpty(m11JumpEnableABModule)) {
                return false;
            }
            Variation variation = UTABTest.activate("PopLayer", m11JumpEnableABModule).getVariation("jumpEnable");
            if (variation != null) {
                boolean jumpEnableVal = variation.getValueAsBoolean(false);
                c.a("PopLayerReopenView.is11JumpEnable.jumpEnableVal=%s", jumpEnableVal);
                return jumpEnableVal;
            }
        } catch (Throwable throwable) {
            c.a("PopLayerReopenView.is11JumpEnable.error.", throwable);
        }
        return false;
    }

    /**
     * Fades the view from transparent to opaque once. The duration is capped at 1000 ms and
     * written back to mAlphaAnimDuring, so e.g. 2500 becomes 1000, and 0 or less skips the
     * animation.
     */
    public void alpha(View view) {
        if (mAlphaAnimDuring > 1000) {
            mAlphaAnimDuring = 1000;
        }
        if (mAlphaAnimDuring > 0) {
            final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(mAlphaAnimDuring);
            anim.setRepeatCount(0);
            view.startAnimation(anim);
        }
    }

}
