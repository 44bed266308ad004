/*
 * Converts the server's JSON array of package entries into ExpressionPkg objects, each tagged with
 * the user id passed to the constructor. ExpressionPkgController.loadExpressionPkgs uses it to
 * build the list page.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressionpkgs.remote.jdy;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionPkgListApiParser {

    private String userId;

    public ExpressionPkgListApiParser(String userId) {
        this.userId = userId;
    }

    /**
     * A null array returns null. Each element is read as a string and reparsed as an object, and
     * the output keeps input order.
     */
    public List<ExpressionPkg> parse(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }

        int count = jsonArray.length();
        List<ExpressionPkg> list = new ArrayList<ExpressionPkg>(count);
        for (int i = 0; i < count; i++) {
            // An entry that fails JSON parsing is dropped and the loop continues, so the list can
            // be shorter than the array.
            try {
                String str = jsonArray.getString(i);
                JSONObject json = new JSONObject(str);
                ExpressionPkg expressionPkg = ExpressionPkg.fromApiJson(json);
                expressionPkg.setUserId(userId);
                list.add(expressionPkg);
            }
            catch (JSONException e) {}
        }
        return list;
    }
}
