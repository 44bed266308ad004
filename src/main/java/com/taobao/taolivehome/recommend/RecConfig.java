/*
 * Holds the recommendation scene configuration fetched over MTOP and keeps only the scenes that
 * are currently allowed to show. The singleton starts a ConfigBusiness request in start().
 * onSuccess receives the ConfigData, queues its model names for preloading on a background task
 * and passes the data to updateConfig, which filters the handlers by each scene's showStrategy
 * into mConfigData. getConfig looks scenes up by id in that filtered list. saveExitTaoLiveTime and
 * saveExecutedScene record when or how often something happened, in in-memory counters or in a
 * JSON document in Storage, then re-run the filter over the current list, so a scene that drops
 * out stays out until a new response arrives.
 */
package com.taobao.taolivehome.recommend;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolivehome.recommend.business.ConfigBusiness;
import com.taobao.taolivehome.recommend.business.ConfigData;
import com.taobao.taolivehome.recommend.business.ConfigResponse;
import com.taobao.taolivehome.recommend.model.ActionItem;
import com.taobao.taolivehome.recommend.model.SceneItem;

import java.util.ArrayList;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.Logger;
import tb.NumberParser;
import tb.Storage;

public class RecConfig implements IRemoteBaseListener {

    private static final String TAG = RecConfig.class.getSimpleName();

    private static RecConfig sInstance = null;
    private ConfigData mConfigData = null;
    private ConfigBusiness mConfigBusiness = new ConfigBusiness(this);
    /**
     * Used only by the "times" strategy and kept only in memory, so counts start from zero
     * whenever a new instance is created.
     */
    private HashMap<String, Integer> mActionTimes = new HashMap<>(); //key=scene key, value=executed times

    /**
     * Both timestamps live in one JSON document in Storage: KEY_LastExitTaoLive at the top level,
     * and KEY_LastShowTime nested under each scene's key.
     */
    private static final String KEY_LastExitTaoLive = "lastExitTaoLive";
    private static final String KEY_LastShowTime = "lastShowTime";
    private static final String model_name = "taobaolive#taolive_whatusee_clip_leave";

    public static final String SHOW_STRATEGY_TIMES = "times";
    public static final String SHOW_STRATEGY_SECONDS = "IntervalFromPreExecuted";
    public static final String SHOW_STRATEGY_TAOLIVE = "IntervalFromPreEnterTBLiveHomepage";

    public static final String ACTION_TYPE_DIALOG = "dialog";
    public static final String ACTION_TYPE_INSERT = "insert";

    public static final String ACTION_TYPE_RERANK = "rerank";
    public static final String ACTION_TYPE_RELOAD = "reload";

    public static final String SCENE_EXIT_TAOLIVE = "onExitTaoLive";
    public static final String SCENE_STAY = "onStay";
    public static final String SCENE_ENTER_CHANNEL = "onEnterChannel";

    public static final String SCENE_BACK_FROM_LIVE_ROOM = "onBackFromLiveRoom";

    /**
     * Creates the instance on the first call. After destroy(), the next call builds a new one with
     * no mConfigData and no counters.
     */
    public static RecConfig getInstance() {
        if (sInstance == null) {
            sInstance = new RecConfig();
        }
        return sInstance;
    }

    public static void destroy() {
        if (sInstance != null) {
            sInstance.onDestroy();
        }
        sInstance = null;
    }

    /**
     * Releases the request object and clears all state. Afterwards start() does nothing on this
     * instance, because mConfigBusiness is null.
     */
    private void onDestroy() {
        if (mConfigBusiness != null) {
            mConfigBusiness.destroy();
            mConfigBusiness = null;
        }
        mConfigData = null;

        if (mActionTimes != null) {
            mActionTimes.clear();
        }
        mActionTimes = null;
    }

    private RecConfig() {
    }

    /**
     * 开始，请求配置
     */
    public void start() {
        if (mConfigBusiness != null) {
            mConfigBusiness.startRequest();
        }
    }

    /**
     * Feeds a fixed sample configuration through onSuccess as if the request had returned it: one
     * onExitTaoLive scene using the homepage-interval strategy with interval "40".
     */
    private void test() {
        String str = "{\n" +
                "  \"handlers\" : [\n" +
                "    {\n" +
                "      \"sceneId\": \"onExitTaoLive\",\n" +
                "      \"channelId\": \"-1\",\n" +
                "      \"behavior\": {\n" +
                "        \"type\": \"onlyClick\",\n" +
                "        \"cardTypes\": [\n" +
                "          {\n" +
                "            \"type\": \"viewGroup\"\n" +
                "          },\n" +
                "          {\n" +
                "            \"type\": \"feedList\"\n" +
                "          },\n" +
                "          {\n" +
                "            \"type\": \"feedList169WithItem\"\n" +
                "          },\n" +
                "          {\n" +
                "            \"type\": \"feedList169NoItem\"\n" +
                "          }\n" +
                "        ]\n" +
                "      },\n" +
                "      \"showStrategy\": {\n" +
                "        \"type\": \"IntervalFromPreEnterTBLiveHomepage\",\n" +
                "        \"interval\": \"40\"\n" +
                "      },\n" +
                "      \"actions\": [\n" +
                "        {\n" +
                "          \"type\": \"dialog\",\n" +
                "          \"params\": {\n" +
                "            \"api\": \"mtop.mediaplatform.video.list.sjsd.retain\",\n" +
                "            \"apiVersion\": \"1.0\",\n" +
                "            \"model\": \"taobaolive#taolive_whatusee_clip_leave\"\n" +
                "          }\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        ConfigData data = JSON.parseObject(str, ConfigData.class);
        ConfigResponse resp = new ConfigResponse();
        resp.setData(data);
        onSuccess(0, null, resp, null);
    }

    /**
     * 取场景配置
     */
    public SceneItem getConfig(String sceneId){

        if (TextUtils.isEmpty(sceneId)) {
            return null;
        }

        SceneItem ret = null;
        if (mConfigData != null && mConfigData.handlers != null) {
            // Searches only the filtered list, so a scene that exists in the server config but
            // failed its showStrategy gives null here. The first match wins.
            for (SceneItem obj : mConfigData.handlers) {
                if (obj != null && sceneId.equals(obj.sceneId)){
                    ret = obj;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 保存最后一次退出手淘直播的时间戳
     */
    public void saveExitTaoLiveTime() {
        // An empty store starts a new JSON object. Otherwise existing keys, such as the per-scene
        // show times, are kept and written back with the new value.
        String result = Storage.read();
        JSONObject json = null;
        if (!TextUtils.isEmpty(result)) {
            json = JSONObject.parseObject(result);
        } else {
            json = new JSONObject();
        }

        // Timestamps are milliseconds from System.currentTimeMillis, the same clock that
        // handlerTimeSpaceConfig measures against.
        json.put(KEY_LastExitTaoLive, "" + System.currentTimeMillis());
        String valueStr = json.toJSONString();
        Storage.write(valueStr);

        // mConfigData is cleared before updateConfig because updateConfig appends to it through
        // createConfig. Passing the old list re-filters it against the new timestamp, so the
        // result holds only the scenes that still pass.
        ConfigData tmp = mConfigData;
        mConfigData = null;
        updateConfig(tmp);
    }

    /**
     * 保存执行过的场景
     */
    public void saveExecutedScene(SceneItem scene) {
        if (scene == null) return;

        // The strategies below act only when the scene has both a key and a showStrategy. For any
        // other type nothing is recorded, but the list is still re-filtered at the end.
        String key = scene.getKey();
        if (scene.showStrategy != null && !TextUtils.isEmpty(key)) {
            if (SHOW_STRATEGY_TIMES.equals(scene.showStrategy.type)) {
                if (mActionTimes != null) {
                    Integer value = mActionTimes.get(key);
                    if (value != null) {
                        mActionTimes.put(key, value + 1);
                    } else {
                        mActionTimes.put(key, 1);
                    }
                }
            } else if (SHOW_STRATEGY_SECONDS.equals(scene.showStrategy.type)) {
                String result = Storage.read();
                JSONObject json = null;
                if (!TextUtils.isEmpty(result)) {
                    json = JSONObject.parseObject(result);
                } else {
                    json = new JSONObject();
                }

                // Replaces the whole entry under the scene key with a fresh map that holds only
                // the show time, as a decimal string of milliseconds.
                HashMap map = new HashMap();
                map.put(KEY_LastShowTime, "" + System.currentTimeMillis());
                json.put(key, map);
                String valueStr = json.toJSONString();
                Storage.write(valueStr);
            }
        }

        ConfigData tmp = mConfigData;
        mConfigData = null;
        updateConfig(tmp);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo obj, Object context) {
        TBS.Adv.ctrlClicked("Page_TaobaoLive", CT.Button, "RequestConfigData",
                "ConfigDataMtop=true");
        // Only a ConfigResponse is handled. Any other payload is still recorded as a success event
        // above but leaves the configuration unchanged.
        if (obj instanceof ConfigResponse) {
            ConfigResponse data = (ConfigResponse) obj;

            //预加载至DAI
            new ModelPreloadTask(data.getData()).execute();

            // Filters the fresh handlers into mConfigData; unlike the save methods, the current
            // list is not cleared first.
            updateConfig(data.getData());
        }
    }

    /**
     * Runs the model walk on an AsyncTask thread so the response callback does not wait for it. It
     * holds its own reference to the ConfigData it was given.
     */
    private static class ModelPreloadTask extends AsyncTask<Void, Void, Void> {
        private ConfigData config;

        ModelPreloadTask (ConfigData config) {
            this.config = config;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            preloadModels(config);
            return null;
        }

        /**
         * Visits every action of every scene, skipping null or empty levels, and passes each
         * non-empty "model" param to the call below.
         */
        private void preloadModels(ConfigData config) {
            if (config == null
                    || config.handlers == null
                    || config.handlers.size() <= 0) {
                return;
            }

            for (SceneItem scene : config.handlers) {
                if (scene == null
                        || scene.actions == null
                        || scene.actions.size() <= 0) {
                    continue;
                }

                for (ActionItem action : scene.actions) {
                    if (action == null
                            || action.params == null) {
                        continue;
                    }

                    String modelName = (String)action.params.get("model");
                    if (!TextUtils.isEmpty(modelName)){
                        //有模型名字，交给DAI处理
                        com.tmall.android.dai.a.b(modelName, null, null);
                    }
                }
            }
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
        // System errors are handled the same way as business errors: logged and recorded as a
        // failed request.
        onError(requestType, response, context);
    }

    @Override
    public void onError(int i, MtopResponse response, Object o) {
        if (response != null) {
            Logger.debug(TAG, response.toString());
        }

        TBS.Adv.ctrlClicked("Page_TaobaoLive", CT.Button, "RequestConfigData",
                "ConfigDataMtop=false");
    }

    /**
     * 时间戳相减，用来计算相差的秒数
     */
    private long getSecondsSpace (long time1, long time2) {
        // Integer division truncates: 41,999 ms apart gives 41 seconds. A time2 earlier than time1
        // gives a negative result.
        return (time2 - time1) / 1000;
    }

    /**
     * 创建配置数据缓存容器
     */
    private void createConfig() {
        // Creates the container only when none exists, so repeated calls during one filter pass
        // append to the same list.
        if (mConfigData == null) {
            mConfigData = new ConfigData();
            mConfigData.handlers = new ArrayList<>();
        }
    }

    /**
     * 更新配置数据
     */
    private void updateConfig (ConfigData config) {
        // A null config or handler list leaves mConfigData as it is. The stored JSON is read once
        // per pass; json stays null when nothing has been saved yet.
        if (config != null && config.handlers != null) {

            String result = Storage.read();
            JSONObject json = null;
            if (!TextUtils.isEmpty(result)) {
                json = JSONObject.parseObject(result);
            }

            for (SceneItem obj : config.handlers) {

                if (obj == null) continue;

                String key = obj.getKey();
                if (TextUtils.isEmpty(key) || obj.showStrategy == null) {
                    continue;
                }

                //策略次数
                if (SHOW_STRATEGY_TIMES.equals(obj.showStrategy.type)) {
                    // A missing count means the scene never ran, so it is kept. Example with
                    // interval "3": counts 0, 1 and 2 keep the scene; after the third execution, 3
                    // is not below 3 and the scene is dropped. Once the map is gone after
                    // onDestroy, a times scene is neither kept nor passed on to the time checks.
                    if (mActionTimes != null) {
                        Integer value = mActionTimes.get(key);
                        if (value != null) {
                            if (value < NumberParser.parseInt(obj.showStrategy.interval)) {
                                //可以显示的
                                createConfig();
                                mConfigData.handlers.add(obj);
                            }
                            //处理结束
                            continue;
                        } else {
                            //可以显示的
                            createConfig();
                            mConfigData.handlers.add(obj);
                            //处理结束
                            continue;
                        }
                    }
                } else if (json != null) {

                    // A missing timestamp leaves time at 0, which handlerTimeSpaceConfig treats as
                    // never executed. Once any JSON has been stored, a scene whose type matches
                    // neither time constant is not kept.
                    long time = 0;
                    if(SHOW_STRATEGY_TAOLIVE.equals(obj.showStrategy.type)) {
                        if (json.get(KEY_LastExitTaoLive) != null) {
                            time = json.getLongValue(KEY_LastExitTaoLive);
                        }
                        handlerTimeSpaceConfig(obj, time);
                    } else if (SHOW_STRATEGY_SECONDS.equals(obj.showStrategy.type)) {
                        JSONObject item = json.getJSONObject(key);
                        if (item != null) {
                            time = item.getLongValue(KEY_LastShowTime);
                        }
                        handlerTimeSpaceConfig(obj, time);
                    }
                } else {
                    //没有执行过，可以显示的
                    createConfig();
                    // While nothing has been stored yet, every scene whose strategy is not "times"
                    // is kept, whatever its type.
                    mConfigData.handlers.add(obj);
                }
            }
        }

    }

    /**
     * Keeps the scene when no time was recorded, or when strictly more whole seconds than interval
     * have passed. Example: interval "40" and exit saved at 1,000,000 ms; at 1,041,000 the gap is
     * 41 > 40 and the scene is kept, while at 1,040,999 the gap is 40 and it is dropped.
     */
    private void handlerTimeSpaceConfig(SceneItem scene, long originTime) {
        if (0 != originTime) {
            if (getSecondsSpace(originTime, System.currentTimeMillis()) > NumberParser.parseLong(scene.showStrategy.interval)) {
                //可以显示的
                createConfig();
                mConfigData.handlers.add(scene);
            }
        } else {
            //没有执行过，可以显示的
            createConfig();
            mConfigData.handlers.add(scene);
        }
    }

}
