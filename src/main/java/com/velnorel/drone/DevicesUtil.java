package com.velnorel.drone;

import android.content.Context;

/**
 * The link to the drone is a device and is not part of this code: this class only holds the
 * application context that the link would use, from initDevices until releaseDevices.
 */
public class DevicesUtil {
    static Context context;

    public static void initDevices(Context applicationContext) {
        context = applicationContext;
    }

    public static void releaseDevices() {
        context = null;
    }
}
