/*
 * Defines a plain holder with two public fields: the opcode string and a JSONObject result.
 */
package com.alibaba.mobileim.assisttool.model;

import org.json.JSONObject;

/**
 * 对方回复的诊断结果：命令码和结果
 */
public class DiagnoseAssistBean {
	public String opcode;
	public JSONObject result;
}
