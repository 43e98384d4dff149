/*
 * Exercises FaceBookAuth's login, logout, token-change, profile and friend calls under
 * Robolectric. signIn drives auth() to the activity it starts for a result, hands back a result
 * code and data, and idles the main looper so posted callbacks run. Messages meant for Lua are
 * read back from log entries by tag. setUp clears the static token, profile and both callback ids,
 * since FaceBookAuth keeps them statically between tests.
 */
package com.qualalor.wordgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.Profile;
import java.util.ArrayList;
import java.util.List;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FaceBookAuthTest {
    /**
     * Result extras for a login returned with RESULT_OK: user id, token, expiry time, name and one
     * friend.
     */
    private static final Intent ANN = new Intent().putExtra("user_id", "42").putExtra("token", "tok")
            .putExtra("expires", 4102444800000L).putExtra("name", "Ann")
            .putExtra("friends", new String[] {"Bob"});
    private Cocos2dxActivity activity;

    @Before
    public void setUp() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        FaceBookAuth.loginCallbackId = FaceBookAuth.tokenChangeCallbackId = -1;
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        FaceBookAuth.initAuth(activity);
    }

    private void signIn(int resultCode, Intent data) {
        FaceBookAuth.auth();
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The started screen's own request code is passed back, as a real result would carry it.
        FaceBookAuth.onActivityResult(screen.requestCode, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    @Test
    public void loginPostsJsonAndCancelPostsFailure() {
        FaceBookAuth.registCallBack(7);
        signIn(Activity.RESULT_OK, ANN);
        // Each Lua message is the registered callback id, a space, then the JSON payload.
        assertEquals(List.of("7 {\"uid\":\"42\",\"token\":\"tok\",\"expire\":\"4102444800000\","
                + "\"loginCode\":0,\"loginStr\":\"success\"}"), logs("Lua"));
        assertTrue(FaceBookAuth.isAuth());
        FaceBookAuth.logOut();
        assertFalse(FaceBookAuth.isAuth());
        signIn(Activity.RESULT_CANCELED, null);
        // A cancel posts to the same callback id with loginCode 1.
        assertEquals("7 {\"failed\":true,\"loginCode\":1,\"loginStr\":\"cancel\"}", logs("Lua").get(1));
        assertFalse(FaceBookAuth.isAuth());
    }

    @Test
    public void tokenChangePostsRawToken() {
        FaceBookAuth.registTokenChangeCallBack(9);
        // The id is registered before this second initAuth, and the test expects it to survive the
        // call.
        FaceBookAuth.initAuth(activity); // as when the game's activity is made again
        signIn(Activity.RESULT_OK, ANN);
        assertEquals(List.of("9 tok"), logs("Lua"));
    }

    @Test
    public void userDataFromProfile() throws Exception {
        assertEquals("", FaceBookAuth.getUserData());
        signIn(Activity.RESULT_OK, ANN);
        assertEquals("{\"uid\":\"42\",\"userName\":\"Ann\"}", FaceBookAuth.getUserData());
        assertEquals("42", FaceBookAuth.getUserId());
    }

    @Test
    public void friendListAsksGraphOnlyWithTokenAndInvitesFriends() {
        FaceBookAuth.getFriendList();
        // Without a token, no graph request is logged.
        assertEquals(List.of(), logs("GraphRequest"));
        signIn(Activity.RESULT_OK, ANN);
        FaceBookAuth.getFriendList();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("GET /42/taggable_friends"), logs("GraphRequest"));
        // A log under the next tag holds the friend named in ANN.
        assertTrue(logs("jdoe").get(0).contains("{\"name\":\"Bob\"}"));
        FaceBookAuth.inviteFriends("Play with me");
        assertEquals(List.of("Play with me"), logs("GameRequestDialog"));
    }
}
