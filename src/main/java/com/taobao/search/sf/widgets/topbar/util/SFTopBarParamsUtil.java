/*
 * Turns the top bar's selection into search params by walking its buttons in list order. A
 * "normal" button gives its own params only when it is selected. A "dropList" button gives the
 * params of each of its selected cells. isParamsSelected runs the other way, testing a param map
 * against the datasource's current params. A null input at any level is logged and the call
 * returns, so nothing is set from that branch.
 */
package com.taobao.search.sf.widgets.topbar.util;

import android.text.TextUtils;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarDropListCellBean;
import com.taobao.search.sf.datasource.CommonBaseDatasource;

import java.util.List;
import java.util.Map;

/**
 * Copies the selected top bar state into the result page datasource's params, and checks whether a
 * param set is currently applied (the result pages' form of mmd's TopBarParamsUtil).
 */
public class SFTopBarParamsUtil {

    /**
     * Only the two button types are handled; any other type is ignored. Params are only added or
     * overwritten, never removed. When two buttons set one key, the later button in the list wins.
     */
    public static void convertSelectedToParams(TopBarBean data, CommonBaseDatasource dataSource) {
        if (data == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertSelectedToParams:bean为空");
            return;
        }

        if (dataSource == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertSelectedToParams:datasource为空");
            return;
        }

        List<TopBarButtonBean> buttonBeanList = data.topBarButtonList;
        if (buttonBeanList == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertSelectedToParams:buttonBeanList为空");
            return;
        }

        for (TopBarButtonBean buttonBean : buttonBeanList) {
            if ("normal".equals(buttonBean.type)) {
                convertNormalButtonToParams(buttonBean, dataSource);
            } else if ("dropList".equals(buttonBean.type)) {
                convertDropListButtonToParams(buttonBean, dataSource);
            }
        }
    }

    private static void convertNormalButtonToParams(TopBarButtonBean buttonBean, CommonBaseDatasource dataSource) {
        if (buttonBean == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertNormalButtonToParams:buttonBean为空");
            return;
        }

        // An unselected button adds nothing, and it clears nothing either: a key that an earlier
        // call set keeps its value in the datasource.
        if (! buttonBean.isSelected) {
            SearchLog.Logd("TopBarParamConvertUtil", "convertNormalButtonToParams:button未选中");
            return;
        }

        if (buttonBean.params == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertNormalButtonToParams:params为空");
            return;
        }

        for (Map.Entry<String, String> param : buttonBean.params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            // Entries with an empty key or value are skipped rather than set empty. The datasource
            // keeps whatever value it already had for that key.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                SearchLog.Logd("TopBarParamConvertUtil", "convertNormalButtonToParams:key或value为空");
                continue;
            }

            dataSource.setParam(key, value);
        }
    }

    private static void convertDropListButtonToParams(TopBarButtonBean buttonBean, CommonBaseDatasource dataSource) {
        if (buttonBean == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertDropListButtonToParams:buttonBean为空");
            return;
        }

        if (buttonBean.dropListBean == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertDropListButtonToParams:dropListBean为空");
            return;
        }

        // The drop list button's own isSelected is not checked here; only its cells' flags matter.
        List<TopBarDropListCellBean> cellBeanList = buttonBean.dropListBean.subList;
        if (cellBeanList == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertDropListButtonToParams:cellBeanList为空");
            return;
        }

        // Several selected cells can each add params. On a shared key the last selected cell in
        // the list wins.
        for (TopBarDropListCellBean cellBean : cellBeanList) {
            convertDropListCellToParams(cellBean, dataSource);
        }
    }

    private static void convertDropListCellToParams(TopBarDropListCellBean cellBean, CommonBaseDatasource dataSource) {
        if (cellBean == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertDropListCellToParams:cellBean为空");
            return;
        }

        if (! cellBean.isSelected) {
            SearchLog.Logd("TopBarParamConvertUtil", "convertDropListCellToParams:cellBean未选中");
            return;
        }

        if (cellBean.params == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "convertDropListCellToParams:params为空");
            return;
        }

        for (Map.Entry<String, String> param : cellBean.params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                SearchLog.Logd("TopBarParamConvertUtil", "convertDropListCellToParams:key或value为空");
                continue;
            }

            dataSource.setParam(key, value);
        }
    }

    /**
     * True only when every entry is found by containParam. For example, {"sort": "price"} passes
     * only if the datasource's "sort" param is "price". A null or empty map gives false, not a
     * vacuous true.
     */
    public static boolean isParamsSelected(Map<String, String> params, CommonBaseDatasource dataSource) {
        if (params == null || params.size() == 0) {
            SearchLog.Loge("TopBarParamConvertUtil", "isParamsSelected:params为空");
            return false;
        }

        if (dataSource == null) {
            SearchLog.Loge("TopBarParamConvertUtil", "isParamsSelected:datasource为空");
            return false;
        }

        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            // A single empty key fails the whole check. An empty value, unlike in the conversion
            // methods, is not skipped: it goes to containParam as it is.
            if (TextUtils.isEmpty(key)) {
                SearchLog.Loge("TopBarParamConvertUtil", "isParamsSelected:参数key为空");
                return false;
            }
            // The first entry that does not match ends the loop with false; later entries are not
            // checked.
            if (! dataSource.containParam(key, value)) {
                SearchLog.Logd("TopBarParamConvertUtil", "isParamsSelected:参数值不一致");
                return false;
            }
        }

        return true;
    }
}
