/*
 * Shows the installed app's version, read at runtime and prefixed with "V ", and closes itself
 * when the back image is tapped.
 */
package com.valvozo.azdwchddrcas.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.valvozo.azdwchddrcas.R;

/**
 * About screen: the app name and its version; the back image finishes.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because findViewById finds nothing before the views are
        // inflated.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.txt_versionName)).setText("V " + AppUtils.getAppVersionName());
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
