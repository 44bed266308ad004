/*
 * Turns device sensor events into awareness-rule triggers. onTriggerInfoAdded reads each
 * TriggerInfo's sensor type and limits, stores it under a canonical type name in mTriggerMap, and
 * starts the matching SensorHub detection with one of the listeners held here. When a listener
 * fires, it builds a JSON payload. triggerByType, or the sound listener itself, then picks the
 * stored triggers whose style matches, writes the payload, and calls onTrigger only if the
 * inherited window, count and fatigue checks pass. Removing the last trigger of a type, removing
 * all of them, or releasing stops detection.
 */
package com.tmall.awareness_ext.trigger;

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
import tb.TriggerInfo;
import tb.TriggerMode;

@Keep
public class SenseyTrigger extends AbsTrigger {
    private static final String TAG = "SenseyTrigger";

    /**
     * Each type is accepted either by its name or by a numeric string. onTriggerInfoAdded and
     * onTriggerInfoRemoved map both forms to the name, so only names are ever used as keys in
     * mTriggerMap. For example, "shake" and "2" both end up under "shake".
     */
    private static final String TYPE_ORIENTATION = "orientation";
    private static final String TYPE_ORIENTATION_INT = "1";

    private static final String TYPE_SHAKE = "shake";
    private static final String TYPE_SHAKE_INT = "2";

    private static final String TYPE_FLIP = "flip";
    private static final String TYPE_FLIP_INT = "3";

    private static final String TYPE_PROXIMITY = "proximity";
    private static final String TYPE_PROXIMITY_INT = "4";

    private static final String TYPE_LIGHT = "light";
    private static final String TYPE_LIGHT_INT = "5";

    private static final String TYPE_SOUND = "sound";
    private static final String TYPE_SOUND_INT = "6";

    private static final String TYPE_ROTATION_ANGLE = "rotationAngle";
    private static final String TYPE_ROTATION_ANGLE_INT = "7";

    private static final String TYPE_TILT_DIRECTION = "tiltDirection";
    private static final String TYPE_TILT_DIRECTION_INT = "8";

    /**
     * optString returns this fallback when the params have no "type" key, and onTriggerInfoAdded
     * and onTriggerInfoRemoved then return without doing anything.
     */
    private static final String DEFAULT_TYPE = "empty";

    private static final String PARAM_TYPE = "type";
    /**
     * For orientation, flip, light and proximity, style picks which event fires the trigger, with
     * 0 meaning any event. For sound, style is the level threshold and is required.
     */
    private static final String PARAM_STYLE = "style";
    /**
     * fatigueTime is read in seconds and converted to milliseconds. startTime and endTime are
     * stored unchanged and handed to checkTimeValid.
     */
    private static final String KEY_FATIGUE_TIME = "fatigueTime";
    private static final String KEY_MAX_TRIGGER = "maxTriggerCount";
    private static final String KEY_TIME_START = "startTime";
    private static final String KEY_TIME_END = "endTime";

    /**
     * Nothing in the shown code sets this to true. When it is true, each listener shows a toast
     * describing the event.
     */
    private boolean mDebug = false;
    /**
     * Guards mTriggerMap and every list lookup. It is also held for the whole sound callback,
     * which makes its throttle and its trigger loop run one at a time.
     */
    private Object mLock = new Object();

    /**
     * The last state each stateful listener reported, with -1 meaning none yet. The listeners
     * compare against it to drop repeated callbacks that report the same state.
     */
    private int mCurrentOrientationState = -1;
    private int mCurrentFlipState = -1;
    private int mCurrentProximityState = -1;
    private int mCurrentLightState = -1;


    /**
     * Maps a canonical type name to a synchronized list of its triggers. Lists are created on
     * demand by getTriggerListByType.
     */
    private HashMap<String, List<TriggerInfo>> mTriggerMap = new HashMap<>();

    private ShakeDetector.ShakeListener mShakeListener = new ShakeDetector.ShakeListener() {
        // Starts at 0, so the first shake always passes the 3-second check, because the current
        // millisecond time is far above 3000.
        private long lastShakeTime = 0;
        @Override
        public void onShakeDetected() {
            long now = System.currentTimeMillis();
            // ignore shakes closer than 3 seconds to the previous one
            if (now - lastShakeTime < 3000) {
                return;
            }
            lastShakeTime = now;

            JSONObject object = new JSONObject();

            try {
                object.put(PARAM_TYPE, TYPE_SHAKE);
                object.put("property", TYPE_SHAKE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passing style 0 means only triggers whose style param is 0 or absent match, since
            // triggerByType accepts s == 0 or s == style.
            triggerByType(TYPE_SHAKE, object, 0);
            if (mDebug) {
                Toast.makeText(mContext, "摇一摇", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private FlipDetector.FlipListener mFlipListener = new FlipDetector.FlipListener() {
        @Override
        public void onFaceUp() {
            // Both flip callbacks fire even on the first reading, because the initial state -1
            // matches neither 1 nor 2.
            if (mCurrentFlipState == 1) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_FLIP);
                object.put("property", "faceUp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Face up is passed as style 1 and face down as style 2. The state is updated only
            // after triggerByType returns.
            triggerByType(TYPE_FLIP, object, 1);
            mCurrentFlipState = 1;
            if (mDebug) {
                Toast.makeText(mContext, "面朝上", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFaceDown() {
            if (mCurrentFlipState == 2) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_FLIP);
                object.put("property", "faceDown");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            triggerByType(TYPE_FLIP, object, 2);
            mCurrentFlipState = 2;
            if (mDebug) {
                Toast.makeText(mContext, "面朝下", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private LightDetector.LightListener mLightListener = new LightDetector.LightListener() {
        @Override
        public void onDark() {
            // Dark is passed as style 1 and light as style 2. Unlike the first orientation
            // callback, the first light callback is not swallowed.
            if (mCurrentLightState == 1) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_LIGHT);
                object.put("property", "dark");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            triggerByType(TYPE_LIGHT, object, 1);
            mCurrentLightState = 1;
            if (mDebug) {
                Toast.makeText(mContext, "光线弱", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onLight() {
            if (mCurrentLightState == 2) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_LIGHT);
                object.put("property", "light");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            triggerByType(TYPE_LIGHT, object, 2);
            mCurrentLightState = 2;
            if (mDebug) {
                Toast.makeText(mContext, "光线强", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private MovementDetector.MovementListener mMovementListener = new MovementDetector.MovementListener() {
    };

    private OrientationDetector.OrientationListener mOrientationListener = new OrientationDetector.OrientationListener() {
        @Override
        public void onTopSideUp() {
            // the first callback only records the initial state
            if (mCurrentOrientationState == -1) {
                mCurrentOrientationState = 1;
                return;
            }
            if (mCurrentOrientationState == 1) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_ORIENTATION);
                object.put("property", "onTop");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Top-up and bottom-up both pass style 2, while right-up and left-up pass style 1. A
            // style 2 trigger therefore matches either vertical change, and a style 1 trigger
            // either sideways change.
            triggerByType(TYPE_ORIENTATION, object, 2);
            mCurrentOrientationState = 1;
            if (mDebug) {
                Toast.makeText(mContext, "手机顶部朝上", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onBottomSideUp() {
            // Only onTopSideUp treats the initial -1 specially. A first bottom, right or left
            // callback fires at once, because -1 differs from its own state number.
            if (mCurrentOrientationState == 2) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_ORIENTATION);
                object.put("property", "onBottom");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            triggerByType(TYPE_ORIENTATION, object, 2);
            mCurrentOrientationState = 2;
            if (mDebug) {
                Toast.makeText(mContext, "手机底部朝上", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRightSideUp() {
            if (mCurrentOrientationState == 3) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_ORIENTATION);
                object.put("property", "onRight");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            triggerByType(TYPE_ORIENTATION, object, 1);
            mCurrentOrientationState = 3;
            if (mDebug) {
                Toast.makeText(mContext, "手机右侧朝上", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onLeftSideUp() {
            if (mCurrentOrientationState == 4) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_ORIENTATION);
                object.put("property", "onLeft");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            triggerByType(TYPE_ORIENTATION, object, 1);
            mCurrentOrientationState = 4;
            if (mDebug) {
                Toast.makeText(mContext, "手机左侧朝上", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private ProximityDetector.ProximityListener mProximityListener = new ProximityDetector.ProximityListener() {
        @Override
        public void onNear() {
            // Near is passed as style 1 and far as style 2, deduplicated through
            // mCurrentProximityState just like flip and light.
            if (mCurrentProximityState == 1) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_PROXIMITY);
                object.put("property", "near");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            triggerByType(TYPE_PROXIMITY, object, 1);
            mCurrentProximityState = 1;
            if (mDebug) {
                Toast.makeText(mContext, "靠听筒距离近", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFar() {
            if (mCurrentProximityState == 2) return;
            JSONObject object = new JSONObject();
            try {
                object.put(PARAM_TYPE, TYPE_PROXIMITY);
                object.put("property", "far");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            triggerByType(TYPE_PROXIMITY, object, 2);
            mCurrentProximityState = 2;
            if (mDebug) {
                Toast.makeText(mContext, "靠听筒距离远", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private SoundLevelDetector.SoundLevelListener mSoundLevelListener = new SoundLevelDetector.SoundLevelListener() {
        long lastSoundTime = 0;

        // Unlike the other listeners, this one checks the threshold itself instead of calling
        // triggerByType, because the match is a comparison against the level rather than an
        // equality on style.
        @Override
        public void onSoundLevel(float percent) {
            synchronized (mLock) {
                long now = System.currentTimeMillis();
                // The 2-second throttle is applied before the threshold test. A reading below
                // every threshold still restarts the window. For example, a quiet reading at t=0
                // blocks a loud one at t=1500 ms.
                if (now - lastSoundTime < 2000) {
                    return;
                }
                lastSoundTime = now;

                JSONObject object = new JSONObject();

                try {
                    object.put(PARAM_TYPE, TYPE_SOUND);
                    object.put("property", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try{
                    // If no sound trigger was ever stored, this creates and stores an empty list,
                    // and the loop does nothing.
                    List<TriggerInfo> list = getTriggerListByType(TYPE_SOUND);
                    for (TriggerInfo info : list){
                        TriggerConfig config = (TriggerConfig)info.extra;
                        // the configured style is the sound level threshold
                        if (config.style < percent){
                            try {
                                // The same JSONObject is shared by all matching triggers. "id" is
                                // overwritten on each pass, and the object is serialized right
                                // away, so each payload carries its own id.
                                object.put("id", info.id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            info.payload = object.toString();
                            // In silent mode the payload is still written, but onTrigger is not
                            // called and the counters stay unchanged.
                            if (TriggerMode.isSilent()) {
                                continue;
                            }
                            if (checkTimeValid(config.startTime, config.endTime)
                                    && checkTriggerTimeValid(config.maxTriggerCount, config.triggerCount)
                                    && checkFatigueValid(now, config.lastTriggerTime, config.fatigueInterval)) {
                                // The same now used for the throttle is stored, so fatigue is
                                // measured from the start of this callback.
                                config.lastTriggerTime = now;
                                config.triggerCount++;
                                onTrigger(info);
                            }
                        }
                    }
                }catch (Throwable e){}
                if (mDebug) {
                    Toast.makeText(mContext, "声音分贝是 " + percent, Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    @Override
    public void init() {

    }

    @Override
    public void setup(Context context) {
        // The base setup runs first. Then the shared SensorHub singleton, which every start and
        // stop call in this class goes through, is initialized with the same context.
        super.setup(context);
        SensorHub.getInstance().init(context);
    }

    /**
     * Per-trigger limits and counters, attached to TriggerInfo.extra by onTriggerInfoAdded and
     * cast back when an event arrives.
     */
    class TriggerConfig {
        /**
         * lastTriggerTime and triggerCount change only in triggerByType and the sound listener,
         * and only when onTrigger is actually called.
         */
        long lastTriggerTime;
        int triggerCount;
        /**
         * These -1 defaults do not survive for stored triggers. onTriggerInfoAdded overwrites the
         * first four with values that default to 0 when their keys are absent. style stays -1
         * except for sound triggers.
         */
        long fatigueInterval = -1;
        int maxTriggerCount = -1;
        long startTime = -1;
        long endTime = -1;
        int style = -1;
    }

    @Override
    public void onTriggerInfoAdded(TriggerInfo info) {
        if (info.params == null) {
            return;
        }
        JSONObject object = info.params;
        String type = object.optString(PARAM_TYPE, DEFAULT_TYPE);
        if (type.equals(DEFAULT_TYPE)) {
            return;
        }

        TriggerConfig config = new TriggerConfig();
        // For example, fatigueTime 5 becomes 5000 ms, and an absent key gives 0.
        config.fatigueInterval = object.optLong(KEY_FATIGUE_TIME, 0) * 1000;
        config.maxTriggerCount = object.optInt(KEY_MAX_TRIGGER, 0);
        config.startTime = object.optLong(KEY_TIME_START, 0);
        config.endTime = object.optLong(KEY_TIME_END,0);

        // Every branch that reaches the end of the method assigns typeFunc again, so this initial
        // value is never the one stored.
        String typeFunc = TYPE_ORIENTATION;

        if (type.equals(TYPE_ORIENTATION) || type.equals(TYPE_ORIENTATION_INT)) {
            typeFunc = TYPE_ORIENTATION;
            // The start call is repeated every time a trigger of this type is added, even while
            // detection is already running.
            SensorHub.getInstance().startOrientationDetection(mOrientationListener);
        } else if (type.equals(TYPE_SHAKE) || type.equals(TYPE_SHAKE_INT)) {
            typeFunc = TYPE_SHAKE;
            SensorHub.getInstance().startShakeDetection(mShakeListener);
        } else if (type.equals(TYPE_FLIP) || type.equals(TYPE_FLIP_INT)) {
            typeFunc = TYPE_FLIP;
            SensorHub.getInstance().startFlipDetection(mFlipListener);
        } else if (type.equals(TYPE_PROXIMITY) || type.equals(TYPE_PROXIMITY_INT)) {
            typeFunc = TYPE_PROXIMITY;
            SensorHub.getInstance().startProximityDetection(mProximityListener);
        } else if (type.equals(TYPE_LIGHT) || type.equals(TYPE_LIGHT_INT)) {
            typeFunc = TYPE_LIGHT;
            SensorHub.getInstance().startLightDetection(15f, mLightListener);
        } else if (type.equals(TYPE_SOUND) || type.equals(TYPE_SOUND_INT)) {
            typeFunc = TYPE_SOUND;
            // Without a style there is no threshold. The method returns before sound detection is
            // started and before the trigger is stored.
            if (!info.params.has(PARAM_STYLE))return;
            config.style = info.params.optInt(PARAM_STYLE);
            SensorHub.getInstance().startSoundLevelDetection(mSoundLevelListener);
        } else if (type.equals(TYPE_ROTATION_ANGLE) || type.equals(TYPE_ROTATION_ANGLE_INT)){
            // rotation angle is not handled
            return;
        } else if (type.equals(TYPE_TILT_DIRECTION) || type.equals(TYPE_TILT_DIRECTION_INT)){
            // tilt direction is not handled
            return;
        } else {
            return;
        }

        // extra must be set before the trigger goes into the map, because the listeners cast it to
        // TriggerConfig as soon as they find the trigger in its list.
        info.extra = config;
        addTriggerInfo2LocalMap(typeFunc, info);
        String message = "onTriggerInfoAdded: " + typeFunc;
    }

    private void addTriggerInfo2LocalMap(String type, TriggerInfo triggerInfo) {
        // Locks are always taken as mLock first, then the list. triggerByType and
        // onTriggerInfoRemoved use the same order, so they cannot deadlock against each other.
        synchronized (mLock) {
            List<TriggerInfo> list = getTriggerListByType(type);
            synchronized (list) {
                list.add(triggerInfo);
            }
        }
    }

    /**
     * Returns the list for the given type, creating and storing an empty synchronized list on a
     * miss. Even a pure lookup can add a key to the map. Re-entering mLock from a caller that
     * already holds it is allowed, because Java monitors are re-entrant.
     */
    private List<TriggerInfo> getTriggerListByType(String type) {
        synchronized (mLock) {
            List<TriggerInfo> list;
            if (mTriggerMap.containsKey(type)) {
                list = mTriggerMap.get(type);
            } else {
                list = Collections.synchronizedList(new ArrayList<TriggerInfo>());
                mTriggerMap.put(type, list);
            }
            return list;
        }
    }

    @Override
    public void onTriggerInfoRemoved(TriggerInfo info) {
        synchronized (mLock) {
            if (info.params == null){
                return;
            }
            String type = info.params.optString(PARAM_TYPE, DEFAULT_TYPE);
            String typeFunc;
            if (type.equals(TYPE_ORIENTATION) || type.equals(TYPE_ORIENTATION_INT)) {
                typeFunc = TYPE_ORIENTATION;
            } else if (type.equals(TYPE_SHAKE) || type.equals(TYPE_SHAKE_INT)) {
                typeFunc = TYPE_SHAKE;
            } else if (type.equals(TYPE_FLIP) || type.equals(TYPE_FLIP_INT)) {
                typeFunc = TYPE_FLIP;
            } else if (type.equals(TYPE_PROXIMITY) || type.equals(TYPE_PROXIMITY_INT)) {
                typeFunc = TYPE_PROXIMITY;
            } else if (type.equals(TYPE_LIGHT) || type.equals(TYPE_LIGHT_INT)) {
                typeFunc = TYPE_LIGHT;
            } else if (type.equals(TYPE_SOUND) || type.equals(TYPE_SOUND_INT)) {
                typeFunc = TYPE_SOUND;
            } else if (type.equals(TYPE_ROTATION_ANGLE) || type.equals(TYPE_ROTATION_ANGLE_INT)){
                // rotation angle is not handled
                return;
            } else if (type.equals(TYPE_TILT_DIRECTION) || type.equals(TYPE_TILT_DIRECTION_INT)){
                // tilt direction is not handled
                return;
            } else {
                return;
            }

            // For a type with no stored triggers, this creates an empty list, so the size check
            // below is 0 and the detection stop runs anyway.
            List<TriggerInfo> list = getTriggerListByType(typeFunc);
            synchronized (list) {
                list.remove(info);
            }
            String message = "onTriggerInfoRemoved: " + list.size() + "  , type is : " + typeFunc;
            // stop the sensor once no trigger of this type is left
            if (list.size() == 0) {
                if (typeFunc.equals(TYPE_ORIENTATION) || typeFunc.equals(TYPE_ORIENTATION_INT)) {
                    SensorHub.getInstance().stopOrientationDetection(mOrientationListener);
                } else if (typeFunc.equals(TYPE_SHAKE) || typeFunc.equals(TYPE_SHAKE_INT)) {
                    SensorHub.getInstance().stopShakeDetection(mShakeListener);
                } else if (typeFunc.equals(TYPE_FLIP) || typeFunc.equals(TYPE_FLIP_INT)) {
                    SensorHub.getInstance().stopFlipDetection(mFlipListener);
                } else if (typeFunc.equals(TYPE_PROXIMITY) || typeFunc.equals(TYPE_PROXIMITY_INT)) {
                    SensorHub.getInstance().stopProximityDetection(mProximityListener);
                } else if (typeFunc.equals(TYPE_LIGHT) || typeFunc.equals(TYPE_LIGHT_INT)) {
                    SensorHub.getInstance().stopLightDetection(mLightListener);
                } else if (typeFunc.equals(TYPE_SOUND) || typeFunc.equals(TYPE_SOUND_INT)) {
                    // The stop call for sound takes no listener, unlike the other stop calls.
                    SensorHub.getInstance().stopSoundLevelDetection();
                } else if (typeFunc.equals(TYPE_ROTATION_ANGLE) || typeFunc.equals(TYPE_ROTATION_ANGLE_INT)){
                    return;
                } else if (typeFunc.equals(TYPE_TILT_DIRECTION) || typeFunc.equals(TYPE_TILT_DIRECTION_INT)){
                    return;
                }
            }
        }
    }

    @Override
    public void onAllTriggerRemoved() {
        synchronized (mLock) {
            // The map is cleared and every detection that was started is stopped.
            if (mTriggerMap.containsKey(TYPE_ORIENTATION)) {
                SensorHub.getInstance().stopOrientationDetection(mOrientationListener);
            }
            if (mTriggerMap.containsKey(TYPE_SHAKE)) {
                SensorHub.getInstance().stopShakeDetection(mShakeListener);
            }
            if (mTriggerMap.containsKey(TYPE_FLIP)) {
                SensorHub.getInstance().stopFlipDetection(mFlipListener);
            }
            if (mTriggerMap.containsKey(TYPE_PROXIMITY)) {
                SensorHub.getInstance().stopProximityDetection(mProximityListener);
            }
            if (mTriggerMap.containsKey(TYPE_LIGHT)) {
                SensorHub.getInstance().stopLightDetection(mLightListener);
            }
            if (mTriggerMap.containsKey(TYPE_SOUND)) {
                SensorHub.getInstance().stopSoundLevelDetection();
            }
            // The map is cleared only after the stop checks, because those checks read its keys.
            mTriggerMap.clear();
        }
    }

    @Override
    public void release() {
        // Stops the whole SensorHub after the base release. mTriggerMap and the state fields are
        // left as they are.
        super.release();
        SensorHub.getInstance().stop();
    }

    /**
     * Delivers one event to every stored trigger of the type whose style matches, as described for
     * the sound listener. mLock and the list lock are both held while onTrigger runs, so a new
     * trigger added from inside onTrigger waits until the loop ends.
     */
    private void triggerByType(String type, JSONObject p, int style) {
        try{
            synchronized (mLock) {
                List<TriggerInfo> list = getTriggerListByType(type);
                synchronized (list) {
                    for (TriggerInfo info : list) {
                        // style 0 matches every event of this type
                        int s = info.params.optInt(PARAM_STYLE, 0);
                        if (s == 0 || s == style) {

                            try {
                                p.put("id", info.id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            info.payload = p.toString();
                            if (TriggerMode.isSilent()) {
                                continue;
                            }
                            // extra is a TriggerConfig for every trigger that reached the map,
                            // since onTriggerInfoAdded sets it before storing.
                            TriggerConfig config = (TriggerConfig) info.extra;
                            if (checkTimeValid(config.startTime, config.endTime)
                                    && checkTriggerTimeValid(config.maxTriggerCount, config.triggerCount)
                                    && checkFatigueValid(System.currentTimeMillis(),
                                    config.lastTriggerTime, config.fatigueInterval)) {
                                // The clock is read again here rather than reused from the fatigue
                                // check, so the stored time can be slightly later than the checked
                                // time.
                                config.lastTriggerTime = System.currentTimeMillis();
                                config.triggerCount++;
                                onTrigger(info);
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable e){
        }
    }
}
