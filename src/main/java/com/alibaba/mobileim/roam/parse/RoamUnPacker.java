/*
 * Turns roam JSON text into expression package model objects. unpackDir reads a directory listing
 * and sorts its "list" entries by pid prefix ("custom_", "shop_", "team_") into light packages
 * marked with roam status 1. unpackRoamPackage reads one package body's pid and passes the same
 * JSON string to the matching prefix parser, which parses it again. The custom and team parsers
 * also build an Expression for each entry of "list", normalizing its "ext" through safeGetExtend,
 * while the shop parser only records a numeric shop id. Parse failures are printed and become an
 * empty list or null rather than being thrown.
 */
package com.alibaba.mobileim.roam.parse;

import android.text.TextUtils;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.utils.Utils;
import com.alibaba.mobileim.roam.bean.RoamPackageList;
import com.taobao.htao.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫游数据的解包工具
 */
public class RoamUnPacker implements IRoamUnPack{

    /**
     * 将目录JSON数据转换为对象
     */
    @Override
    public RoamPackageList unpackDir(String json) {

        // Null or empty input is replaced by an empty object, so the parse below succeeds and the
        // method returns an empty list.
        if (TextUtils.isEmpty(json)
                || "".equals(json)) {
            json = "{}";
        }

        RoamPackageList roamPackageList = new RoamPackageList();
        try {
        JSONObject rootJO = new JSONObject(json);
            ExpressionPkg item;
            // A missing "list", or one that is not an array, gives an empty list. Since every
            // later read uses opt methods, only the constructor above can throw JSONException.
            JSONArray listJA = rootJO.optJSONArray("list");
            if (listJA == null) {
                return roamPackageList;
            }

            for (int i = 0; i < listJA.length(); i++) {
                JSONObject jo = listJA.optJSONObject(i);
                // optJSONObject returns null for entries that are not objects, so such entries are
                // skipped.
                if (jo == null) {
                    continue;
                }
                // optString gives "" for a missing key, so pid is never null. A pid with no known
                // prefix, including an empty one, matches no branch and is dropped.
                String pid = jo.optString("pid");
                String pname = jo.optString("pname");
                if (pid.startsWith("custom_")) {//自定义漫游表情表情包
                    String logo = jo.optString("logo");
                    item = new ExpressionPkg();
                    item.setRoamId(pid);
                    item.setName(pname);
                    item.setRoamStatus(1);
                    item.setLogoUrl(logo);
                    roamPackageList.list.add(item);
                }  else if (pid.startsWith("shop_")) {//店铺漫游表情包
                    // Shop entries need a numeric sid. For example, "123" becomes 123L, while ""
                    // or "abc" throws NumberFormatException and the entry is skipped.
                    String sid = jo.optString("sid");
                    Long shopId;
                    try {
                        shopId = Long.valueOf(sid);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // Shop entries get no logo URL here, unlike custom and team entries.
                    item = new ExpressionPkg();
                    item.setRoamStatus(1);
                    item.setShopId(shopId);
                    item.setRoamId(pid);
                    item.setName(pname);
                    roamPackageList.list.add(item);
                }else if (pid.startsWith("team_")) {//团队漫游表情包
                    String logo = jo.optString("logo");
                    item = new ExpressionPkg();
                    item.setRoamId(pid);
                    item.setName(pname);
                    item.setRoamStatus(1);
                    item.setLogoUrl(logo);
                    roamPackageList.list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return roamPackageList;
    }

    /**
     * 将漫游表情包数据转换为对象
     */
    @Override
    public ExpressionPkg unpackRoamPackage(String json) {
        // Returns null for unparsable JSON, an empty pid or an unknown prefix. Otherwise the
        // result of the matching parser is returned, and that parser repeats these checks on its
        // own parse.
        try {
            JSONObject rootJo = new JSONObject(json);
            String pid = rootJo.optString("pid");
            if (TextUtils.isEmpty(pid)) {
                return null;
            }
            if (pid.startsWith("custom_")) {//自定义漫游表情表情包
                return unpackCustomRoamPackage(json);
            } else if (pid.startsWith("shop_")) {//店铺漫游表情包
                return unpackShopRoamPackage(json);
            } else if (pid.startsWith("team_")) {//团队漫游表情包
                return unpackTeamRoamPackage(json);
            } else {
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 自定义漫游表情包JSON数据转对象
     * 字段：pid(表情包的id，"custom_"开头)、pname(表情包的名称)、logo、
     * list(表情列表，每项含 url、name、md5、ext)
     */
    public ExpressionPkg unpackCustomRoamPackage(String json) {

        // Returns null for unparsable JSON or an empty pid. A missing or non-array "list" still
        // returns the package, with no expressions added.
        try {
            JSONObject rootJo = new JSONObject(json);
            String pid = rootJo.optString("pid");
            if (TextUtils.isEmpty(pid)) {
                return null;
            }

            String pname = rootJo.optString("pname");
            ExpressionPkg item = new ExpressionPkg();
            item.setRoamId(pid);
            item.setName(pname);

            // Only the exact name "custom_default" takes this branch. It stores the drawable
            // resource id as a decimal string, so the logo value is a resource id in text, not a
            // URL. Any other name uses "logo", or "" when it is absent.
            if ("custom_default".equals(pname)) {
                String logoRes = String.valueOf(String.valueOf(R.drawable.custom_expression_logo));
                item.setLogoUrl(logoRes);
            } else {
                String logo = rootJo.optString("logo");
                item.setLogoUrl(logo);
            }

            // Each object entry becomes an expression with roam status 1. Its "url" is used as
            // both the dynamic and the preview path, and its width and height are derived from
            // that same url.
            JSONArray listJA = rootJo.optJSONArray("list");
            if (listJA != null) {
                for (int j = 0; j < listJA.length(); j++) {
                    JSONObject expressionJo = listJA.optJSONObject(j);
                    if (expressionJo == null) {
                        continue;
                    }
                    Expression expression = new Expression();
                    expression.setRoamStatus(1);
                    String url = expressionJo.optString("url");
                    expression.setDynamicPath(url);
                    expression.setPreviewPath(url);
                    expression.setName(expressionJo.optString("name"));
                    expression.setMd5(expressionJo.optString("md5"));
                    // For example, ".png" becomes "png", and "bmp" or a missing ext becomes "jpg".
                    String mineType = expressionJo.optString("ext");
                    mineType = safeGetExtend(mineType);
                    expression.setMineType(mineType);

                    int w = Utils.safeGetWidth(url);
                    expression.setWidth(w);
                    int h = Utils.safeGetHeight(url);
                    expression.setHeight(h);

                    expression.setPid(item.getPid());
                    item.expressionList.add(expression);
                }

            }
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 店铺漫游表情包JSON数据转对象
     * 字段：pid(表情包的id，"shop_"开头)、pname(表情包的名称)、sid(店铺ID)
     */
    public ExpressionPkg unpackShopRoamPackage(String json) {

        // Returns null for unparsable JSON, an empty pid or an empty or non-numeric sid.
        try {
            JSONObject rootJo = new JSONObject(json);
            String pid = rootJo.optString("pid");
            String pname = rootJo.optString("pname");

            if (TextUtils.isEmpty(pid)) {
                return null;
            }
            // The item is built before sid is checked and is dropped if sid fails. Shop packages
            // carry no logo and no expression list from this JSON.
            ExpressionPkg item = new ExpressionPkg();
            item.setRoamId(pid);
            item.setName(pname);

            String sid = rootJo.optString("sid");
            if (TextUtils.isEmpty(sid)) {
                return null;
            }
            try {
                item.setShopId(Long.valueOf(sid));
            } catch (NumberFormatException e) {
                return null;
            }
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a team package like unpackCustomRoamPackage and returns null for unparsable JSON or
     * an empty pid. The differences are the drawable used for the default logo and the point where
     * the expression pid is set.
     */
    public ExpressionPkg unpackTeamRoamPackage(String json) {
        try {
            JSONObject rootJo = new JSONObject(json);
            String pid = rootJo.optString("pid");
            if (TextUtils.isEmpty(pid)) {
                return null;
            }
            String pname = rootJo.optString("pname");
            ExpressionPkg item = new ExpressionPkg();
            item.setRoamId(pid);
            item.setName(pname);

            // The name tested here is also "custom_default", but the value stored is the team logo
            // drawable id as text.
            if ("custom_default".equals(pname)) {
                String logoRes = String.valueOf(String.valueOf(R.drawable.team_expression_logo));
                item.setLogoUrl(logoRes);
            } else {
                String logo = rootJo.optString("logo");
                item.setLogoUrl(logo);
            }

            JSONArray listJA = rootJo.optJSONArray("list");
            if (listJA != null) {
                for (int j = 0; j < listJA.length(); j++) {
                    JSONObject expressionJo = listJA.optJSONObject(j);
                    if (expressionJo == null) {
                        continue;
                    }
                    Expression expression = new Expression();
                    String url = expressionJo.optString("url");
                    expression.setRoamStatus(1);
                    expression.setDynamicPath(url);
                    expression.setPreviewPath(url);
                    expression.setName(expressionJo.optString("name"));
                    expression.setMd5(expressionJo.optString("md5"));
                    String mineType = expressionJo.optString("ext");
                    mineType = safeGetExtend(mineType);
                    expression.setMineType(mineType);
                    expression.setPid(item.getPid());

                    int w = Utils.safeGetWidth(url);
                    expression.setWidth(w);
                    int h = Utils.safeGetHeight(url);
                    expression.setHeight(h);

                    item.expressionList.add(expression);
                }

            }
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Accepts only "jpg", "png" or "gif", with or without one leading dot, and returns them
     * without the dot. Anything else gives "jpg": empty input, other types and case variants such
     * as ".PNG" or "GIF". For example, ".gif" gives "gif" and ".webp" gives "jpg".
     */
    private String safeGetExtend(String mineType)  {
        if (TextUtils.isEmpty(mineType)) {
            return "jpg";
        }
        if (mineType.startsWith("."))  {
            if (TextUtils.equals(".jpg",mineType) || TextUtils.equals(".png",mineType) || TextUtils.equals(".gif",mineType))  {
                // The argument is a regex, so the dot is escaped. Because the string starts with a
                // dot, only that leading dot is removed.
                mineType = mineType.replaceFirst("\\.","");
            }else{
                mineType = "jpg";
            }
            return mineType;
        }else{
            if (TextUtils.equals("jpg", mineType) || TextUtils.equals("png", mineType) || TextUtils.equals("gif", mineType))  {
                return mineType;
            }else{
                return "jpg";
            }
        }
    }

}
