/*
 * Turns a JSON array whose elements are JSON object strings into ExpressionPkg objects, stamping
 * each with the given user id and the current time. Elements that fail to parse are skipped, so
 * the result can be shorter than the array.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.local;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析用户表情包列表
 */
public class UserExpressionPkgListApiParser {

    private String userId;

    public UserExpressionPkgListApiParser(String userId) {
        this.userId = userId;
    }

    /**
     * Returns null only for a null array; an empty array yields an empty list.
     */
    public List<ExpressionPkg> parse(JSONArray expressionPkgListJson) throws JSONException {
        if (expressionPkgListJson == null) {
            return null;
        }
        int length = expressionPkgListJson.length();
        List<ExpressionPkg> expressionPkgs = new ArrayList<ExpressionPkg>(length);
        for (int i = 0; i < length; i++) {
            try {
                String jsonString=expressionPkgListJson.getString(i);
                JSONObject expressionPkgJSONObj = new JSONObject(jsonString);
                ExpressionPkg expressionPkg = new ExpressionPkg();
                ExpressionPkg.fromDBJSONObj(expressionPkg, expressionPkgJSONObj);

                // The parse-time stamp is set here; callers such as the import path may overwrite
                // it.
                expressionPkg.setModifyTime(System.currentTimeMillis());
                expressionPkg.setUserId(userId);

                expressionPkgs.add(expressionPkg);
            } catch (JSONException e) {
            }
        }
        return expressionPkgs;
    }

}
