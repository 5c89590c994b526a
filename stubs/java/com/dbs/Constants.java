/* Stand-in for the com.dbs ad helper library's Constants (not the real library): placeholder ad ids, no real accounts. */
package com.dbs;

public class Constants {
    public static final String APP_ID_CSJ = "YOUR_CSJ_APP_ID";
    public static final String SOL_ID_CSJ_SPLASH = "YOUR_CSJ_SPLASH_ID";
    public static final String APP_ID_GDT = "YOUR_GDT_APP_ID";
    public static final String SOL_ID_GDT_SPLASH = "YOUR_GDT_SPLASH_ID";
    public static final String SOL_ID_GDT_SCREEN = "YOUR_GDT_INTERSTITIAL_ID";
    public static final String SOL_ID_GDT_NATIVE_MODEL = "YOUR_GDT_NATIVE_EXPRESS_ID";
}
