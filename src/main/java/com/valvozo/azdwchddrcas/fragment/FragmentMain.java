/*
 * Shows weather for one city: a current-conditions header that fades as the page scrolls, an
 * hourly list, a multi-day list and a five-row life-index list. getCurrentCity is the main entry:
 * when the stored selection differs from MainActivity.currentCity, it fetches the tianqiapi v1
 * feed and caches the raw body and a timestamp in SPUtils, then calls getCityAllWeatherInfo. On
 * success that fills the header and posts to weatherHandler, which fires three more IWeather
 * requests, each building its own adapter and revealing its own section. getWeatherFromIP instead
 * fills the header and hourly list from the tianqiapi data through initCurrent. State is shared
 * through MainActivity's static loading view, city label and currentCity, and through issheshi,
 * which picks Celsius or converted Fahrenheit text in every formatter.
 */
package com.valvozo.azdwchddrcas.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dbs.Logger;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.valvozo.azdwchddrcas.HoursBean;
import com.valvozo.azdwchddrcas.R;
import com.valvozo.azdwchddrcas.activity.MainActivity;
import com.valvozo.azdwchddrcas.net.weather.HttpRequest;
import com.valvozo.azdwchddrcas.net.weather.IWeather;
import com.valvozo.azdwchddrcas.net.weather.IWeatherCallBack;
import com.valvozo.azdwchddrcas.net.weather.WeatherImpl;
import com.valvozo.azdwchddrcas.net.weather.response.WeatherResponse;
import com.valvozo.azdwchddrcas.net.weather.response.XinShengHuoResponse;
import com.valvozo.azdwchddrcas.net.weather.response.XinWeather24HourResponse;
import com.valvozo.azdwchddrcas.net.weather.response.XinWeatherDaysResponse;
import com.valvozo.azdwchddrcas.net.weather.response.XinWeatherRealDayResponse;
import com.valvozo.azdwchddrcas.util.TempUtil;
import com.valvozo.azdwchddrcas.view.RTScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lifecycle order matters: onCreate sets inflater and issheshi, and onViewCreated creates
 * weatherAPI and binds every view field, so the request methods and weatherHandler must not run
 * before onViewCreated.
 */
public class FragmentMain extends Fragment {

    /**
     * Preference key for the chosen city name; this class only reads it, in onViewCreated and
     * getCurrentCity.
     */
    public static final String KEY_SELECT_CITY     = "KEY_SELECT_CITY";
    /**
     * Preference key holding the raw JSON body of the last tianqiapi response that parsed; each of
     * the three tianqiapi success paths writes it together with KEY_REQUEST_TIME.
     */
    public static final String KEY_CU_CITY         = "KEY_CU_CITY";
    /**
     * Preference key for System.currentTimeMillis() at the moment KEY_CU_CITY was last written.
     */
    public static final String KEY_REQUEST_TIME    = "KEY_REQUEST_TIME";
    TextView txt_currentTemp;
    TextView txt_airLeave;
    TextView txt_airTips;
    RTScrollView rl_scroll;
    LinearLayout ll_hours, ll_dress, ll_wheader;
    RelativeLayout ll_weatherPalel;
    ListView lv_hours, lv_weeks, lv_dress;

    DressAdapter dressAdapter;
    HoursAdapter hoursAdapter;
    WeatherAdapter weatherAdapter;
    LayoutInflater inflater;

    /**
     * True shows temperatures as received; false parses them and shows TempUtil.gethuaShi's result
     * truncated to an int with a ℉ sign. Read once in onCreate, so a preference change takes
     * effect only for a fragment created afterwards.
     */
    boolean issheshi = true;

    Gson gson = new Gson();

    /**
     * Set by the life-index callback just before DressAdapter is built; DressAdapter.getView
     * dereferences it for rows 0 to 4.
     */
    XinShengHuoResponse.ResultsBean.SuggestionBean suggestionBean;
    /**
     * Row 0 is always a header, followed by one row per hour. initCurrent clears this same list in
     * place, while the 24-hour callback swaps in a new one.
     */
    List<HoursBean> listHour = new ArrayList<>();

    /**
     * Created in onViewCreated; weatherHandler and getCityAllWeatherInfo call through it.
     */
    IWeather weatherAPI;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to Celsius when "TempModel" has never been stored.
        issheshi = SPUtils.getInstance().getBoolean("TempModel", true);
        // Activity-based inflater kept for the adapters' getView, which has no inflater parameter
        // of its own.
        inflater = LayoutInflater.from(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the root element's layout_ attributes are not turned into
        // LayoutParams; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_frist, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        weatherAPI=new WeatherImpl();

        ll_hours = view.findViewById(R.id.ll_hours);
        ll_dress = view.findViewById(R.id.ll_dress);
        ll_wheader = view.findViewById(R.id.ll_wheader);

        // Each section stays hidden until data for it arrives, through showWeatherInfo or one of
        // the weatherHandler callbacks.
        ll_hours.setVisibility(View.GONE);
        ll_dress.setVisibility(View.GONE);
        ll_wheader.setVisibility(View.GONE);

        lv_hours = view.findViewById(R.id.tempperture_hours);
        lv_weeks = view.findViewById(R.id.tempperture_weeks);
        lv_dress = view.findViewById(R.id.tempperture_dress);

        txt_currentTemp = view.findViewById(R.id.txt_currentTemp);
        txt_airLeave = view.findViewById(R.id.txt_airLeave);
        txt_airTips = view.findViewById(R.id.txt_airTips);

        rl_scroll = view.findViewById(R.id.rl_scroll);
        ll_weatherPalel = view.findViewById(R.id.ll_weatherPalel);

        // Fades the weather panel linearly as the page scrolls, reaching fully transparent at
        // 120pt.
        rl_scroll.setOnScrollListener(new RTScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The threshold is 120pt converted to pixels for this screen. Example: if ph is
                // 360, scrollY 90 gives alpha 1 - 90/360 = 0.75, and scrollY 400 gives 0.
                int ph = AdaptScreenUtils.pt2Px(120);

                if (scrollY > ph) {
                    //超出高度 透明度为0
                    try {
                        ll_weatherPalel.setAlpha(0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // At exactly 0 nothing is set, so the panel keeps the alpha from the last
                    // non-zero position it received.
                    if (scrollY != 0) {
                        float alph = (1 - (float) scrollY / (float) ph);
                        try {
                            ll_weatherPalel.setAlpha(alph);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        // Seeds the shared current city with the stored selection, so getCurrentCity only sends a
        // request after the selection changes.
        MainActivity.currentCity = SPUtils.getInstance().getString(KEY_SELECT_CITY);
    }

    /**
     * 设置listview为固定高度
     *
     * @param listView
     */
    public void setListViewHeight(ListView listView) {
        // Without an adapter there are no rows to measure, and the height is left as it is.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // A null convertView makes the adapter build a fresh row on each call. Measure specs
            // of 0 are UNSPECIFIED, so each row reports its natural height rather than one bounded
            // by the list's width.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The total is the sum of the row heights plus one divider between each pair of rows.
        // Example: three rows of 100px with a 2px divider give 300 + 2 × 2 = 304px.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }


    public void getWeather(String city) {
        try {
            // The loading view lives on MainActivity; if showing it throws, the error is logged
            // and the request is still sent.
            MainActivity.pro_loading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtils.e("显示Loading 错误->>" + e.getMessage());
        }
        String subCity = city;
        // replace removes every "市" in the name, not just a trailing one. The stripped form is
        // used only in the URL, while the city label and currentCity get the name as passed in.
        if (city.contains("市")) {
            subCity = city.replace("市", "");
        }
        String url = "https://www.tianqiapi.com/api?version=v1&city=" + subCity;
        LogUtils.d(getClass().getSimpleName() + "-->>getData()-->>开始查询天气");
        HttpRequest.requestForGET(url, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Parsing comes before the cache writes, so a body that fails to parse is
                    // never stored. The parsed fields themselves are not shown here; the only
                    // visible change on success is the city label and the revealed sections.
                    WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                    String uTime = weatherResponse.getUpdate_time();
                    SPUtils.getInstance().put(KEY_CU_CITY, response.body());
                    SPUtils.getInstance().put(KEY_REQUEST_TIME, System.currentTimeMillis());
                    // Marks this city as shown, so a later getCurrentCity with the same selection
                    // sends no request.
                    MainActivity.currentCity = city;
                    try {
                        MainActivity.txt_currentCity.setText(city);
                        showWeatherInfo();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The indicator is hidden on this path and in onError. Any exception thrown
                    // above leaves it as it is.
                    MainActivity.pro_loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Only hides the loading view; the cached body, timestamp and city label keep
                // their previous values.
                MainActivity.pro_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only reveals the three sections and fills no data. Before onViewCreated the view fields are
     * null, and the resulting exception is caught and printed.
     */
    public void showWeatherInfo(){
        try{
            ll_hours.setVisibility(View.VISIBLE);
            ll_dress.setVisibility(View.VISIBLE);
            ll_wheader.setVisibility(View.VISIBLE);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike getWeather, the city goes into the URL unchanged, and neither currentCity nor the
     * city label is updated.
     */
    public void getWeatherFromIP(String city) {
        try {
            MainActivity.pro_loading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtils.e("显示Loading 错误->>" + e.getMessage());
        }
        //处理天气
        String url = "https://www.tianqiapi.com/api?version=v1&city=" + city;
        LogUtils.d(getClass().getSimpleName() + "-->>getData()-->>开始查询天气");
        HttpRequest.requestForGET(url, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // initCurrent runs before the cache writes, so an exception while filling the
                    // views skips caching and leaves the loading view visible.
                    WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                    String uTime = weatherResponse.getUpdate_time();
                    //更新天气数据
                    initCurrent(weatherResponse);
                    SPUtils.getInstance().put(KEY_CU_CITY, response.body());
                    SPUtils.getInstance().put(KEY_REQUEST_TIME, System.currentTimeMillis());

                    MainActivity.pro_loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                MainActivity.pro_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 选择的城市与当前城市不同时重新查询天气
     */
    public void getCurrentCity() {
        //选择好城市
        String currentCity = SPUtils.getInstance().getString(KEY_SELECT_CITY);
        // MainActivity.currentCity is dereferenced here; onViewCreated assigns it before this
        // method is normally reached.
        if (!MainActivity.currentCity.equals(currentCity)) {
            try {
                // Shown here and hidden both at the end of this request's success path and in
                // getCityAllWeatherInfo's success path.
                MainActivity.pro_loading.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtils.e("显示Loading 错误->>" + e.getMessage());
            }
            //当前城市和搜索的城市不一样 联网查询
            MainActivity.currentCity = currentCity;
            String city = currentCity;
            String url = "https://www.tianqiapi.com/api?version=v1&city=" + city;
            LogUtils.d(getClass().getSimpleName() + "-->>getCurrentCity ()-->>开始查询天气");
            HttpRequest.requestForGET(url, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // The tianqiapi body is parsed only as a check before its raw text is
                        // cached. The header and lists are filled afterwards by the IWeather
                        // requests that getCityAllWeatherInfo starts.
                        WeatherResponse weatherResponse = gson.fromJson(response.body(), WeatherResponse.class);
                        String uTime = weatherResponse.getUpdate_time();
                        //更新天气数据
                        SPUtils.getInstance().put(KEY_CU_CITY, response.body());
                        SPUtils.getInstance().put(KEY_REQUEST_TIME, System.currentTimeMillis());
                        // currentCity was already set before the request was sent, so a second
                        // call during the request, or after it fails, finds the same city and
                        // sends nothing.
                        MainActivity.currentCity = city;

                        // Starts the real-time request, whose success posts to weatherHandler for
                        // the remaining three requests.
                        getCityAllWeatherInfo(city);

                        try {
                            MainActivity.txt_currentCity.setText(city);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MainActivity.pro_loading.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // A parse failure lands here, skipping the cache writes, the follow-up
                        // requests and hiding the loading view.
                        LogUtils.e("天气获取失败: " + e.getMessage());
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Hides the loading view only; currentCity keeps the new city even though no
                    // data arrived.
                    MainActivity.pro_loading.setVisibility(View.GONE);
                }
            });

        }

    }


    /**
     * Fills the header and the hourly list from the first day of a tianqiapi response. It also
     * re-measures the weekly and dress lists and drops index entries whose titles are not entirely
     * Chinese. It expects a non-empty data list, since it reads element 0 without a size check.
     */
    public void initCurrent(final WeatherResponse weatherResponse) {
        // Clears the shared list in place, which the current HoursAdapter may still hold, before
        // refilling it.
        listHour.clear();
        List<WeatherResponse.DataBean> dataBeans = weatherResponse.getData();
        if (dataBeans != null) {
            List<WeatherResponse.DataBean.HoursBean> hoursBeans = dataBeans.get(0).getHours();
            HoursBean hoursBean = new HoursBean();
            // Header row; HoursAdapter draws position 0 in 15sp and shows its temperature text
            // unchanged.
            hoursBean.setHours(" 时间");
            hoursBean.setDress("天气");
            hoursBean.setTemperture("温度");
            listHour.add(hoursBean);
            for (int i = 0; i < hoursBeans.size(); i++) {
                HoursBean hour = new HoursBean();
                WeatherResponse.DataBean.HoursBean bean = hoursBeans.get(i);
                hour.setHours(bean.getDay());
                hour.setDress(bean.getWea());
                hour.setTemperture(bean.getTem());
                listHour.add(hour);
            }

            final WeatherResponse.DataBean dataBean = dataBeans.get(0);
            if (dataBean != null) {

                if (issheshi) {
                    txt_currentTemp.setText(dataBean.getTem2());
                } else {
                    //当前使用华氏温度
                    String tem = dataBean.getTem2();
                    // Example: "25℃" becomes "25" and then 25f. Text that is still not numeric
                    // throws NumberFormatException out of initCurrent, and getWeatherFromIP's
                    // catch stops there.
                    if (tem.contains("℃")) {
                        tem = tem.replace("℃", "");
                    }
                    // The cast truncates toward zero, so a fractional result such as 77.9 shows as
                    // 77.
                    txt_currentTemp.setText((int) TempUtil.gethuaShi(Float.valueOf(tem)) + " ℉");
                }

                txt_airLeave.setText("空气质量:   " + dataBean.getAir_level());
                txt_airTips.setText(dataBean.getDate() + "   " + dataBean.getWea());
            }
        }

        // A new adapter on each call; calling setListViewHeight after setAdapter sizes the list to
        // the new rows.
        hoursAdapter = new HoursAdapter(listHour);
        lv_hours.setAdapter(hoursAdapter);
        setListViewHeight(lv_hours);
        hoursAdapter.notifyDataSetChanged();

        // Re-sized with whatever adapter the weekly list already has; with none, setListViewHeight
        // leaves it untouched.
        setListViewHeight(lv_weeks);
        if (weatherAdapter != null) {
            weatherAdapter.notifyDataSetChanged();
        }

        // With no data this falls back to an empty list, so the loop below does nothing.
        List<WeatherResponse.DataBean.IndexBean> indexBeans = dataBeans != null ? dataBeans.get(0).getIndex() : new ArrayList<WeatherResponse.DataBean.IndexBean>();
        //清除数据
        for (int i = indexBeans.size() - 1; i >= 0; i--) {
            WeatherResponse.DataBean.IndexBean indexBean = indexBeans.get(i);
            String title = indexBean.getTitle();
            // Titles that RegexUtils.isZh rejects are removed in place from the response's own
            // index list.
            if (!RegexUtils.isZh(title)) {
                indexBeans.remove(i);
            }
        }

        // dressAdapter is null until the life-index callback has run; setAdapter(null) empties the
        // list, and setListViewHeight then returns early.
        lv_dress.setAdapter(dressAdapter);
        setListViewHeight(lv_dress);
        if (dressAdapter != null) {
            dressAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Rows for the hourly list, drawn from a list held by reference, so changes to that list show
     * after notifyDataSetChanged.
     */
    class HoursAdapter extends BaseAdapter {
        List<HoursBean> mList;

        public HoursAdapter(List<HoursBean> plis) {
            mList = plis;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // View-holder reuse: the first inflation caches the three text views in the tag, and
            // recycled rows look them up from it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_hours, null);
                holder = new Holder();
                holder.txt_hour = convertView.findViewById(R.id.txt_hours);
                holder.txt_tem = convertView.findViewById(R.id.txt_temp);
                holder.txt_dres = convertView.findViewById(R.id.txt_dress);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            HoursBean bean = mList.get(position);
            // The header row keeps its temperature label as given, with no unit conversion.
            if (position == 0) {
                holder.txt_hour.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.txt_tem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.txt_dres.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.txt_tem.setText(bean.getTemperture());
            } else {
                try {
                    if (issheshi) {
                        //当前使用摄氏温度
                        holder.txt_tem.setText(bean.getTemperture());

                    } else {
                        //当前使用华氏温度
                        String tem = bean.getTemperture();
                        // Example: "18℃" becomes "18" and then 18f. On a NumberFormatException the
                        // temperature view keeps whatever text it already had, while hour and
                        // weather text are still set below.
                        if (tem.contains("℃")) {
                            tem = tem.replace("℃", "");
                        }
                        holder.txt_tem.setText((int) TempUtil.gethuaShi(Float.valueOf(tem)) + "℉");
                    }

                } catch (NumberFormatException e) {
                    LogUtils.e("温度转换错误: " + e.getMessage());
                }
            }

            // Set for every row, the header included.
            holder.txt_hour.setText(bean.getHours());
            holder.txt_dres.setText(bean.getDress());

            return convertView;
        }

        class Holder {
            TextView txt_hour;
            TextView txt_tem;
            TextView txt_dres;
        }
    }

    /**
     * Rows for the multi-day list, one per daily entry of the days response, drawn from that
     * response's list by reference.
     */
    class WeatherAdapter extends BaseAdapter {
        List<XinWeatherDaysResponse.ResultsBean.DailyBean> mList;

        public WeatherAdapter(List<XinWeatherDaysResponse.ResultsBean.DailyBean> p) {
            mList = p;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_weather, null);
                holder = new Holder();
                holder.txt_ct = convertView.findViewById(R.id.txt_dateTime);
                holder.img_weahter = convertView.findViewById(R.id.img_weatherimg);
                holder.txt_tem = convertView.findViewById(R.id.txt_airTemp);
                holder.txt_win = convertView.findViewById(R.id.txt_win);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            XinWeatherDaysResponse.ResultsBean.DailyBean dailyBean = mList.get(position);
            // The date view receives the daytime weather text, the same string that picks the icon
            // below.
            holder.txt_ct.setText(dailyBean.getText_day());
            if (issheshi) {
                // Low and high are shown as received, each with a ℃ sign appended.
                holder.txt_tem.setText(dailyBean.getLow() + "℃ -  " + dailyBean.getHigh() + "℃");
            } else {
                //当前使用华氏温度
                int low = (int) TempUtil.gethuaShi(Float.valueOf(dailyBean.getLow()));
                // Low and high are parsed and converted separately. A non-numeric value throws
                // NumberFormatException out of getView, since nothing in this adapter catches it.
                int high = (int) TempUtil.gethuaShi(Float.valueOf(dailyBean.getHigh()));
                holder.txt_tem.setText(low + "℉" + " -  " + high + " ℉");
            }

            // Wind speed, direction and scale are shown as received, with no unit conversion.
            holder.txt_win.setText("风速:" + dailyBean.getWind_speed() + " 风向:" + dailyBean.getWind_direction() + "  风力等级: " + dailyBean.getWind_scale());

            String img = dailyBean.getText_day();
            holder.img_weahter.setImageResource(getweatherImg(img));

            return convertView;
        }

        /**
         * Maps a weather text to an icon. Exact matches are tried first; anything else falls
         * through to substring checks in a fixed order: rain, then snow, then thunder, and
         * otherwise the overcast icon. A text containing both rain and snow characters but
         * matching no exact entry gets the light-rain icon, because rain is checked first.
         */
        public int getweatherImg(String imgName) {
            int img = R.mipmap.qing;
            if (imgName.equals("晴")) {
                img = R.mipmap.qing;
            } else if (imgName.equals("阴") || imgName.equals("多云")) {
                img = R.mipmap.yintian;
            } else if (imgName.equals("雨夹雪")) {
                img = R.mipmap.yuxue;
            } else if (imgName.equals("小雨")) {
                img = R.mipmap.xiaoyu;
            } else if (imgName.equals("中雨") || imgName.equals("阵雨")) {
                img = R.mipmap.zhongyu;
            } else if (imgName.equals("小雪") || imgName.equals("阵雪")) {
                img = R.mipmap.xiaoxue;
            } else if (imgName.equals("中雪")) {
                img = R.mipmap.zhongxue;
            } else if (imgName.equals("大雪") || imgName.equals("暴雪")) {
                img = R.mipmap.baoxue;
            } else if (imgName.equals("大雨") || imgName.equals("暴雨") || imgName.equals("大暴雨")) {
                img = R.mipmap.baoyu;
            } else if (imgName.equals("雾") || imgName.equals("浮尘")) {
                img = R.mipmap.mai;
            } else if (imgName.equals("雷阵雨")) {
                img = R.mipmap.leiyu;
            } else if (imgName.equals("扬沙")) {
                img = R.mipmap.shachen;
            } else if (imgName.equals("晴转多云")) {
                img = R.mipmap.qingzhuanduoyun;
            } else if (imgName.equals("多云转晴")) {
                img = R.mipmap.duoyuzhuanqing;
            } else {
                //1.带雨
                if (imgName.contains("雨")) {
                    return R.mipmap.xiaoyu;
                }
                //2.带雪
                else if (imgName.contains("雪")) {
                    return R.mipmap.zhongxue;
                }
                //3.带雷
                else if (imgName.contains("雷")) {
                    return R.mipmap.leiyu;
                }
                //其他 阴
                else {
                    return R.mipmap.yintian;
                }
            }

            return img;
        }

        class Holder {
            TextView txt_ct;
            TextView txt_tem;
            TextView txt_win;
            ImageView img_weahter;
        }
    }

    /**
     * Life-index rows. The list supplies only the row count; every row's text comes from
     * suggestionBean by position.
     */
    class DressAdapter extends BaseAdapter {
        List<String> mList;

        public DressAdapter(List<String> s) {
            mList = s;
        }

        @Override
        public int getCount() {
            // weatherHandler passes five placeholder strings, so positions 0 to 4 map onto the
            // five cases below.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.item_dressr, null);
                holder.txt_title = convertView.findViewById(R.id.txt_title);
                holder.img_weahter = convertView.findViewById(R.id.img_weatherimg);
                holder.txt_msg = convertView.findViewById(R.id.txt_msg);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Each position has a fixed suggestion field and icon. suggestionBean must already be
            // set, because these cases dereference it without a check.
            switch (position) {
                case 0:
                    holder.txt_title.setText("紫外线");
                    holder.txt_msg.setText(suggestionBean.getUv().getDetails());
                    holder.img_weahter.setImageResource(R.mipmap.ziwaixian);
                    break;
                case 1:
                    holder.txt_title.setText("减肥指数");
                    holder.txt_msg.setText(suggestionBean.getSport().getDetails());
                    holder.img_weahter.setImageResource(R.mipmap.jianfei);
                    break;
                case 2:
                    holder.txt_title.setText("污染物");
                    holder.txt_msg.setText(suggestionBean.getAir_pollution().getDetails());
                    holder.img_weahter.setImageResource(R.mipmap.wuran);
                    break;
                case 3:
                    holder.txt_title.setText("穿衣指数");
                    holder.txt_msg.setText(suggestionBean.getDressing().getDetails());
                    holder.img_weahter.setImageResource(R.mipmap.chuanyi);
                    break;
                case 4:
                    holder.txt_title.setText("洗车指数");
                    holder.txt_msg.setText(suggestionBean.getCar_washing().getDetails());
                    holder.img_weahter.setImageResource(R.mipmap.xiche);
                    break;
                default:
                    // Any position past 4 gets only an icon; its title and message keep their
                    // recycled or layout text.
                    holder.img_weahter.setImageResource(R.mipmap.ziwaixian);
                    break;
            }
            return convertView;
        }

        class Holder {
            TextView txt_title;
            ImageView img_weahter;
            TextView txt_msg;
        }
    }

    //查询生活指数、多日天气和24小时天气
    @SuppressLint("HandlerLeak")
    Handler weatherHandler = new Handler() {
        // The message's content is ignored: every message starts three independent requests for
        // MainActivity.currentCity. They may finish in any order, and each one touches only its
        // own list and section. The no-argument Handler is bound to the looper of the thread that
        // constructs the fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //生活指数
            weatherAPI.getShenghuoQulity(MainActivity.currentCity, new IWeatherCallBack() {
                @Override
                public void onSuccess(Response<String> response, String msg) {
                    try {
                        // Uses the first element of results; an empty array or any missing field
                        // throws and is only logged.
                        XinShengHuoResponse shengHuoResponse = gson.fromJson(msg, XinShengHuoResponse.class);
                        List<String> strings = new ArrayList<>();
                        // Five placeholders, "0" to "4", one for each suggestion DressAdapter can
                        // show.
                        for (int i = 0; i < 5; i++) {
                            strings.add(i + "");
                        }
                        // Assigned before the adapter is built, so the first getView already finds
                        // the suggestions.
                        suggestionBean = shengHuoResponse.getResults().get(0).getSuggestion();
                        dressAdapter = new DressAdapter(strings);
                        lv_dress.setAdapter(dressAdapter);
                        ll_dress.setVisibility(View.VISIBLE);
                        // Measured after setAdapter, since setListViewHeight sizes the list from
                        // the adapter it has.
                        setListViewHeight(lv_dress);
                        dressAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Logger.e("获取生活指数失败:" + e.getMessage());
                    }
                }

                // Request failures for the life index are ignored; the dress section keeps its
                // previous state, or stays hidden.
                @Override
                public void onError(Response<String> response) {

                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {

                }

                @Override
                public void onFinish() {


                }

                @Override
                public void uploadProgress(Progress progress) {

                }

                @Override
                public void downloadProgress(Progress progress) {

                }

                @Override
                public void onCacheSuccess(Response<String> response) {

                }

                @Override
                public String convertResponse(okhttp3.Response response) throws Throwable {
                    return null;
                }
            });
            weatherAPI.getDaysWeather(MainActivity.currentCity, new IWeatherCallBack() {
                @Override
                public void onSuccess(Response<String> response, String msg) {
                    try {
                        XinWeatherDaysResponse weatherDaysResponse = gson.fromJson(msg, XinWeatherDaysResponse.class);
                        Logger.e(msg);
                        // The adapter keeps the response's daily list by reference; a missing
                        // results entry throws and is reported in a long toast.
                        weatherAdapter = new WeatherAdapter(weatherDaysResponse.getResults().get(0).getDaily());
                        lv_weeks.setAdapter(weatherAdapter);
                        setListViewHeight(lv_weeks);
                        weatherAdapter.notifyDataSetChanged();
                        //显示界面
                        ll_wheader.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // On failure the previous weekly adapter, if any, stays in place, and the
                        // weekly section is not revealed.
                        ToastUtils.showLong("获取实时天气失败:" + e.getMessage());
                    }
                }

                @Override
                public void onError(Response<String> response) {

                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {

                }

                @Override
                public void onFinish() {


                }

                @Override
                public void uploadProgress(Progress progress) {

                }

                @Override
                public void downloadProgress(Progress progress) {

                }

                @Override
                public void onCacheSuccess(Response<String> response) {

                }

                @Override
                public String convertResponse(okhttp3.Response response) throws Throwable {
                    return null;
                }
            });
            weatherAPI.get24Weather(MainActivity.currentCity, new IWeatherCallBack() {
                @Override
                public void onSuccess(Response<String> response, String msg) {
                    // A new list, so the current HoursAdapter keeps its rows when this response
                    // fails to parse.
                    listHour = new ArrayList<>();
                    try {
                        XinWeather24HourResponse hourResponse = gson.fromJson(msg, XinWeather24HourResponse.class);
                        Logger.e(msg);
                        // Only the first results entry is read; its hourly entries become rows
                        // after the header.
                        List<XinWeather24HourResponse.ResultsBean.HourlyBean> hourlyBeanList = hourResponse.getResults().get(0).getHourly();
                        // Row 0 is the header that HoursAdapter expects, as in initCurrent.
                        HoursBean header = new HoursBean();
                        header.setHours(" 时间");
                        header.setDress("天气");
                        header.setTemperture("温度");
                        listHour.add(header);
                        for (int i = 0; i < hourlyBeanList.size(); i++) {
                            HoursBean hoursBean = new HoursBean();
                            XinWeather24HourResponse.ResultsBean.HourlyBean hourlyBean = hourlyBeanList.get(i);
                            String time = hourlyBean.getTime();

                            // parse may stop before the end of the text, so anything after the
                            // seconds, such as a zone offset, is ignored. The result is read in
                            // the device's default time zone.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date date = null;
                            try {
                                date = sdf.parse(time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Output is the two-digit day of the month and the hour, for example
                            // day 05 at 14:00 gives "05日14时".
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd日HH时");

                            // If parsing failed, date is still null here and format throws. The
                            // outer catch then shows a toast, and the hoursAdapter already in
                            // place keeps its rows.
                            hoursBean.setHours(sdf2.format(date));
                            hoursBean.setDress(hourlyBean.getText());
                            hoursBean.setTemperture(hourlyBean.getTemperature());
                            listHour.add(hoursBean);
                        }
                        // The adapter is swapped only after every hour has been converted, so a
                        // partly built list is never shown.
                        hoursAdapter = new HoursAdapter(listHour);
                        lv_hours.setAdapter(hoursAdapter);
                        ll_hours.setVisibility(View.VISIBLE);
                        setListViewHeight(lv_hours);
                        hoursAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A long toast carries the exception message; the hourly section keeps its
                        // previous visibility.
                        ToastUtils.showLong("获取实时24小时天气失败:" + e.getMessage());
                    }
                }

                @Override
                public void onError(Response<String> response) {

                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {

                }

                @Override
                public void onFinish() {


                }

                @Override
                public void uploadProgress(Progress progress) {

                }

                @Override
                public void downloadProgress(Progress progress) {

                }

                @Override
                public void onCacheSuccess(Response<String> response) {

                }

                @Override
                public String convertResponse(okhttp3.Response response) throws Throwable {
                    return null;
                }
            });
        }
    };

    /**
     * Fills the header from the real-time request and, only when that succeeds, posts to
     * weatherHandler for the life-index, multi-day and hourly requests.
     */
    public void getCityAllWeatherInfo(String currentCity) {
        weatherAPI.getRealWeather(currentCity, new IWeatherCallBack() {
            @Override
            public void onSuccess(Response<String> response, String msg) {
                try {
                    XinWeatherRealDayResponse realTimeResponse = gson.fromJson(msg, XinWeatherRealDayResponse.class);
                    // Only the first results entry is used; an empty array throws before any view
                    // is touched.
                    XinWeatherRealDayResponse.ResultsBean.NowBean nowBean = realTimeResponse.getResults().get(0).getNow();
                    if (nowBean != null) {
                        // This source gives a bare number, so ℃ is appended here, unlike
                        // initCurrent, which shows tianqiapi's text as it comes.
                        if (issheshi) {
                            //当前使用摄氏温度
                            txt_currentTemp.setText(nowBean.getTemperature() + "℃");

                        } else {
                            //当前使用华氏温度
                            txt_currentTemp.setText((int) TempUtil.gethuaShi(Float.valueOf(nowBean.getTemperature())) + " ℉");
                        }
                        // The header's second line shows relative humidity here, in the same view
                        // where initCurrent puts air quality.
                        txt_airLeave.setText("相对湿度:   " + nowBean.getHumidity());
                        txt_airTips.setText(nowBean.getText());
                    }
                    // Hides the loading view, then posts the empty message that starts the three
                    // follow-up requests.
                    MainActivity.pro_loading.setVisibility(View.GONE);
                    //生活指数等其余天气信息
                    weatherHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // Any exception before the post skips all three follow-up requests and leaves
                    // the loading view as it was.
                    Logger.e("获取实时天气失败:" + e.getMessage());
                }
            }

            // Failures are ignored; getCurrentCity's success path has already hidden the loading
            // view, and the header keeps its earlier values.
            @Override
            public void onError(Response<String> response) {

            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {

            }

            @Override
            public void onFinish() {


            }

            @Override
            public void uploadProgress(Progress progress) {

            }

            @Override
            public void downloadProgress(Progress progress) {

            }

            @Override
            public void onCacheSuccess(Response<String> response) {

            }

            @Override
            public String convertResponse(okhttp3.Response response) throws Throwable {
                return null;
            }
        });
    }
}
