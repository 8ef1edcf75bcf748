package com.calbevex.simpletools.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of BaseActivity: an AppCompat activity, so subclasses can set a Toolbar as their action bar.
 */
public class BaseServiceActivity extends AppCompatActivity {
}
