/*
 * Describes a scene by its id, its channel (defaulting to -1), a triggering Behavior, its
 * ActionItems and a ShowStrategy, and builds a key from them.
 */
package com.taobao.taolivehome.recommend.model;

import android.text.TextUtils;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SceneItem implements IMTOPDataObject{
    public String sceneId;
    public int channelId = -1;

    //触发的行为
    public Behavior behavior;
    //行为对应的动作
    public ArrayList<ActionItem> actions;

    public ShowStrategy showStrategy;

    /**
     * Joins sceneId, channelId, behavior type and each card type with no separator, e.g. "s1", -1,
     * "click", card "A" gives "s1-1clickA"; returns null when sceneId is empty.
     */
    public String getKey(){
        if(TextUtils.isEmpty(sceneId))
            return null;
        StringBuilder sb = new StringBuilder(sceneId);
        sb.append(channelId);
        if(behavior != null){
            sb.append(behavior.type);
            if(behavior.cardTypes != null){
                for(Behavior.CardType cardType : behavior.cardTypes){
                    sb.append(cardType.type);
                }
            }
        }
        return sb.toString();
    }
}
