/*
 * Result of creating a red pocket: it bundles the AlipayParam, the new hongbao id and a template
 * data string, each null until its setter runs; the class adds no JSON parsing of its own.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * Description:创建红包接口返回实体类
 */

public class CreateHongbaoResponse extends BaseHongbaoResponse {
    private AlipayParam alipayParam;
    private String hongbaoId;
	private String templateData;

    public AlipayParam getAlipayParam() {
        return alipayParam;
    }

    public void setAlipayParam(AlipayParam alipayParam) {
        this.alipayParam = alipayParam;
    }

    public String getHongbaoId() {
        return hongbaoId;
    }

    public void setHongbaoId(String hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

	public String getTemplateData() {
		return templateData;
	}

	public void setTemplateData(String templateData) {
		this.templateData = templateData;
	}
}
