/*
 * Loads router configuration from two app assets. First, web_page.properties is read as UTF-8 and
 * handed to WebPageFragment as its rules. Then page.json is parsed with fastjson into a
 * RouterConfigModel, and each of its items becomes a RouterRule through RouterAdapter.toRule. The
 * two loads run in this order and reuse one stream variable, each closed in its own finally block.
 */
package com.taobao.htao.android.common.router;

import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.IOUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.router.rule.RouterRule;
import com.taobao.htao.android.common.model.config.RouterConfigItem;
import com.taobao.htao.android.common.model.config.RouterConfigModel;
import com.taobao.htao.android.common.webview.WebPageFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RuleParser {
    private static final String TAG = "RuleParser";

    @SuppressWarnings("resource")
    public static List<RouterRule> parseRouterRuleList() {
        AssetManager assets = TAF.application().getAssets();

        List<RouterRule> rules = new ArrayList<RouterRule>();

        InputStream in = null;
        try {
            in = assets.open("web_page.properties");
            Properties p = new Properties();
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            WebPageFragment.setRules(p);
        } catch (IOException e) {
            TLog.e(TAG, "load web page rule error", e);
            // A failure on the properties file returns the empty list at once, so page.json is not
            // read and no router rules load.
            return rules;
        } finally {
            closeQuietly(in);
        }

        try {
            in = assets.open("page.json");

            String content = IOUtil.toString(in, StandardCharsets.UTF_8.name());

            // If an IOException occurs here, the rules already added are kept and returned. Parse
            // exceptions from fastjson are not caught in this method.
            RouterConfigModel model = JSON.parseObject(content, RouterConfigModel.class);
            for (RouterConfigItem rule : model.getRuleList()) {
                RouterRule target = RouterAdapter.toRule(rule);

                if (target != null) {
                    rules.add(target);
                }
            }
        } catch (IOException e) {
            TLog.e(TAG, "load page rule error", e);
        } finally {
            closeQuietly(in);
        }

        return rules;
    }

    /**
     * Null streams are skipped and close errors are only logged, so this call never throws from a
     * finally block.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            TLog.e(TAG, "close asset stream error", e);
        }
    }
}
