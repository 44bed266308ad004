/*
 * Declares a single callback that returns a directory path as a string.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomImageDetailAdvice {
    public String getVideoSaveDirPath();
}
