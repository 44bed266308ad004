/*
 * Builds and queries a tree that narrows a page's experiments by the URL query parameters their
 * match rules name. The public build chooses the parameter with the most distinct rule values and
 * groups the experiments by those values. Each group becomes a child, either a leaf holding its
 * experiments or another indexed level built the same way. get walks the tree with a Uri,
 * collecting the leaves of every branch the parameter's value reaches. A node with non-null values
 * is a leaf; otherwise its indexKey and indexData drive the lookup.
 */
package com.taobao.ranger3.index;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.data.ExperData;
import com.taobao.ranger3.data.MatchRule;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;
import com.taobao.ranger3.util.RangerUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ParamIndex<T extends ExperData> {
    public String indexKey;// 用于索引的参数名
    public String parentValue;// 上级索引值
    public int level;// 当前索引等级，从1开始
    /**
     * Non-null only on leaves; get returns this list itself rather than a copy.
     */
    public List<T> values;
    /**
     * Children keyed by a literal parameter value; the marker keys are held in exist, empty and
     * other instead.
     */
    public HashMap<String, ParamIndex<T>> indexData;
    public ParamIndex<T> exist;// 参数已出现且不为空
    public ParamIndex<T> empty;// 参数未出现或为空
    public ParamIndex<T> other;// 实验未限定该参数

    /** 构建参数索引 */
    public static <T extends ExperData> ParamIndex<T> build(Page page, Collection<T> exps) {
        ParamIndex<T> index;// 实验数量不足或没有合适的参数时不建立索引
        try {
            int needCount = RangerConfig.getParamIndexNeedCount();
            // The root needs at least needCount experiments, and null means the page gets no index
            // at all.
            if (exps == null || exps.size() < needCount) {
                index = null;
            } else {
                String indexKey = getMaxKey(exps, needCount);
                // The root passes its own indexKey as parentValue; deeper levels pass the group
                // key they were built for.
                index = (indexKey == null) ? null : new ParamIndex<T>(page, indexKey, exps, indexKey, 1);
            }
        } catch (Throwable e) {
            Mtop.monitorException("ParamIndex.build", page.url, e);
            RangerLog.e(IOUtils.getStacktrace(e));
            index = null;
        }
        return index;
    }

    /** 构建参数索引 */
    private static <T extends ExperData> ParamIndex<T> build(Page page, Collection<T> exps, int level, String parentValue) {
        ParamIndex<T> index;
        try {
            int needCount = RangerConfig.getParamIndexNeedCount();
            if (exps == null || exps.isEmpty()) {
                index = null;
            } else if (exps.size() < needCount) {
                // Below the root, a small or unsplittable group becomes a leaf instead of null, so
                // its experiments are still returned by get.
                index = new ParamIndex<T>(page, exps, parentValue, level);
            } else {
                String indexKey = getMaxKey(exps, needCount);
                index = (indexKey == null) ? new ParamIndex<T>(page, exps, parentValue, level) : new ParamIndex<T>(page, indexKey, exps, parentValue, level);
            }
        } catch (Throwable e) {
            Mtop.monitorException("ParamIndex.build", page.url, e);
            RangerLog.e(IOUtils.getStacktrace(e));
            index = null;
        }
        return index;
    }

    public ParamIndex() {
    }

    // 叶子节点：直接保存实验列表，不再建立索引
    public ParamIndex(Page page, Collection<T> exps, String parentValue, int level) {
        this.indexKey = null;
        this.parentValue = parentValue;
        this.level = level;
        values = new ArrayList<>(exps);// 复制
        indexData = null;
        exist = null;
        empty = null;
        other = null;
    }

    // 按 indexKey 对实验分组建立索引
    private ParamIndex(Page page, String indexKey, Collection<T> exps, String parentValue, int level) {
        this.indexKey = indexKey;
        this.parentValue = parentValue;
        this.level = level;
        this.values = null;
        if (level < 2) {
            RangerLog.d("页面" + page.pageId + " 实验较多(" + exps.size() + "个)，用 " + indexKey + " 参数建立参数索引");
        } else {
            String pvvv = "当值为" + parentValue + "时";
            // These marker strings name the exist, empty and other children; any other parentValue
            // is a literal parameter value.
            if ("<RANGER_EXIST>".equals(parentValue)) {
                pvvv = "当值存在时";
            } else if ("<RANGER_EMPTY>".equals(parentValue)) {
                pvvv = "当值不存在时";
            } else if ("<RANGER_OTHER>".equals(parentValue)) {
                pvvv = "当值不匹配时";
            }
            RangerLog.d("> " + pvvv + "实验仍然较多(" + exps.size() + "个)，用 " + indexKey + " 参数建立" + level + "级参数索引");
        }

        // 自己用自己的indexKey拿到数据
        HashMap<String, List<T>> expers = groupExpers(indexKey, exps);

        // 如果只有一组实验，就不再分组了
        if (expers.size() < 2) {
            this.values = new ArrayList<>(exps);// 复制
            this.indexData = null;
            this.exist = null;
            this.empty = null;
            this.other = null;
        } else {
            // remove takes the marker groups out of expers, so the loop below builds indexData
            // only from literal values; exist and empty are non-null only when some rule lists
            // those marker strings as values.
            this.exist = buildChild(page, expers.remove("<RANGER_EXIST>"), exps.size(), level + 1, "<RANGER_EXIST>");
            this.empty = buildChild(page, expers.remove("<RANGER_EMPTY>"), exps.size(), level + 1, "<RANGER_EMPTY>");
            this.other = buildChild(page, expers.remove("<RANGER_OTHER>"), exps.size(), level + 1, "<RANGER_OTHER>");
            this.indexData = new HashMap<>();
            for (Map.Entry<String, List<T>> p : expers.entrySet()) {
                // A child that comes back null, because its group was empty or its build threw, is
                // left out of indexData.
                ParamIndex<T> sub = buildChild(page, p.getValue(), exps.size(), level + 1, p.getKey());
                if (sub != null) {
                    this.indexData.put(p.getKey(), sub);
                }
            }
        }
    }

    // A group that still holds every experiment of its parent would split the same way again, so it
    // becomes a leaf.
    private static <T extends ExperData> ParamIndex<T> buildChild(Page page, List<T> group, int total, int level, String parentValue) {
        if (group != null && !group.isEmpty() && group.size() >= total) {
            return new ParamIndex<T>(page, group, parentValue, level);
        }
        // Smaller groups go through the full build, so they may be split again on another key at
        // level + 1.
        return build(page, group, level, parentValue);
    }

    // 按参数取值对实验分组
    private HashMap<String, List<T>> groupExpers(String indexKey, Collection<T> exps) {
        HashMap<String, List<T>> result = new HashMap<>();

        for (T exp : exps) {
            if (exp == null) {
                continue;
            }
            boolean hasPut = false;
            if (exp.bucket != null && exp.bucket.matchRule() != null && exp.bucket.matchRule().query != null) {
                MatchRule.Query q = exp.bucket.matchRule().findQuery(indexKey);
                if (q != null && q.value != null) {
                    // An experiment whose rule lists several values is put into each of those
                    // groups. For example, with ten experiments that all list both "a" and "b",
                    // both groups hold all ten and buildChild turns each into a leaf.
                    for (String value : q.value) {
                        RangerUtils.put(result, value, exp);
                        hasPut = true;
                    }
                }
            }
            // Experiments without a rule for this key, or whose rule has a null value list, go
            // only under the other marker.
            if (!hasPut) {// 实验未限定该参数
                RangerUtils.put(result, "<RANGER_OTHER>", exp);
            }
        }

        return result;
    }

    // 获取不同取值最多的参数名
    private static String getMaxKey(Collection<? extends ExperData> exps, int needCount) {
        HashMap<String, HashSet<String>> paramCount = new HashMap<>();
        int max = 0;
        String maxKey = "";
        for (ExperData exp : exps) {
            if (exp != null && exp.bucket != null && exp.bucket.matchRule() != null && exp.bucket.matchRule().query != null) {
                for (MatchRule.Query q : exp.bucket.matchRule().query) {
                    if (q != null && !TextUtils.isEmpty(q.key) && q.value != null && !q.value.isEmpty()) {
                        // Distinct values are counted per key across all experiments, not the
                        // number of experiments that use the key.
                        HashSet<String> keyValues = paramCount.get(q.key);
                        if (keyValues == null) {
                            String key = q.key;
                            keyValues = new HashSet<>();
                            paramCount.put(key, keyValues);
                        }
                        keyValues.addAll(q.value);
                        // The test is strictly greater, so on a tie the key that reached the count
                        // first is kept.
                        if (keyValues.size() > max) {
                            max = keyValues.size();
                            maxKey = q.key;
                        }
                    }
                }
            }
        }

        // For example, with needCount 5, a key with six distinct values is chosen, while one with
        // only four yields null and no index.
        if (max < needCount) {
            maxKey = null;
        }

        return maxKey;
    }

    public List<T> get(Uri uri) {
        List<T> out;
        if (uri == null) {
            out = null;
        } else if (values != null) {
            out = values;
        } else {
            String value = uri.getQueryParameter(indexKey);
            // The same experiment can be added more than once when it sits in several branches
            // that match, such as the exist group and a value group.
            out = new ArrayList<>();
            // A parameter that is absent and one with an empty value are treated alike and both
            // follow the empty branch.
            if (TextUtils.isEmpty(value)) {
                if (empty != null) {
                    out.addAll(empty.get(uri));
                }
            } else {
                if (exist != null) {
                    out.addAll(exist.get(uri));
                }
            }
            // The other child applies to every value, so it is added alongside any indexData entry
            // matching the value, including when the parameter is missing.
            ParamIndex<T> hits = this.indexData.get(value);
            if (hits != null) {
                out.addAll(hits.get(uri));
            }
            if (other != null) {
                out.addAll(other.get(uri));
            }
        }
        return out;
    }
}
