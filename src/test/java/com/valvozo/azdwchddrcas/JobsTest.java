/*
 * Drives the whole app through AndroidHost and checks each job a user can do by clicking and by
 * reading the text on screen. Most tests start from launchLocated or host.launch and then wait
 * with host.runUntil, because weather and news arrive asynchronously from the local server whose
 * address AppTestBase sets. City names and counts asserted here, such as 北京 or 15 days, are what
 * that server returns, so the tests are tied to its data.
 */
package com.valvozo.azdwchddrcas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.dbs.ShareprefereUtil;
import com.dbs.widget.library.PullToRefreshListView;
import com.valvozo.azdwchddrcas.activity.AboutActivity;
import com.valvozo.azdwchddrcas.activity.CitySearchActivity;
import com.valvozo.azdwchddrcas.activity.MainActivity;
import com.valvozo.azdwchddrcas.activity.NewDetialActivity;
import com.valvozo.azdwchddrcas.activity.SettingActivity;
import com.valvozo.azdwchddrcas.activity.SplashScreenActivity;
import com.valvozo.azdwchddrcas.activity.UserPotoActivity;
import com.valvozo.azdwchddrcas.db.DBHelper;
import com.valvozo.azdwchddrcas.db.DBOperatin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of the app, run as a user runs it. */
public class JobsTest extends AppTestBase {

    @Test
    public void startShowsSplashUntilItsCountdownEndsThenMainLocates() throws Exception {
        main = (MainActivity) host.launch();
        // One step lets the splash open on top of main before it is read.
        host.step();
        SplashScreenActivity splash = (SplashScreenActivity) host.top();
        // Three seconds is still inside the splash countdown, so the splash must still be on top.
        host.run(3000);
        assertSame(splash, host.top());
        // Launching the splash moves the stored ad source from the value 2 that AppTestBase writes
        // to 1.
        assertEquals(1, ShareprefereUtil.getInstance(splash).getData("PROP_KEY_SDK_INIT_AD_FROM", 2));
        assertTrue(host.runUntil(() -> host.top() == main, 4000));
        // The splash closes with result code 1109, the only result that makes main locate the
        // city.
        assertEquals(1109, shadowOf(splash).getResultCode());
        // The located name comes from the server's answer, which is 北京 here.
        assertTrue(host.runUntil(() -> text(main, R.id.tet_currentCity).equals("北京"), 10000));
    }

    @Test
    public void locatesTheCityByIpAndAgainFromTheDrawer() throws Exception {
        launchLocated();
        assertEquals("北京", text(main, R.id.tet_currentCity));
        assertEquals("北京", SPUtils.getInstance().getString("KEY_SELECT_CITY"));
        // Removing the saved city proves that the drawer's locate button writes it again rather
        // than the value lingering from the first locate.
        SPUtils.getInstance().remove("KEY_SELECT_CITY");
        click(R.id.btn_location);
        assertTrue(host.runUntil(() -> "北京".equals(SPUtils.getInstance().getString("KEY_SELECT_CITY")), 10000));
    }

    @Test
    public void showsTheWeatherOfTheCurrentCityInFourSections() throws Exception {
        launchLocated();
        // Celsius is the default unit: digits followed by ℃ with no space, while Fahrenheit puts a
        // space before ℉.
        assertTrue(text(main, R.id.txt_currentTemp).matches("-?\\d+℃"));
        assertTrue(text(main, R.id.txt_airLeave).matches("相对湿度:\\s+\\d+"));
        ListView days = main.findViewById(R.id.tempperture_weeks);
        ListView hours = main.findViewById(R.id.tempperture_hours);
        ListView dress = main.findViewById(R.id.tempperture_dress);
        // The three lists get adapters only when their requests return, so all three are waited
        // for.
        assertTrue(host.runUntil(() -> dress.getAdapter() != null && days.getAdapter() != null && hours.getAdapter() != null, 5000));
        // The served daily data gives 15 rows.
        assertEquals(15, days.getAdapter().getCount());
        // Two temperatures joined by " -  ", with two spaces after the dash, as the row formats
        // them.
        assertTrue(text(row(days, 0), R.id.txt_airTemp).matches("-?\\d+℃ -  -?\\d+℃"));
        assertTrue(text(row(days, 0), R.id.txt_win).startsWith("风速:"));
        // 25 rows: a header row whose temperature cell reads 温度, then 24 hour rows.
        assertEquals(25, hours.getAdapter().getCount());
        assertEquals("温度", text(row(hours, 0), R.id.txt_temp));
        // Hour rows show a two-digit day and hour, for example 05日14时, and a bare number without a
        // unit.
        assertTrue(text(row(hours, 1), R.id.txt_hours).matches("\\d\\d日\\d\\d时"));
        assertTrue(text(row(hours, 1), R.id.txt_temp).matches("-?\\d+"));
        // Five index rows, one per suggestion; row 4 is the car-washing index and must carry its
        // details.
        assertEquals(5, dress.getAdapter().getCount());
        assertEquals("洗车指数", text(row(dress, 4), R.id.txt_title));
        assertFalse(text(row(dress, 4), R.id.txt_msg).isEmpty());
        for (int id : new int[]{R.id.ll_hours, R.id.ll_wheader, R.id.ll_dress}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        View panel = main.findViewById(R.id.ll_weatherPalel);
        // Scrolling 10 px must fade the weather panel partway, leaving it neither fully opaque nor
        // fully transparent.
        main.findViewById(R.id.rl_scroll).scrollTo(0, 10);
        assertTrue(panel.getAlpha() < 1f && panel.getAlpha() > 0f);
    }

    @Test
    public void showsFahrenheitWhenTheUnitPreferenceSaysSo() throws Exception {
        // false under TempModel selects Fahrenheit; it is set before launch so the first render
        // already uses it.
        SPUtils.getInstance().put("TempModel", false);
        main = (MainActivity) host.launch();
        assertTrue(host.runUntil(() -> text(main, R.id.txt_currentTemp).matches("-?\\d+ ℉"), 20000));
    }

    @Test
    public void listsTheFavouritesWithRefreshedTemperatures() throws Exception {
        // No stored temperature, so any digits seen later must come from a fresh request for the
        // favourite.
        addFavourite("上海", null, System.currentTimeMillis());
        launchLocated();
        ListView cities = main.findViewById(R.id.lv_citys);
        // The add-city tip hides once a favourite exists.
        assertEquals(View.GONE, main.findViewById(R.id.add_cityTip).getVisibility());
        assertEquals("上海", text(row(cities, 0), R.id.txt_city));
        // The refreshed temperature arrives asynchronously, hence the wait on row 0.
        assertTrue(host.runUntil(() -> text(row(cities, 0), R.id.txt_tmp).matches("-?\\d+℃"), 5000));
    }

    @Test
    public void addsASearchedCityToTheFavourites() throws Exception {
        launchLocated();
        // With no favourites yet, the add-city tip shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_cityTip).getVisibility());
        click(R.id.btn_addCity);
        CitySearchActivity search = (CitySearchActivity) host.top();
        ((EditText) search.findViewById(R.id.edt_search)).setText("杭");
        ListView results = search.findViewById(R.id.lv_search);
        // Setting the text runs the search at once through the TextWatcher; 杭 matches only 杭州 in
        // the bundled table.
        assertEquals(1, results.getAdapter().getCount());
        // Picking a row saves the city and finishes the search screen; one step brings main back
        // on top.
        results.performItemClick(row(results, 0), 0, 0);
        host.step();
        assertSame(main, host.top());
        ListView cities = main.findViewById(R.id.lv_citys);
        // Main's list shows the new favourite as soon as it is back on top.
        assertEquals(1, cities.getAdapter().getCount());
        assertEquals("杭州", text(row(cities, 0), R.id.txt_city));
    }

    @Test
    public void deletesAFavouriteOnLongPress() throws Exception {
        addFavourite("上海", "9", System.currentTimeMillis());
        launchLocated();
        ListView cities = main.findViewById(R.id.lv_citys);
        // The long-click listener is called directly with row 0 to act as a long press.
        cities.getOnItemLongClickListener().onItemLongClick(cities, row(cities, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog removes the row from the list and shows the tip again.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals(0, cities.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_cityTip).getVisibility());
        // Checked in the database too, so the removal is not only on screen.
        assertTrue(DBOperatin.queryFovCitys(new DBHelper(main).getWritableDatabase()).isEmpty());
    }

    @Test
    public void pickingAFavouriteShowsItsWeatherOnTheFirstTab() throws Exception {
        addFavourite("上海", "9", System.currentTimeMillis());
        launchLocated();
        // Goes to the city tab first, as a user would before picking a favourite.
        click(R.id.txt_city);
        ListView cities = main.findViewById(R.id.lv_citys);
        cities.performItemClick(row(cities, 0), 0, 0);
        // Picking a favourite jumps back to tab 0, where the weather is shown.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewPaper)).getCurrentItem());
        assertTrue(host.runUntil(() -> text(main, R.id.tet_currentCity).equals("上海"), 10000));
        // The pick is also kept in the static currentCity, which AppTestBase clears before each
        // test.
        assertEquals("上海", MainActivity.currentCity);
    }

    @Test
    public void newsTabListsPagesWithAdSlots() throws Exception {
        launchLocated();
        click(R.id.txt_zixun);
        // The news list sits inside the pull-to-refresh view that is the first child of
        // rl_new_root.
        ListView news = ((PullToRefreshListView) ((android.view.ViewGroup) main.findViewById(R.id.rl_new_root)).getChildAt(0)).getRefreshableView();
        // The first page holds 10 items.
        assertTrue(host.runUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() == 10, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.ll_loading).getVisibility());
        // Row 5 is an ad slot: it is drawn once and stepped so its ad can load, then drawn again
        // to check the ad view.
        row(news, 5);
        host.step();
        assertEquals(View.VISIBLE, row(news, 5).findViewById(R.id.ad_view).getVisibility());
        // Selecting the last row asks for the next page, bringing the count to 20.
        news.setSelection(9);
        assertTrue(host.runUntil(() -> news.getAdapter().getCount() == 20, 5000));
    }

    @Test
    public void openingANewsItemShowsItsPageAndTheInterstitialOnReturn() throws Exception {
        launchLocated();
        click(R.id.txt_zixun);
        ListView news = ((PullToRefreshListView) ((android.view.ViewGroup) main.findViewById(R.id.rl_new_root)).getChildAt(0)).getRefreshableView();
        assertTrue(host.runUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0, 5000));
        // Tapping the image container of the first item opens its detail page.
        row(news, 0).findViewById(R.id.ll_img_container).performClick();
        host.step();
        NewDetialActivity detail = (NewDetialActivity) host.top();
        String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The detail page loads the path served for the first item.
        assertTrue(url.endsWith("/detail/1001.html"));
        click(R.id.img_back);
        assertSame(main, host.top());
        // Coming back from the detail page shows an interstitial dialog within 3 seconds.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
    }

    @Test
    public void settingsKeepTheSwitchAndTheTemperatureUnit() throws Exception {
        launchLocated();
        click(R.id.btn_setting);
        SettingActivity settings = (SettingActivity) host.top();
        ((Switch) settings.findViewById(R.id.swt_autoUpdate)).performClick();
        // Clicking the switch toggles it on and stores true, after AppTestBase cleared the
        // preferences.
        assertTrue(SPUtils.getInstance().getBoolean(SettingActivity.SP_AUTO_UPDATE));
        settings.findViewById(R.id.btn_temp).performClick();
        // Picking check_huashi in the unit dialog stores false under TempModel, the Fahrenheit
        // choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_huashi).performClick();
        assertFalse(SPUtils.getInstance().getBoolean("TempModel", true));
        // Same "V " prefix and version name as the About screen.
        assertEquals("V 1.0.0", text(settings, R.id.txt_versionName));
        settings.findViewById(R.id.txt_versionName).performClick();
        host.step();
        // Tapping the version shows a toast saying the app is already up to date; its text is read
        // from the toast's message view.
        android.widget.TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("已经是最新版本", toast.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndBackReturns() throws Exception {
        launchLocated();
        click(R.id.btn_about);
        AboutActivity about = (AboutActivity) host.top();
        assertEquals("V 1.0.0", text(about, R.id.txt_versionName));
        click(R.id.img_back);
        // img_back finishes About, leaving main on top.
        assertSame(main, host.top());
    }

    @Test
    public void userAgreementAndPrivacyPolicyShowTheirPages() throws Exception {
        launchLocated();
        click(R.id.btn_uPoto);
        // The user agreement opens in a WebView loading a page ending in /userAgreement.html.
        assertTrue(shadowOf((WebView) host.top().findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/userAgreement.html"));
        click(R.id.img_back);
        // Back on main, the privacy button opens UserPotoActivity too, with its own page.
        click(R.id.btn_secu);
        assertTrue(host.top() instanceof UserPotoActivity);
        assertTrue(shadowOf((WebView) host.top().findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/privacyPolicy.html"));
    }

    @Test
    public void tabsSwipesAndTheDrawerNavigate() throws Exception {
        launchLocated();
        ViewPager pager = main.findViewById(R.id.main_viewPaper);
        // The selected tab's background takes this colour.
        int mainColor = ContextCompat.getColor(main, R.color.text_color_main);
        click(R.id.txt_city);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(mainColor, ((ColorDrawable) main.findViewById(R.id.righttab).getBackground()).getColor());
        // Changing the page in code updates the tab colours too, not only tab clicks.
        pager.setCurrentItem(2);
        assertEquals(mainColor, ((ColorDrawable) main.findViewById(R.id.zixuntab).getBackground()).getColor());
        click(R.id.img_menu);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        // The drawer opens by animation, so steps alternate with drawing into a 1x1 bitmap to run
        // its frames until it is open.
        for (int frame = 0; frame < 10; frame++) {
            host.step();
            main.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) main.findViewById(R.id.menudrawer)).isDrawerOpen(GravityCompat.START));
        // Back is consumed: it shows the press-again-to-exit hint and does not finish main.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
