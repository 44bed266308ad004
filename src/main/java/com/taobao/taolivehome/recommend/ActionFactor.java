/*
 * Maps a recommendation action type string to a new Action instance.
 */
package com.taobao.taolivehome.recommend;

import android.text.TextUtils;

import com.taobao.taolivehome.recommend.action.Action;
import com.taobao.taolivehome.recommend.action.DialogAction;
import com.taobao.taolivehome.recommend.action.InsertAction;
import com.taobao.taolivehome.recommend.action.ReRankAction;
import com.taobao.taolivehome.recommend.action.ReloadAction;

/**
 * 行为的工厂类
 */

public class ActionFactor {

    /**
     * Matching is exact and case-sensitive. "rerank", "reload", "insert" and "dialog" each yield a
     * new instance, while null, empty, "Rerank" or any other string return null, so callers must
     * check the result.
     */
    public static Action createAction(String type) {
        Action result = null;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "rerank":
                    result = new ReRankAction();
                    break;
                case "reload":
                    result = new ReloadAction();
                    break;
                case "insert":
                    result = new InsertAction();
                    break;
                case "dialog":
                    result = new DialogAction();
                    break;
            }
        }
        return result;
    }
}
