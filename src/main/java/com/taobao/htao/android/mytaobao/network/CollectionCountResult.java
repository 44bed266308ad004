/*
 * Parses a response JSON into favourite, footprint and follow counts and their URLs. The
 * constructor reads data.favModule and, when present, builds a CollectionCountStatusInfo from it.
 * That nested class writes its results into static fields, so the latest successful parse is
 * shared by every reader and overwrites the previous one.
 */
package com.taobao.htao.android.mytaobao.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 获取我的淘宝4.0 - 魔镜接口返回结果
 */
public class CollectionCountResult {

  public CollectionCountStatusInfo collectionCountStatusInfo;

  public CollectionCountResult(JSONObject o) {
    parseJson(o);
  }

  private static final String JSON_KEY_DATA = "data";
  private static final String JSON_KEY_FAV_MODULE = "favModule";

  private void parseJson(JSONObject o) {

    // A missing "data" or "favModule" key makes getJSONObject throw JSONException, which is caught
    // and printed, leaving collectionCountStatusInfo null.
    try {
      JSONObject data = o.getJSONObject(JSON_KEY_DATA);
      if (data != null) {
        JSONObject  favModule = data.getJSONObject(JSON_KEY_FAV_MODULE);  //获取favModule数据
        if (favModule != null) {
          collectionCountStatusInfo = new CollectionCountStatusInfo(favModule);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  public static class CollectionCountStatusInfo {
    private static String JSON_KEY_FAVORITE_CNT = "favoriteCnt";
    private static String JSON_KEY_FOOT_PRINT_CNT = "footprintCnt";
    private static String JSON_KEY_FOLLOW_CNT = "followCnt";

    private static String JSON_KEY_NUM = "num";
    private static String JSON_KEY_URL = "url";
    /**
     * Counts read 0 and URLs read null until a parse assigns them.
     */
    public static int FAVORITE_COUNT = 0;
    public static int FOOT_PRINT_COUNT = 0;
    public static int FOLLOW_COUNT = 0;
    public static String FAVORITE_URL;
    public static String FOOT_PRINT_URL;
    public static String FOLLOW_URL;

    /**
     * Each of the three sub-objects must hold both "num" and "url". A missing key throws out of
     * the constructor, and static fields assigned before the throw keep their new values while the
     * rest keep their old ones.
     */
    public CollectionCountStatusInfo(JSONObject o) throws JSONException {
      FAVORITE_COUNT = o.getJSONObject(JSON_KEY_FAVORITE_CNT).getInt(JSON_KEY_NUM);
      FOOT_PRINT_COUNT = o.getJSONObject(JSON_KEY_FOOT_PRINT_CNT).getInt(JSON_KEY_NUM);
      FOLLOW_COUNT = o.getJSONObject(JSON_KEY_FOLLOW_CNT).getInt(JSON_KEY_NUM);

      FAVORITE_URL = o.getJSONObject(JSON_KEY_FAVORITE_CNT).getString(JSON_KEY_URL);
      FOOT_PRINT_URL = o.getJSONObject(JSON_KEY_FOOT_PRINT_CNT).getString(JSON_KEY_URL);
      FOLLOW_URL = o.getJSONObject(JSON_KEY_FOLLOW_CNT).getString(JSON_KEY_URL);
    }
  }
}
