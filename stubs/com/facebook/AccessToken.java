package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Facebook's access token, none until a sign-in; it keeps the sign-in's friends for
 * the stand-in Graph. Setting it tells each AccessTokenTracker (old, new).
 */
public class AccessToken {
    static final List<AccessTokenTracker> trackers = new ArrayList<>();
    private static AccessToken current;
    private final String token, userId;
    private final Date expires;
    final String[] friends;

    public AccessToken(String token, String userId, Date expires, String[] friends) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.friends = friends == null ? new String[0] : friends;
    }

    public static AccessToken getCurrentAccessToken() { return current; }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        // Trackers are told at once on the calling thread, unlike the SDK, which tells them later
        // by a local broadcast.
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            if (old != accessToken) tracker.onCurrentAccessTokenChanged(old, accessToken);
        }
    }

    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public Date getExpires() { return expires; }
    public boolean isExpired() { return !new Date().before(expires); }
}
