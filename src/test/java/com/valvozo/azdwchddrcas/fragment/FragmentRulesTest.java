package com.valvozo.azdwchddrcas.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.blankj.utilcode.util.SPUtils;
import com.dbs.widget.library.PullToRefreshListView;
import com.valvozo.azdwchddrcas.AppTestBase;
import com.valvozo.azdwchddrcas.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules that the weather, favourites and news jobs rest on. */
public class FragmentRulesTest extends AppTestBase {
    static final long HOUR = 60 * 60 * 1000;

    @Test
    public void weatherIconsMatchExactNamesThenRainSnowAndThunderInThatOrder() {
        FragmentMain.WeatherAdapter adapter = new FragmentMain().new WeatherAdapter(null);
        assertEquals(R.mipmap.qing, adapter.getweatherImg("晴"));
        assertEquals(R.mipmap.yintian, adapter.getweatherImg("多云"));
        assertEquals(R.mipmap.zhongyu, adapter.getweatherImg("阵雨"));
        assertEquals(R.mipmap.leiyu, adapter.getweatherImg("雷阵雨"));
        assertEquals(R.mipmap.yuxue, adapter.getweatherImg("雨夹雪"));
        assertEquals(R.mipmap.baoxue, adapter.getweatherImg("暴雪"));
        assertEquals(R.mipmap.duoyuzhuanqing, adapter.getweatherImg("多云转晴"));
        assertEquals(R.mipmap.xiaoyu, adapter.getweatherImg("冻雨"));
        assertEquals(R.mipmap.xiaoyu, adapter.getweatherImg("雷雨大风"));
        assertEquals(R.mipmap.zhongxue, adapter.getweatherImg("小到中雪"));
        assertEquals(R.mipmap.leiyu, adapter.getweatherImg("雷电"));
        assertEquals(R.mipmap.yintian, adapter.getweatherImg("霾"));
    }

    @Test
    public void favouritesRefreshOnlyWhenOlderThan15HoursOrWithoutTemperatureAndStopAt8() throws Exception {
        long now = System.currentTimeMillis();
        addFavourite("上海", "99", now - 16 * HOUR);
        addFavourite("广州", "99", now - 14 * HOUR);
        addFavourite("深圳", null, now);
        for (String city : new String[]{"天津", "重庆", "西安", "成都", "武汉"}) {
            addFavourite(city, "99", now);
        }
        launchLocated();
        ListView cities = main.findViewById(R.id.lv_citys);
        assertTrue(host.runUntil(() -> !temperature(cities, 0).equals("99℃") && !temperature(cities, 2).equals(" - -"), 5000));
        assertEquals("99℃", temperature(cities, 1));
        assertFalse(main.findViewById(R.id.btn_addCity).isEnabled());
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
        assertEquals("70 ℉", temperature(cities, 0));
        assertEquals("-4 ℉", temperature(cities, 1));
    }

    @Test
    public void newsAdSlotsRotateEveryFifthRowAndPagesFollowTheCursor() throws Exception {
        launchLocated();
        main.findViewById(R.id.txt_zixun).performClick();
        NewsFragment newsFragment = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment) {
                newsFragment = (NewsFragment) fragment;
            }
        }
        ListView news = ((PullToRefreshListView) ((ViewGroup) main.findViewById(R.id.rl_new_root)).getChildAt(0)).getRefreshableView();
        for (int count : new int[]{10, 20, 25}) {
            assertTrue(host.runUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() == count, 5000));
            news.setSelection(count - 1);
        }
        host.run(3000);
        assertEquals(25, news.getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            titles.add(text(row(news, i), R.id.txt_msg));
        }
        assertEquals(25, titles.size());
        int[] expected = {-1, 2, 3, 0, 2};
        for (int slot = 0; slot < expected.length; slot++) {
            assertEquals((Integer) expected[slot], newsFragment.adtypeList.get(slot * 5));
        }
        assertNotEquals((Integer) 2, newsFragment.adtypeList.get(6));
    }

    static String temperature(ListView cities, int position) {
        return text(row(cities, position), R.id.txt_tmp);
    }
}
