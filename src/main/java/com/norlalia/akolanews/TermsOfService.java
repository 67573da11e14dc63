/*
 * Shows in a full-screen WebView the URL saved under "URL" in the MyAkola preferences, which a tap
 * on an ad's title writes before starting this activity.
 */
package com.norlalia.akolanews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

public class TermsOfService extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getSharedPreferences("MyAkola", Context.MODE_PRIVATE).getString("URL", ""));
    }
}
