/*
 * Plain mutable record for one video chat room participant; each property is stored exactly as
 * passed to its setter, with no checks.
 */
package com.alibaba.mobileim.vchat.model;

public class VideoChatRoomMember {
    private String account;
    /**
     * Starts false and changes only through setInviting.
     */
    private boolean inviting;
    private String avator;

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public boolean isInviting() {
        return inviting;
    }

    public void setInviting(boolean inviting) {
        this.inviting = inviting;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
