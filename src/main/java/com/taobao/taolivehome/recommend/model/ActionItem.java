/*
 * Describes one configured action: the type picks which Action to build, plus backend parameters.
 */
package com.taobao.taolivehome.recommend.model;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ActionItem implements IMTOPDataObject{
    public String type;//执行的动作
    public HashMap<String, Object> params;//参数，来自后端，根据业务（type）类型来解析
}
