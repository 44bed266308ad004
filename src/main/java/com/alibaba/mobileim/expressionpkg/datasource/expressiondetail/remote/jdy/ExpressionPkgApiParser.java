/*
 * Turns a JSON array of package details from the remote API into a single ExpressionPkg. Each
 * element becomes a package through ExpressionPkg.fromApiJson and is stamped with the parser's
 * user id. When the element has an "emoticonDO" object with a "previewInfo" array, one Expression
 * is built per preview entry and attached to that package.
 */
package com.alibaba.mobileim.expressionpkg.datasource.expressiondetail.remote.jdy;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionPkgApiParser {
    private String userId;
    public ExpressionPkgApiParser(String userId) {
        this.userId = userId;
    }

    /**
     * A null array raises a RuntimeException. A malformed previewInfo entry makes getJSONObject
     * throw a JSONException. Example: with three elements where only the second and third carry
     * emoticonDO, the second one's package is returned.
     */
    public ExpressionPkg parse(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            throw new RuntimeException("parser jsonArray failed! jsonArray is null.");
        }
        if (jsonArray == null) {
            return null;
        }
        List<ExpressionPkg> list = new ArrayList<>();
        int count = jsonArray.length();
        for (int i = 0; i < count; ++i) {
            JSONObject expressionPkgDetailJson = jsonArray.optJSONObject(i);
            ExpressionPkg expressionPkg = ExpressionPkg.fromApiJson(expressionPkgDetailJson);
            expressionPkg.setUserId(userId);
            JSONObject emoticonDO = expressionPkgDetailJson.optJSONObject("emoticonDO");
            if (null != emoticonDO) {
                JSONArray previewInfo = emoticonDO.optJSONArray("previewInfo");
                if (previewInfo != null) {
                    List<Expression> indexList = new ArrayList<Expression>();
                    for (int j = 0, length = previewInfo.length(); j < length; ++j) {
                        Expression expressionDetail = new Expression();
                        JSONObject expressionDetailJson = previewInfo.getJSONObject(j);
                        // Every parsed expression gets the parse time as its modify time and roam
                        // status 2.
                        expressionDetail.setModifyTime(System.currentTimeMillis());
                        expressionDetail.setRoamStatus(2);
                        // optString yields an empty string when "dynamic_url" is absent. The same
                        // URL is the single input for md5, mime type, height and width.
                        String dynamicUrl = expressionDetailJson.optString("dynamic_url");
                        String md5Url = Utils.safeGetMd5(dynamicUrl);
                        String mimeType = Utils.safeGetSuffix(dynamicUrl);
                        expressionDetail.setMd5(md5Url);
                        expressionDetail.setMineType(mimeType);
                        long height = Utils.safeGetHeight(dynamicUrl);
                        long width = Utils.safeGetWidth(dynamicUrl);
                        expressionDetail.setHeight(height);
                        expressionDetail.setWidth(width);
                        expressionDetail.setName(expressionDetailJson.optString("name"));
                        expressionDetail.setDescription(expressionDetailJson.optString("desc"));
                        expressionDetail.setDynamicPath(dynamicUrl);
                        expressionDetail.setPreviewPath(expressionDetailJson.optString("preview_url"));
                        indexList.add(expressionDetail);
                    }

                    // Each expression takes the pid that fromApiJson set on the package, so all of
                    // them point at their owning package.
                    int indexListSize = indexList.size();
                    for (int index = 0; index < indexListSize; index++) {
                        indexList.get(index).setPid(expressionPkg.getPid());
                    }

                    // The entries are appended to whatever expressionList already holds, but the
                    // count is set to the number of preview entries only.
                    expressionPkg.expressionList.addAll(indexList);
                    expressionPkg.setExpressionCount(indexList.size());
                }

                // A package is kept whenever emoticonDO exists, even with no previewInfo, in which
                // case it has no expressions added here.
                list.add(expressionPkg);

            }
        }
        // Only the first collected package is returned. If no element had an emoticonDO, the list
        // is empty and a JSONException is thrown.
        if (list.isEmpty()) {
            throw new JSONException("parser jsonArray failed! no element has an emoticonDO.");
        }
        return list.get(0);
    }
}
