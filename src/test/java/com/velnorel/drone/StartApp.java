package com.velnorel.drone;

import android.widget.TextView;

import com.velnorel.drone.play_activity.PlayActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher activity under Robolectric and prints what the main screen
 * shows: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        PlayActivity play = AppTest.launch();
        System.out.println("Version: " + ((TextView) play.findViewById(R.id.app_version)).getText());
        System.out.println("Language: " + ((TextView) play.findViewById(R.id.current_language)).getText());
        System.out.println("Banner pages: " + ((Banner) play.findViewById(R.id.drone_logo_banner)).getRealCount());
    }
}
