/*
 * Empty public class with no fields, methods or state.
 */
package com.taobao.msgnotification;

public class NotificationDefaultView {
}
