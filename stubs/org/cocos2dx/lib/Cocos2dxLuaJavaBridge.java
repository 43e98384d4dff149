package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Lua bridge, in place of the game's Lua scripts: each call is logged
 * under the tag "Lua" with the callback id and the text, so a run can see what reached Lua.
 */
public class Cocos2dxLuaJavaBridge {
    /**
     * Always 0, where the engine returns the Lua call's result.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Lua", luaFunctionId + " " + value);
        return 0;
    }
}
