/*
 * Shows a web page in a layout whose back button finishes the activity; the page address comes
 * from the launching intent's "url" extra.
 */
package com.valvozo.azdwchddrcas.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.valvozo.azdwchddrcas.R;

public class UserPotoActivity extends Activity{
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poto);
        webView = (WebView) findViewById(R.id.webview);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        load();
    }

    public void load(){
        // If the extra is missing, getStringExtra returns null and that null is passed to loadUrl.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }
}
