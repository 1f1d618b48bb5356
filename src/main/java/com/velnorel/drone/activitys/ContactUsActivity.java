package com.velnorel.drone.activitys;

import com.velnorel.drone.BaseActivity;

/**
 * The contact screen. Its content is not in this code.
 */
public class ContactUsActivity extends BaseActivity {
}
