package com.velnorel.drone;

import android.app.Application;

import com.kongzue.dialogx.DialogX;

public class DroneApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The MessageDialog and InputDialog of the screens need DialogX set up once per process.
        DialogX.init(this);
    }
}
