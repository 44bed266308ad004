/*
 * Java side of a native user-agent store addressed by string keys; every instance method hands its
 * arguments straight to a native method and keeps no state in Java. One instance is created lazily
 * and shared.
 */
package org.chromium.base.user_agent;

import java.util.Vector;

import org.chromium.base.annotations.JNINamespace;

@JNINamespace("base::uc")
public class UserAgent {

    private volatile static UserAgent sInstance = null;

    public static UserAgent getInstance() {
        if (sInstance == null) {
            synchronized(UserAgent.class) {
                if(sInstance == null) {
                    sInstance = new UserAgent();
                }
            }
        }
        return sInstance;
    }

    /**
     * Protected rather than private, so subclasses can still be created alongside the shared
     * instance.
     */
    protected UserAgent() {
    }

    public void setUserAgent(String key,String value) {
        nativeSetUserAgent(key,value);
    }

    public void setUserAgentHost(String key,String value) {
        nativeSetUserAgentHost(key, value);
    }

    /**
     * The Vector is passed to native code as is; its contents and the meaning of key are
     * interpreted only on the native side.
     */
    public void setUserAgentControlList(String key, Vector<String>list) {
        nativeSetUserAgentControlList(key,list);
    }

    public String getUserAgent(String key) {
        return nativeGetUserAgent(key);
    }

    public native void nativeSetUserAgentHost(String key, String value);
    /**
     * Only the getter's native method is private; the three setters' native methods are public and
     * can be called directly.
     */
    private native String nativeGetUserAgent(String key);
    public native void nativeSetUserAgent(String key,String value);
    public native void nativeSetUserAgentControlList(String key, Vector<String> list);
}
