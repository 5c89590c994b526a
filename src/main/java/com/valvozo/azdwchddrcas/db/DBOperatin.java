/*
 * Static helpers read and write two SQLite databases, each taking a handle the caller has already
 * opened. City search data lives in a prebuilt file that openDatabase copies once from a raw
 * resource; it is searched by name substring. Favourites live in the DBHelper table: a row is
 * added with only a name and a time, later given a temperature and a fresh time by updateForCity,
 * and read back as FovCity objects. Queries catch and log errors instead of throwing, and an error
 * before the list is created leaves the result null.
 */
package com.valvozo.azdwchddrcas.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.valvozo.azdwchddrcas.R;
import com.valvozo.azdwchddrcas.bean.CityBean;
import com.valvozo.azdwchddrcas.bean.FovCity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBOperatin {

    static final String Local_TABLE_CITY = "TB_CITY";    //资源城市表
    static final String Local_DB_NAME = "city";          //城市数据库名



    /**
     * Copies the three fields into the resource city table; insert reports failure as -1, which
     * becomes false here.
     */
    public static boolean insertCity(SQLiteDatabase db, CityBean citybean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", citybean.getId());
        contentValues.put("cityEn", citybean.getCityEn());
        contentValues.put("cityZh", citybean.getCityZh());
        long result = db.insert(Local_TABLE_CITY, null, contentValues);
        return result != -1;

    }

    public static List<CityBean> queryCitys(SQLiteDatabase db, String cityName) {
        List<CityBean> tsList = null;
        try {
            // The term is wrapped in % on both sides, so it matches anywhere in cityZh: "州"
            // returns every name containing it, and an empty term becomes "%%" and returns every
            // row. Passing it as a ? argument keeps quotes in the name from breaking the SQL.
            String sql = "select * from " + Local_TABLE_CITY + " where cityZh like ?";
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + cityName + "%"});
            if (cursor != null) {
                tsList = new ArrayList<CityBean>();
                while (cursor.moveToNext()) {
                    CityBean bean = new CityBean();
                    bean.setCityEn(cursor.getString(cursor.getColumnIndex("cityEn")));
                    bean.setCityZh(cursor.getString(cursor.getColumnIndex("cityZh")));
                    bean.setId(cursor.getString(cursor.getColumnIndex("id")));
                    tsList.add(bean);
                }
                cursor.close();
            } else {
                tsList = null;
            }
        } catch (Exception e) {
            LogUtils.e("表查询失败:" + e.getMessage());
        }
        return tsList;
    }


    /**
     * Returns a handle on the copied city database, or null after logging if copying or opening
     * throws.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        try {
            // The file lives at dataDir/database/city. It is copied only when absent, so a changed
            // raw resource does not replace a copy already on the device.
            String dataPath = context.getApplicationInfo().dataDir + "/database/";
            final String strFileName = dataPath + Local_DB_NAME;
            File f = new File(dataPath);
            // mkdir creates only the last directory; its parent, the app's data folder, exists.
            if (!f.exists())
                f.mkdir();   //在应用数据目录下创建database文件夹
            if (!(new File(strFileName)).exists()) {
                InputStream is = context.getResources().openRawResource(R.raw.city);
                FileOutputStream fos = new FileOutputStream(strFileName);
                byte[] buffer = new byte[8192];
                int count = 0;
                // read returns up to 8192 bytes and -1 at end of stream, which ends the loop. Each
                // write uses the count just read, so a short last chunk is written at its true
                // length.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(strFileName, null);
            return db;
        } catch (Exception se) {
            LogUtils.e("打开数据库失败：" + se.getMessage());
            return null;
        }
    }

    /**
     * Reads every favourite row into FovCity objects. getLong turns the digit text in the time
     * column back into milliseconds. A row never updated has a null temperature.
     */
    public static List<FovCity> queryFovCitys(SQLiteDatabase db) {
        List<FovCity> tsList = null;
        try {
            String sql = "select * from " + DBHelper.TABLE_CITY;
            Cursor cursor = db.rawQuery(sql, new String[]{});
            if (cursor != null) {
                tsList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    FovCity ct = new FovCity();
                    ct.setCityNmae(cursor.getString(cursor.getColumnIndex(DBHelper.CLO_CITY_NAME)));
                    ct.setTempture(cursor.getString(cursor.getColumnIndex(DBHelper.CLO_TEMPTURE)));
                    ct.setUpdateTime(cursor.getLong(cursor.getColumnIndex(DBHelper.CLO_TEMPTURE_JSON_TIME)));
                    ct.setId(cursor.getString(cursor.getColumnIndex(DBHelper.CLO_ID)));
                    tsList.add(ct);
                }
                cursor.close();
            } else {
                tsList = null;
            }
        } catch (Exception e) {
            LogUtils.e("表查询失败:" + e.getMessage());
        }
        return tsList;
    }

    /**
     * Same mapping as queryFovCitys, limited to rows whose name matches exactly. Here
     * Long.parseLong throws on a null or non-numeric time; the catch logs it, and the rows read
     * before it are returned.
     */
    public static List<FovCity> queryFovCitysForName(SQLiteDatabase db, String CityName) {
        List<FovCity> tsList = null;
        try {
            String sql = "select * from " + DBHelper.TABLE_CITY + " where " + DBHelper.CLO_CITY_NAME + "=?";
            Cursor cursor = db.rawQuery(sql, new String[]{CityName});
            if (cursor != null) {
                tsList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    FovCity ct = new FovCity();
                    ct.setCityNmae(cursor.getString(cursor.getColumnIndex(DBHelper.CLO_CITY_NAME)));
                    ct.setTempture(cursor.getString(cursor.getColumnIndex(DBHelper.CLO_TEMPTURE)));
                    ct.setId(cursor.getString(cursor.getColumnIndex(DBHelper.CLO_ID)));
                    ct.setUpdateTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(DBHelper.CLO_TEMPTURE_JSON_TIME))));
                    tsList.add(ct);
                }
                cursor.close();
            } else {
                tsList = null;
            }
        } catch (Exception e) {
            LogUtils.e("表查询失败:" + e.getMessage());
        }
        return tsList;
    }

    /**
     * Adds a favourite with only its name and the current time, leaving the temperature null, so
     * the list fetches weather for it on its next load. No check for an existing row with the same
     * name is made here.
     */
    public static boolean insertFovCity(SQLiteDatabase db, String cityName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBHelper.CLO_CITY_NAME, cityName);
        contentValues.put(DBHelper.CLO_TEMPTURE_JSON_TIME, System.currentTimeMillis());
        long result = db.insert(DBHelper.TABLE_CITY, null, contentValues);
        return result != -1;
    }

    /**
     * Deletes every row with that name and returns true only when at least one row went. An
     * exception is printed and gives false.
     */
    public static boolean delFovCity(SQLiteDatabase database, String cityName) {
        boolean isSuccess = false;
        int count = 0;
        try {
            count = database.delete(DBHelper.TABLE_CITY, DBHelper.CLO_CITY_NAME + "=?", new String[]{cityName});
            if (count != 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Sets the temperature and resets the time to now on every row with that name, which restarts
     * the refresh window. Returns true if any row changed.
     */
    public static boolean updateForCity(SQLiteDatabase db, String cityName, String Tempture) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.CLO_TEMPTURE, Tempture);
        values.put(DBHelper.CLO_TEMPTURE_JSON_TIME, System.currentTimeMillis());
        int count = 0;
        boolean isupdat = false;
        try {
            count = db.update(DBHelper.TABLE_CITY, values, DBHelper.CLO_CITY_NAME + "=?", new String[]{cityName});
            if (count >= 1) {
                isupdat = true;
            } else {
                isupdat = false;
            }
        } catch (Exception e) {
            LogUtils.e("跟新数据库失败:" + e.getMessage());
        }
        return isupdat;
    }
}
