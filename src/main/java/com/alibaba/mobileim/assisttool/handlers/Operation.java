/*
 * Declares a single-method base interface, extended by DeveloperOperation, that returns the
 * operation code.
 */
package com.alibaba.mobileim.assisttool.handlers;

/**
 * 诊断助手的一条命令，按命令码区分
 */
public interface Operation {
	String getOperationCode();
}
