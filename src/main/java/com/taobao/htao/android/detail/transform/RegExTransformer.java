/*
 * Rewrites a URL using a list of rules that is read from remote config as a JSON array on every
 * call. transform reads the config string, getTransformRules turns each array element into a
 * TransformRule, and doTransform passes the URL through the rules in array order, so each rule
 * gets the previous rule's output. A rule acts only when its pattern matches the whole URL. It
 * then either puts encoded query parameters in front of the existing query or swaps the text
 * captured by its first group for a fixed string. A rule that throws leaves the URL as that rule
 * received it.
 */
package com.taobao.htao.android.detail.transform;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegExTransformer implements IUrlTransformer {

    private static final String ORANGE_KEY_REGULAR_TRANSFORM = "regex_transform";

    @Override
    public String transform(String url) {
        // Config is read from the htao_detail namespace on every call and is not cached, so a
        // changed rule set applies to the next URL; the empty default skips all rewriting.
        String rule = OrangeConfig.getInstance().getConfig("htao_detail", ORANGE_KEY_REGULAR_TRANSFORM, "");
        if (!TextUtils.isEmpty(rule)) {
            // Before JSON parsing, each backslash becomes three, so a rule text with one backslash
            // ends up with three. The step is skipped when a run of three backslashes already
            // appears anywhere in the text.
            if (rule.contains("\\") && !rule.contains("\\\\\\")) {
                rule = rule.replace("\\", "\\\\\\");
            }
            List<TransformRule> transformRules = getTransformRules(rule);
            url = doTransform(url, transformRules);
        }
        return url;
    }

    /**
     * Returns null when the text is not a JSON array. If an element fails partway through, the
     * rules built so far are kept and returned.
     */
    private List<TransformRule> getTransformRules(String json) {
        List<TransformRule> transformRules = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();

            transformRules = new ArrayList<>();
            for (int index = 0; index < length; index++) {
                JSONObject transform = jsonArray.getJSONObject(index);
                transformRules.add(new TransformRule(transform));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return transformRules;
    }

    /**
     * Returns the input unchanged for an empty URL or a null or empty rule list; otherwise each
     * rule sees the result of the one before it.
     */
    private String doTransform(String url, List<TransformRule> transformRules) {
        String ret = url;
        if (!TextUtils.isEmpty(url)) {
            if (transformRules != null && !transformRules.isEmpty()) {
                for (TransformRule transformRule : transformRules) {
                    ret = transformRule.transform(ret);
                }
            }
        }
        return ret;
    }

    /**
     * One config entry: a regex that must match the whole URL, an action name and an argument
     * string. An action name other than add_params or replace leaves the URL unchanged.
     */
    private static class TransformRule implements IUrlTransformer {

        private static final String ACTION = "action";
        private static final String ACTION_ADD_PARAMS = "add_params";
        private static final String ACTION_REPLACE = "replace";
        private static final String RULE = "rule";
        private static final String ARGS = "args";

        private String mRule;
        private String mAction;
        private String mArgs;

        public TransformRule(JSONObject jsonObject) {
            // Missing keys become empty strings, so an entry without a rule compiles to an empty
            // pattern that matches only an empty string.
            mRule = jsonObject.optString(RULE, "");
            mAction = jsonObject.optString(ACTION, "");
            mArgs = jsonObject.optString(ARGS, "");
        }

        @Override
        public String transform(String url) {
            String ret = url;
            try {
                // The pattern is compiled again on every call. Any exception, such as a bad
                // pattern or a replace rule with no capturing group, is caught and the input is
                // returned.
                Pattern pattern = Pattern.compile(mRule);

                Matcher matcher = pattern.matcher(url);
                // matches() requires the entire URL to match, not just a part of it.
                if (matcher.matches()) {
                    if (TextUtils.equals(ACTION_ADD_PARAMS, mAction)) {
                        ret = addParams(ret, mArgs);
                    } else if (TextUtils.equals(ACTION_REPLACE, mAction)) {
                        // Group 1 names the text to swap, and every occurrence of that literal
                        // text is replaced, not only the matched position: for URL "x/y/x" with
                        // group 1 "x" and args "z", the result is "z/y/z".
                        ret = replace(ret, matcher.group(1), mArgs);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Puts the encoded pairs in front of any existing query. With args k=v, "a?x=1" becomes
         * "a?k=v&x=1", "a#f" becomes "a?k=v#f" and "a" becomes "a?k=v". Invalid args, or args that
         * encode to nothing, leave the URL unchanged.
         */
        private String addParams(String url, String args) {
            String query = url;
            if (isValidQueryParams(args)) {
                String encodedParams = encodeParams(args);
                if (!TextUtils.isEmpty(encodedParams)) {
                    int qIndex = url.indexOf('?');
                    // A '?' at index 0 fails this test, so the fragment branch handles it.
                    if (qIndex > 0) {
                        String temp = url;
                        String head = temp.substring(0, qIndex + 1);
                        String tail = temp.substring(qIndex + 1);

                        query = head + encodedParams + "&" + tail;
                    } else {
                        int fIndex = url.indexOf('#');
                        if (fIndex > 0) {
                            String temp = url;
                            String head = temp.substring(0, fIndex);
                            String tail = temp.substring(fIndex);

                            query = head + "?" + encodedParams + tail;
                        } else {
                            query = query + "?" + encodedParams;
                        }
                    }
                }
            }
            return query;
        }

        /**
         * Only checks for at least one '='; encodeParams checks each pair.
         */
        private boolean isValidQueryParams(String queryParams) {
            return !TextUtils.isEmpty(queryParams)
                    && queryParams.indexOf('=') >= 0;
        }

        /**
         * Percent-encodes each key and value separately and joins them with '&', so "a b=1&c=2"
         * gives "a%20b=1&c=2". Returns an empty string as soon as an item is empty or does not
         * split into exactly one key and one value, so "a=1&&b=2", "a=" and "a=b=c" all yield
         * nothing.
         */
        private String encodeParams(String params) {
            String ret = "";
            StringBuilder builder = new StringBuilder();
            String[] array = params.split("&");
            int length = array.length;
            for (int i = 0; i < length; i++) {
                String item = array[i];
                if (TextUtils.isEmpty(item)) {
                    return ret;
                }
                String[] keyValue = item.split("=");
                if (keyValue.length != 2) {
                    return ret;
                }
                String encodeKey = Uri.encode(keyValue[0]);
                String encodeValue = Uri.encode(keyValue[1]);
                builder.append(encodeKey).append("=").append(encodeValue);
                if (i < length - 1) {
                    builder.append("&");
                }
            }
            return builder.toString();
        }

        /**
         * Does nothing when any of the three strings is empty, so a rule with empty args or an
         * empty group 1 leaves the URL unchanged.
         */
        private String replace(String url, String toBeReplaced, String replacement) {
            String ret = url;
            if (!TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty(toBeReplaced)
                    && !TextUtils.isEmpty(replacement)) {
                ret = url.replace(toBeReplaced, replacement);
            }
            return ret;
        }
    }
}
