/*
 * Contract for reconciling roam data. The merge methods combine a main copy and an other copy of
 * the directory or of one package. The different overloads compare an old copy with a new copy of
 * a directory, a custom package or a plain package list, and return the changed items grouped in
 * lists under string keys.
 */
package com.alibaba.mobileim.roam.parse;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.roam.bean.RoamPackageList;

import java.util.HashMap;
import java.util.List;

/**
 * 合并本地与服务端的漫游数据，并找出两者的差异（按新增、更新、删除分组）
 */
public interface IRoamMerge {
    RoamPackageList mergeRoamDir(RoamPackageList roamPackageListMain, RoamPackageList roamPackageListOther);

    ExpressionPkg mergeRoamPackage(ExpressionPkg roamPackageMain, ExpressionPkg roamPackageOther);

    HashMap<String, List<ExpressionPkg>> different(RoamPackageList oldRoamPackageList, RoamPackageList newRoamPackageList);

    HashMap<String, List<Expression>> different(ExpressionPkg oldCustomRoamPackage, ExpressionPkg newCustomRoamPackage);

    HashMap<String, List<ExpressionPkg>> different(List<ExpressionPkg> oldRoamPackageList, List<ExpressionPkg> newRoamPackageList);
}
