/*
 * Combines two copies of roaming expression data and computes differences between an old and a new
 * copy. Merging pairs items by a key (roamId for packages, md5 for expressions), and
 * compareStatusAble picks a winner by roam status. mergeStatusAble drops a winner that is marked
 * deleted, resets a kept winner to STATUS_SAVE, and optionally lets a callback fold the losing
 * copy in. The different overloads sort new items into ADD, UPDATE and SELECT buckets and leftover
 * old items into DELETE, using a Comparator that supplies the key and the change test.
 */
package com.alibaba.mobileim.roam.parse;

import android.text.TextUtils;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.roam.bean.RoamPackageList;
import com.alibaba.mobileim.roam.bean.StatusAble;
import com.alibaba.mobileim.roam.constant.RoamConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/*
 * 漫游表情包及表情的合并与差异比较
 * */
public class RoamMerger implements IRoamMerge {


    /**
     * No merge callback is passed, so a package pair yields one winning package object and its
     * expression list is not merged with the other's.
     */
    @Override
    public RoamPackageList mergeRoamDir(RoamPackageList roamPackageListMain, RoamPackageList roamPackageListOther) {
        RoamPackageList result = new RoamPackageList();
        result.list.addAll(mergeStatusAbleList(roamPackageListMain.list, roamPackageListOther.list, new SimilarCallback<ExpressionPkg, String>() {
            @Override
            public String similarKey(ExpressionPkg result) {
                return result.getRoamId();
            }
        }, null));
        return result;

    }

    @Override
    public ExpressionPkg mergeRoamPackage(ExpressionPkg roamPackageMain, ExpressionPkg roamPackageOther) {
        // 都为空或类型无法识别时返回null，否则按商店、自定义、团队的顺序判断类型后合并
        if (roamPackageMain == null && roamPackageOther == null) {
            return null;
        }
        // Checks run shop, then custom, then team, so if either side has a shop_ roamId the shop
        // merge is used even when the other side has a different prefix.
        if (isShopRoamPackage(roamPackageMain) || isShopRoamPackage(roamPackageOther)) {
            return mergeShopRoamPackage(roamPackageMain, roamPackageOther);
        }
        if (isCustomRoamPackage(roamPackageMain) || isCustomRoamPackage(roamPackageOther)) {
            return mergeCustomRoamPackage(roamPackageMain, roamPackageOther);
        }
        if (isTeamRoamPackage(roamPackageMain) || isTeamRoamPackage(roamPackageOther)) {
            return mergeTeamRoamPackage(roamPackageMain, roamPackageOther);
        }
        return null;
    }

    /*
     * 判断是否是商店的表情包
     * */
    private boolean isShopRoamPackage(ExpressionPkg roamPackage) {
        // A null package or empty roamId counts as not shop; the custom and team checks below use
        // the same rule.
        return roamPackage == null || TextUtils.isEmpty(roamPackage.getRoamId()) ? false : roamPackage.getRoamId().startsWith(RoamConstants.PREFIX_SHOP);
    }

    private boolean isCustomRoamPackage(ExpressionPkg roamPackage) {
        return roamPackage == null || TextUtils.isEmpty(roamPackage.getRoamId()) ? false : roamPackage.getRoamId().startsWith(RoamConstants.PREFIX_CUSTOM);
    }

    private boolean isTeamRoamPackage(ExpressionPkg roamPackage) {
        return roamPackage == null || TextUtils.isEmpty(roamPackage.getRoamId()) ? false : roamPackage.getRoamId().startsWith(RoamConstants.PREFIX_TEAM);
    }

    /**
     * The winning package keeps its own fields, and its expressions are merged with the losing
     * package's expressions by md5 through the callback.
     */
    private ExpressionPkg mergeTeamRoamPackage(ExpressionPkg roamPackage1, ExpressionPkg roamPackage2) {
        return mergeStatusAble(roamPackage1, roamPackage2, new MergeCallback<ExpressionPkg>() {

            @Override
            public void onFinish(ExpressionPkg result, ExpressionPkg discard) {
                List<Expression> list = mergeStatusAbleList(result.expressionList, discard.expressionList, new SimilarCallback<Expression, String>() {

                    @Override
                    public String similarKey(Expression result) {
                        return result.getMd5();
                    }
                }, null);
                // Clears and refills the existing list so the winning package keeps the same list
                // object.
                result.expressionList.clear();
                result.expressionList.addAll(list);
            }
        });
    }

    private ExpressionPkg mergeCustomRoamPackage(ExpressionPkg roamPackage1, ExpressionPkg roamPackage2) {
        return mergeStatusAble(roamPackage1, roamPackage2, new MergeCallback<ExpressionPkg>() {

            @Override
            public void onFinish(ExpressionPkg result, ExpressionPkg discard) {
                List<Expression> list = mergeStatusAbleList(result.expressionList, discard.expressionList, new SimilarCallback<Expression, String>() {

                    @Override
                    public String similarKey(Expression result) {
                        return result.getMd5();
                    }
                }, null);
                result.expressionList.clear();
                result.expressionList.addAll(list);
            }
        });
    }

    /**
     * With no callback the winner is used as is and the loser's expressions are discarded.
     */
    private ExpressionPkg mergeShopRoamPackage(ExpressionPkg roamPackage1, ExpressionPkg roamPackage2) {
        return mergeStatusAble(roamPackage1, roamPackage2, null);
    }

    /*
     * 比较新旧两份数据，结果分为四类
     * 增加的就是新数据中有，但是旧数据中没有的
     * 删除的就是旧数据中有，但是新数据中没有的
     * 更新的就是两者都有，并且比较之后认为发生了变化的
     * 未变化的就是两者都有，但是比较之后认为没有变化的
     * 提供了Comparator接口，允许使用者自己定义比较的方式
     * */
    @Override
    public HashMap<String, List<ExpressionPkg>> different(RoamPackageList oldRoamPackageList, RoamPackageList newRoamPackageList) {
        // Packages match by roamId and count as updated only when their names differ.
        return different(oldRoamPackageList.list, newRoamPackageList.list, new Comparator<ExpressionPkg>() {

            @Override
            public String similarKey(ExpressionPkg t1) {
                return t1.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg t1, ExpressionPkg t2) {
                return !TextUtils.equals(t1.getName(), t2.getName());
            }
        });
    }


    @Override
    public HashMap<String, List<Expression>> different(ExpressionPkg oldCustomRoamPackage, ExpressionPkg newCustomRoamPackage) {
        List<Expression> roamExpressions = new ArrayList<Expression>();
        // A null new package or list is treated as empty, so every old expression lands in DELETE;
        // the old package and its list must be non-null.
        if (newCustomRoamPackage != null && newCustomRoamPackage.expressionList != null) {
            roamExpressions = newCustomRoamPackage.expressionList;
        }
        return different(oldCustomRoamPackage.expressionList, roamExpressions, new Comparator<Expression>() {

            @Override
            public String similarKey(Expression t1) {
                return t1.getMd5();
            }

            @Override
            public boolean updateCondition(Expression t1, Expression t2) {
                return !TextUtils.equals(t1.getName(), t2.getName());
            }
        });
    }

    /*
     * 任一列表的首个表情包为商店表情包时按商店列表比较，否则按自定义列表比较
     * */
    @Override
    public HashMap<String, List<ExpressionPkg>> different(List<ExpressionPkg> oldRoamPackageList, List<ExpressionPkg> newRoamPackageList) {
        // Both null returns four empty buckets; a single null side becomes an empty list, so
        // everything is either an add or a delete.
        if (oldRoamPackageList == null && newRoamPackageList == null) {
            return generateEmptyMap();
        }
        if (oldRoamPackageList == null) {
            oldRoamPackageList = new ArrayList<ExpressionPkg>();
        }
        if (newRoamPackageList == null) {
            newRoamPackageList = new ArrayList<ExpressionPkg>();
        }
        if (oldRoamPackageList.isEmpty() && newRoamPackageList.isEmpty()) {
            return generateEmptyMap();
        }
        HashMap<String, List<ExpressionPkg>> compareResult = null;
        boolean isShop = false;
        // Only the first element of each list decides; a shop package at index 0 of either list
        // switches the whole comparison to the name-based shop test.
        if (oldRoamPackageList != null && !oldRoamPackageList.isEmpty()) {
            ExpressionPkg roamPackage = oldRoamPackageList.get(0);
            if (isShopRoamPackage(roamPackage)) {
                isShop = true;
            }
        }
        if (newRoamPackageList != null && !newRoamPackageList.isEmpty()) {
            ExpressionPkg roamPackage = newRoamPackageList.get(0);
            if (isShopRoamPackage(roamPackage)) {
                isShop = true;
            }
        }
        if (isShop) {
            compareResult = differentShopList(oldRoamPackageList, newRoamPackageList);
        } else {
            compareResult = differentCustomList(oldRoamPackageList, newRoamPackageList);
        }
        return compareResult;
    }

    /**
     * Uses the same four keys as the generic different, so callers can read every bucket without
     * null checks.
     */
    private HashMap<String, List<ExpressionPkg>> generateEmptyMap() {
        HashMap<String, List<ExpressionPkg>> res = new HashMap<String, List<ExpressionPkg>>();
        List<ExpressionPkg> adds = new ArrayList<ExpressionPkg>();
        List<ExpressionPkg> deletes = new ArrayList<ExpressionPkg>();
        List<ExpressionPkg> updates = new ArrayList<ExpressionPkg>();
        List<ExpressionPkg> selects = new ArrayList<ExpressionPkg>();
        res.put("ADD", adds);
        res.put("DELETE", deletes);
        res.put("UPDATE", updates);
        res.put("SELECT", selects);
        return res;
    }


    /*
     * 商店的表情包的比较按照roamId来进行
     * */
    private HashMap<String, List<ExpressionPkg>> differentShopList(List<ExpressionPkg> oldShopRoamPackageList, List<ExpressionPkg> newShopRoamPackageList) {
        return different(oldShopRoamPackageList, newShopRoamPackageList, new Comparator<ExpressionPkg>() {

            @Override
            public String similarKey(ExpressionPkg t1) {
                return t1.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg t1, ExpressionPkg t2) {
                return !TextUtils.equals(t1.getName(), t2.getName());
            }
        });
    }

    /*
     * 同上
     * */
    private HashMap<String, List<ExpressionPkg>> differentCustomList(List<ExpressionPkg> oldCustomRoamPackageList, List<ExpressionPkg> newCustomRoamPackageList) {
        // Same roamId pairing as the shop variant, but any difference found by strongEquals counts
        // as an update, not only a name change.
        return different(oldCustomRoamPackageList, newCustomRoamPackageList, new Comparator<ExpressionPkg>() {

            @Override
            public String similarKey(ExpressionPkg t1) {
                return t1.getRoamId();
            }

            @Override
            public boolean updateCondition(ExpressionPkg t1, ExpressionPkg t2) {
                return !t1.strongEquals(t2);
            }
        });
    }

    /**
     * Worked case: old [a, b], new [b', c] puts a and b in the map; b' matches b and goes to
     * UPDATE or SELECT; c is absent and goes to ADD; a is left over and goes to DELETE. If two old
     * items share a key the later one overwrites the earlier, which then appears in no bucket.
     */
    private <T> HashMap<String, List<T>> different(List<T> oldList, List<T> newList, Comparator<T> comparator) {
        HashMap<String, List<T>> res = new HashMap<String, List<T>>();
        List<T> adds = new ArrayList<T>();
        List<T> deletes = new ArrayList<T>();
        List<T> updates = new ArrayList<T>();
        List<T> selects = new ArrayList<T>();
        res.put("ADD", adds);
        res.put("DELETE", deletes);
        res.put("UPDATE", updates);
        res.put("SELECT", selects);
        HashMap<String, T> map = new HashMap<String, T>();
        for (T oldObj : oldList) {
            map.put(comparator.similarKey(oldObj), oldObj);
        }
        for (T newObj : newList) {
            if (map.keySet().contains(comparator.similarKey(newObj))) {
                // 如果oldList中本来就拥有这个表情，进行比较
                T oldObj = map.remove(comparator.similarKey(newObj));
                if (comparator.updateCondition(oldObj, newObj)) {
                    updates.add(newObj);
                } else {
                    // 如果比较之后，发现没有发生改变，就认为是未改变的
                    selects.add(newObj);
                }
            } else {
                adds.add(newObj);
            }
        }
        // 删除当前已经不存在newList中的元素。认为这些元素都是需要进行删除的
        deletes.addAll(map.values());
        return res;
    }


    /*
     * 按相似键配对合并两个列表，主列表的元素在前，结果去重
     * */
    public <T extends StatusAble, R> List<T> mergeStatusAbleList(List<T> statusAbleMain, List<T> statusAbleOther, SimilarCallback<T, R> similarCallback,
                                                                 MergeCallback<T> mergeCallback) {
        // Indexes the other list by key, where a later duplicate replaces an earlier one. Each
        // main item is merged with its removed match, in main order. Unmatched other items are
        // then merged alone and appended. Null merge results are dropped throughout.
        List<T> result = new ArrayList<T>();
        HashMap<R, T> map = new HashMap<R, T>();
        for (T statusAble : statusAbleOther) {
            map.put(similarCallback.similarKey(statusAble), statusAble);
        }
        for (T statusAble : statusAbleMain) {
            T statusAble2 = map.remove(similarCallback.similarKey(statusAble));
            T resultStatusAble = mergeStatusAble(statusAble, statusAble2, mergeCallback);
            if (resultStatusAble != null) {
                result.add(resultStatusAble);
            }
        }
        // These leftovers come from map.values(), so their order follows HashMap iteration, not
        // the other list.
        for (T statusAble : map.values()) {
            T statusAble2 = mergeStatusAble(statusAble, null, mergeCallback);
            if (statusAble2 != null) {
                result.add(statusAble2);
            }
        }
        // LinkedHashSet removes equals-duplicates and keeps the first occurrence in result order.
        LinkedHashSet<T> set = new LinkedHashSet<T>(result);
        result.clear();
        result.addAll(set);
        return result;
    }

    /**
     * Returns null when there is no winner or the winner is STATUS_DELETE, so callers drop that
     * item. The winner's status is changed in place.
     */
    public <T extends StatusAble> T mergeStatusAble(T statusAble1, T statusAble2, MergeCallback<T> mergeCallback) {
        T compareStatusAble = compareStatusAble(statusAble1, statusAble2);
        if (compareStatusAble != null && compareStatusAble.getRoamStatus() != RoamConstants.STATUS_DELETE) {
            // 每次处理完之后都默认已经保存了
            compareStatusAble.setRoamStatus(RoamConstants.STATUS_SAVE);
            if (mergeCallback != null) {
                // The callback runs only when both copies exist; it gets the winner first and the
                // other copy as discard.
                if (compareStatusAble == statusAble1 && statusAble2 != null) {
                    mergeCallback.onFinish(compareStatusAble, statusAble2);
                } else if (compareStatusAble == statusAble2 && statusAble1 != null) {
                    mergeCallback.onFinish(compareStatusAble, statusAble1);
                }
            }
        } else {
            compareStatusAble = null;
        }
        return compareStatusAble;
    }

    /*
     * 按照漫游状态来进行比较
     * 两者都存在时取状态值较大的一方，状态相同时取statusAble1
     * 只有一方存在时，若其状态为STATUS_SAVE则返回null，否则返回该方
     * */
    public <T extends StatusAble> T compareStatusAble(T statusAble1, T statusAble2) {
        // Both present: the strictly higher status wins, otherwise statusAble1 is kept, e.g.
        // ADD_LOCAL(2) over ADD_SERVER(1) keeps the first, and ADD_SERVER(1) against DELETE(3)
        // picks the second. Only one present: a SAVE item yields null, so an already-saved item
        // with no counterpart is not kept; any other status is returned.
        T compareStatusAble = statusAble1;
        if (statusAble1 == null && statusAble2 == null) {
            compareStatusAble = null;
        } else if (statusAble1 != null && statusAble2 != null) {
            // Taken together the two tests mean "strictly less than".
            if (statusAble1.getRoamStatus() <= statusAble2.getRoamStatus() && statusAble1.getRoamStatus() != statusAble2.getRoamStatus()) {
                compareStatusAble = statusAble2;
            }
        } else if (statusAble1 != null) {
            if (statusAble1.getRoamStatus() == RoamConstants.STATUS_SAVE) {
                // statusAble2 is null on this branch, so this returns null.
                compareStatusAble = statusAble2;
            }
        } else if (statusAble2.getRoamStatus() != RoamConstants.STATUS_SAVE) {
            compareStatusAble = statusAble2;
        }
        return compareStatusAble;
    }

    /**
     * result is the kept copy, which may be changed in place; discard is the other copy.
     */
    private interface MergeCallback<T> {
        public void onFinish(T result, T discard);
    }

    private interface SimilarCallback<T, R> {

        /*
         * return 这个对象的键值  比较时根据这个来进行比较
         * */
        public R similarKey(T result);
    }

    /**
     * A local interface, not java.util.Comparator; it supplies the pairing key and decides whether
     * a matched pair counts as updated.
     */
    public interface Comparator<T> {
        public String similarKey(T t1);

        /*
         * 当t1需要进行更新的时候，返回true
         * */
        public boolean updateCondition(T t1, T t2);
    }

}
