/*
 * Holds one smiley group for the expression panel: its type, icon resources, optional shortcut
 * texts, grid size and tab icon. Type 3 groups carry an expression package whose expressions are
 * supplied later through setExpressionList. Everything except the expression list is fixed at
 * construction.
 */
package com.alibaba.mobileim.fundamental.model;

import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg;

import java.util.List;

/**
 * 表情面板里的一组表情。type：1 小表情（带快捷文字，每页最后一格是删除键），2 gif 表情，3 表情包。
 * 每页 horizontalCount 列、verticalCount 行。
 */
public class YWIMSmiley {

    /** 表情包每页的列数、行数 */
    private static final int EXPRESSION_PKG_HORIZONTAL_COUNT = 4;
    /**
     * A package page therefore holds 4 × 2 = 8 expressions.
     */
    private static final int EXPRESSION_PKG_VERTICAL_COUNT = 2;

    private final int type;
    /**
     * Arrays are stored and returned as passed, so a caller that changes one changes this group's
     * contents.
     */
    private final int[] smileyResArray;
    private final String[] shortCuts;
    /**
     * A page holds horizontalCount × verticalCount cells; for type 1 the last cell is the delete
     * key.
     */
    private final int horizontalCount;
    private final int verticalCount;
    private final int indicatorIconResId;
    private IXExpressionPkg expressionPkg;
    /**
     * Null until setExpressionList is called, so a type 3 group has no expressions right after
     * construction.
     */
    private List<IXExpression> expressionList;

    public YWIMSmiley(int type, int[] smileyResArray, String[] shortCuts, int horizontalCount, int verticalCount,
                      int indicatorIconResId) {
        this.type = type;
        this.smileyResArray = smileyResArray;
        this.shortCuts = shortCuts;
        this.horizontalCount = horizontalCount;
        this.verticalCount = verticalCount;
        this.indicatorIconResId = indicatorIconResId;
    }

    /**
     * 表情包（type 3），表情由 setExpressionList 给出，面板图标用表情包的 logo
     */
    public YWIMSmiley(IXExpressionPkg expressionPkg) {
        // Package groups have no resource array, shortcuts or tab icon resource (0), and use the
        // fixed 4 × 2 grid.
        this(3, null, null, EXPRESSION_PKG_HORIZONTAL_COUNT, EXPRESSION_PKG_VERTICAL_COUNT, 0);
        this.expressionPkg = expressionPkg;
    }

    public int getType() {
        return type;
    }

    public int[] getSmileyResArray() {
        return smileyResArray;
    }

    public String[] getShortCuts() {
        return shortCuts;
    }

    public int getHorizontalCount() {
        return horizontalCount;
    }

    public int getVerticalCount() {
        return verticalCount;
    }

    public int getIndicatorIconResId() {
        return indicatorIconResId;
    }

    public IXExpressionPkg getExpressionPkg() {
        return expressionPkg;
    }

    public List<IXExpression> getExpressionList() {
        return expressionList;
    }

    /**
     * The list is kept as given, not copied, and replaces any earlier list.
     */
    public void setExpressionList(List<IXExpression> expressionList) {
        this.expressionList = expressionList;
    }
}
