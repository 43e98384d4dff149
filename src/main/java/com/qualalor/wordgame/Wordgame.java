/*
 * Entry activity built on the cocos2d-x base. After the engine's own onCreate it starts each SDK
 * in order and schedules the notice a day ahead, and it forwards activity results to FaceBookAuth.
 */
package com.qualalor.wordgame;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Bundle;

import com.calbetor.lib.firebase.FirebaseHelper;
import com.framework.pay.GooglePay;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: starts Firebase, payments, the Facebook bridge and the daily notice.
 */
public class Wordgame extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseHelper.init(this);
        GooglePay.initPaySDK(this);
        FaceBookAuth.initAuth(this);
        // INTERVAL_DAY is one day in milliseconds, so the notice fires about 24 hours after the
        // latest launch.
        Notice.setNotice(this, AlarmManager.INTERVAL_DAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FaceBookAuth.onActivityResult(requestCode, resultCode, data);
    }
}
