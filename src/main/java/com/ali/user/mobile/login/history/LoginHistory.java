/*
 * Value object for one remembered login (account, time and type), where two entries count as the
 * same when account and type match.
 */
package com.ali.user.mobile.login.history;

public class LoginHistory {
    
    /**
     * Values meant for loginType; nothing in this class limits the field to them.
     */
    public static final String TYPE_ALIPAY = "alipay";
    public static final String TYPE_TAOBAO = "taobao";
    
    public LoginHistory(){
        
    }
    
    public LoginHistory(String name,long time,String type){
        loginAccount = name;
        loginTime = time;
        loginType = type;
    }
    
    /**
     * loginAccount
     */
    public String loginAccount;

    /**
     * loginTime
     */
    public long loginTime;

    /**
     * loginType
     */
    public String loginType;

    /**
     * loginTime is left out to match equals; with both fields null the result is 31 * (31 * 1 + 0)
     * + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((loginAccount == null) ? 0 : loginAccount.hashCode());
        result = prime * result + ((loginType == null) ? 0 : loginType.hashCode());

        return result;
    }

    /**
     * Requires the exact same class and account and type both equal or both null, so entries that
     * differ only in loginTime count as one element in a HashSet.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LoginHistory other = (LoginHistory) obj;
        if (loginAccount == null) {
            if (other.loginAccount != null)
                return false;
        } else if (!loginAccount.equals(other.loginAccount))
            return false;
        if (loginType == null) {
            if (other.loginType != null)
                return false;
        } else if (!loginType.equals(other.loginType))
            return false;
        return true;
    }

    /**
     * Shows only the account, and yields null when loginAccount is unset.
     */
    @Override
    public String toString() {
        return loginAccount;
    }

}
