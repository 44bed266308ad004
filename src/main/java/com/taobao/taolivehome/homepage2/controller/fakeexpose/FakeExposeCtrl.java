/*
 * Tracks the account IDs exposed between list refreshes and builds a JSON summary of them for the
 * next request. The constructor restores saved state from LocalStore, and recordExpose adds IDs.
 * buildExposeJson reports the IDs and clears them while advancing the refresh timestamp.
 * saveExposeData writes the state back only when a caller invokes it.
 */
package com.taobao.taolivehome.homepage2.controller.fakeexpose;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.Globals;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tb.LocalStore;
import tb.AppLogger;

public class FakeExposeCtrl {

  private static final String KEY_FAKE_EXPOSE = "KEY_FAKE_EXPOSE";

  /**
   * Stored as JSON under KEY_FAKE_EXPOSE; a refresh time of zero means no refresh has been
   * recorded yet.
   */
  public static class ExposeData implements Serializable {

    /**
     * 上次刷新的时间
     */
    public long mLastRefreshTime = 0;

    /**
     * 两次刷新之间的曝光列表
     */
    public Set<Long> mExposeList = new HashSet<>();
  }

  /**
   * The numeric code of each value is what is sent as requestType.
   */
  public enum RefreshType {

    /**
     * 手下刷新
     */
    PULL(1),
    /**
     * tab刷新
     */
    TAB(2),

    /**
     * 加载更多
     */
    MORE(3);

    int type;

    RefreshType(int type) {
      this.type = type;
    }

    int getType() {
      return type;
    }
  }

  private ExposeData exposeData;

  /**
   * A missing, empty or unparsable stored string falls back to a fresh ExposeData, so exposeData
   * is never null after construction.
   */
  public FakeExposeCtrl() {
    String data = LocalStore.getString(Globals.getApplication(), KEY_FAKE_EXPOSE);
    if(!TextUtils.isEmpty(data)) {
      try {
        exposeData = JSON.parseObject(data, ExposeData.class);
      } catch (Exception ignore) {
      }
    }
    if(exposeData == null) {
      exposeData = new ExposeData();
    }
  }

  public JSONObject buildExposeJson(RefreshType refreshType, List<Long> lastDataAccountIdList) {
    long curTime = System.currentTimeMillis();
    // On the very first build the timestamp is seeded with the current time, so the reported
    // interval is 0.
    if(0 == exposeData.mLastRefreshTime) {
      exposeData.mLastRefreshTime = curTime;
    }
    // Example: last refresh at 10000 ms and now at 25500 ms gives 15500 ms, which is sent as
    // requestInterval 15 because the division truncates.
    long timeInterval = curTime - exposeData.mLastRefreshTime;
    exposeData.mLastRefreshTime = curTime;
    String sRequestExposeList = joinIds(lastDataAccountIdList);
    String sLoadMoreExposeList = joinIds(exposeData.mExposeList);
    // The set is cleared before the JSON is built, so even a null return uses up the recorded IDs.
    exposeData.mExposeList.clear();
    try {
      JSONObject expose = new JSONObject();
      expose.put("requestInterval", timeInterval / 1000);
      expose.put("requestExpoList", sRequestExposeList);
      if(RefreshType.MORE == refreshType) {
        expose.put("loadMoreExposeList", sLoadMoreExposeList);
      }
      expose.put("requestType", refreshType.getType());
      return expose;
    } catch (Exception exp) {
      AppLogger.error("FakeExpose", "to json exp.", exp);
      return null;
    }
  }

  public JSONObject buildExposeJsonFromList(RefreshType refreshType) {
    // The copy is taken before buildExposeJson clears the set, so the same IDs appear in
    // requestExpoList and, for MORE, in loadMoreExposeList.
    return buildExposeJson(refreshType, new ArrayList<>(exposeData.mExposeList));
  }

  public void recordExpose(Long id) {
    exposeData.mExposeList.add(id);
  }

  public void saveExposeData() {
    if(null != exposeData) {
      try {
        LocalStore.putString(Globals.getApplication(), KEY_FAKE_EXPOSE, JSON.toJSONString(exposeData));
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Joins with commas and no trailing separator, so 3, 7, 9 becomes "3,7,9"; a null or empty
   * collection yields "".
   */
  private String joinIds(final Collection<Long> list) {
    if (list == null) {
      return "";
    }
    Iterator<Long> it = list.iterator();
    if (!it.hasNext()) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (; ; ) {
      sb.append(it.next());
      if (!it.hasNext()) {
        return sb.toString();
      }
      sb.append(',');
    }
  }
}
