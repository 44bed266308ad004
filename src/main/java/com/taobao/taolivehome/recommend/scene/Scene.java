/*
 * Serves as the base for recommendation scenes: run checks the SceneItem against the current
 * channel, the recorded behavior and its action list, builds an Action from the first action entry
 * with this scene as its callback, then calls execute. The default execute runs that action and,
 * on success, records the scene in RecConfig; subclasses override execute to change this.
 * setSceneConfig must be called before run, since a null config makes run return false.
 */
package com.taobao.taolivehome.recommend.scene;

import android.content.Context;

import com.taobao.taolivehome.recommend.ActionFactor;
import com.taobao.taolivehome.recommend.BehaviorManager;
import com.taobao.taolivehome.recommend.RecConfig;
import com.taobao.taolivehome.recommend.action.Action;
import com.taobao.taolivehome.recommend.action.IActionCallback;
import com.taobao.taolivehome.recommend.model.ActionItem;
import com.taobao.taolivehome.recommend.model.SceneItem;
import com.taobao.taolivehome.utils.GlobalValues;
import com.taobao.taolivehome.utils.TaoLog;

/**
 * 场景基类
 */
public abstract class Scene implements IActionCallback {

    private String mScene;
    protected Context mContext;
    private Action mAction;

    private SceneItem mSceneConfig;

    public Scene(Context context, String scene) {
        mContext = context;
        mScene = scene;
    }

    public void setAction(Action action) {
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }

    public void setSceneConfig(SceneItem config) {
        mSceneConfig = config;
    }

    /**
     * true:已执行 false:未执行
     */
    public boolean run() {
        // 先判断channel是否匹配，再判断behavior是否匹配，最后检查是否配置了action
        if (mSceneConfig == null
                || (mSceneConfig.channelId != -1 && mSceneConfig.channelId != GlobalValues.getCurrentChannel())
                    || !BehaviorManager.getInstance().matchBehavior(mSceneConfig.behavior)
                || (mSceneConfig.actions == null || mSceneConfig.actions.size() <= 0)) {
            // A channelId of -1 matches any channel; a config with channelId 3 runs only while
            // GlobalValues reports channel 3.
            return false;
        }
        // Only the first configured action is used; later entries are ignored.
        ActionItem config = mSceneConfig.actions.get(0);
        if(config == null){
            return false;
        }

        boolean executed = false;

        // A fresh Action replaces the previous one on each run that gets this far, so execute sees
        // the current config through getAction.
        createAction(config);

        // An exception from a subclass's execute is logged and reported as not executed instead of
        // reaching the caller.
        try {
            executed = execute();
        } catch (Exception e) {
            TaoLog.logw("Scene", "Scene execute exception: " + e.toString());
        }

        return executed;
    }

    /**
     * If ActionFactor returns null for the type, the null is still stored, which makes the default
     * execute return false.
     */
    private void createAction(ActionItem config){
        Action action = ActionFactor.createAction(config.type);
        if (action != null) {
            action.setConfig(config);
            action.setCallback(this);
        }

        setAction(action);
    }

    public boolean execute() {
        boolean executed = false;
        Action action = getAction();
        if (action != null) {
            executed = action.execute();
            if (executed) {
                RecConfig.getInstance().saveExecutedScene(mSceneConfig);
            }
        }

        return executed;
    }

    public void reset() {

    }

    /**
     * Drops the context reference; ExitTaoLiveScene extends this to release its handler, dialog
     * and view holder.
     */
    public void destroy() {
        mContext = null;
    }
}
