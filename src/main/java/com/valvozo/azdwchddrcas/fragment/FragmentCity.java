/*
 * Shows the saved favourite cities with their temperatures, refreshes stale temperatures from the
 * weather service, and lets the user add, delete or pick a city. onViewCreated wires the list and
 * button listeners, then calls initCityList. That method starts the weather requests, loads
 * listFav from the database and binds it to a new CityAdapter. Weather callbacks and the delete
 * dialog edit listFav in place and call notifyDataSetChanged, so listFav is reassigned only
 * together with a new adapter. Picking a city stores its name in SPUtils under
 * FragmentMain.KEY_SELECT_CITY and moves MainActivity's pager to page 0. onResume checks the
 * static CitySearchActivity.searchCityName for a newly chosen city.
 */
package com.valvozo.azdwchddrcas.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dbs.Logger;
import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.valvozo.azdwchddrcas.R;
import com.valvozo.azdwchddrcas.activity.CitySearchActivity;
import com.valvozo.azdwchddrcas.activity.MainActivity;
import com.valvozo.azdwchddrcas.bean.FovCity;
import com.valvozo.azdwchddrcas.db.DBHelper;
import com.valvozo.azdwchddrcas.db.DBOperatin;
import com.valvozo.azdwchddrcas.net.weather.IWeather;
import com.valvozo.azdwchddrcas.net.weather.IWeatherCallBack;
import com.valvozo.azdwchddrcas.net.weather.WeatherImpl;
import com.valvozo.azdwchddrcas.net.weather.response.XinWeatherRealDayResponse;
import com.valvozo.azdwchddrcas.util.TempUtil;

import java.util.List;
import java.util.Random;

public class FragmentCity extends Fragment {

    ListView        lv_citys;
    CityAdapter     cityAdapter;
    /**
     * True shows Celsius and false Fahrenheit; read from the "TempModel" preference, with Celsius
     * as the default.
     */
    boolean         issheshi = true;
    TextView        add_cityTip;
    Dialog          dialog;
    List<FovCity>   listFav;
    /**
     * Set by initCityList and used by the delete dialog. Like sqLiteDatabase it comes from the
     * same DBHelper, whose getWritableDatabase hands back the database it already holds open.
     */
    SQLiteDatabase  database;
    DBHelper        db;
    SQLiteDatabase  sqLiteDatabase;
    /**
     * Measured in hours; getAllFavCityInfo turns it into 15*60*60*1000 = 54,000,000 ms, which
     * still fits in an int.
     */
    public static final int UPDATE_TIME = 15;           //刷新天气时间间隔 小时
    public static final String KEY_RE_FAV_TIME = "KEY_RE_FAV_TIME";
    RelativeLayout rl_addCity;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initCityList runs, because getAllFavCityInfo sends its requests
        // through it.
        weatherAPI = new WeatherImpl();
        issheshi = SPUtils.getInstance().getBoolean("TempModel", true);
        add_cityTip = view.findViewById(R.id.add_cityTip);
        lv_citys = view.findViewById(R.id.lv_citys);
        lv_citys.setDividerHeight(0);
        rl_addCity = view.findViewById(R.id.btn_addCity);
        rl_addCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CitySearchActivity.class);
                startActivityForResult(intent, 888);
            }
        });
        lv_citys.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listFav directly, which works because the adapter shows that
                // same list in the same order.
                FovCity fovCity = listFav.get(position);
                showDeleteDialog(fovCity);
                // Returning false leaves the long press unconsumed. Any click that follows does
                // nothing, because a long press lasts over 200 ms and the touch listener has
                // cleared cangoMain.
                return false;
            }
        });
        lv_citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap released within 200 ms of touching down leaves cangoMain true and
                // switches pages.
                if (cangoMain) {
                    FovCity fovCity = listFav.get(position);
                    //发送城市名给main
                    SPUtils.getInstance().put(FragmentMain.KEY_SELECT_CITY, fovCity.getCityNmae());
                    MainActivity.main_viewPaper.setCurrentItem(0);

                }
            }
        });
        lv_citys.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still detect clicks and long presses after this
                // listener sees the event. Example: down at t and up at t+350 ms gives 350 > 200,
                // so cangoMain becomes false and the following item click is ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastClickTime = System.currentTimeMillis();
                    cangoMain = true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastClickTime > 200) {
                        cangoMain = false;
                    }
                }
                return false;
            }
        });
        db = new DBHelper(getActivity());
        // The first open also builds the favourites table through DBHelper.onCreate.
        sqLiteDatabase = db.getWritableDatabase();
        initCityList();
    }

    public void initCityList() {
        // Starts the weather requests before listFav is reloaded. The callbacks read listFav and
        // cityAdapter when they run, not when the request is made.
        getAllFavCityInfo();
        database = db.getWritableDatabase();
        listFav = DBOperatin.queryFovCitys(database);
        // The add button stays enabled only below 8 favourites. With 8 or more, or a null list
        // from a failed query, it turns gray and is disabled.
        if (listFav != null && listFav.size() < 8) {
            rl_addCity.setEnabled(true);
            rl_addCity.setBackgroundResource(R.drawable.round_add_blue);
        } else {
            rl_addCity.setEnabled(false);
            rl_addCity.setBackgroundResource(R.drawable.round_add_gray);
        }
        // The tip shows when there is nothing to list, including when the list is null.
        if (listFav == null || listFav.size() == 0) {
            add_cityTip.setVisibility(View.VISIBLE);
        } else {
            add_cityTip.setVisibility(View.GONE);
        }
        // The adapter wraps listFav itself, so in-place edits appear after notifyDataSetChanged.
        cityAdapter = new CityAdapter(listFav);
        lv_citys.setAdapter(cityAdapter);
    }

    public void showDeleteDialog(FovCity ctBean) {
        final String cityName = ctBean.getCityNmae();
        dialog = new AlertDialog.Builder(getContext()).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_delete_city, null);
        TextView btn_sure = view.findViewById(R.id.btn_sure);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBOperatin.delFovCity(database, cityName);
                try {
                    // Walking backwards lets remove(i) drop each entry with this name without
                    // shifting entries not yet visited. For [A,B,A], removing A at 2 and then at 0
                    // leaves [B].
                    for (int i = listFav.size() - 1; i >= 0; i--) {
                        if (cityName.equals(listFav.get(i).getCityNmae())) {
                            listFav.remove(i);
                        }
                    }
                    cityAdapter.notifyDataSetChanged();
                    // Applies the same button and tip rules as initCityList to the trimmed list.
                    if (listFav != null && listFav.size() < 8) {
                        rl_addCity.setEnabled(true);
                        rl_addCity.setBackgroundResource(R.drawable.round_add_blue);
                    } else {
                        rl_addCity.setEnabled(false);
                        rl_addCity.setBackgroundResource(R.drawable.round_add_gray);
                    }
                    if (listFav == null || listFav.size() == 0) {
                        add_cityTip.setVisibility(View.VISIBLE);
                    } else {
                        add_cityTip.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtils.e("删除收藏城市失败:" + e.getMessage());
                }
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty string means no new city was picked. The name is reset afterwards, so the same
        // choice is not handled again on the next resume.
        if (!CitySearchActivity.searchCityName.equals("")) {
            boolean isHaveCity = false;
            for (int i = listFav.size() - 1; i >= 0; i--) {
                if (CitySearchActivity.searchCityName.equals(listFav.get(i).getCityNmae())) {
                    isHaveCity = true;
                }
            }
            // A name not yet in the list triggers a full reload from the database, which also
            // sends requests for any stale temperatures.
            if (!isHaveCity) {
                initCityList();
            }
            CitySearchActivity.searchCityName="";
        }
    }

    /**
     * Binds each FovCity to item_city through a Holder kept in the row view's tag, so recycled
     * rows skip findViewById.
     */
    class CityAdapter extends BaseAdapter {
        List<FovCity> mList;
        LayoutInflater inflater = getLayoutInflater();

        public CityAdapter(List<FovCity> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // Uses the size of the shared list, so removals from listFav shrink the view after
            // notifyDataSetChanged.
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
                convertView = inflater.inflate(R.layout.item_city, null);
                holder.city = convertView.findViewById(R.id.txt_city);
                holder.bg_rl = convertView.findViewById(R.id.bg_rl);
                holder.temp = convertView.findViewById(R.id.txt_tmp);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final FovCity ctBean = mList.get(position);
            holder.city.setText(ctBean.getCityNmae());
            String temp = ctBean.getTempture();
            // A null or empty temperature shows " - -". In Fahrenheit mode the stored text is
            // parsed as a float, passed to TempUtil.gethuaShi, and the cast to int drops the
            // fraction: 69.8 shows as 69.
            if (temp != null && !temp.equals("")) {
                if (issheshi) {
                    // U+2103 is the degree Celsius sign; U+2109 on the Fahrenheit branch is the
                    // degree Fahrenheit sign.
                    holder.temp.setText(temp + "\u2103");
                } else {
                    holder.temp.setText((int) TempUtil.gethuaShi(Float.valueOf(temp)) + " " + "\u2109");
                }
            } else {
                holder.temp.setText(" - -");
            }
            // Picks one of the ctbg backgrounds at random on every bind, so a row's background can
            // change each time it is redrawn.
            holder.bg_rl.setBackgroundResource(ctbg[new Random().nextInt(ctbg.length)]);
            return convertView;
        }

        class Holder {
            TextView city, temp;
            RelativeLayout bg_rl;
        }

    }

    /**
     * Four entries, so nextInt(ctbg.length) yields an index from 0 to 3.
     */
    int[] ctbg = {R.mipmap.ctbg1, R.mipmap.ctbg2, R.mipmap.ctbg3, R.mipmap.ctbg4};
    /**
     * Written by the touch listener on down and up, and read by the item click listener through
     * cangoMain.
     */
    long lastClickTime = 0;
    boolean cangoMain = true;

    //    获取收藏的所有城市信息
    public void getAllFavCityInfo() {
        // Each callback captures this handle to save the new temperature.
        final SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        List<FovCity> Clist;
        try {
            Clist = DBOperatin.queryFovCitys(sqLiteDatabase);
            for (int i = 0; i < Clist.size(); i++) {
                final String cityName = Clist.get(i).getCityNmae();
                String temptJson = Clist.get(i).getTempture();
                long updatetime = Clist.get(i).getUpdateTime();
                // Fetches when the stored time is more than 15 hours old or there is no
                // temperature yet. A row stored 16 hours ago gives 57,600,000 > 54,000,000 ms and
                // is fetched; one stored 2 hours ago only logs. New favourites have a null
                // temperature, so they are fetched on the first load.
                if (System.currentTimeMillis() - updatetime > UPDATE_TIME * 60 * 60 * 1000 || temptJson == null) { //超过刷新间隔或无温度时更新
                    weatherAPI.getRealWeather(cityName, new IWeatherCallBack() {

                        @Override
                        public String convertResponse(okhttp3.Response response) throws Throwable {
                            return null;
                        }

                        @Override
                        public void onStart(Request<String, ? extends Request> request) {

                        }

                        @Override
                        public void onSuccess(Response<String> response, String json) {
                            try {
                                // Takes the "now" block of the first result. An empty or malformed
                                // response throws and is only printed, leaving the list and the
                                // row unchanged.
                                XinWeatherRealDayResponse realDayResponse = gson.fromJson(json, XinWeatherRealDayResponse.class);
                                List<XinWeatherRealDayResponse.ResultsBean> beans = realDayResponse.getResults();
                                XinWeatherRealDayResponse.ResultsBean.NowBean nowBean = beans.get(0).getNow();
                                // Only the first list entry with this name is updated.
                                // updateForCity then writes the temperature and a fresh time to
                                // every row with that name, so the window restarts.
                                for (int j = 0; j < listFav.size(); j++) {
                                    if (listFav.get(j).getCityNmae().equals(cityName)) {
                                        listFav.get(j).setTempture(nowBean.getTemperature());
                                        break;
                                    }
                                }
                                cityAdapter.notifyDataSetChanged();
                                DBOperatin.updateForCity(sqLiteDatabase, cityName, nowBean.getTemperature());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCacheSuccess(Response<String> response) {

                        }

                        // A failed request keeps the old temperature and time, so the city is
                        // tried again on the next list load.
                        @Override
                        public void onError(Response<String> response) {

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
                    });
                } else {
                    Logger.e("没达到更新时间....");
                }
            }
        } catch (Exception e) {
            // A null list from the query fails at Clist.size() and ends here with a log, before
            // any request is sent.
            LogUtils.e("查询所有城市失败: " + e.getMessage());
        }
    }

    IWeather weatherAPI;
    /**
     * Parses the weather JSON in every success callback.
     */
    Gson gson = new Gson();

}
