package com.facebook;

/** Stand-in for Facebook's token tracker: from when it is built it hears each token change. */
public abstract class AccessTokenTracker {
    public AccessTokenTracker() { AccessToken.trackers.add(this); }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
            AccessToken currentAccessToken);
}
