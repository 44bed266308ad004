/*
 * Serialises roam data to JSON. packDir writes one header object per package under "list", and
 * packRoamPackage writes one package header with its expressions under "list". Both use packHead,
 * which writes pid and pname and then either a shop id or a logo URL, chosen by the roam id's
 * prefix.
 */
package com.alibaba.mobileim.roam.parse;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.roam.bean.RoamPackageList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把漫游目录和漫游表情包写成服务端的JSON，格式与RoamUnPacker读取的相同
 */
public class RoamPacker {

    /** {"list":[{"pid","pname","logo"|"sid"}]} */
    public String packDir(RoamPackageList roamPackageList) {
        JSONObject root = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            // A JSONException leaves the loop before "list" is put, so the result is then just
            // "{}".
            for (ExpressionPkg pkg : roamPackageList.list) {
                list.put(packHead(pkg));
            }
            root.put("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /** 表情包的头信息加表情列表[{"url","name","md5","ext"}] */
    public String packRoamPackage(ExpressionPkg pkg) {
        try {
            JSONObject root = packHead(pkg);
            JSONArray list = new JSONArray();
            // Each expression becomes {url, name, md5, ext}, where url is taken from the dynamic
            // path and ext from the mime type.
            for (Expression expression : pkg.expressionList) {
                JSONObject jo = new JSONObject();
                jo.put("url", expression.getDynamicPath());
                jo.put("name", expression.getName());
                jo.put("md5", expression.getMd5());
                jo.put("ext", expression.getMineType());
                list.put(jo);
            }
            root.put("list", list);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the caller gets an empty JSON object rather than null or a partial
            // package.
            return "{}";
        }
    }

    private JSONObject packHead(ExpressionPkg pkg) throws JSONException {
        JSONObject jo = new JSONObject();
        String roamId = pkg.getRoamId();
        jo.put("pid", roamId);
        jo.put("pname", pkg.getName());
        // A roam id starting with "shop_" writes "sid" in place of "logo"; for example, "shop_12"
        // writes sid, while "abc" or a null id writes logo.
        if (roamId != null && roamId.startsWith("shop_")) {
            jo.put("sid", String.valueOf(pkg.getShopId()));
        } else {
            jo.put("logo", pkg.getLogoUrl());
        }
        return jo;
    }
}
