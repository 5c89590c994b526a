package com.valvozo.azdwchddrcas;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dbs.ShareprefereUtil;
import com.valvozo.azdwchddrcas.activity.CitySearchActivity;
import com.valvozo.azdwchddrcas.activity.MainActivity;
import com.valvozo.azdwchddrcas.db.DBHelper;
import com.valvozo.azdwchddrcas.db.DBOperatin;
import com.valvozo.azdwchddrcas.fragment.NewsFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AndroidHost;

/**
 * Runs the app in the stand-in Android host against the stand-in server of stubs/, started once
 * on a free port, with weather.server pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final AndroidHost host = new AndroidHost();
    protected MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("weather.server") != null) {
            return;
        }
        Process server = new ProcessBuilder("java", "stubs/server/WeatherServer.java", "0").start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String line = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8)).readLine();
        System.setProperty("weather.server", "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1));
    }

    /** The app keeps these in statics and a preference cache, which outlive one test's app. */
    @Before
    public void resetAppState() {
        SPUtils.getInstance().clear();
        MainActivity.currentCity = "";
        CitySearchActivity.searchCityName = "";
        NewsFragment.canGetAd = false;
        ShareprefereUtil.getInstance(RuntimeEnvironment.getApplication()).saveData("PROP_KEY_SDK_INIT_AD_FROM", 2);
    }

    /** Launches the app and lets the splash end and the located city's weather load. */
    protected MainActivity launchLocated() throws Exception {
        main = (MainActivity) host.launch();
        assertTrue(host.runUntil(() -> host.top() == main && !text(main, R.id.txt_currentTemp).isEmpty(), 20000));
        return main;
    }

    protected void addFavourite(String city, String temperature, long updateTime) {
        android.database.sqlite.SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        DBOperatin.insertFovCity(db, city);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(DBHelper.CLO_TEMPTURE, temperature);
        values.put(DBHelper.CLO_TEMPTURE_JSON_TIME, updateTime);
        db.update(DBHelper.TABLE_CITY, values, DBHelper.CLO_CITY_NAME + "=?", new String[]{city});
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row that the list's adapter draws at a position, as the list would show it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected void click(int id) throws InterruptedException {
        host.top().findViewById(id).performClick();
        host.step();
    }
}
