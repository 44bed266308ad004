/*
 * A binary expression node whose operands are strings or nested expressions, so expressions form a
 * tree.
 */
package com.taobao.weapp.data.dataobject;

import com.taobao.weapp.utils.LogUtils;

import java.io.Serializable;

public class WeAppExpressionDO implements Serializable, Cloneable {
	private static final long serialVersionUID = -8108488517625676943L;

	public String type;
	public String left;
	public WeAppExpressionDO leftExpression;
	public WeAppExpressionDO rightExpression;
	public String right;

	public WeAppExpressionDO clone() {
		WeAppExpressionDO wac = null;
		try {
			// clone copies the whole tree recursively. On failure it logs the error and returns
			// null or a partly copied node.
			wac = (WeAppExpressionDO) super.clone();
			if (leftExpression != null) {
				wac.leftExpression = this.leftExpression.clone();
			}
			if (rightExpression != null) {
				wac.rightExpression = this.rightExpression.clone();
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}
		return wac;
	}
}
