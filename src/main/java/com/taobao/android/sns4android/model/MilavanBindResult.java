/*
 * Public holder for a trust-login token and a scene string.
 */
package com.taobao.android.sns4android.model;

public class MilavanBindResult {

    public String trustLoginToken;

    public String scene;
}
