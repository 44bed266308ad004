/*
 * Facade that hands each roam operation to a fixed helper: parsing goes to RoamUnPacker, JSON
 * writing to RoamPacker, and merging and diffing to RoamMerger. Each instance creates its own
 * three helpers at construction and holds no other state. Every method returns the helper's result
 * unchanged.
 */
package com.alibaba.mobileim.roam.parse;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.roam.bean.RoamPackageList;

import java.util.HashMap;
import java.util.List;

/**
 * 漫游数据的解析、生成、合并和比较（RoamUnPacker、RoamPacker、RoamMerger）
 */
public class RoamParser {

    /**
     * The unpacker and merger are held by their interfaces; the packer has no interface and is
     * held as its class.
     */
    private final IRoamUnPack mUnPacker = new RoamUnPacker();
    private final RoamPacker mPacker = new RoamPacker();
    private final IRoamMerge mMerger = new RoamMerger();

    public RoamPackageList unpackDir(String json) {
        return mUnPacker.unpackDir(json);
    }

    public ExpressionPkg unpackRoamPackage(String json) {
        return mUnPacker.unpackRoamPackage(json);
    }

    public String packDir(RoamPackageList roamPackageList) {
        return mPacker.packDir(roamPackageList);
    }

    public String packRoamPackage(ExpressionPkg pkg) {
        return mPacker.packRoamPackage(pkg);
    }

    public RoamPackageList mergeRoamDir(RoamPackageList main, RoamPackageList other) {
        return mMerger.mergeRoamDir(main, other);
    }

    public ExpressionPkg mergeRoamPackage(ExpressionPkg main, ExpressionPkg other) {
        return mMerger.mergeRoamPackage(main, other);
    }

    /**
     * Only the RoamPackageList and ExpressionPkg forms of different are forwarded; the merger's
     * overload that takes plain lists is not exposed here.
     */
    public HashMap<String, List<ExpressionPkg>> different(RoamPackageList oldList, RoamPackageList newList) {
        return mMerger.different(oldList, newList);
    }

    public HashMap<String, List<Expression>> different(ExpressionPkg oldPkg, ExpressionPkg newPkg) {
        return mMerger.different(oldPkg, newPkg);
    }
}
