// Stand-in for the Cocos engine's helper (com.cocos.lib); the engine itself is not rebuilt here.
// Its game thread is the main looper.
package com.cocos.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    private static Activity sActivity;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static int getDeviceRotation() {
        return sActivity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
