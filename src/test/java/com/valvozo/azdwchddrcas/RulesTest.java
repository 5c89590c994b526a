/*
 * Checks the rules beneath the user jobs, mostly by building activities with Robolectric and
 * driving the main looper by hand instead of through AndroidHost. runMain advances the main
 * looper's clock; waitMain mixes real sleeps with looper time so network callbacks posted from
 * other threads get to run. Recorder acts as the weather callback, logging the order of its calls
 * and the last result.
 */
package com.valvozo.azdwchddrcas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.blankj.utilcode.util.SPUtils;
import com.dbs.ShareprefereUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.valvozo.azdwchddrcas.activity.CitySearchActivity;
import com.valvozo.azdwchddrcas.activity.MainActivity;
import com.valvozo.azdwchddrcas.activity.SplashScreenActivity;
import com.valvozo.azdwchddrcas.bean.CityBean;
import com.valvozo.azdwchddrcas.db.DBHelper;
import com.valvozo.azdwchddrcas.db.DBOperatin;
import com.valvozo.azdwchddrcas.net.weather.IWeatherCallBack;
import com.valvozo.azdwchddrcas.net.weather.OkWeatherCallBackImpl;
import com.valvozo.azdwchddrcas.net.weather.WeatherImpl;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the start, the weather proxy, the city database and the main screen rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void proxiedRequestsComeBackDecryptedAndUnknownCitiesAsTheServiceError() throws Exception {
        // The string handed to onSuccess must already be plain JSON, so decryption happens inside
        // the request path.
        JSONObject beijing = new JSONObject(realWeather("北京"));
        assertTrue(beijing.getJSONArray("results").getJSONObject(0).getJSONObject("now").getString("temperature").matches("-?\\d+"));
        // An unknown city still reaches onSuccess, carrying the service's status_code and no
        // results.
        JSONObject unknown = new JSONObject(realWeather("火星"));
        assertFalse(unknown.has("results"));
        assertEquals("AP010010", unknown.getString("status_code"));
    }

    @Test
    public void proxiedRequestsThatFailReachTheCallerAsErrors() throws Exception {
        // An HTTP error, then an answer that does not decrypt to JSON.
        for (String path : new String[]{"/missing", "/api?city=北京"}) {
            Recorder recorder = new Recorder();
            OkGo.<String>get("http://127.0.0.1" + path).execute(new OkWeatherCallBackImpl(recorder));
            // Callbacks land on the main looper, so it has to be pumped while waiting.
            assertTrue(waitMain(() -> recorder.calls.contains("onFinish")));
            // Both failures give exactly onStart, onError and onFinish, in that order, and never
            // onSuccess.
            assertEquals(Arrays.asList("onStart", "onError", "onFinish"), recorder.calls);
        }
    }

    @Test
    public void destroyingTheMainScreenUnregistersItsCloseReceivers() {
        Intent close = new Intent(MainActivity.INTER_VIEW_CLOSE_ACTION);
        // setup() runs the lifecycle up to resumed, which registers the receivers.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Two receivers listen for the close action while main is alive.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(close).size());
        controller.pause().stop().destroy();
        // After destroy none remain, so the destroyed activity is not kept by a receiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(close).isEmpty());
    }

    @Test
    public void citySearchMatchesSubstringsAndFavouritesExactNames() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase cities = DBOperatin.openDatabase(app);
        List<String> found = new ArrayList<>();
        // 州 matches anywhere in the name, so the search is a substring match.
        for (CityBean city : DBOperatin.queryCitys(cities, "州")) {
            found.add(city.getCityZh());
        }
        assertEquals(Arrays.asList("郑州", "杭州", "广州"), found);
        // An empty string matches all 20 bundled cities.
        assertEquals(20, DBOperatin.queryCitys(cities, "").size());
        SQLiteDatabase favourites = new DBHelper(app).getWritableDatabase();
        DBOperatin.insertFovCity(favourites, "北京");
        // Favourite lookups need the exact name: 北 finds nothing while 北京 finds one row.
        assertTrue(DBOperatin.queryFovCitysForName(favourites, "北").isEmpty());
        assertEquals(1, DBOperatin.queryFovCitysForName(favourites, "北京").size());
        // delFovCity reports whether a row was removed, so a partial name or a second delete
        // returns false.
        assertFalse(DBOperatin.delFovCity(favourites, "北"));
        assertTrue(DBOperatin.delFovCity(favourites, "北京"));
        assertFalse(DBOperatin.delFovCity(favourites, "北京"));
        CityBean city = new CityBean();
        city.setId("101230201");
        city.setCityEn("fuzhou");
        city.setCityZh("福州");
        assertTrue(DBOperatin.insertCity(cities, city));
        assertEquals("fuzhou", DBOperatin.queryCitys(cities, "福州").get(0).getCityEn());
        // Inserting a city into the favourites database returns false rather than throwing.
        assertFalse(DBOperatin.insertCity(favourites, city));
    }

    @Test
    public void splashRotatesItsAdSourceBlocksBackAndEndsOnTheCloseBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // Each splash launch moves the stored source one step along 1, 3, 0, 2, starting from the
        // 2 that AppTestBase writes.
        int[] sources = {1, 3, 0, 2};
        // With source 1 no ad label shows; with the other three it does.
        boolean[] adShown = {false, true, true, true};
        for (int i = 0; i < sources.length; i++) {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // 1.1 s of looper time lets the splash choose its source and show its ad.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals(sources[i], ShareprefereUtil.getInstance(app).getData("PROP_KEY_SDK_INIT_AD_FROM", 2));
            assertEquals(adShown[i], shows(splash.getWindow().getDecorView(), "广告"));
            // Back is sent as a down and an up; the splash must ignore both.
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(splash.isFinishing());
            // Only the close broadcast ends the splash; idle delivers it.
            app.sendBroadcast(new Intent(SplashScreenActivity.INTER_VIEW_CLOSE_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void onlyResult1109LocatesAndEveryFifthNewsReturnShowsAnInterstitial() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A splash result code other than 1109 leaves the city empty even after 3 s.
        main.onActivityResult(main.REQUEST_CODE_SPLASH, 0, null);
        runMain(3000);
        assertEquals("", text(main, R.id.tet_currentCity));
        main.onActivityResult(main.REQUEST_CODE_SPLASH, 1109, null);
        assertTrue(waitMain(() -> text(main, R.id.tet_currentCity).equals("北京")));
        // Dialog counts after each of six returns: the first return shows one and the sixth a
        // second, so one in every five returns shows an interstitial.
        int[] shownAfter = {1, 1, 1, 1, 1, 2};
        for (int shown : shownAfter) {
            main.onActivityResult(999, 0, null);
            // 1.6 s of looper time lets any dialog appear before counting.
            runMain(1600);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The security manager turns System.exit into an exception the test can catch, while
        // checkPermission lets everything else through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back();
            // More than 2 s between presses, so the second back only repeats the hint and two
            // toasts have shown.
            Thread.sleep(2100);
            back();
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            try {
                // This back comes within 2 s of the previous one, so main exits with status 0.
                back();
                fail("no exit");
            } catch (SecurityException expected) {
                assertEquals("exit 0", expected.getMessage());
            }
        } finally {
            // Removed in finally so later tests run without it, even when an assertion fails.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void emptySearchListsEveryCityAndAnUnmatchedOneNone() {
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.edt_search);
        ListView results = search.findViewById(R.id.lv_search);
        // No city contains 火星, so the list is empty rather than failing.
        field.setText("火星");
        assertEquals(0, results.getAdapter().getCount());
        // Clearing the field lists all 20 again.
        field.setText("");
        assertEquals(20, results.getAdapter().getCount());
    }

    @Test
    public void anUnknownCityOrIpLeavesTheShownWeather() throws Exception {
        launchLocated();
        String temperature = text(main, R.id.txt_currentTemp);
        // An IP the server cannot place leaves both the shown city and the stored selection
        // unchanged.
        main.getCityName("192.0.2.99");
        host.run(2000);
        assertEquals("北京", text(main, R.id.tet_currentCity));
        assertEquals("北京", SPUtils.getInstance().getString("KEY_SELECT_CITY"));
        // An unknown stored city still becomes current, but its failed request keeps the
        // temperature already shown.
        SPUtils.getInstance().put("KEY_SELECT_CITY", "火星");
        // Switching tabs and back makes main load the stored city again.
        main.findViewById(R.id.txt_city).performClick();
        main.findViewById(R.id.txt_main).performClick();
        host.run(3000);
        assertEquals("火星", MainActivity.currentCity);
        assertEquals(temperature, text(main, R.id.txt_currentTemp));
    }

    /**
     * Searches the whole view tree for a TextView with exactly this text; a match that is hidden
     * counts as not shown, and the search goes on through its siblings.
     */
    static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    void runMain(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Up to 200 rounds of 20 ms real sleep plus 100 ms looper time, about 4 s of real time, before
     * the final check decides.
     */
    boolean waitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            runMain(100);
        }
        return done.getAsBoolean();
    }

    /**
     * Waits until onSuccess stores a result; an error would leave it null and fail the assertion.
     */
    String realWeather(String city) throws InterruptedException {
        Recorder recorder = new Recorder();
        new WeatherImpl().getRealWeather(city, recorder);
        assertTrue(waitMain(() -> recorder.result != null));
        return recorder.result;
    }

    /** Notes each callback that a weather request makes, and its result. */
    static class Recorder implements IWeatherCallBack {
        /**
         * Kept in order so tests can assert the exact callback sequence.
         */
        final List<String> calls = new ArrayList<>();
        String result;

        public void onStart(Request<String, ? extends Request> request) {
            calls.add("onStart");
        }

        public void onSuccess(Response<String> response, String result) {
            calls.add("onSuccess");
            this.result = result;
        }

        public void onCacheSuccess(Response<String> response) {
        }

        public void onError(Response<String> response) {
            calls.add("onError");
        }

        public void onFinish() {
            calls.add("onFinish");
        }

        public void uploadProgress(Progress progress) {
        }

        public void downloadProgress(Progress progress) {
        }

        public String convertResponse(okhttp3.Response response) {
            return null;
        }
    }
}
