/*
 * Initialises the utility library and the app's HTTP layer once, when the process starts and
 * before any activity is created.
 */
package com.valvozo.azdwchddrcas;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.valvozo.azdwchddrcas.net.weather.HttpRequest;

public class WeatherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        HttpRequest.initHTTP(this);
    }
}
