package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;
import com.facebook.share.model.GameRequestContent;

/** Stand-in for Facebook's game request dialog: show logs the message under "GameRequestDialog". */
public class GameRequestDialog {
    public GameRequestDialog(Activity activity) { }

    /**
     * Only logs, where the SDK shows the request dialog.
     */
    public void show(GameRequestContent content) {
        Log.i("GameRequestDialog", content.getMessage());
    }
}
