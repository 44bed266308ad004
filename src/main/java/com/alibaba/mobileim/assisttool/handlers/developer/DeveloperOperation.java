/*
 * Defines an abstract command holding one mutable operand string. Subclasses supply the
 * description and sendCommand, which takes the operand as an argument rather than reading the
 * field.
 */
package com.alibaba.mobileim.assisttool.handlers.developer;

import com.alibaba.mobileim.assisttool.handlers.Operation;

/**
 * 开发者在诊断界面上发出的命令：带说明和操作数，sendCommand把命令发给对方
 */
public abstract class DeveloperOperation implements Operation {

	private String operand;

	public String getOperand() {
		return operand;
	}

	public void setOperand(String operand) {
		this.operand = operand;
	}

	/** 诊断界面上显示的说明 */
	public abstract String getOperationDesc();

	/** 发出命令，operand为命令参数（可为null） */
	public abstract void sendCommand(String operand);
}
