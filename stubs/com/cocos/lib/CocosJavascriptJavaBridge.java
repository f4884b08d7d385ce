// Stand-in for the Cocos engine's JS-Java bridge (com.cocos.lib); the engine itself is not rebuilt
// here. It has no script engine: it logs each script line that the game's script would run.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.d("CocosJavascriptJavaBridge", value);
    }
}
