// Stand-in for the engine's Lua-Java bridge: no Lua engine; each call of a Lua global is logged.
package com.qeeplay.frameworks;

import android.util.Log;

public class LuaJavaBridge {
    public static void callLuaGlobalFunctionWithString(String function, String value) {
        Log.i("LuaJavaBridge", function + "(" + value + ")");
    }
}
