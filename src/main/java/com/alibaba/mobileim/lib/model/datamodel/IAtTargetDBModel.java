/*
 * Gives the target-member table row that marks an @ message as read.
 */
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;

/**
 * @消息回执在目标成员表里的一行（已读）
 */
public interface IAtTargetDBModel {

	ContentValues getAtMsgTargetAckValues();
}
