package com.facebook;

import android.content.Intent;
import java.util.HashMap;

/** Stand-in for Facebook's callback manager: a result goes to what is put for its request code. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory { public static CallbackManager create() { return new Impl(); } }

    interface Callback { boolean onActivityResult(int resultCode, Intent data); }

    class Impl extends HashMap<Integer, Callback> implements CallbackManager {
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = get(requestCode);
            return callback != null && callback.onActivityResult(resultCode, data);
        }
    }
}
