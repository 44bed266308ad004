/*
 * Stand-in for Google sign-in's options (com.google.android.gms.auth.api.signin): the scopes, the
 * server client id for the ID token and whether the e-mail is asked for.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds sign-in options by copying a base and adding scopes, server client id and e-mail request.
 */
public class GoogleSignInOptions {
    /**
     * Its default has no scopes, unlike Google's, which asks for ID and basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>(), null, false);

    private final List<Scope> mScopes;
    private final String mServerClientId;
    private final boolean mRequestEmail;

    GoogleSignInOptions(List<Scope> scopes, String serverClientId, boolean requestEmail) {
        mScopes = scopes;
        mServerClientId = serverClientId;
        mRequestEmail = requestEmail;
    }

    public List<Scope> getScopes() {
        return mScopes;
    }

    public String getServerClientId() {
        return mServerClientId;
    }

    public boolean isRequestEmail() {
        return mRequestEmail;
    }

    public static final class Builder {
        private final List<Scope> mScopes;
        private String mServerClientId;
        private boolean mRequestEmail;

        public Builder(GoogleSignInOptions options) {
            mScopes = new ArrayList<Scope>(options.mScopes);
            mServerClientId = options.mServerClientId;
            mRequestEmail = options.mRequestEmail;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mScopes.add(scope);
            for (Scope s : scopes) {
                mScopes.add(s);
            }
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mRequestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes, mServerClientId, mRequestEmail);
        }
    }
}
