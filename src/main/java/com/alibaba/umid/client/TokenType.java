/*
 * Two token kinds, neither carrying extra data.
 */
package com.alibaba.umid.client;

public enum TokenType {

	TOKEN, SECURITY_TOKEN
}
