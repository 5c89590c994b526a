/*
 * Checks the rules that the weather, favourites and news screens must keep, running the app in the
 * Robolectric host that AppTestBase supplies. Each test seeds state, such as favourites or a
 * Fahrenheit setting, or starts from a plain launch. It then drives the looper with host.runUntil
 * or host.run so that network answers and posted callbacks arrive, and asserts on the views that
 * result. The helpers at the end dig the inner news ListView out of its pull-to-refresh wrapper
 * and read a favourite row's temperature.
 */
package com.valvozo.azdwchddrcas.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.blankj.utilcode.util.SPUtils;
import com.dbs.widget.library.PullToRefreshListView;
import com.valvozo.azdwchddrcas.AppTestBase;
import com.valvozo.azdwchddrcas.R;
import com.valvozo.azdwchddrcas.activity.MainActivity;
import com.valvozo.azdwchddrcas.net.weather.HttpRequest;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules that the weather, favourites and news jobs rest on. */
public class FragmentRulesTest extends AppTestBase {
    /**
     * Long, so 16 * HOUR is computed as a long: 57,600,000 ms.
     */
    static final long HOUR = 60 * 60 * 1000;

    @Test
    public void weatherIconsMatchExactNamesThenRainSnowAndThunderInThatOrder() {
        // Only getweatherImg is exercised, so the fragment is never attached and the adapter is
        // given null.
        FragmentMain.WeatherAdapter adapter = new FragmentMain().new WeatherAdapter(null);
        assertEquals(R.mipmap.qing, adapter.getweatherImg("晴"));
        assertEquals(R.mipmap.yintian, adapter.getweatherImg("多云"));
        assertEquals(R.mipmap.zhongyu, adapter.getweatherImg("阵雨"));
        assertEquals(R.mipmap.leiyu, adapter.getweatherImg("雷阵雨"));
        assertEquals(R.mipmap.yuxue, adapter.getweatherImg("雨夹雪"));
        assertEquals(R.mipmap.baoxue, adapter.getweatherImg("暴雪"));
        assertEquals(R.mipmap.duoyuzhuanqing, adapter.getweatherImg("多云转晴"));
        // A name outside the exact-match table that holds 雨 is expected to fall back to the rain
        // icon.
        assertEquals(R.mipmap.xiaoyu, adapter.getweatherImg("冻雨"));
        // The name holds both 雨 and 雷 but expects the rain icon, so rain must be tested before
        // thunder.
        assertEquals(R.mipmap.xiaoyu, adapter.getweatherImg("雷雨大风"));
        assertEquals(R.mipmap.zhongxue, adapter.getweatherImg("小到中雪"));
        assertEquals(R.mipmap.leiyu, adapter.getweatherImg("雷电"));
        // A name matching no rule is expected to get the same icon as 多云.
        assertEquals(R.mipmap.yintian, adapter.getweatherImg("霾"));
    }

    @Test
    public void favouritesRefreshOnlyWhenOlderThan15HoursOrWithoutTemperatureAndStopAt8() throws Exception {
        long now = System.currentTimeMillis();
        // With 16 hours against a 15-hour limit, this entry is stale; the next one, at 14 hours,
        // is not.
        addFavourite("上海", "99", now - 16 * HOUR);
        addFavourite("广州", "99", now - 14 * HOUR);
        addFavourite("深圳", null, now);
        // These five make eight favourites in all, which the add-button check relies on.
        for (String city : new String[]{"天津", "重庆", "西安", "成都", "武汉"}) {
            addFavourite(city, "99", now);
        }
        launchLocated();
        ListView cities = main.findViewById(R.id.lv_citys);
        // The wait ends only once the stale row has been refreshed and the row without a
        // temperature no longer shows the " - -" placeholder.
        assertTrue(host.runUntil(() -> !temperature(cities, 0).equals("99℃") && !temperature(cities, 2).equals(" - -"), 5000));
        assertEquals("99℃", temperature(cities, 1));
        // Eight favourites are expected to disable adding.
        assertFalse(main.findViewById(R.id.btn_addCity).isEnabled());
        // After a long press on row 0 is confirmed through the dialog, the add button must be
        // enabled again.
        cities.getOnItemLongClickListener().onItemLongClick(cities, cities.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(main.findViewById(R.id.btn_addCity).isEnabled());
    }

    @Test
    public void fahrenheitIsTruncatedTowardZero() throws Exception {
        SPUtils.getInstance().put("TempModel", false);
        addFavourite("上海", "21.5", System.currentTimeMillis());
        addFavourite("广州", "-20.5", System.currentTimeMillis());
        launchLocated();
        ListView cities = main.findViewById(R.id.lv_citys);
        // 21.5 × 9 / 5 + 32 = 70.7, shown as 70.
        assertEquals("70 ℉", temperature(cities, 0));
        // -20.5 × 9 / 5 + 32 = -4.9, shown as -4 rather than -5, so the conversion truncates
        // instead of flooring.
        assertEquals("-4 ℉", temperature(cities, 1));
    }

    @Test
    public void newsAdSlotsRotateEveryFifthRowAndPagesFollowTheCursor() throws Exception {
        launchLocated();
        main.findViewById(R.id.txt_zixun).performClick();
        NewsFragment newsFragment = fragment(NewsFragment.class);
        ListView news = newsList(newsFragment);
        // Pages arrive as 10, 10 and 5 rows. Selecting the last row of each page is what asks for
        // the next one.
        for (int count : new int[]{10, 20, 25}) {
            assertTrue(host.runUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() == count, 5000));
            news.setSelection(count - 1);
        }
        // Three more seconds must add no rows, so the short third page ends the loading.
        host.run(3000);
        assertEquals(25, news.getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            titles.add(text(row(news, i), R.id.txt_msg));
        }
        // 25 distinct titles mean no page repeats rows of an earlier one.
        assertEquals(25, titles.size());
        // Ad types expected at rows 0, 5, 10, 15 and 20.
        int[] expected = {-1, 2, 3, 0, 2};
        for (int slot = 0; slot < expected.length; slot++) {
            assertEquals((Integer) expected[slot], newsFragment.adtypeList.get(slot * 5));
        }
        // Row 6 lies off the five-row grid and must not copy its neighbour's slot type.
        assertNotEquals((Integer) 2, newsFragment.adtypeList.get(6));
    }

    @Test
    public void dayApiWeatherShowsBeforeTheOtherListsExist() throws Exception {
        // The activity is launched without launchLocated, so only the day request made just below
        // has run.
        main = (MainActivity) host.launch();
        fragment(FragmentMain.class).getWeatherFromIP("上海");
        assertTrue(host.runUntil(() -> !SPUtils.getInstance().getString(FragmentMain.KEY_CU_CITY).isEmpty(), 3000));
        assertEquals(View.GONE, main.findViewById(R.id.pro_loading).getVisibility());
        // The hourly list must already hold 9 rows from the day answer alone.
        assertEquals(9, ((ListView) main.findViewById(R.id.tempperture_hours)).getAdapter().getCount());
    }

    @Test
    public void aFailedHourlyAnswerKeepsTheShownHours() throws Exception {
        launchLocated();
        ListView hours = main.findViewById(R.id.tempperture_hours);
        assertTrue(host.runUntil(() -> hours.getAdapter() != null, 5000));
        // A city name that the weather server cannot answer, so the hourly request sent next
        // fails.
        MainActivity.currentCity = "火星";
        fragment(FragmentMain.class).weatherHandler.sendEmptyMessage(0);
        host.run(2000);
        // The 25 rows that were already shown survive the failed answer.
        assertEquals(25, hours.getAdapter().getCount());
        assertEquals("温度", text(row(hours, 0), R.id.txt_temp));
    }

    @Test
    public void aFailedFirstNewsPageIsRequestedAgain() throws Exception {
        String server = System.getProperty("weather.server");
        // Port 1 on localhost refuses connections, so every request made during launch fails.
        // HttpRequest is re-initialised so that it picks up the changed property.
        System.setProperty("weather.server", "http://127.0.0.1:1");
        HttpRequest.initHTTP(RuntimeEnvironment.getApplication());
        try {
            main = (MainActivity) host.launch();
            host.run(3500);
        } finally {
            System.setProperty("weather.server", server);
            HttpRequest.initHTTP(RuntimeEnvironment.getApplication());
        }
        ListView news = newsList(fragment(NewsFragment.class));
        assertTrue(host.runUntil(() -> news.getAdapter() != null, 4000));
    }

    @Test
    public void aRecreatedNewsViewStartsAgainFromTheFirstPage() throws Exception {
        launchLocated();
        NewsFragment newsFragment = fragment(NewsFragment.class);
        ListView before = newsList(newsFragment);
        assertTrue(host.runUntil(() -> before.getAdapter() != null, 5000));
        String first = text(row(before, 0), R.id.txt_msg);
        FragmentManager manager = main.getSupportFragmentManager();
        // commitNow runs the detach and attach at once, which destroys the fragment's view and
        // builds it again.
        manager.beginTransaction().detach(newsFragment).commitNow();
        manager.beginTransaction().attach(newsFragment).commitNow();
        ListView after = newsList(newsFragment);
        assertTrue(host.runUntil(() -> after.getAdapter() != null, 5000));
        // The same first title means the recreated view restarted at page one.
        assertEquals(first, text(row(after, 0), R.id.txt_msg));
        // The per-row ad types must be rebuilt together with the rows.
        assertEquals(after.getAdapter().getCount(), newsFragment.adtypeList.size());
        assertEquals(View.GONE, newsFragment.rootView.findViewById(R.id.ll_loading).getVisibility());
    }

    @Test
    public void recycledNewsRowsShowOnlyTheirOwnImagesAndAdSlotsAskOnce() throws Exception {
        launchLocated();
        NewsFragment newsFragment = fragment(NewsFragment.class);
        ListView news = newsList(newsFragment);
        assertTrue(host.runUntil(() -> news.getAdapter() != null, 5000));
        news.setSelection(9);
        assertTrue(host.runUntil(() -> news.getAdapter().getCount() == 20, 5000));
        BaseAdapter adapter = (BaseAdapter) news.getAdapter();
        // Row 2's view is handed back as convertView for rows 3 and 1, to check that recycled rows
        // reset their image areas.
        View row = adapter.getView(2, null, news);
        adapter.getView(3, row, news);
        assertEquals(View.GONE, row.findViewById(R.id.ll_oneImg).getVisibility());
        adapter.getView(1, row, news);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_one).getVisibility());
        NewsFragment.canGetAd = true;
        // Asking twice for row 15 must create only one ad view.
        adapter.getView(15, null, news);
        adapter.getView(15, null, news);
        // A single step lets the ad loader's reply, posted to the main looper, be delivered before
        // the count is taken.
        host.step();
        int ads = 0;
        for (NewsFragment.AdapterNews.ItemAdView ad : ((NewsFragment.AdapterNews) adapter).adViewList) {
            ads += ad.mPosition == 15 ? 1 : 0;
        }
        assertEquals(1, ads);
    }

    <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment in the support manager that is an instance of type, or null
        // if there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static ListView newsList(NewsFragment newsFragment) {
        // rl_new_root's first child is expected to be a PullToRefreshListView; the real ListView
        // sits inside it.
        return ((PullToRefreshListView) ((ViewGroup) newsFragment.rootView.findViewById(R.id.rl_new_root)).getChildAt(0)).getRefreshableView();
    }

    static String temperature(ListView cities, int position) {
        return text(row(cities, position), R.id.txt_tmp);
    }
}
