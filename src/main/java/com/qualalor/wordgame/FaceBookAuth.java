/*
 * Bridges Facebook login and the game's Lua code. initAuth stores the activity, registers login
 * callbacks and starts a token tracker, and auth starts a login whose result must be passed back
 * through onActivityResult. Outcomes and new tokens go to Lua as strings on the GL thread, but
 * only after registCallBack or registTokenChangeCallBack has stored a callback id. All state is
 * static, so one activity is served at a time and the last initAuth wins. Other methods read the
 * current token or profile, log a friend list or show an invite dialog.
 */
package com.qualalor.wordgame;

import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class FaceBookAuth {
    //facebook相关变量

    public static CallbackManager callbackManager;
    public static AccessTokenTracker accessTokenTracker;

    public static Cocos2dxActivity gameActivity;
    /**
     * -1 means no Lua function is registered, and authCall then sends nothing;
     * tokenChangeCallbackId works the same way for tokenChangeCall.
     */
    public static int loginCallbackId = -1;
    public static int tokenChangeCallbackId = -1;


    public static boolean isAuth(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A null token means not logged in, and an expired one counts as not logged in too.
        return accessToken != null && !accessToken.isExpired();
    }

    public static void auth(){
        // Asks only for public_profile; the outcome reaches the callback registered in initAuth
        // once onActivityResult forwards the result.
        LoginManager.getInstance().logInWithReadPermissions(gameActivity, Arrays.asList("public_profile"));
    }

    public  static void logOut(){
        LoginManager.getInstance().logOut();
    }



    /**
     * This must run before authCall or tokenChangeCall sends anything, because both use
     * gameActivity once a callback id is set, and before auth, which needs callbackManager. The
     * token tracker is made only once, so a new activity does not make Lua hear a change twice.
     */
    public static void initAuth(final Cocos2dxActivity activity){
        gameActivity = activity;
        callbackManager = CallbackManager.Factory.create();
        // Each outcome maps to a loginCode: success 0, cancel 1, and error 2 with the exception
        // message as loginStr.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                authCall(false, 0, "success");
            }

            @Override
            public void onCancel() {
                authCall(true, 1, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                authCall(true, 2, error.getMessage());
            }
        });
        if(accessTokenTracker == null){
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // A null new token, as after logOut, is not sent, so Lua hears only of tokens
                    // that exist.
                    if(currentAccessToken != null){
                        tokenChangeCall();
                    }
                }
            };
        }
    }

    public static String getUserData() throws JSONException {
        Profile mFacebookUser = Profile.getCurrentProfile();
        // Returns JSON with "uid" and "userName" when a profile is cached, and an empty string
        // otherwise.
        if(mFacebookUser != null){
            JSONObject userData = new JSONObject();
            userData.put("uid",mFacebookUser.getId());
            userData.put("userName",mFacebookUser.getName());
            return userData.toString();
        }else{
            return "";
        }
    }



    //facebook函数
    public static void getFriendList() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken != null){
            // Builds the Graph path "/<userId>/taggable_friends" from the current token's user id.
            String myInfoReq = "/"+accessToken.getUserId()+"/taggable_friends";

            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    myInfoReq,
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            // The response is only logged, and only when it has no error; nothing
                            // goes back to the caller or to Lua.
                            if (graphResponse.getError() == null) {
                                Log.e("jdoe","jdoe onCompleted: "+graphResponse.toString(), null);
                            }
                        }
                    });
            request.executeAsync();
        }
    }

    public static void inviteFriends(String content){
        // Builds a game request with content as its message and shows it over gameActivity.
        new GameRequestDialog(gameActivity).show(new GameRequestContent.Builder().setMessage(content).build());
    }

    public static void registCallBack(int id){
        loginCallbackId = id;
    }

    public static String getUserId(){
        // Needs a current access token, as the user id is read from it without a check.
        return AccessToken.getCurrentAccessToken().getUserId();
    }
    /**
     * callbackManager must be assigned, by initAuth, before this is called.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    public static void registTokenChangeCallBack(int id){
        tokenChangeCallbackId = id;
    }


    public static void authCall(boolean isFailed,final int loginCode,final String loginStr){
        if(isFailed){
            if(loginCallbackId != -1){
                // runOnGLThread runs the Lua call on the Cocos2d-x GL thread rather than on the
                // calling thread.
                gameActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel yields {"failed":true,"loginCode":1,"loginStr":"cancel"}; a
                        // JSONException is ignored, so a failed put leaves that key out.
                        JSONObject info = new JSONObject();
                        try {
                            info.put("failed", true);
                            info.put("loginCode", loginCode);
                            info.put("loginStr", loginStr);
                        } catch (JSONException e) {
                        }
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallbackId,
                                info.toString());
                    }
                });
            }
        }else{
            if(loginCallbackId != -1){
                gameActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is read when the runnable runs, not at the moment login
                        // finished.
                        AccessToken accessToken = AccessToken
                                .getCurrentAccessToken();
                        JSONObject info = new JSONObject();
                        try {
                            info.put("uid", accessToken.getUserId());
                            info.put("token", accessToken.getToken());
                            // Expiry is sent as a string of epoch milliseconds; the success JSON
                            // has no "failed" key, so its absence marks success.
                            info.put("expire",String.valueOf(accessToken.getExpires().getTime()));
                            info.put("loginCode", loginCode);
                            info.put("loginStr", loginStr);
                        } catch (JSONException e) {
                        }
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallbackId,
                                info.toString());
                    }
                });

            }
        }
    }

    public static void tokenChangeCall(){
        if(tokenChangeCallbackId != -1){
            gameActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Sends the raw token string, not JSON, read when the runnable runs.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(tokenChangeCallbackId,
                            AccessToken.getCurrentAccessToken().getToken());
                }
            });

        }
    }

}
