/*
 * Contract for turning the server's roam JSON into either a directory list or a single expression
 * package.
 */
package com.alibaba.mobileim.roam.parse;

import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.roam.bean.RoamPackageList;

/**
 * 解析服务端的漫游目录和漫游表情包（JSON）
 */
public interface IRoamUnPack {
    RoamPackageList unpackDir(String json);

    ExpressionPkg unpackRoamPackage(String json);
}
