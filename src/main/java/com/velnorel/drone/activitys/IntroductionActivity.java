package com.velnorel.drone.activitys;

import com.velnorel.drone.BaseActivity;

/**
 * The app guidance screen. Its content is not in this code.
 */
public class IntroductionActivity extends BaseActivity {
}
