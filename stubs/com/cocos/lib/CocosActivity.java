// Stand-in for the Cocos engine's activity (com.cocos.lib); the engine itself is not rebuilt here.
// It has no native side: it only logs what the engine would be told.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class CocosActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CocosHelper.init(this);
    }

    /** The native side's handle; the stand-in has no native side. */
    public long getGameActivityNativeHandle() {
        return 0;
    }

    /** The engine's hook for a configuration change. */
    protected void onConfigurationChangedNative(long handle) {
        Log.d("CocosActivity", "engine told of a configuration change, handle " + handle);
    }
}
