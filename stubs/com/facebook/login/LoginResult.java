package com.facebook.login;

/** Stand-in for Facebook's successful sign-in; its token is then the current one. */
public class LoginResult {
    /**
     * Carries nothing, unlike the SDK's, which holds the new token and the granted and denied
     * permissions.
     */
    LoginResult() { }
}
