/*
 * Keeps the result list in step with the search field: each edit reruns the database query and
 * refills the adapter, and cityList holds the matching beans in the same order, so a clicked row
 * position maps straight back to its city. The city database is opened once per screen, while the
 * favourites database is opened only when a row is picked.
 */
package com.valvozo.azdwchddrcas.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.valvozo.azdwchddrcas.R;
import com.valvozo.azdwchddrcas.bean.CityBean;
import com.valvozo.azdwchddrcas.bean.FovCity;
import com.valvozo.azdwchddrcas.db.DBHelper;
import com.valvozo.azdwchddrcas.db.DBOperatin;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the bundled city database as the user types. Picking a result adds it to the favourite
 * cities, unless it is already there, leaves its name in searchCityName for the city list, and
 * finishes.
 */
public class CitySearchActivity extends AppCompatActivity {
    /**
     * Static, so the picked name survives this activity's finish; it stays set until something
     * overwrites it.
     */
    public static String searchCityName = "";
    SQLiteDatabase cityDatabase;
    /**
     * Always the same length and order as the adapter rows, which the click handler relies on.
     */
    List<CityBean> cityList = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cityDatabase = DBOperatin.openDatabase(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lv_search = (ListView) findViewById(R.id.lv_search);
        lv_search.setAdapter(adapter);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cityList, which search() rebuilt together with the adapter.
                addFovCity(cityList.get(position).getCityZh());
            }
        });
        EditText edt_search = (EditText) findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a field holding only spaces searches like an empty one and lists
                // every city.
                search(s.toString().trim());
            }
        });
        // Fills the list before the first keystroke; it must run after the adapter is created,
        // since search() clears and refills it.
        search("");
    }

    /**
     * An empty name lists every city; a failed query lists none.
     */
    void search(String cityName) {
        List<CityBean> found = DBOperatin.queryCitys(cityDatabase, cityName);
        // Replacing cityList with an empty list instead of null keeps the click handler and the
        // loop below from failing when the query fails.
        cityList = found == null ? new ArrayList<CityBean>() : found;
        // Cleared before refilling, so rows from the previous query never mix with the new ones.
        adapter.clear();
        for (CityBean city : cityList) {
            adapter.add(city.getCityZh());
        }
    }

    void addFovCity(String cityName) {
        SQLiteDatabase database = new DBHelper(this).getWritableDatabase();
        List<FovCity> saved = DBOperatin.queryFovCitysForName(database, cityName);
        // Matching is on the exact name, so a city already saved is not inserted a second time;
        // either way the name is handed back and the screen closes.
        if (saved == null || saved.isEmpty()) {
            DBOperatin.insertFovCity(database, cityName);
        }
        searchCityName = cityName;
        finish();
    }
}
