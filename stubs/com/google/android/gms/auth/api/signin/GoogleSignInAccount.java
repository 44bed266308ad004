/*
 * Stand-in for Google sign-in's account (com.google.android.gms.auth.api.signin).
 */
package com.google.android.gms.auth.api.signin;

/**
 * Returns the id, token and e-mail given at construction.
 */
public class GoogleSignInAccount {
    private final String mId;
    private final String mIdToken;
    private final String mEmail;

    public GoogleSignInAccount(String id, String idToken, String email) {
        mId = id;
        mIdToken = idToken;
        mEmail = email;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getEmail() {
        return mEmail;
    }
}
