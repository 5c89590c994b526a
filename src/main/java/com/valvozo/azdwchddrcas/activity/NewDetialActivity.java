package com.valvozo.azdwchddrcas.activity;

/**
 * Shows a news item's page, named by the "url" extra, exactly as UserPotoActivity shows a URL.
 */
public class NewDetialActivity extends UserPotoActivity {
}
