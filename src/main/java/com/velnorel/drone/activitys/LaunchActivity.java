package com.velnorel.drone.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.velnorel.drone.BaseActivity;
import com.velnorel.drone.play_activity.PlayActivity;

/**
 * The launcher: opens the main screen and leaves. Sign-out and account deletion come back here.
 */
public class LaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, PlayActivity.class));
        finish();
    }
}
