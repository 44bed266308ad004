/*
 * Turns device sensor events from the shared SensorHub into rule triggers for the awareness SDK.
 * When a TriggerInfo is added, its JSON config names a condition type, either as a word or as a
 * digit string. A TriggerConstraints built from the config is stored in info.extra, the matching
 * listener is registered with SensorHub, and the info is filed in mTriggerMap under the word form
 * of the type. On a state change, each listener builds an event JSON and hands it to triggerByType
 * (or, for sound, checks thresholds itself), which filters by style and constraints before calling
 * onTrigger. Removing the last info of a type stops that type's sensor listener, and mLock guards
 * the map and the per-type lists.
 */
package com.tmall.wireless.awareness_api.awareness.plugin.trigger;

import android.content.Context;
import android.support.annotation.Keep;
import android.widget.Toast;

import com.tmall.awareness_sdk.rule.AbsTrigger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tb.FlipDetector;
import tb.LightDetector;
import tb.MovementDetector;
import tb.OrientationDetector;
import tb.ProximityDetector;
import tb.SensorHub;
import tb.ShakeDetector;
import tb.SoundLevelDetector;
import tb.TriggerGuard;
import tb.TriggerInfo;

@Keep
public class SenseyTrigger extends AbsTrigger {

  private static final String TAG = "SenseyTrigger";

  //默认策略
  private static final String DEFAULT_TYPE = "empty";

  //策略key
  private static final String PARAM_TYPE = "type";
  /**
   * fatigueTime is read from the config in seconds and converted to milliseconds when parsed, so a
   * value of 5 becomes 5000 ms.
   */
  private static final String KEY_FATIGUE_TIME = "fatigueTime";
  private static final String KEY_MAX_TRIGGER = "maxTriggerCount";
  private static final String KEY_TIME_START = "startTime";
  private static final String KEY_TIME_END = "endTime";
  /**
   * For sound conditions, style is the level threshold that a reading must exceed; for the other
   * types, a nonzero style selects which of a listener's events fire the info.
   */
  private static final String PARAM_STYLE = "style";


  //支持的condition type
  private static final String TYPE_ORIENTATION = "orientation"; //手机状态
  private static final String TYPE_SHAKE = "shake"; //摇一摇
  private static final String TYPE_FLIP = "flip";  //翻转
  private static final String TYPE_PROXIMITY = "proximity"; //距离
  private static final String TYPE_LIGHT = "light";  //光线
  private static final String TYPE_SOUND = "sound";  //分贝
  private static final String TYPE_ROTATION_ANGLE = "rotationAngle";  //旋转角度
  private static final String TYPE_TILT_DIRECTION = "tiltDirection";  //倾斜方向

  //condition type int表示
  private static final String TYPE_ORIENTATION_INT = "1"; //手机状态
  /**
   * Digit-string aliases let a config name a type by number instead of by word; both forms resolve
   * to the word form, which is used as the map key.
   */
  private static final String TYPE_SHAKE_INT = "2"; //摇一摇
  private static final String TYPE_FLIP_INT = "3";  //翻转
  private static final String TYPE_PROXIMITY_INT = "4"; //距离
  private static final String TYPE_LIGHT_INT = "5";  //光线
  private static final String TYPE_SOUND_INT = "6";  //分贝
  private static final String TYPE_ROTATION_ANGLE_INT = "7";  //旋转角度
  private static final String TYPE_TILT_DIRECTION_INT = "8";  //倾斜方向


  //key依型别id 为确认监听归属
  private HashMap<String, List<TriggerInfo>> mTriggerMap = new HashMap<>();
  //上次状态
  private int mCurrentOrientationState = -1;
  /**
   * Last flip state reported, 1 for face up and 2 for face down, or -1 before any event; the flip
   * listener ignores callbacks that repeat it.
   */
  private int mCurrentFlipState = -1;

  /**
   * Last proximity state reported, 1 for near and 2 for far, or -1 before any event.
   */
  private int mCurrentProximityState = -1;
  /**
   * Last light state reported, 1 for dark and 2 for light, or -1 before any event.
   */
  private int mCurrentLightState = -1;

  /**
   * When true, listeners also show a short Toast describing the detected event.
   */
  private boolean mDebug = false;

  /**
   * Guards mTriggerMap and the steps that read or change it; each per-type list is also locked on
   * itself during add, remove and the triggerByType loop.
   */
  private Object mLock = new Object();


  @Override
  public void init() {
  }

  /**
   * Passes the context to the shared SensorHub singleton, which the register calls in
   * onTriggerInfoAdded then use.
   */
  @Override
  public void setup(Context context) {
    super.setup(context);
    SensorHub.getInstance().init(context);
  }

  /**
   * Parses one rule's config and wires it up. For example, {type:"2", fatigueTime:5,
   * maxTriggerCount:3} resolves to key "shake", a 5000 ms fatigue and at most 3 fires; it
   * registers mShakeListener and files the info under "shake". A config with no config object, the
   * "empty" type, an unknown type or the rotation or tilt types returns early, leaving info.extra
   * unset and nothing registered.
   */
  @Override
  public void onTriggerInfoAdded(TriggerInfo info) {
    //解析当前策略类型
    if (info.config == null)
      return;

    JSONObject config = info.config;

    String type = config.optString(PARAM_TYPE, DEFAULT_TYPE);
    if (type.equals(DEFAULT_TYPE))
      return;

    // key is null only on paths that return early, so it is always set by the time the info is
    // filed.
    String key = null;
    //约束条件初始化
    TriggerConstraints constraints = new TriggerConstraints();
    // Values missing from the config become 0 here, replacing the -1 defaults set by the
    // TriggerConstraints constructor.
    constraints.fatigueTime = config.optLong(KEY_FATIGUE_TIME, 0) * 1000;
    constraints.maxTriggerCount = config.optInt(KEY_MAX_TRIGGER, 0);
    constraints.startTime = config.optLong(KEY_TIME_START, 0);
    constraints.endTime = config.optLong(KEY_TIME_END, 0);

    if (type.equals(TYPE_ORIENTATION) || type.equals(TYPE_ORIENTATION_INT)) {
      SensorHub.getInstance().register(mOrientationListener);
      key = TYPE_ORIENTATION;
    } else if (type.equals(TYPE_SHAKE) || type.equals(TYPE_SHAKE_INT)) {
      SensorHub.getInstance().register(mShakeListener);
      key = TYPE_SHAKE;
    } else if (type.equals(TYPE_FLIP) || type.equals(TYPE_FLIP_INT)) {
      SensorHub.getInstance().register(mFlipListener);
      key = TYPE_FLIP;
    } else if (type.equals(TYPE_PROXIMITY) || type.equals(TYPE_PROXIMITY_INT)) {
      SensorHub.getInstance().register(mProximityListener);
      key = TYPE_PROXIMITY;
    } else if (type.equals(TYPE_LIGHT) || type.equals(TYPE_LIGHT_INT)) {
      SensorHub.getInstance().register(15, mLightListener);
      key = TYPE_LIGHT;
    }else if (type.equals(TYPE_SOUND) || type.equals(TYPE_SOUND_INT)) {
      // A sound condition without a style has no threshold to compare against, so it is dropped
      // before any listener is registered.
      if (!info.config.has(PARAM_STYLE)){
        return;
      }
      constraints.style = info.config.optInt(PARAM_STYLE);
      SensorHub.getInstance().register(mSoundLevelListener);
      key = TYPE_SOUND;
    }else if (type.equals(TYPE_ROTATION_ANGLE) || type.equals(TYPE_ROTATION_ANGLE_INT)) {
      //todo 未开始
      return;
    }else if (type.equals(TYPE_TILT_DIRECTION) || type.equals(TYPE_TILT_DIRECTION_INT)) {
      //todo 未开始
      return;
    }else {
      return;
    }

    // The constraints object travels with the info in extra; triggerByType and the sound listener
    // cast it back and update its counters on each fire.
    info.extra = constraints;
    addTriggerInfo2LocalMap(key, info);
  }

  /**
   * Adds the info to the list for its type, creating that list on first use.
   */
  private void addTriggerInfo2LocalMap(String key, TriggerInfo info) {
    synchronized (mLock) {
      //key绑定监听器
      List<TriggerInfo> triggerList = getTriggerListByType(key);
      synchronized (triggerList) {
        triggerList.add(info);
      }
    }
  }

  /**
   * Returns the live list for key, creating and storing an empty synchronized list if none exists.
   * Callers never get null, and even a lookup for an unused type leaves an empty entry in the map.
   */
  private List<TriggerInfo> getTriggerListByType(String key) {
    synchronized (mLock) {
      List<TriggerInfo> triggerList;
      if (mTriggerMap.containsKey(key)) {
        triggerList = mTriggerMap.get(key);
      } else {
        triggerList = Collections.synchronizedList(new ArrayList<TriggerInfo>());
        mTriggerMap.put(key, triggerList);
      }
      return triggerList;
    }
  }

  /**
   * Maps the config type to the same word-form key used on add, removes the info, and stops that
   * type's sensor listener once its list is empty. For unknown, rotation or tilt types it returns
   * before touching the map.
   */
  @Override
  public void onTriggerInfoRemoved(TriggerInfo info) {
    synchronized (mLock) {
      //获取监听型别
      if (info.config == null)
        return;

      String type = info.config.optString(PARAM_TYPE, DEFAULT_TYPE);

      String key;

      if (type.equals(TYPE_ORIENTATION) || type.equals(TYPE_ORIENTATION_INT)) {
        key = TYPE_ORIENTATION;
      } else if (type.equals(TYPE_SHAKE) || type.equals(TYPE_SHAKE_INT)) {
        key = TYPE_SHAKE;
      } else if (type.equals(TYPE_FLIP) || type.equals(TYPE_FLIP_INT)) {
        key = TYPE_FLIP;
      } else if (type.equals(TYPE_PROXIMITY) || type.equals(TYPE_PROXIMITY_INT)) {
        key = TYPE_PROXIMITY;
      } else if (type.equals(TYPE_LIGHT) || type.equals(TYPE_LIGHT_INT)) {
        key = TYPE_LIGHT;
      } else if (type.equals(TYPE_SOUND) || type.equals(TYPE_SOUND_INT)) {
        key = TYPE_SOUND;
      }else if (type.equals(TYPE_ROTATION_ANGLE) || type.equals(TYPE_ROTATION_ANGLE_INT)) {
        //todo 未开始
        return;
      }else if (type.equals(TYPE_TILT_DIRECTION) || type.equals(TYPE_TILT_DIRECTION_INT)) {
        //todo 未开始
        return;
      }else {
        return;
      }

      //解除型别绑定，移除策略
      List<TriggerInfo> triggerList = getTriggerListByType(key);
      synchronized (triggerList) {
        triggerList.remove(info);
      }

      // 底层监听都绑定到一个触发条件的存在上，没有对应策略时停止监听
      if (triggerList.size() == 0) {
        //监听停止
        if (key.equals(TYPE_ORIENTATION) || key.equals(TYPE_ORIENTATION_INT)) {
          SensorHub.getInstance().unregister(mOrientationListener);
        } else if (key.equals(TYPE_SHAKE) || key.equals(TYPE_SHAKE_INT)) {
          SensorHub.getInstance().unregister(mShakeListener);
        } else if (key.equals(TYPE_FLIP) || key.equals(TYPE_FLIP_INT)) {
          SensorHub.getInstance().unregister(mFlipListener);
        } else if (key.equals(TYPE_PROXIMITY) || key.equals(TYPE_PROXIMITY_INT)) {
          SensorHub.getInstance().unregister(mProximityListener);
        } else if (key.equals(TYPE_LIGHT) || key.equals(TYPE_LIGHT_INT)) {
          SensorHub.getInstance().unregister(mLightListener);
        } else if (key.equals(TYPE_SOUND)||key.equals(TYPE_SOUND_INT)){
          // Sound has no listener to unregister here; its sampling is stopped through
          // stopSoundLevel instead.
          SensorHub.getInstance().stopSoundLevel();
        } else if(key.equals(TYPE_ROTATION_ANGLE)||key.equals(TYPE_ROTATION_ANGLE_INT)) {
          //todo
        } else if(key.equals(TYPE_TILT_DIRECTION)||key.equals(TYPE_TILT_DIRECTION_INT)) {
          //todo
        } else {
          return;
        }

      }

    }

  }

  /**
   * Each getTriggerListByType call creates an empty list for a type never used, but the clear at
   * the end drops those entries again.
   */
  @Override
  public void onAllTriggerRemoved() {
    synchronized (mLock) {
      // Listeners that still have entries are released from SensorHub before the map is cleared.
      if (!getTriggerListByType(TYPE_ORIENTATION).isEmpty())
        SensorHub.getInstance().unregister(mOrientationListener);
      if (!getTriggerListByType(TYPE_SHAKE).isEmpty())
        SensorHub.getInstance().unregister(mShakeListener);
      if (!getTriggerListByType(TYPE_FLIP).isEmpty())
        SensorHub.getInstance().unregister(mFlipListener);
      if (!getTriggerListByType(TYPE_PROXIMITY).isEmpty())
        SensorHub.getInstance().unregister(mProximityListener);
      if (!getTriggerListByType(TYPE_LIGHT).isEmpty())
        SensorHub.getInstance().unregister(mLightListener);
      if (!getTriggerListByType(TYPE_SOUND).isEmpty())
        SensorHub.getInstance().stopSoundLevel();
      mTriggerMap.clear();
    }
  }

  /**
   * Releases the base trigger first, then the shared SensorHub singleton as a whole.
   */
  @Override
  public void release() {
    super.release();
    SensorHub.getInstance().release();
  }

  /**
   * Shakes within 3000 ms of the last accepted one are ignored; for example, shakes at 0, 1500 and
   * 3200 ms fire only at 0 and 3200. The event is sent with style 0, so triggerByType skips any
   * shake info whose config sets a nonzero style.
   */
  private ShakeDetector.Listener mShakeListener = new ShakeDetector.Listener() {

    private long lastShakeTime = 0;

    @Override
    public void onShake() {
      long now = System.currentTimeMillis();
      if (now - lastShakeTime < 3000)
        return;

      lastShakeTime = now;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_SHAKE);
        eventData.put("property", TYPE_SHAKE);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_SHAKE, eventData, 0);

      if (mDebug)
        Toast.makeText(mContext, "摇一摇", Toast.LENGTH_SHORT).show();
    }
  };

  /**
   * Each face fires only on a change of state. faceUp passes style 1 and faceDown style 2, so an
   * info with style 1 fires only on face up, one with style 2 only on face down, and one with
   * style 0 on both.
   */
  private FlipDetector.Listener mFlipListener = new FlipDetector.Listener() {
    @Override
    public void onFaceUp() {

      if (mCurrentFlipState == 1)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_FLIP);
        eventData.put("property", "faceUp");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_FLIP, eventData, 1);
      // The state is recorded after triggering, so a repeated onFaceUp is dropped by the check at
      // the top.
      mCurrentFlipState = 1;
      if (mDebug)
        Toast.makeText(mContext, "面朝上", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFaceDown() {

      if (mCurrentFlipState == 2)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_FLIP);
        eventData.put("property", "faceDown");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_FLIP, eventData, 2);
      mCurrentFlipState = 2;
      if (mDebug)
        Toast.makeText(mContext, "面朝下", Toast.LENGTH_SHORT).show();
    }
  };


  /**
   * dark passes style 1 and light passes style 2, and mCurrentLightState suppresses repeats of the
   * same reading.
   */
  private LightDetector.Listener mLightListener = new LightDetector.Listener() {
    @Override
    public void onDark() {
      if (mCurrentLightState == 1)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_LIGHT);
        eventData.put("property", "dark");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_LIGHT, eventData, 1);
      mCurrentLightState = 1;

      if (mDebug){
        Toast.makeText(mContext, "光线弱" , Toast.LENGTH_SHORT).show();
      }

    }

    @Override
    public void onLight() {
      if (mCurrentLightState == 2)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_LIGHT);
        eventData.put("property", "light");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_LIGHT, eventData, 2);
      mCurrentLightState = 2;

      if (mDebug) {
        Toast.makeText(mContext, "光线强", Toast.LENGTH_SHORT).show();
      }

    }
  };

  private MovementDetector.Listener mMovementListener = new MovementDetector.Listener() {

  };

  /**
   * Each side posts its own property and records a state: 1 for top, 2 for bottom, 3 for right, 4
   * for left. The style passed to triggerByType is 2 for top and bottom and 1 for right and left,
   * so an info with style 2 matches both vertical events.
   */
  private OrientationDetector.Listener mOrientationListener = new OrientationDetector.Listener() {
    @Override
    public void onTop() {
      // The first onTop after start only records the top state 1 and does not fire, so the next
      // onTop does not fire either.
      if (mCurrentOrientationState == -1) {
        //首次默认为正朝上
        mCurrentOrientationState = 1;
        return;
      }

      if (mCurrentOrientationState == 1)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_ORIENTATION);
        eventData.put("property", "onTop");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_ORIENTATION, eventData, 2);
      mCurrentOrientationState = 1;
      if (mDebug)
        Toast.makeText(mContext, "手机顶部朝上", Toast.LENGTH_SHORT).show();
    }

    // Unlike onTop, a first onBottom fires at once from the initial -1 state.
    @Override
    public void onBottom() {

      if (mCurrentOrientationState == 2)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_ORIENTATION);
        eventData.put("property", "onBottom");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_ORIENTATION, eventData, 2);
      mCurrentOrientationState = 2;
      if (mDebug)
        Toast.makeText(mContext, "手机底部朝上", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRight() {
      //todo 丰富data信息
      if (mCurrentOrientationState == 3)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_ORIENTATION);
        eventData.put("property", "onRight");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_ORIENTATION, eventData, 1);
      mCurrentOrientationState = 3;
      if (mDebug)
        Toast.makeText(mContext, "手机右侧朝上", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLeft() {

      if (mCurrentOrientationState == 4)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_ORIENTATION);
        eventData.put("property", "onLeft");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_ORIENTATION, eventData, 1);
      mCurrentOrientationState = 4;

      if (mDebug)
        Toast.makeText(mContext, "手机左侧朝上", Toast.LENGTH_SHORT).show();
    }
  };

  //    1-手机状态：TYPE_ORIENTATION
  //    2-手机摇一摇：TYPE_SHAKE
  //    3-手机翻转检测：TYPE_FLIP
  //    4-靠听筒的距离检测检测：TYPE_PROXIMITY
  //    5-光照感知：TYPE_LIGHT
  //    6-声音感应：TYPE_SOUND
  //    7-旋转角度：TYPE_ROTATION_ANGLE
  //    8-机器倾斜角度 TYPE_TILT_DIRECTION
  private ProximityDetector.Listener mProximityListener = new ProximityDetector.Listener() {
    // near passes style 1 and far passes style 2; each fires only when the state differs from the
    // last one recorded.
    @Override
    public void onNear() {
      if (mCurrentProximityState == 1)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_PROXIMITY);
        eventData.put("property", "near");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_PROXIMITY, eventData, 1);
      mCurrentProximityState = 1;

      if (mDebug) {
        Toast.makeText(mContext, "靠听筒距离近", Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    public void onFar() {
      if (mCurrentProximityState == 2)
        return;

      JSONObject eventData = new JSONObject();
      try {
        eventData.put("type", TYPE_PROXIMITY);
        eventData.put("property", "far");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      triggerByType(TYPE_PROXIMITY, eventData, 2);
      mCurrentProximityState = 2;

      if (mDebug) {
        Toast.makeText(mContext, "靠听筒距离远", Toast.LENGTH_SHORT).show();
      }
    }
  };


  /**
   * Samples are handled at most once per 2000 ms. Here style is a threshold: an info fires when
   * its style is below the reported level. For example, style 60 fires for level 72.5 but not for
   * 55, and then only if the guard and the time, count and fatigue checks pass.
   */
  private SoundLevelDetector.Listener mSoundLevelListener = new SoundLevelDetector.Listener() {
    long lastSoundTime = 0;

    @Override
    public void onSoundLevel(float level) {
      synchronized (mLock) {
        long now = System.currentTimeMillis();
        if (now - lastSoundTime < 2000)
          return;

        lastSoundTime = now;

        JSONObject eventData = new JSONObject();
        try {
          eventData.put("type", TYPE_SOUND);
          eventData.put("property", "");
        } catch (JSONException e) {
          e.printStackTrace();
        }

        // Anything thrown in the loop is swallowed here, so the rest of the list is skipped for
        // this sample.
        try {
          List<TriggerInfo> triggerList = getTriggerListByType(TYPE_SOUND);
          for (TriggerInfo info : triggerList) {
            //todo 数值在多音同一音轨中的比较
            if (((TriggerConstraints) info.extra).style < level) {
              try {
                eventData.put("id", info.id);
              } catch (JSONException e) {
                e.printStackTrace();
              }
              // eventJson is written before the gating checks, so an info keeps the latest
              // matching event even when it does not fire.
              info.eventJson = eventData.toString();
              TriggerConstraints constraints = (TriggerConstraints) info.extra;
              if (!TriggerGuard.isBlocked()
                      && checkTimeValid(constraints.startTime, constraints.endTime)
                      && checkTriggerTimeValid(constraints.maxTriggerCount, constraints.triggerCount)
                      && checkFatigueValid(System.currentTimeMillis(), constraints.lastTriggerTime,
                      constraints.fatigueTime)) {
                // Counters are updated before onTrigger, so the fatigue and max-count checks count
                // this fire even if onTrigger throws.
                constraints.lastTriggerTime = System.currentTimeMillis();
                constraints.triggerCount++;
                onTrigger(info);
              }
            }
          }
        } catch (Throwable t) {
        }

        if (mDebug) {
          Toast.makeText(mContext, "声音分贝是 " + level, Toast.LENGTH_SHORT).show();
        }
      }
    }
  };


  /**
   * Walks the infos of one type while holding mLock and the list's own lock. For each info whose
   * config style is 0 or equals the event's style, it stamps the info's id into the shared
   * eventData and stores the JSON text in info.eventJson. It then fires only if TriggerGuard
   * allows it and the time window, max count and fatigue checks pass. Because eventData is reused,
   * each eventJson carries its own id from the put just before toString.
   */
  private void triggerByType(String type, JSONObject eventData, int style) {
    //定义trigger具体信息
    try {
      synchronized (mLock) {
        List<TriggerInfo> triggerList = getTriggerListByType(type);

        synchronized (triggerList) {
          for (TriggerInfo info : triggerList) {
            // A style missing from the config counts as 0, which matches every event of the type.
            int s = info.config.optInt(PARAM_STYLE, 0);
            if (s != 0 && s != style) {
              continue;
            }

            try {
              eventData.put("id", info.id);
            } catch (JSONException e) {
              e.printStackTrace();
            }

            info.eventJson = eventData.toString();

            if (TriggerGuard.isBlocked()) {
              continue;
            }

            // 控制逻辑
            TriggerConstraints constraints = (TriggerConstraints) info.extra;

            //检测时效
            if (!checkTimeValid(constraints.startTime, constraints.endTime))
              continue;

            //检测最大次数
            if (!checkTriggerTimeValid(constraints.maxTriggerCount, constraints.triggerCount))
              continue;

            //检测冷却时间
            if (!checkFatigueValid(System.currentTimeMillis(), constraints.lastTriggerTime,
                    constraints.fatigueTime))
              continue;

            // Recorded before onTrigger, so the next event measures fatigue from this moment.
            constraints.lastTriggerTime = System.currentTimeMillis();
            constraints.triggerCount++;

            //调用
            onTrigger(info);
          }
        }
      }
    } catch (Throwable t) {
    }
  }


  /**
   * Per-info gating state kept in TriggerInfo.extra: the limits from the config plus
   * lastTriggerTime and triggerCount, which start at 0 and are updated on each fire. Of the -1
   * defaults set here, only style survives, and only for non-sound infos, because
   * onTriggerInfoAdded overwrites the other four.
   */
  class TriggerConstraints {
    long fatigueTime;//控制每次触发的时间间隔
    int maxTriggerCount;//限制最大触发次数
    long startTime;//开始监听时间
    long endTime;//结束监听时间
    int style;//声音触发阈值
    long lastTriggerTime;//上一次的触发时间
    int triggerCount;//触发次数

    TriggerConstraints() {
      fatigueTime = -1;
      maxTriggerCount = -1;
      startTime = -1;
      endTime = -1;
      style = -1;
    }
  }
}
