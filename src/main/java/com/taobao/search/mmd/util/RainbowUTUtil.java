package com.taobao.search.mmd.util;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.Map;

/**
 * Click tracking of the search pages: a control click of the current page, with its arguments as
 * "key=value" pairs.
 */
public class RainbowUTUtil {

    public static void ctrlClicked(String ctrlName) {
        TBS.Adv.ctrlClicked(CT.Button, ctrlName);
    }

    public static void ctrlClicked(String ctrlName, Map<String, String> args) {
        if (args == null || args.isEmpty()) {
            ctrlClicked(ctrlName);
            return;
        }
        String[] pairs = new String[args.size()];
        int i = 0;
        for (Map.Entry<String, String> arg : args.entrySet()) {
            pairs[i++] = arg.getKey() + "=" + arg.getValue();
        }
        TBS.Adv.ctrlClicked(CT.Button, ctrlName, pairs);
    }
}
