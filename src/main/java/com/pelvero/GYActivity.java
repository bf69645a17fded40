package com.pelvero;

/**
 * The game's activity, started by GYSplash.
 */
public class GYActivity extends GYBaseActivity {
}
