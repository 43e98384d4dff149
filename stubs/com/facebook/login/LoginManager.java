package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for Facebook's sign-in: the login screen's result, back through CallbackManager, ends
 * it. RESULT_OK with extras "user_id", "token", "expires" (long, ms since the epoch), "name" and
 * optional "friends" (String[] of names) signs in; an "error" extra (message) fails; else cancels.
 */
public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() { return instance; }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) manager).put(LOGIN_REQUEST_CODE, (code, data) -> {
            String token = data == null ? null : data.getStringExtra("token");
            if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (code != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (token == null) {
                callback.onError(new FacebookException("no token"));
            } else {
                String id = data.getStringExtra("user_id");
                Profile.setCurrentProfile(new Profile(id, data.getStringExtra("name")));
                Date expires = new Date(data.getLongExtra("expires", 0));
                AccessToken.setCurrentAccessToken(
                        new AccessToken(token, id, expires, data.getStringArrayExtra("friends")));
                callback.onSuccess(new LoginResult());
            }
            return true;
        });
    }

    /**
     * The permissions are ignored, unlike the SDK, which asks the user for them during sign-in.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
