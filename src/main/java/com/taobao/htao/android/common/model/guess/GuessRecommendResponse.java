/*
 * Response wrapper whose getData narrows the inherited accessor to GuessRecommendResponseData,
 * returning what setData stored, or null.
 */
package com.taobao.htao.android.common.model.guess;

import mtopsdk.mtop.domain.BaseOutDo;

public class GuessRecommendResponse extends BaseOutDo{
	private GuessRecommendResponseData data;

	@Override
	public GuessRecommendResponseData getData() {
		return data;
	}

	public void setData(GuessRecommendResponseData data) {
		this.data = data;
	}
	
	
}
