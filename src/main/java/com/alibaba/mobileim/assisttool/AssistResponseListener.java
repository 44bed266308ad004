/*
 * Declares a single callback that receives a DiagnoseAssistBean reply.
 */
package com.alibaba.mobileim.assisttool;

import com.alibaba.mobileim.assisttool.model.DiagnoseAssistBean;

/**
 * 诊断命令回复的监听
 */
public interface AssistResponseListener {
	void onResponse(DiagnoseAssistBean responseBean);
}
