/*
 * Activity with a toolbar and an up arrow that closes it. It fills the version line by passing the
 * installed package's versionName into the about_version format string.
 */
package com.calbevex.easytouch.ui350;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.BaseActivity;

/** About the app: its name, the installed version and what it does. */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts empty, so the format string still gets an argument if the package lookup fails.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The version line stays empty.
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, version));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; finishing returns to the screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
