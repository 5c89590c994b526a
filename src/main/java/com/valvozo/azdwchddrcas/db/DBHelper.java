/*
 * Creates the favourite-city database at version 1 with one table. Its column names match the CLO_
 * constants that DBOperatin uses to read and write rows.
 */
package com.valvozo.azdwchddrcas.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public final static String DB_NAME = "CityWeather";               //数据库名
    public final static String TABLE_CITY = "TB_Weather";             //收藏城市数据表
    public static final String CLO_ID = "city_id";
    public static final String CLO_CITY_NAME = "city_name";
    public static final String CLO_TEMPTURE = "city_tempture";
    public static final String CLO_TEMPTURE_JSON = "city_tempture_json";
    public static final String CLO_TEMPTURE_JSON_TIME = "city_tempture_json_time";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            // primary_key is an INTEGER PRIMARY KEY, so SQLite assigns it on insert. city_name is
            // NOT NULL, so an insert without a name fails and returns -1. The time column has text
            // affinity, so millisecond values are kept as digit strings.
            String createSql = "CREATE TABLE TB_Weather(primary_key INTEGER PRIMARY KEY,city_name char(50) NOT NULL,city_id char(100),city_tempture char(100),city_tempture_json text,city_tempture_json_time text)";
            db.execSQL(createSql);
        }
    }

    /**
     * The constructor asks for version 1 and onCreate builds that schema, so this method is not
     * reached by the code shown.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
