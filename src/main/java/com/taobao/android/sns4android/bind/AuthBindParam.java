/*
 * Holds bind parameters on an account, copying only the user id from a given non-null account.
 */
package com.taobao.android.sns4android.bind;

import com.ali.user.mobile.login.model.SNSSignInAccount;

public class AuthBindParam extends SNSSignInAccount {

    public String bindId;
    public int realm;

    public AuthBindParam(SNSSignInAccount param){
        if(param!=null){
            this.userId = param.userId;
        }
    }
}
