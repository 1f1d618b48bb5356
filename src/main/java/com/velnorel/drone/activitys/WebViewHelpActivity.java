package com.velnorel.drone.activitys;

import com.velnorel.drone.BaseActivity;

/**
 * The common-issue screen. Its content is not in this code.
 */
public class WebViewHelpActivity extends BaseActivity {
}
