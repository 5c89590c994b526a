/*
 * Hosts a three-page pager with tab indicators and a side drawer menu. It launches the splash
 * screen, and once that returns it resolves the device's public IP and then a city whose weather
 * FragmentMain loads. The IP step posts device identifiers to a config endpoint on a worker thread
 * and stores the returned ip in SplashScreenActivity.IP and preferences. getCityName then looks
 * the city up and writes it to txt_currentCity, the static currentCity and the KEY_SELECT_CITY
 * preference. Ad handling runs alongside: a DSP callback can reveal the ll_interParam overlay, a
 * broadcast or the close view hides it, and request code 999 schedules a counted interstitial
 * request.
 */
package com.valvozo.azdwchddrcas.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dbs.Constants;
import com.dbs.DspShowManager;
import com.dbs.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.valvozo.azdwchddrcas.R;
import com.valvozo.azdwchddrcas.bean.IPBean;
import com.valvozo.azdwchddrcas.db.DBOperatin;
import com.valvozo.azdwchddrcas.fragment.FragmentCity;
import com.valvozo.azdwchddrcas.fragment.FragmentMain;
import com.valvozo.azdwchddrcas.fragment.NewsFragment;
import com.valvozo.azdwchddrcas.net.weather.HttpRequest;
import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.http.ZZHttpParameUtils;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.core.common.view.CloseView;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.DrawUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, DspAdApi.ICallback {
    Gson gson = new Gson();
    LinearLayout btn_location;
    LinearLayout btn_about;
    LinearLayout btn_setting;
    LinearLayout btn_uPoto;
    LinearLayout btn_secu;
    /**
     * Static, like txt_currentCity, currentCity and pro_loading, so other classes can reach them.
     * initMainView reassigns them for every new instance, so they point at the newest activity's
     * views.
     */
    public static ViewPager main_viewPaper;
    TextView txt_main;
    TextView txt_city;
    TextView txt_zixun;
    View lefttab;
    View righttab;
    View zixuntab;
    FragmentMain fragmentMain;
    FragmentCity fragmentCity;
    NewsFragment newsFragment;
    /**
     * Page order is fixed by initMainView: 0 FragmentMain, 1 FragmentCity, 2 NewsFragment. The
     * adapter and onPageSelected both index into it by that position.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();

    public static TextView txt_currentCity;
    public static String currentCity = "";

    ImageView img_menu;

    DrawerLayout menudrawer;
    public static ProgressBar pro_loading;

    //插屏容器
    RelativeLayout ll_interAd;
    //广告参数container
    RelativeLayout ll_interParam;
    //广告条容器
    RelativeLayout ll_bannerAd;
    TextView txt_close;
    @SuppressLint("HandlerLeak")
    Handler handAd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showad();
        }
    };

    UnifiedInterstitialAD iad;

    public int dsp_type = -1;

    @SuppressLint("HandlerLeak")
    Handler handlerMainThread = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ll_interParam.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Hides the overlay when INTER_VIEW_CLOSE_ACTION is broadcast. closeReceiver() registers it,
     * and each call registers it again; onDestroy unregisters it.
     */
    BroadcastReceiver closerReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ll_interParam.setVisibility(View.GONE);
        }
    };

    /**
     * Action that closeReceiver filters on; a broadcast carrying it hides ll_interParam.
     */
    public static String INTER_VIEW_CLOSE_ACTION = "com.action.CLOSE_INTER_VIEW";
    public final int REQUEST_CODE_SPLASH = 113;
    /**
     * Window in milliseconds for the double back-press exit; lastTime holds the time of the
     * previous press.
     */
    private static final long MAX_TIME = 2000;
    private long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtils.getConfig().setLogSwitch(Logger.DEBUG);
        // Views are looked up first because the pager listener and click handlers set up here use
        // those fields. The splash result reaches onActivityResult only after onCreate returns, so
        // the IP chain it starts finds initADView done as well.
        initMainView();
        initDB();
        AdInitManager.getInstance(getApplicationContext()).init();
        DspShowManager.getInstance(this).addDayOpen();
        launcherSplash();
        initADView();

        //穿山甲广告
        TTAdSdk.init(getApplicationContext(),
                new TTAdConfig.Builder()
                        .appId(Constants.APP_ID_CSJ)
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("爱看天气")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(Logger.DEBUG)
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合（WIFI、3G）
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());


    }

    public void initDB() {
        // Opens the database off the main thread; nothing here waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBOperatin.openDatabase(MainActivity.this);

            }
        }).start();
    }

    public void initMainView() {

        pro_loading = (ProgressBar) findViewById(R.id.pro_loading);
        btn_location = (LinearLayout) findViewById(R.id.btn_location);
        btn_setting = (LinearLayout) findViewById(R.id.btn_setting);
        btn_about = (LinearLayout) findViewById(R.id.btn_about);
        main_viewPaper = (ViewPager) findViewById(R.id.main_viewPaper);

        txt_main = (TextView) findViewById(R.id.txt_main);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_zixun = (TextView) findViewById(R.id.txt_zixun);
        lefttab = findViewById(R.id.lefttab);
        righttab = findViewById(R.id.righttab);
        zixuntab = findViewById(R.id.zixuntab);
        txt_currentCity = (TextView) findViewById(R.id.tet_currentCity);

        img_menu = (ImageView) findViewById(R.id.img_menu);
        menudrawer = (DrawerLayout) findViewById(R.id.menudrawer);

        btn_uPoto = (LinearLayout) findViewById(R.id.btn_uPoto);
        btn_secu = (LinearLayout) findViewById(R.id.btn_secu);

        btn_location.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_about.setOnClickListener(this);
        txt_main.setOnClickListener(this);
        txt_city.setOnClickListener(this);
        txt_zixun.setOnClickListener(this);
        img_menu.setOnClickListener(this);
        txt_currentCity.setOnClickListener(this);
        btn_secu.setOnClickListener(this);
        btn_uPoto.setOnClickListener(this);
        fragmentMain = new FragmentMain();
        fragmentCity = new FragmentCity();
        newsFragment = new NewsFragment();

        fragments.add(fragmentMain);
        fragments.add(fragmentCity);
        fragments.add(newsFragment);
        FragmentManager manager = getSupportFragmentManager();
        MainPaperAdapter adapter = new MainPaperAdapter(manager);
        main_viewPaper.setAdapter(adapter);
        main_viewPaper.setCurrentItem(0);
        main_viewPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's indicator gets text_color_main and the other two get white.
                // Page 0 also asks FragmentMain to refresh its current city, and page 2 sets
                // NewsFragment.canGetAd.
                if (position == 0) {
                    lefttab.setBackgroundResource(R.color.text_color_main);
                    righttab.setBackgroundResource(R.color.white);
                    zixuntab.setBackgroundResource(R.color.white);
                    fragmentMain.getCurrentCity();
                } else if (position == 1) {

                    lefttab.setBackgroundResource(R.color.white);
                    righttab.setBackgroundResource(R.color.text_color_main);
                    zixuntab.setBackgroundResource(R.color.white);

                } else {
                    NewsFragment.canGetAd = true;
                    lefttab.setBackgroundResource(R.color.white);
                    righttab.setBackgroundResource(R.color.white);
                    zixuntab.setBackgroundResource(R.color.text_color_main);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With only three pages, a limit of 3 covers every neighbour of any page, so no fragment
        // is torn down while swiping.
        main_viewPaper.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares by identity with a field. The tab labels only switch pages, and
        // onPageSelected then updates the indicators.
        if (txt_main == v) {
            main_viewPaper.setCurrentItem(0);
        }
        if (txt_city == v) {
            main_viewPaper.setCurrentItem(1);
        }
        if (txt_zixun == v) {
            main_viewPaper.setCurrentItem(2);
        }

        if (img_menu == v) {
            menudrawer.openDrawer(Gravity.LEFT);
        }

        if (btn_location == v) {

            // Re-runs the whole config request and city lookup instead of reusing a cached IP.
            getIP();
            menudrawer.closeDrawers();
        }

        if (btn_setting == v) {

            startActivity(new Intent(MainActivity.this, SettingActivity.class));
            menudrawer.closeDrawers();
        }

        if (btn_about == v) {
            menudrawer.closeDrawers();
            startActivity(new Intent(MainActivity.this, AboutActivity.class));

        }

        // Both agreement entries open UserPotoActivity and differ only in the url extra they pass.
        if (btn_uPoto == v) {

            Intent intent = new Intent(MainActivity.this, UserPotoActivity.class);
            intent.putExtra("url", "http://agreement.example/userAgreement.html");
            startActivity(intent);
        }

        if (btn_secu == v) {

            Intent intent = new Intent(MainActivity.this, UserPotoActivity.class);
            intent.putExtra("url", "http://agreement.example/privacyPolicy.html");
            startActivity(intent);
        }


    }

    /**
     * Serves the prebuilt fragments from the list instead of creating new ones in getItem. That
     * way fragmentMain, fragmentCity and newsFragment stay the instances the pager shows.
     */
    class MainPaperAdapter extends FragmentPagerAdapter {


        public MainPaperAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    public void getCityName(String ip) {
        pro_loading.setVisibility(View.VISIBLE);

        // The ip goes straight into the q query parameter; an empty ip still sends the request.
        HttpRequest.requestForGET("https://api.seniverse.com/v3/location/search.json?key=YOUR_SENIVERSE_KEY&q=" + ip,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        if (response != null) {

                            try {
                                String result = response.body();

                                IPBean iPBean = gson.fromJson(result, IPBean.class);
                                String cityName = "";
                                if (iPBean != null) {
                                    // Only the first search result is used. If results are null or
                                    // empty, the spinner is hidden and the stored city is left
                                    // unchanged.
                                    List<IPBean.ResultsBean> resultBeans = iPBean.getResults();

                                    if (resultBeans != null && resultBeans.size() > 0) {
                                        cityName = resultBeans.get(0).getName();
                                        txt_currentCity.setText(cityName);
                                        // The choice is persisted under KEY_SELECT_CITY and
                                        // mirrored in the static currentCity.
                                        SPUtils.getInstance().put(FragmentMain.KEY_SELECT_CITY, cityName);
                                        currentCity = cityName;
                                        // Loading continues in FragmentMain from here, and this
                                        // path does not hide the spinner itself.
                                        fragmentMain.getCityAllWeatherInfo(cityName);

                                    } else {
                                        pro_loading.setVisibility(View.GONE);
                                    }
                                }

                                LogUtils.d("IP --》 当前城市: " + cityName);
                            } catch (JsonSyntaxException e) {
                                LogUtils.d("IP --》 当前城市获取失败: " + e.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        pro_loading.setVisibility(View.GONE);
                    }
                });


    }

    /**
     * Skips the config request and reuses whatever is already in SplashScreenActivity.IP.
     */
    public void locationNative() {
        getCityName(SplashScreenActivity.IP);
    }

    public void saveCitToDB(String data) {

    }

    public void copyDB() {

    }

    public void initCityDataBases() {

        // Reads assets/city.txt on a worker thread and appends lines without separators, so the
        // text handed to saveCitToDB has no line breaks. try-with-resources closes both readers,
        // and any failure only prints the stack trace.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = MainActivity.this.getResources().getAssets().open("city.txt");
                     BufferedReader rd = new BufferedReader(new InputStreamReader(is))) {
                    StringBuffer sb = new StringBuffer();
                    String line;
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                        // Logs the whole buffer after each line, so each log entry is longer than
                        // the one before.
                        LogUtils.d(sb);
                    }

                    saveCitToDB(sb.toString());

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Two presses within MAX_TIME end the process. Presses at 10000 and 11500 ms differ by
        // 1500 < 2000 and exit, while a press at 12500 after 10000 only shows the toast again and
        // restarts the window. Back is always consumed here, so the default finish-on-back never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime < MAX_TIME) {
                System.exit(0);
                finish();
            } else {
                lastTime = currentTime;
                Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFail(String s, Bundle bundle) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The two checks are independent. Any result equal to SplashScreenActivity.RESULT_CODE
        // starts getIP whatever the request code, and request code 999 schedules showad 1500 ms
        // later whatever the result.
        if (resultCode == SplashScreenActivity.RESULT_CODE) {
            Logger.e("开屏界面回调 开始请求主页广告");
            getIP();
        }

        if (requestCode == 999) {
            handAd.sendEmptyMessageDelayed(0, 1500);
        }
    }

    private void initADView() {
        ll_interParam = findViewById(R.id.ll_interParam);
        ll_bannerAd = findViewById(R.id.ll_bannerAd);
        ll_interAd = findViewById(R.id.ll_interAd);

        //注册广播接受器
        closeReceiver();

        // Hidden until a DSP callback with type 2 reveals it. The empty listener makes the overlay
        // consume taps so they do not reach the views beneath it.
        ll_interParam.setVisibility(View.GONE);
        ll_interParam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Square close button sized by DrawUtils.calculateWidth from 40 and pinned to the
        // overlay's top-right corner. Tapping it hides the overlay directly, without a broadcast.
        txt_close = new CloseView(this);
        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_interParam.setVisibility(View.GONE);
            }
        });

        int w = DrawUtils.calculateWidth(this, 40);
        RelativeLayout.LayoutParams param_close = new RelativeLayout.LayoutParams(w, w);
        param_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        param_close.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        param_close.setMargins(0, 0, 0, 0);
        txt_close.setLayoutParams(param_close);
        ll_interParam.addView(txt_close);
    }

    /**
     * 插屏广告展示间隔计数（每隔若干次回调才展示一次广点通插屏广告）
     */
    int countScreenTime = 5;

    private void showad() {
        // Requests an ad on the 1st call and every 5th call after it. The first call sees 5,
        // requests and leaves 4; calls 2–5 count down 3, 2, 1, 0 without ads. The 6th call sees 0,
        // resets to 5, drops to 4 and requests again.
        if (countScreenTime == 5 || countScreenTime == 0) {
            countScreenTime = 5;
            countScreenTime--;
            getGDTScreen();
        } else {
            countScreenTime--;
        }
    }

    @Override
    public void onSuccess(String s, Bundle bundle) {
        // Reads the zzAdEntity entry from the bundle; only DSP type 2 reveals the overlay, through
        // handlerMainThread. A null bundle, a missing entry or any other type is ignored.
        if (bundle != null) {
            ZZAdEntity materialModel = (ZZAdEntity) bundle.getSerializable("zzAdEntity");
            if (materialModel != null) {
                if (materialModel.getDspType() == 2) {

                    handlerMainThread.sendEmptyMessage(materialModel.getDspType());
                }
            }


        }


    }

    /**
     * 关闭插屏广告的广播
     */
    public void closeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTER_VIEW_CLOSE_ACTION);
        registerReceiver(closerReciver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration closeReceiver made from initADView.
        unregisterReceiver(closerReciver);
        super.onDestroy();
    }

    //开屏界面
    private void launcherSplash() {
        // The result is handled in onActivityResult, which checks the result code rather than this
        // request code.
        startActivityForResult(new Intent(MainActivity.this, SplashScreenActivity.class), REQUEST_CODE_SPLASH);
    }


    /**
     * 获取ip
     */
    public void getIP() {
        //注册公网信息（DSP配置）
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject postParames = new JSONObject();

                try {
                    postParames.put("imei", ZZHttpParameUtils.getIMEI(MainActivity.this));
                    postParames.put("imsi", ZZHttpParameUtils.getIMSI(MainActivity.this));
                    postParames.put("mid", ZZHttpParameUtils.getMId(MainActivity.this));
                    postParames.put("appid", ZZHttpParameUtils.getAppId(MainActivity.this));
                    postParames.put("version", "2.4.5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String content = StringUtils.toString(postParames);
                com.zz.sdk.framework.utils.LogUtils.i("DSP_CONFIG",
                        "<DSP配置>DSP配置信息请求链接[http://config.example/domain/domainConfig.do], 参数::->" + content);

                ZZHttpRequestUtils.sendAGHttpRequestForPost(MainActivity.this, null, "http://config.example/domain/domainConfig.do", content, new ZZHttpRequestUtils.HttpRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        //请求成功处理
                        if (o != null && o instanceof JSONObject) {
                            try {

                                //外网IP
                                SplashScreenActivity.IP = ((JSONObject) o).optString("ip");

                                SPUtils.getInstance().put("IP", SplashScreenActivity.IP);
                                Logger.e("[配置公网IP onSuccess]  " + SplashScreenActivity.IP);
                                getCityName(SplashScreenActivity.IP);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object o) {
                        //请求失败处理
                        Logger.e("[配置公网IP onFailed]  " + o);
                    }

                    @Override
                    public void onException(String s) {
                        //请求异常处理
                        Logger.e("[配置公网IP onException]  " + s);
                    }
                });
            }
        });
    }

    /**
     * 广点通插屏广告
     */
    public void getGDTScreen() {
        Logger.e("[广点通]  开始请求插屏广告   ID:" + Constants.SOL_ID_GDT_SCREEN);
        // Each call builds a new interstitial and replaces iad, and the listener acts through that
        // field. It shows the ad as soon as it arrives, closes and destroys it on click, and
        // destroys it on close.
        iad = new UnifiedInterstitialAD(this, Constants.APP_ID_GDT, Constants.SOL_ID_GDT_SCREEN, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                Logger.e("[广点通]  插屏广告获取成功！");
                iad.show();
            }

            @Override
            public void onNoAD(AdError error) {
                Logger.e("[广点通]  插屏广告获取失败---->>>>" + error.getErrorMsg());
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                iad.close();
                iad.destroy();
            }

            @Override
            public void onADLeftApplication() {


            }

            @Override
            public void onADClosed() {
                iad.destroy();
            }
        });
        // Starts the request; onADReceive fires later and shows the ad.
        iad.loadAD();
    }
}
