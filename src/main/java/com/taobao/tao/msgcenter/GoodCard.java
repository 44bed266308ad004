package com.taobao.tao.msgcenter;

import com.alibaba.fastjson.JSONObject;

/**
 * A goods card that the share-goods chooser gives back: its fields go on to the page as given.
 */
public class GoodCard extends JSONObject {
}
