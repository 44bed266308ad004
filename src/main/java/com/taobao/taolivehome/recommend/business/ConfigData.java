/*
 * Lists scene definitions; Scene.run checks each SceneItem's channel, behavior and actions before
 * acting.
 */
package com.taobao.taolivehome.recommend.business;

import com.taobao.taolivehome.recommend.model.SceneItem;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConfigData implements IMTOPDataObject {
    public ArrayList<SceneItem> handlers;
}
