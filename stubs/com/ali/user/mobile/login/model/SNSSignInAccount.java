/*
 * Stand-in for the login SDK's social sign-in result (Ali user SDK, login.model.SNSSignInAccount):
 * the platform, the user's id there, the token it issued and the e-mail it shared.
 */
package com.ali.user.mobile.login.model;

import java.io.Serializable;

public class SNSSignInAccount implements Serializable {
    public String snsType;
    public String userId;
    public String token;
    public String email;

    @Override
    public String toString() {
        return "SNSSignInAccount{snsType=" + snsType + ", userId=" + userId + ", email=" + email + "}";
    }
}
