/*
 * Holder for the roamed expression package list, which starts as an empty ArrayList rather than
 * null.
 */
package com.alibaba.mobileim.roam.bean;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫游目录：用户漫游的表情包列表
 */
public class RoamPackageList {
    public List<ExpressionPkg> list = new ArrayList<ExpressionPkg>();
}
