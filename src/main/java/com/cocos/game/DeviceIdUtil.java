/*
 * Reads the device's ANDROID_ID from secure settings through the given context's content resolver.
 */
package com.cocos.game;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {
    /**
     * 获取设备ID (ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
