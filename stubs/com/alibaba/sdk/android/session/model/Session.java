/*
 * Stand-in for the open account (sign-in) SDK's session, which is not in this build: the signed-in
 * user.
 */
package com.alibaba.sdk.android.session.model;

public interface Session {

    String getUserId();
}
