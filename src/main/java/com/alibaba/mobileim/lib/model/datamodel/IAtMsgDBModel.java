/*
 * Gives the @-message table row for a message that carries @ mentions.
 */
package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;

/**
 * 带@信息的消息在 @消息表里的一行
 */
public interface IAtMsgDBModel {

	ContentValues getAtMsgContentValues();
}
