/*
 * Holds one custom expression package's ID, expression count and logo, and converts it to and from
 * a database row through the PACKAGE_ID, EXPRESSION_COUNT and PACKAGE_LOGO columns.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model;

import android.content.ContentValues;
import android.database.Cursor;

public class CustomExpressionPkg {

  /** 包ID */
  private long mPackageId;

  /** 该包含有的表情数量 */
  private long mExpressionCount;

  private String logo = "";


  /**
   * The expression count stays 0 and the logo stays empty until their setters are called.
   */
  public CustomExpressionPkg(long id) {
    mPackageId = id;
  }

  /**
   * Reads the cursor's current row, so the query must select all three columns.
   */
  public CustomExpressionPkg(Cursor c) {
    mPackageId = c.getLong(c.getColumnIndex("PACKAGE_ID"));
    mExpressionCount = c.getLong(c.getColumnIndex("EXPRESSION_COUNT"));
    logo = c.getString(c.getColumnIndex("PACKAGE_LOGO"));
  }

  /**
   * Uses the same column names the cursor constructor reads, so a stored row loads back with equal
   * values.
   */
  public ContentValues getContentValues() {
    ContentValues cv = new ContentValues();
    cv.put("PACKAGE_ID", mPackageId);
    cv.put("EXPRESSION_COUNT", mExpressionCount);
    cv.put("PACKAGE_LOGO", logo);
    return cv;
  }

  public void setExpressionCount(final long count) {
    mExpressionCount = count;
  }

  public long getExpressionCount() {
    return mExpressionCount;
  }

  public void setPackageId(final long id) {
    mPackageId = id;
  }

  public long getPackageId() {
    return mPackageId;
  }

  public String getLogo() {
    return logo;
  }

  public void setLogo(String logo) {
    this.logo = logo;
  }
}
