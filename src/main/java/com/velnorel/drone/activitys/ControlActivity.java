package com.velnorel.drone.activitys;

import com.velnorel.drone.BaseActivity;

/**
 * The flight control screen. Its content is not in this code.
 */
public class ControlActivity extends BaseActivity {
}
