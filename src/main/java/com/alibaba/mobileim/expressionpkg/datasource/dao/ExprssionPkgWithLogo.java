/*
 * Groups a custom package's id and logo with its expressions; the list starts empty rather than
 * null.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个自定义表情包：包id、logo和包里的表情
 */
public class ExprssionPkgWithLogo {
    public long packageId;
    public String logo;
    public List<ExpressionUnionDaoEntity> list = new ArrayList<ExpressionUnionDaoEntity>();
}
