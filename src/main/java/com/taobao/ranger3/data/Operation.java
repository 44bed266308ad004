/*
 * Rewrites a URI for an experiment bucket. Each of scheme, host and path is taken from this
 * operation when it is non-empty and from the incoming URI otherwise; operate2 instead swaps only
 * a leading path prefix. Both then call operateParams, which merges the configured query pairs
 * with the incoming ones and tags the bucket id into the utparam JSON. Each time the bucket id is
 * tagged, dataHubTrack publishes the experiment and bucket to DataHub.
 */
package com.taobao.ranger3.data;

import android.net.Uri;
import android.text.TextUtils;

import com.ali.ha.datahub.DataHub;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.api.RangerOptions;
import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.Ranger;
import com.taobao.ranger3.biz.IDataObject;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;
import com.taobao.ranger3.util.RangerUtils;

import java.util.HashMap;
import java.util.HashSet;

public class Operation implements IDataObject {
    public String scheme;
    public String host;
    public String path;
    /**
     * Configured query pairs, added ahead of the incoming ones. A value of "<RANGER_DELETE>" drops
     * that incoming key, and "<RANGER_EMPTY>" keeps the key with an empty value.
     */
    public Query[] query;

    public static class Query implements IDataObject {
        public String key;
        public String value;
    }

    Uri operate(ExperData exp, String bucketId, Uri uri) {
        Uri.Builder b = new Uri.Builder();
        if (!TextUtils.isEmpty(scheme)) {
            b.scheme(scheme);
        } else {
            b.scheme(uri.getScheme());
        }
        if (!TextUtils.isEmpty(host)) {
            b.authority(host);
        } else {
            b.authority(uri.getAuthority());
        }
        if (!TextUtils.isEmpty(path)) {
            b.path(path);
        } else {
            b.path(uri.getPath());
        }
        operateParams(exp, bucketId, uri, b);
        return b.build();
    }

    private void operateParams(ExperData exp, String bucketId, Uri uri, Uri.Builder b) {
        HashSet<String> params = null;
        HashMap<String, String> specificKeys = new HashMap<String, String>();
        // params stays null when no pairs are configured, so every incoming key is kept or tagged
        // below.
        if(query != null && query.length > 0){//判断query
            params = new HashSet<String>(query.length);
            for (Query q : query) {
                if ("<RANGER_DELETE>".equals(q.value)) {
                    specificKeys.put(q.key, q.value);
                } else if("<RANGER_EMPTY>".equals(q.value)) {
                    specificKeys.put(q.key, q.value);
                } else{
                    // A configured key wins, so the incoming value for the same key is skipped in
                    // the loop that follows.
                    b.appendQueryParameter(q.key, q.value);
                    params.add(q.key);
                }
            }
        }
        // getQueryParameterNames gives each name once, and getQueryParameter returns the first
        // value, so a repeated incoming key keeps only its first value.
        for (String key : uri.getQueryParameterNames()) {
            if (params != null && params.contains(key)) {
                continue;
            }
            // Marker keys only affect keys present in the incoming URI; a marked key that is
            // absent there is not added.
            if (specificKeys.containsKey(key)) {
                if ("<RANGER_EMPTY>".equals(specificKeys.get(key))) {
                    b.appendQueryParameter(key, "");
                }
                continue;
            }
            if ("utparam".equals(key)) {
                if (TextUtils.isEmpty(uri.getQueryParameter(key))) {
                    continue;
                }
                try {
                    String value = uri.getQueryParameter("utparam");
                    // Tagging example: incoming {"ranger_buckets":"b1"} with bucketId "b2" becomes
                    // "b1", then the configured splitter, then "b2". With no earlier buckets it
                    // becomes just "b2". If parsing yields null, a new object holds only the
                    // bucket.
                    value = RangerUtils.unescapeUtParam(value);
                    JSONObject utJson = JSON.parseObject(value);
                    if (utJson == null) {
                        utJson = new JSONObject();
                    }
                    String originBuckets = utJson.getString("ranger_buckets");
                    if (TextUtils.isEmpty(originBuckets)) {
                        utJson.put("ranger_buckets", bucketId);
                    } else {
                        utJson.put("ranger_buckets", originBuckets + RangerConfig.getBucketSplitter() + bucketId);
                    }
                    b.appendQueryParameter(key, utJson.toString());
                    dataHubTrack(exp, bucketId);
                } catch (Throwable e) {
                    // On any parse or tagging failure the incoming utparam is passed through
                    // unchanged, and no DataHub event is sent.
                    Mtop.monitorException("operate", uri.toString(), e);
                    RangerLog.e(IOUtils.getStacktrace(e));
                    b.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            } else {
                b.appendQueryParameter(key, uri.getQueryParameter(key));
            }
        }
        // Runs when utparam is absent or empty in the incoming URI; the loop above skipped an
        // empty one, so it is not appended twice. When the configured query supplies or marks
        // utparam, the incoming value is left untagged.
        String utParamValue = uri.getQueryParameter("utparam");
        if (TextUtils.isEmpty(utParamValue)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ranger_buckets", bucketId);
            b.appendQueryParameter("utparam", jsonObject.toJSONString());
            dataHubTrack(exp, bucketId);
        }
    }

    // 数据采集
    private void dataHubTrack(ExperData exp, String bucketId) {
        // Nothing is published until RangerEnv.options holds a value. The entry is "expId#name" to
        // "bucketId#name", taken from exp rather than the bucketId argument.
        RangerOptions options = RangerEnv.options.get();
        if (options != null) {
            HashMap<String, String> dht = new HashMap<>();
            dht.put(exp.exp.expId + "#" + exp.exp.name, exp.bucket.bucketId + "#" + exp.bucket.name);
            DataHub.getInstance().publishABTest("ranger", dht);
            // 业务方另有bizName时，同时按该bizName上报
            if (!TextUtils.isEmpty(options.bizName) && !options.bizName.equals("ranger")) {
                DataHub.getInstance().publishABTest(options.bizName, dht);
            }
        }
    }

    /**
     * 按匹配url的路径前缀替换为目标路径
     */
    Uri operate2(ExperData exp, String bucketId, String matchStr, Uri uri) {
        // Example: match path "/a/b", incoming "/a/b/c" and path "/x" become "/a/b/", "/a/b/c/"
        // and "/x/", so the result is "/x/c/", trimmed to "/x/c". Incoming "/a/b" gives "/x". A
        // path without that prefix is kept as is.
        Uri.Builder b = new Uri.Builder();
        if (!TextUtils.isEmpty(scheme)) {
            b.scheme(scheme);
        } else {
            b.scheme(uri.getScheme());
        }
        if (!TextUtils.isEmpty(host)) {
            b.authority(host);
        } else {
            b.authority(uri.getAuthority());
        }
        if (!TextUtils.isEmpty(path)) {
            Uri u = Ranger.parseUrl(matchStr);
            String matchPath = u.getPath();
            if (matchPath == null) {
                matchPath = "/";
            }
            // Both sides get a trailing slash so "/a/bc" does not match the prefix "/a/b".
            if (!matchPath.endsWith("/")) {
                matchPath += "/";
            }
            String originPath = uri.getPath();
            if (originPath == null) {
                originPath = "/";
            }
            String destPath = this.path;
            if (destPath == null) {
                destPath = "/";
            }
            if (!destPath.endsWith("/")) {
                destPath += "/";
            }
            // Only the leading match path is swapped. An incoming path equal to "/a/b" without a
            // trailing slash is matched as well.
            String pathInfo = originPath;
            String originDir = originPath.endsWith("/") ? originPath : originPath + "/";
            if (originDir.startsWith(matchPath)) {
                pathInfo = destPath + originDir.substring(matchPath.length());
                // The slash added for matching is removed only when the incoming path had none. A
                // lone "/" is kept.
                if (!originPath.endsWith("/") && pathInfo.length() > 1) {
                    pathInfo = pathInfo.substring(0, pathInfo.length() - 1);
                }
            }
            b.path(pathInfo);
        } else {
            b.path(uri.getPath());
        }
        operateParams(exp, bucketId, uri, b);
        return b.build();
    }
}
