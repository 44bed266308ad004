package com.taobao.android;

/**
 * Handle of an image load started by AliImageCreatorInterface.into.
 */
public interface AliImageTicketInterface {
}
