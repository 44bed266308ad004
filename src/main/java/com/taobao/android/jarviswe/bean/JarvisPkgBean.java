/*
 * Plain data holder for one package or solution entry: public fields that are filled from JSON
 * config. isBeta and isSelected are set while a debug task list is built.
 */
package com.taobao.android.jarviswe.bean;

import org.json.JSONObject;

/**
 * Describe the pkg bean model of jarvis
 */

public class JarvisPkgBean {
    /**资源类型*/
    public String type;

    public String url;
    public String mmd5;

    /**mix缓存资源*/
    public JSONObject mix;

    /**用于记录资源是否需要异步下载*/
    public JSONObject resource;

    /**用于记录线上更新的版本号*/
    public String version;

    /**业务群名*/
    public String cln;

    /**mix资源相关配置项*/
    public JSONObject sceneConfig;
    public JSONObject solutionConfig;
    public String solutionName;
    public String totalBuckets;
    public String abtestType;
    public String sceneName;
    public String sceneAbtestName;
    public String priority;
    public String async;

    /**表示new是否使用mix资源*/
    public String oldRes;
    public JSONObject beta;
    /**
     * In a task list, a solution that has a beta part appears as two beans that share a taskName.
     * This flag tells them apart.
     */
    public boolean isBeta;
    public boolean isSelected;
    /**
     * This is the key setTask matches on, together with isBeta.
     */
    public String triggerId;
    public String taskName;
    public String trigger;
    //一些可能的额外属性, 用于根据不同的type使用
    public JSONObject ea1;

}
