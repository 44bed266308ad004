/*
 * Chooses the stream a DWContext will play. For "TBVideo" sources it reuses or fetches a map of
 * named definitions, decides whether H.265 may be used, and ranks definitions by a network/device
 * level. It then writes the chosen primary URL, backup URL, definition label, cache key, bit rate
 * and buffer limits into the shared context. pickVideoUrl routes to pickTBVideoUrl or
 * pickTBVideoUrl2 depending on config and A/B flags, and the TB routes report through the caller's
 * callback, either at once or from the network listener. The volatile mPicking flag is set while a
 * pick runs, so overlapping calls are ignored.
 */
package com.taobao.avplayer;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.common.IDWVideoUrlPickCallBack;
import com.taobao.avplayer.common.IDWVideourlCallBack;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.utils.DWDeviceUtils;
import com.taobao.avplayer.utils.DWStringUtils;
import com.taobao.avplayer.utils.NetworkUtils;
import com.taobao.taobaoavsdk.util.AndroidUtils;
import com.taobao.taobaoavsdk.util.DWLogUtils;

import java.util.Map;

/**
 * 视频播放控制管理
 */
public class DWVideoPlayController {

  /**
   * Shared state: each selection result is written into this context, and flags such as H.265 and
   * hardware decoding are read back from it between steps.
   */
  private DWContext mDWContext;
  /**
   * H.264 definition keys tried in order for rate level 1; the first key whose definition has a
   * non-empty URL wins.
   */
  private final String[] mWifiPriority = new String[]{
      "hd",
      "sd",
      "ld",
      "ud"
  };
  /**
   * Order for rate level 2, starting from sd.
   */
  private final String[] m4G3GPriority = new String[]{
      "sd",
      "ld",
      "hd",
      "ud"
  };
  /**
   * Order for level 3 and any unrecognised level, starting from ld.
   */
  private final String[] mDefaultPriority = new String[]{
      "ld",
      "sd",
      "hd",
      "ud"
  };

  /**
   * H.265 candidates as pairs of map key and the plain label passed with "h265" to
   * DWStringUtils.getVideoDefinition; e.g. key "hd_265" is reported as definition "hd".
   */
  private final String[][] mH265WifiPriority = new String[][]{
      {"hd_265", "hd"},
      {"sd_265", "sd"},
      {"ld_265", "ld"}
  };

  private final String[][] mH2654G3GPriority = new String[][]{
      {"sd_265", "sd"},
      {"ld_265", "ld"},
      {"hd_265", "hd"}
  };

  /**
   * The level 3 list has no hd entry, so at that level a map holding only hd_265 yields no H.265
   * URL and the H.264 pass becomes primary.
   */
  private final String[][] mH265DefaultPriority = new String[][]{
      {"ld_265", "ld"},
      {"sd_265", "sd"}
  };

  /**
   * Same orders as the arrays above, joined with '#', and handed to the context as the rate-adapt
   * priority in pickTBVideoUrl2.
   */
  private final String mWifiPriority2 = "hd#sd#ld#ud";
  private final String m4G3GPriority2 = "sd#ld#hd#ud";
  private final String mDefaultPriority2 = "ld#sd#hd#ud";

  /**
   * True from the start of a pick until just before its callback fires; pickVideoUrl does nothing
   * while it is set.
   */
  private volatile boolean mPicking;
  /**
   * Start of the pending config query; listeners subtract it from the current time to report the
   * request duration in milliseconds.
   */
  private long mQueryMtopStartTime;

  public DWVideoPlayController(DWContext context) {
    mDWContext = context;
  }

  /**
   * Public entry point. While a pick is running, the call returns without invoking the callback.
   * An empty video id, or a source other than "YKVideo"/"TBVideo", is reported at once with
   * onPick(true, false, 0, ""). TB sources go through the play manager checks below and YK sources
   * go to pickYKVideoUrl.
   */
  public void pickVideoUrl(final IDWVideoUrlPickCallBack videoUrlPickCallBack) {
    if (!mPicking) {
      if (mDWContext != null) {
        DWLogUtils.d(mDWContext.mDWTlogAdapter, "pickVideoUrl##VideoSource:" + mDWContext.getVideoSource());
      }
      if (videoUrlPickCallBack == null) {
        DWLogUtils.d(mDWContext.mDWTlogAdapter, "pickVideoUrl##videoUrlPickCallBack = null");
        return;
      }
      if (TextUtils.isEmpty(mDWContext.mVideoId)
          || (!"YKVideo".equals(mDWContext.getVideoSource()) && !"TBVideo".equals(mDWContext.getVideoSource()))) {
        videoUrlPickCallBack.onPick(true, false, 0, "");
        return;
      }
      if ("TBVideo".equals(mDWContext.getVideoSource())) {
          // The play manager path needs it enabled globally, supported for mFrom and not excluded
          // for mFrom. Otherwise the caller gets the same immediate onPick(true, false, 0, "") as
          // for an unsupported source.
          if(mDWContext != null && mDWContext.mConfigAdapter != null
              && mDWContext.mConfigAdapter.usePlayManager()
              && mDWContext.mConfigAdapter.supportPlayManager(mDWContext.mFrom)
          && !mDWContext.mConfigAdapter.noSupportPlayManager(mDWContext.mFrom)){
            // The newer flow is taken only when both the config adapter and the A/B adapter opt
            // in; a missing A/B adapter keeps the older flow.
            if (mDWContext.mConfigAdapter.useNewPlayManager() && mDWContext.mDWABTestAdapter != null
                && mDWContext.mDWABTestAdapter.useNewPlayManager()) {
              pickTBVideoUrl2(videoUrlPickCallBack);
            } else {
              pickTBVideoUrl(videoUrlPickCallBack);
            }
          } else {
            videoUrlPickCallBack.onPick(true, false, 0, "");
            if (mDWContext != null) {
              DWLogUtils.d(mDWContext.mDWTlogAdapter, "pickTBVideoUrl##PlayManager is not available");
            }
          }
      } else {
        pickYKVideoUrl(videoUrlPickCallBack);
      }
    }
  }

  /**
   * Older flow: reuses definitions already held in the context when present, otherwise queries
   * config data and selects URLs from the response. The network type used for selection is read
   * when the response arrives, not when the request is sent.
   */
  private void pickTBVideoUrl(final IDWVideoUrlPickCallBack videoUrlPickCallBack) {
    mPicking = true;
    // Synchronous path: a non-empty cached definition map is used directly, no request is made,
    // and the duration passed to the callback is 0.
    if (mDWContext != null && mDWContext.getDWVideoInfoData() != null
        && mDWContext.getDWVideoInfoData().getVideoDefinitionMap() != null
        && !mDWContext.getDWVideoInfoData().getVideoDefinitionMap().isEmpty()) {
      setVideoUrl(mDWContext.getDWVideoInfoData());
      if (mDWContext != null) {
        DWLogUtils.d(mDWContext.mDWTlogAdapter, "pickTBVideoUrl.onSuccess##UseH265:" + mDWContext.isH265() +
            " videoUrl:" + mDWContext.getVideoUrl() + " BackupVideoUrl:" + mDWContext.getBackupVideoUrl() + " playerType:" + mDWContext.getPlayerType());
      }
      mPicking = false;
      videoUrlPickCallBack.onPick(false, true, 0, "");
      return;
    }
    // For a remote video without a token, the previous URL and definition are cleared so that an
    // earlier choice does not carry into this request.
    if (!mDWContext.isLocalVideo() && TextUtils.isEmpty(mDWContext.getVideoToken())) {
      mDWContext.setVideoUrl("");
      mDWContext.setVideoDefinition("");
    }
    mQueryMtopStartTime = System.currentTimeMillis();
    mDWContext.queryVideoConfigData(new IDWNetworkListener() {
      @Override
      public void onSuccess(DWResponse response) {
        long duration = System.currentTimeMillis() - mQueryMtopStartTime;
        if (null != response && response.data != null) {
          mDWContext.setDWConfigObject(new DWConfigData2(response.data));
          // With a video token present, the config object is stored but no URL is selected here,
          // and the caller gets the same arguments as in the unsupported-source case.
          if (!TextUtils.isEmpty(mDWContext.getVideoToken())) {
            mPicking = false;
            videoUrlPickCallBack.onPick(true, false, 0, "");
            return;
          }
          DWVideoInfoData videoInfoData = new DWVideoInfoData(response.data);
          boolean enableH265 = false;
          // H.265 is considered only when the player type is not 2, the API level is 21 or higher,
          // and both the A/B and config adapters enable it.
          if (mDWContext.getPlayerType() != 2 && Build.VERSION.SDK_INT >= 21
              && mDWContext.mDWABTestAdapter != null
              && mDWContext.mDWABTestAdapter.useH265()
              && mDWContext.mConfigAdapter != null && mDWContext.mConfigAdapter.useH265()) {
            enableH265 = true;
          }
          if (enableH265) {
            // Hardware HEVC needs the CPU name in the whitelist config plus A/B permission. It is
            // then revoked if the device model is blacklisted, if mFrom is empty, or if below API
            // 23 the biz code is in the biz blacklist (default list contains "WEITAO").
            String h265HardwareDecodeWhiteList2 = mDWContext.mConfigAdapter.getConfig("",
                "h265HardwareDecodeWhiteList2", "");
            mDWContext.setHardwareHevc(AndroidUtils.isInList(AndroidUtils.getCPUName(), h265HardwareDecodeWhiteList2)
                && (mDWContext.mDWABTestAdapter == null || mDWContext.mDWABTestAdapter.useHardwareHevc()));
            if (mDWContext.isHardwareHevc()) {
              String h265HardwareDecodeBlackList2 = mDWContext.mConfigAdapter.getConfig("",
                  "h265HardwareDecodeBlackList2", "");
              String h265HardwareDecodeBlackBizCodeList2 = mDWContext.mConfigAdapter.getConfig("",
                  "h265HardwareDecodeBlackBizCodeList2", "[\"WEITAO\"]");
              if (AndroidUtils.isInList(Build.MODEL, h265HardwareDecodeBlackList2)
                  || TextUtils.isEmpty(mDWContext.mFrom)
                  || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                  && AndroidUtils.isInList(mDWContext.mFrom, h265HardwareDecodeBlackBizCodeList2))) {
                mDWContext.setHardwareHevc(false);
              }
            }
            // Without hardware HEVC, H.265 stays on only if DWDeviceUtils.isSupportH265 accepts
            // the configured h265MaxFreq (default "1.8").
            if (!mDWContext.isHardwareHevc()) {
              String maxFreq = mDWContext.mConfigAdapter.getConfig("", "h265MaxFreq", "1.8");
              enableH265 = DWDeviceUtils.isSupportH265(maxFreq);
            }
          }
          // useTBNet is stored before URL selection. The buffer controller runs afterwards because
          // it reads the bit rate that setVideoUrl has just written.
          mDWContext.setUseTBNet(useTBNet());
          String netType = NetworkUtils.getNetworkType(mDWContext.getActivity());
          setVideoUrl(mDWContext, videoInfoData.getVideoDefinitionMap(), enableH265, netType);
          setBufferController(videoInfoData, mDWContext.getCurrentBitRate());
        } else {
          // A response without data still ends in the success-style callback below, leaving
          // whatever URL the context held, possibly the one cleared above.
          if (mDWContext != null) {
            DWLogUtils.e(mDWContext.mDWTlogAdapter, "pickTBVideoUrl.onSuccess##Response no data");
          }
        }
        if (mDWContext != null) {
          DWLogUtils.d(mDWContext.mDWTlogAdapter, "pickTBVideoUrl.onSuccess##UseH265:" + mDWContext.isH265() +
              " videoUrl:" + mDWContext.getVideoUrl() + " BackupVideoUrl:" + mDWContext.getBackupVideoUrl() + " playerType:" + mDWContext.getPlayerType());
        }
        // The flag is cleared before the callback, so a new pick started from inside the callback
        // is not ignored.
        mPicking = false;
        videoUrlPickCallBack.onPick(false, true, duration, "");
      }

      @Override
      public void onError(DWResponse response) {
        if (mDWContext != null) {
          DWLogUtils.e(mDWContext.mDWTlogAdapter, "pickTBVideoUrl.onError##Response " + "msg:"
                  + (response == null ? null : response.errorMsg + "code:" + response.errorCode));
        }
        long duration = System.currentTimeMillis() - mQueryMtopStartTime;
        mPicking = false;
        // Errors report the elapsed time and the response error code, or an empty code when the
        // response is null.
        videoUrlPickCallBack.onPick(false, true, duration, response == null ? "" : response.errorCode);
      }
    }, false);
  }

  /**
   * 包含请求到券后续的播放参数请求流程
   */
  private void pickTBVideoUrl2(final IDWVideoUrlPickCallBack videoUrlPickCallBack) {
    // Newer flow: H.265 and the rate level are decided before the request and stored in the
    // context via setH265 and setRateAdaptePriority. The same level is reused unchanged when the
    // response arrives.
    mPicking = true;
    mQueryMtopStartTime = System.currentTimeMillis();
    boolean enableH265 = false;
    if (mDWContext.getPlayerType() != 2 && Build.VERSION.SDK_INT >= 21
        && mDWContext.mDWABTestAdapter != null
        && mDWContext.mDWABTestAdapter.useH265()
        && mDWContext.mConfigAdapter != null && mDWContext.mConfigAdapter.useH265()) {
      enableH265 = true;
    }
    if (enableH265) {
      String h265HardwareDecodeWhiteList2 = mDWContext.mConfigAdapter.getConfig("",
          "h265HardwareDecodeWhiteList2", "");
      mDWContext.setHardwareHevc(AndroidUtils.isInList(AndroidUtils.getCPUName(), h265HardwareDecodeWhiteList2)
          && (mDWContext.mDWABTestAdapter == null || mDWContext.mDWABTestAdapter.useHardwareHevc()));
      if (mDWContext.isHardwareHevc()) {
        String h265HardwareDecodeBlackList2 = mDWContext.mConfigAdapter.getConfig("",
            "h265HardwareDecodeBlackList2", "");
        String h265HardwareDecodeBlackBizCodeList2 = mDWContext.mConfigAdapter.getConfig("",
            "h265HardwareDecodeBlackBizCodeList2", "[\"WEITAO\"]");
        if (AndroidUtils.isInList(Build.MODEL, h265HardwareDecodeBlackList2)
            || TextUtils.isEmpty(mDWContext.mFrom)
            || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            && AndroidUtils.isInList(mDWContext.mFrom, h265HardwareDecodeBlackBizCodeList2))) {
          mDWContext.setHardwareHevc(false);
        }
      }
      if (!mDWContext.isHardwareHevc()) {
        String maxFreq = mDWContext.mConfigAdapter.getConfig("", "h265MaxFreq", "1.8");
        enableH265 = DWDeviceUtils.isSupportH265(maxFreq);
      }
    }
    // The listener reads this flag back through isH265(). setH265RateAdapteUrl later overwrites it
    // with whether an H.265 URL was actually found.
    mDWContext.setH265(enableH265);
    int netSpeed = Integer.MAX_VALUE;
    boolean isLowPerformance = false;
    String netType = NetworkUtils.getNetworkType(mDWContext.getActivity());
    // Without a network type nothing is requested, and the pick ends immediately with a zero
    // duration.
    if (TextUtils.isEmpty(netType)) {
      DWLogUtils.e(mDWContext.mDWTlogAdapter, "pickTBVideoUrl.setVideoUrl## netType null");
      mPicking = false;
      videoUrlPickCallBack.onPick(false, true, 0, "");
    } else {
      // Custom URLs are allowed only for a high-performance player in background mode; in that
      // case "custom" is prefixed to the priority string.
      boolean enableCustomUrl = mDWContext.isHighPerformancePlayer() && mDWContext.isBackgroundMode();
      // Without the measure adapter, netSpeed stays Integer.MAX_VALUE and isLowPerformance stays
      // false. getRateAdapterType then falls back to the plain network-type mapping, because its
      // measured path requires that adapter.
      if (mDWContext.mDWVideoMeasureAdapter != null) {
        netSpeed = mDWContext.mDWVideoMeasureAdapter.getNetSpeedValue(netType);
        isLowPerformance = mDWContext.mDWVideoMeasureAdapter.isLowPerformance(netType);
        mDWContext.setDevicePerformanceLevel(isLowPerformance ? "low" : "high");
        mDWContext.setNetSpeed(netSpeed);
      }
      // One level serves both codecs here: hardware HEVC or hardware AVC counts as hardware
      // decoding, and the non-short-circuit | evaluates both getters. For example, WIFI with
      // measurement off gives level 1 and priority "hd#sd#ld#ud".
      final int rateAdapterLevel = getRateAdapterType(
          netType, netSpeed, isLowPerformance, mDWContext.isHardwareHevc() | mDWContext.isHardwareAvc());
      String priority = getRateAdapterPriority(rateAdapterLevel, enableCustomUrl);
      mDWContext.setRateAdaptePriority(priority);
      if (!mDWContext.isLocalVideo() && TextUtils.isEmpty(mDWContext.getVideoToken())) {
        mDWContext.setVideoUrl("");
        mDWContext.setVideoDefinition("");
      }

      // rateAdapterLevel is final so the listener can use the level computed at request time.
      mDWContext.queryVideoConfigData2(new IDWNetworkListener() {
        @Override
        public void onSuccess(DWResponse response) {
          long duration = System.currentTimeMillis() - mQueryMtopStartTime;
          if (null != response && response.data != null) {
            mDWContext.setDWConfigObject(new DWConfigData2(response.data));
            if (!TextUtils.isEmpty(mDWContext.getVideoToken())) {
              mPicking = false;
              videoUrlPickCallBack.onPick(true, false, 0, "");
              return;
            }
            DWVideoInfoData videoInfoData = new DWVideoInfoData(response.data);
            mDWContext.setUseTBNet(useTBNet());
            // Here the H.265 flag set before the request decides whether H.265 selection is
            // attempted.
            setVideoUrl(mDWContext, videoInfoData.getVideoDefinitionMap(), mDWContext.isH265(), rateAdapterLevel);
            setBufferController(videoInfoData, mDWContext.getCurrentBitRate());
          } else {
            if (mDWContext != null) {
              DWLogUtils.e(mDWContext.mDWTlogAdapter, "pickTBVideoUrl.onSuccess##Response no data");
            }
          }
          if (mDWContext != null) {
            DWLogUtils.d(mDWContext.mDWTlogAdapter, "pickTBVideoUrl.onSuccess##UseH265:" + mDWContext.isH265() +
                " videoUrl:" + mDWContext.getVideoUrl() + " BackupVideoUrl:" + mDWContext.getBackupVideoUrl() + " playerType:" + mDWContext.getPlayerType());
          }
          mPicking = false;
          videoUrlPickCallBack.onPick(false, true, duration, "");
        }

        @Override
        public void onError(DWResponse response) {
          if (mDWContext != null) {
            DWLogUtils.e(mDWContext.mDWTlogAdapter, "pickTBVideoUrl.onError##Response " + "msg:"
                    + (response == null ? null : response.errorMsg + "code:" + response.errorCode));
          }
          long duration = System.currentTimeMillis() - mQueryMtopStartTime;
          mPicking = false;
          videoUrlPickCallBack.onPick(false, true, duration, response == null ? "" : response.errorCode);
        }
      }, false);
    }
  }

  /**
   * Used for the cached definition map. It repeats the H.265 decision of the request paths, then
   * selects URLs for the current network type; it does not set buffer limits.
   */
  private void setVideoUrl(DWVideoInfoData videoInfoData) {
    boolean enableH265 = false;
    if (mDWContext.getPlayerType() != 2 && Build.VERSION.SDK_INT >= 21
        && mDWContext.mDWABTestAdapter != null
        && mDWContext.mDWABTestAdapter.useH265()
        && mDWContext.mConfigAdapter != null && mDWContext.mConfigAdapter.useH265()) {
      enableH265 = true;
    }
    if (enableH265) {
      String h265HardwareDecodeWhiteList2 = mDWContext.mConfigAdapter.getConfig("",
          "h265HardwareDecodeWhiteList2", "");
      mDWContext.setHardwareHevc(AndroidUtils.isInList(AndroidUtils.getCPUName(), h265HardwareDecodeWhiteList2)
          && (mDWContext.mDWABTestAdapter == null || mDWContext.mDWABTestAdapter.useHardwareHevc()));
      if (mDWContext.isHardwareHevc()) {
        String h265HardwareDecodeBlackList2 = mDWContext.mConfigAdapter.getConfig("",
            "h265HardwareDecodeBlackList2", "");
        String h265HardwareDecodeBlackBizCodeList2 = mDWContext.mConfigAdapter.getConfig("",
            "h265HardwareDecodeBlackBizCodeList2", "[\"WEITAO\"]");
        if (AndroidUtils.isInList(Build.MODEL, h265HardwareDecodeBlackList2)
            || TextUtils.isEmpty(mDWContext.mFrom)
            || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            && AndroidUtils.isInList(mDWContext.mFrom, h265HardwareDecodeBlackBizCodeList2))) {
          mDWContext.setHardwareHevc(false);
        }
      }
      if (!mDWContext.isHardwareHevc()) {
        String maxFreq = mDWContext.mConfigAdapter.getConfig("", "h265MaxFreq", "1.8");
        enableH265 = DWDeviceUtils.isSupportH265(maxFreq);
      }
    }
    mDWContext.setUseTBNet(useTBNet());
    String netType = NetworkUtils.getNetworkType(mDWContext.getActivity());
    setVideoUrl(mDWContext, videoInfoData.getVideoDefinitionMap(), enableH265, netType);
  }

  private void pickYKVideoUrl(final IDWVideoUrlPickCallBack videoUrlPickCallBack) {
    try {
      mPicking = true;
      mQueryMtopStartTime = System.currentTimeMillis();
      mDWContext.getActivity();
      new IDWVideourlCallBack() {};
    } catch (Exception e) {
      // On an exception the flag is cleared, the elapsed time is reported through the callback,
      // and the stack trace is logged.
      long duration = System.currentTimeMillis() - mQueryMtopStartTime;
      mPicking = false;
      videoUrlPickCallBack.onPick(false, true, duration, "");
      DWLogUtils.e(mDWContext.mDWTlogAdapter, " pickYKVideoUrl##Get youku video url error" + DWLogUtils.getStackTrace(e));
    }
  }

  /**
   * Copies levels and buffer limits into the context. The buffered size is scaled down by level
   * only when all hold: the buffer controller is on, measured speed is at least three times the
   * current bit rate, the bit rate exceeds 10, and 0 < current level < max level.
   */
  private void setBufferController(DWVideoInfoData videoInfoData, float currentBitRate) {
    if (null != videoInfoData && null != mDWContext) {
      int avdataBufferedMaxMBytes = videoInfoData.getBufferedMaxMBytes();
      if (mDWContext.mConfigAdapter != null && mDWContext.mConfigAdapter.useBufferController()
          && mDWContext.getNetSpeed() >= currentBitRate * 3 && currentBitRate > 10
          && videoInfoData.getCurrentLevel() > 0 && videoInfoData.getMaxLevel() > videoInfoData.getCurrentLevel()) {
        // The quotient is cast to int before multiplying; e.g. 100 with max level 3 and current
        // level 2 gives 100/3 = 33.33, truncated to 33, times 2 = 66.
        avdataBufferedMaxMBytes = (int) ((float) videoInfoData.getBufferedMaxMBytes() / videoInfoData.getMaxLevel())
            * videoInfoData.getCurrentLevel();
      }
      mDWContext.setMaxLevel(videoInfoData.getMaxLevel());
      mDWContext.setCurrentLevel(videoInfoData.getCurrentLevel());
      mDWContext.setAvdataBufferedMaxMBytes(avdataBufferedMaxMBytes);
      mDWContext.setAvdataBufferedMaxTime(videoInfoData.getAvdataBufferedMaxTime());
    }
  }

  private String addVideoUrlScheme(String videoUrl) {
    if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("//")) {
      if (mDWContext.mConfigAdapter != null && !mDWContext.mConfigAdapter.useHttpsSchemeForVideoUrl()) {
        videoUrl = "http:" + videoUrl;
      } else {
        videoUrl = "https:" + videoUrl;
      }
    }
    return videoUrl;
  }

  /**
   * Selection with a precomputed rate level (newer flow). A custom URL is tried first when
   * allowed, then H.265 at that level. H.264 at the same level follows, as backup if H.265
   * succeeded or as primary if not.
   */
  private void setVideoUrl(DWContext dwContext, Map<String, DWVideoDefinition> definitionMap, boolean useH265,
                           int rateAdapterLevel) {
    if (null == definitionMap || definitionMap.size() == 0 || null == dwContext) {
      if (dwContext != null) {
        DWLogUtils.e(dwContext.mDWTlogAdapter, "pickTBVideoUrl.setVideoUrl##VideoDefinitionMap empty");
      }
      return;
    }

    boolean enableCustomUrl = mDWContext.isHighPerformancePlayer() && mDWContext.isBackgroundMode();
    // setCustomUrl runs only when enableCustomUrl is true; a false return falls through to codec
    // selection.
    if (!enableCustomUrl || !setCustomUrl(dwContext, definitionMap)) {
      if (useH265) {
        setH265RateAdapteUrl(dwContext, definitionMap, rateAdapterLevel);
        // isH265() now reflects whether setH265RateAdapteUrl found an H.265 URL, not the useH265
        // argument.
        if (dwContext.isH265()) {
          setH264RateAdapteUrl(dwContext, definitionMap, true, rateAdapterLevel);
        } else {
          setH264RateAdapteUrl(dwContext, definitionMap, false, rateAdapterLevel);
        }
      } else {
        setH264RateAdapteUrl(dwContext, definitionMap, false, rateAdapterLevel);
      }
    }
  }

  /**
   * Selection by network type, used by the older flow and the cached path. It measures speed and
   * device performance, then derives a separate level per codec: hardware HEVC for the H.265 pass
   * and hardware AVC for the H.264 pass.
   */
  private void setVideoUrl(DWContext dwContext, Map<String, DWVideoDefinition> definitionMap, boolean useH265,
                           String netType) {
    if (null == definitionMap || definitionMap.size() == 0 || null == dwContext || TextUtils.isEmpty(netType)) {
      if (dwContext != null) {
        DWLogUtils.e(dwContext.mDWTlogAdapter,
            "pickTBVideoUrl.setVideoUrl##VideoDefinitionMap empty or netType null");
      }
      return;
    }

    int netSpeed = Integer.MAX_VALUE;
    boolean isLowPerformance = false;
    // A custom URL returns early, before speed and performance are written to the context.
    if (mDWContext.isHighPerformancePlayer() && mDWContext.isBackgroundMode()) {
      if (setCustomUrl(dwContext, definitionMap)) {
        return;
      }
    }

    if (mDWContext.mDWVideoMeasureAdapter != null) {
      netSpeed = mDWContext.mDWVideoMeasureAdapter.getNetSpeedValue(netType);
      isLowPerformance = mDWContext.mDWVideoMeasureAdapter.isLowPerformance(netType);
      mDWContext.setDevicePerformanceLevel(isLowPerformance ? "low" : "high");
      mDWContext.setNetSpeed(netSpeed);
    }
    if (useH265) {
      int rateAdapterLevel = getRateAdapterType(netType, netSpeed, isLowPerformance, dwContext.isHardwareHevc());
      setH265RateAdapteUrl(dwContext, definitionMap, rateAdapterLevel);
      if (dwContext.isH265()) {
        rateAdapterLevel = getRateAdapterType(netType, netSpeed, isLowPerformance, dwContext.isHardwareAvc());
        setH264RateAdapteUrl(dwContext, definitionMap, true, rateAdapterLevel);
      } else {
        rateAdapterLevel = getRateAdapterType(netType, netSpeed, isLowPerformance, dwContext.isHardwareAvc());
        setH264RateAdapteUrl(dwContext, definitionMap, false, rateAdapterLevel);
      }
    } else {
      int rateAdapterLevel = getRateAdapterType(netType, netSpeed, isLowPerformance, dwContext.isHardwareAvc());
      setH264RateAdapteUrl(dwContext, definitionMap, false, rateAdapterLevel);
    }
  }

  /**
   * Picks the first H.264 definition with a URL in the order for the given level. As backup it
   * writes only the backup URL, label and cache key, leaving the primary URL and bit rate
   * untouched. If no definition matches, nothing is written.
   */
  private void setH264RateAdapteUrl
      (DWContext dwContext, Map<String, DWVideoDefinition> definitionMap, boolean backup, int rateAdapterType) {
    String[] priority = mDefaultPriority;
    switch (rateAdapterType) {
      case 1:
        priority = mWifiPriority;
        break;
      case 2:
        priority = m4G3GPriority;
        break;
      case 3:
      default:
        priority = mDefaultPriority;
        break;
    }
    if (priority == null || priority.length == 0 || definitionMap == null || definitionMap.size() == 0){
      return;
    }
    String videoUrl = null;
    DWVideoDefinition definition;
    String definitionStr = null;
    String cacheKey = null;
    int bitRate = 0;
    // For example, level 2 with a map holding only hd and ld: sd is absent and ld has a URL, so ld
    // is chosen ahead of hd.
    for (int i = 0; i < priority.length; i++) {
      definition = definitionMap.get(priority[i]);
      if (definition != null) {
        if (!TextUtils.isEmpty(definition.getVideoUrl())) {
          videoUrl = definition.getVideoUrl();
          cacheKey = definition.getCacheKey();
          definitionStr = priority[i];
          bitRate = definition.getVideoBitrate();
          break;
        }
      }
    }
    if (!TextUtils.isEmpty(videoUrl)) {
      videoUrl = addVideoUrlScheme(videoUrl);
      if (backup) {
        dwContext.setBackupVideoDetail(videoUrl, DWStringUtils.getVideoDefinition("h264", definitionStr));
        dwContext.setBackupCacheKey(cacheKey);
      } else {
        dwContext.setVideoUrl(videoUrl);
        dwContext.setVideoDefinition(DWStringUtils.getVideoDefinition("h264", definitionStr));
        dwContext.setCacheKey(cacheKey);
        dwContext.setCurrentBitRate(bitRate);
      }
    }
  }

  /**
   * Returns 1, 2 or 3, selecting the priority tables (1 starts at hd, 2 at sd, 3 at ld). The
   * measured path needs a non-empty netType, positive netSpeed, the measure adapter, and both
   * config (for mFrom) and A/B enabling it. Otherwise WIFI maps to 1, 4G/3G to 2, and anything
   * else to 3.
   */
  public int getRateAdapterType(String netType, int netSpeed, boolean isLowPerformance, boolean isHardwareCodec) {
    int rateAdapterType = 1;
    if (!TextUtils.isEmpty(netType) && netSpeed > 0 && mDWContext != null
        && mDWContext.mDWVideoMeasureAdapter != null
        && mDWContext.mConfigAdapter != null
        && mDWContext.mConfigAdapter.videoDeviceMeaseureEnable(mDWContext.mFrom)
        && mDWContext.mDWABTestAdapter != null
        && mDWContext.mDWABTestAdapter.videoDeviceMeaseureEnable()) {
      return getDeviceVideoPerformanceType(netType, netSpeed, isLowPerformance, isHardwareCodec);
    }
    switch (netType) {
      case "WIFI":
        rateAdapterType = 1;
        break;
      case "4G":
      case "3G":
        rateAdapterType = 2;
        break;
      case "2G":
      default:
        rateAdapterType = 3;
        break;
    }
    return rateAdapterType;
  }

  /**
   * Also marks device measurement as enabled in the context. On WIFI, speed above 1000 gives 1,
   * above 600 gives 2, else 3. Other networks get 2 above 600, else 3; e.g. 4G at 1500 gives 2.
   */
  private int getDeviceVideoPerformanceType(String netType, int netSpeed, boolean isLowPerformance,
                                            boolean isHardwareCodec) {
    int rateAdapterType = 1;
    if (mDWContext != null) {
      mDWContext.setVdeoDeviceMeaseureEnable(true);
    }
    if ("WIFI".equals(netType)) {
      // For example, WIFI at 1200 on such a device gives 2, not 1.
      if (isLowPerformance && !isHardwareCodec) {
        // 低性能且无硬解时不选高清
        rateAdapterType = netSpeed > 600 ? 2 : 3;
      } else if (netSpeed > 1000) {
        rateAdapterType = 1;
      } else if (netSpeed > 600) {
        rateAdapterType = 2;
      } else {
        rateAdapterType = 3;
      }
    } else {
      if (netSpeed > 600) {
        rateAdapterType = 2;
      } else {
        rateAdapterType = 3;
      }
    }
    return rateAdapterType;
  }

  /**
   * True only when both the config adapter and the A/B adapter exist and both enable it.
   */
  private boolean useTBNet() {
    boolean useNet = false;
    if (null != mDWContext && mDWContext.mConfigAdapter != null
        && null != mDWContext.mDWABTestAdapter) {
      useNet = mDWContext.mConfigAdapter.useTBNet() && mDWContext.mDWABTestAdapter.useTBNet();
    }
    return useNet;
  }


  /**
   * Applies the "custom" definition as the primary URL, with an h264 label, cache key and bit
   * rate. It returns false and writes nothing when that entry is missing or has an empty URL. The
   * H.265 flag is not changed.
   */
  private boolean setCustomUrl(DWContext dwContext, Map<String, DWVideoDefinition> definitionMap) {
    boolean hasCustomUrl = false;
    if (definitionMap == null || definitionMap.size() == 0) {
      return hasCustomUrl;
    }

    DWVideoDefinition definition = definitionMap.get("custom");
    if (definition != null && !TextUtils.isEmpty(definition.getVideoUrl())) {
      hasCustomUrl = true;
      dwContext.setVideoUrl(addVideoUrlScheme(definition.getVideoUrl()));
      dwContext.setVideoDefinition(DWStringUtils.getVideoDefinition("h264", "custom"));
      dwContext.setCacheKey(definition.getCacheKey());
      dwContext.setCurrentBitRate(definition.getVideoBitrate());
    }
    return hasCustomUrl;
  }

  /**
   * Builds the '#' priority string for a level; e.g. level 2 with custom enabled gives
   * "custom#sd#ld#hd#ud", and an unknown level gives "ld#sd#hd#ud".
   */
  private String getRateAdapterPriority(int rateAdapterType, boolean enableCustomUrl) {
    String priority = mDefaultPriority2;
    switch (rateAdapterType) {
      case 1:
        priority = mWifiPriority2;
        break;
      case 2:
        priority = m4G3GPriority2;
        break;
      case 3:
      default:
        priority = mDefaultPriority2;
        break;
    }
    if (enableCustomUrl) {
      priority = "custom" + "#" +priority;
    }
    return priority;
  }

  /**
   * Picks the first H.265 entry with a URL for the level and makes it the primary stream, labelled
   * with its paired plain name under "h265", and sets the H.265 flag to true. If no entry has a
   * URL, only the flag is set to false, so the caller writes H.264 as primary. With an empty map
   * it returns before touching the flag.
   */
  private void setH265RateAdapteUrl(DWContext dwContext, Map<String,
      DWVideoDefinition> definitionMap, int rateAdapterType) {
    String[][] priority = mH265DefaultPriority;
    switch (rateAdapterType) {
      case 1:
        priority = mH265WifiPriority;
        break;
      case 2:
        priority = mH2654G3GPriority;
        break;
      case 3:
      default:
        priority = mH265DefaultPriority;
        break;
    }
    if (priority == null || priority.length == 0 || definitionMap == null || definitionMap.size() == 0) {
      return;
    }
    String videoUrl = null;
    DWVideoDefinition definition;
    String definitionStr = null;
    String cacheKey = null;
    int bitRate = 0;
    for (int i = 0; i < priority.length; i++) {
      definition = definitionMap.get(priority[i][0]);
      if (definition != null) {
        if (!TextUtils.isEmpty(definition.getVideoUrl())) {
          videoUrl = definition.getVideoUrl();
          cacheKey = definition.getCacheKey();
          definitionStr = priority[i][1];
          bitRate = definition.getVideoBitrate();
          break;
        }
      }
    }
    if (!TextUtils.isEmpty(videoUrl)) {
      videoUrl = addVideoUrlScheme(videoUrl);
      dwContext.setVideoUrl(videoUrl);
      dwContext.setVideoDefinition(DWStringUtils.getVideoDefinition("h265", definitionStr));
      dwContext.setH265(true);
      dwContext.setCacheKey(cacheKey);
      dwContext.setCurrentBitRate(bitRate);
      return;
    }
    dwContext.setH265(false);
  }

}
