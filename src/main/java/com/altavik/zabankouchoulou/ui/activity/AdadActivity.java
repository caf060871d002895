/*
 * Activity that only runs the base onCreate and sets no layout or behavior of its own.
 */
package com.altavik.zabankouchoulou.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Empty Activity
 */
public class AdadActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
