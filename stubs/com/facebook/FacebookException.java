package com.facebook;

/** Stand-in for Facebook's failure of a sign-in or Graph call. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }
}
