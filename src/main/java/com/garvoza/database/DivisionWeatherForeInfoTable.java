/*
 * Keeps multi-day division forecasts in Tb_Publish_DivisionWeatherFore using a database handle
 * given by the caller. insert copies each WeatherForeInfo into column values and, after a lookup
 * on F_DivisionWeatherForeID, inserts a new row or updates the existing one; delete removes by
 * that ID; query reads back a date-ordered run of rows for one division code. Publish dates are
 * converted with FeatureFunction.strToDate when written and FeatureFunction.DatetoStr when read,
 * and query's date filter compares against the stored form.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.WeatherForeInfo;
import com.garvoza.global.FeatureFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 多日预报
 */
public class DivisionWeatherForeInfoTable
{
    /**Tb_Publish_DivisionWeatherFore表名*/
    public static final String TABLE_NAME="Tb_Publish_DivisionWeatherFore";

    //实体类WeatherForeInfo字段
    public static final String COLUMN_DIVISIONWEATHERFOREID="F_DivisionWeatherForeID";
    /**
     * These names key both the ContentValues in insert and getColumnIndex in query; the SQL
     * strings repeat the table and filter columns literally.
     */
    public static final String COLUMN_DIVISIONCODE="F_DivisionCode";
    public static final String COLUMN_PUBLISHDATE="F_PublishDate";
    public static final String COLUMN_WEATHERNAME="F_WeatherName";
    public static final String COLUMN_TEMPERATUREVALUE="F_TemperatureValue";
    public static final String COLUMN_MINTEMPERATURE="F_MinTemperature";
    public static final String COLUMN_MAXTEMPERATURE="F_MaxTemperature";
    public static final String COLUMN_HUMIDITYVALUE="F_HumidityValue";
    public static final String COLUMN_WINDDIRECTION="F_WindDirection";
    public static final String COLUMN_WINDGRADE="F_WindGrade";
    public static final String COLUMN_WEEK="F_Week";
    public static final String COLUMN_ICON="F_WeatherIcon";

    /**
     * Set once in the constructor; opening and closing it is left to whoever created it.
     */
    private SQLiteDatabase mDBStore;

    public DivisionWeatherForeInfoTable(SQLiteDatabase sqlLiteDatabase)
    {
        this.mDBStore = sqlLiteDatabase;
    }

    /**
     * description:插入多日预报，已存在的记录则更新
     * @param weatherInfo
     */
    public void insert(List<WeatherForeInfo> weatherInfo)
    {
        // Loops over a copy of the argument; a null list throws NullPointerException in addAll,
        // and an empty one does nothing.
        List<WeatherForeInfo> weatherList=new ArrayList<WeatherForeInfo>();
        weatherList.addAll(weatherInfo);
        Cursor cursor=null;
        for(WeatherForeInfo weatherForeInfo:weatherList)
        {
            ContentValues values=new ContentValues();
            //DivisionWeatherForeID
            values.put(COLUMN_DIVISIONWEATHERFOREID, weatherForeInfo.F_DivisionWeatherForeID);
            values.put(COLUMN_DIVISIONCODE, weatherForeInfo.F_DivisionCode);
            values.put(COLUMN_PUBLISHDATE, FeatureFunction.strToDate(weatherForeInfo.F_PublishDate));
            //WeatherName
            values.put(COLUMN_WEATHERNAME, weatherForeInfo.F_WeatherName);
            values.put(COLUMN_TEMPERATUREVALUE, weatherForeInfo.F_TemperatureValue);
            values.put(COLUMN_MINTEMPERATURE, weatherForeInfo.F_MinTemperature);
            values.put(COLUMN_MAXTEMPERATURE, weatherForeInfo.F_MaxTemperature);
            values.put(COLUMN_HUMIDITYVALUE, weatherForeInfo.F_HumidityValue);
            values.put(COLUMN_WINDDIRECTION, weatherForeInfo.F_WindDirection);
            values.put(COLUMN_WINDGRADE, weatherForeInfo.F_WindGrade);
            values.put(COLUMN_WEEK, weatherForeInfo.F_Week);
            values.put(COLUMN_ICON, weatherForeInfo.F_WeatherIcon);
            try
            {
                // An ID with no stored row is inserted; otherwise every row carrying that ID is
                // overwritten, so sending the same forecast twice does not add a second row.
                cursor=this.mDBStore.rawQuery("SELECT * FROM Tb_Publish_DivisionWeatherFore WHERE F_DivisionWeatherForeID=?",
                        new String[]{String.valueOf(weatherForeInfo.F_DivisionWeatherForeID)});
                if(cursor==null||cursor.getCount()==0)
                {
                    this.mDBStore.insertOrThrow(TABLE_NAME, null, values);
                }
                else
                {
                    //存在【更新】
                    this.mDBStore.update(TABLE_NAME, values, COLUMN_DIVISIONWEATHERFOREID+"=?", new String[]{weatherForeInfo.F_DivisionWeatherForeID});
                }
            }
            catch (SQLiteConstraintException e)
            {
                // Only SQLiteConstraintException is logged and skipped; other exceptions end the
                // loop, and without a transaction here the earlier items remain written.
                e.printStackTrace();
            }
            finally
            {
                // Closing inside the loop releases each lookup cursor before the next item
                // reassigns the variable.
                if(cursor!=null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * description:按照DivisionWeatherForeID删除多日预报
     * @param weatherForeID
     */
    public void delete(String weatherForeID)
    {
        // Deletes all rows matching weatherForeID; an unknown ID is a silent no-op.
        this.mDBStore.delete(TABLE_NAME, COLUMN_DIVISIONWEATHERFOREID+"=?", new String[]{weatherForeID});
    }

    /**
     * description:查询某区域从指定日期起的多日预报，按发布日期升序，最多number条
     * @param date
     * @param divisionCode
     * @param number
     * @return
     */
    public List<WeatherForeInfo> query(String date,String divisionCode,int number)
    {
        List<WeatherForeInfo> lists=new ArrayList<WeatherForeInfo>();
        Cursor cursor=null;
        try
        {
            // date is bound as given, without strToDate, so it must already be in the stored
            // column form for >= to compare as intended; number is appended into the SQL text,
            // e.g. number=5 gives limit 0,5 and at most five rows from date onward, while number=0
            // returns none.
            cursor=this.mDBStore.rawQuery("SELECT * FROM Tb_Publish_DivisionWeatherFore where F_PublishDate >= ?"
                    +" and F_DivisionCode = ?"
                    +" order by F_PublishDate asc limit 0,"+String.valueOf(number),
                    new String[]{String.valueOf(date), String.valueOf(divisionCode)});
            // No matching rows gives an empty list, not null.
            if((cursor==null)||(!cursor.moveToFirst()))
            {
                return lists;
            }
            // Looked up once; an absent column yields -1, the later getString throws into the
            // catch, and that returns what has been collected.
            int divisionWeatherForeID=cursor.getColumnIndex(COLUMN_DIVISIONWEATHERFOREID);
            int F_DivisionCode=cursor.getColumnIndex(COLUMN_DIVISIONCODE);
            int publishDate=cursor.getColumnIndex(COLUMN_PUBLISHDATE);
            int weatherName=cursor.getColumnIndex(COLUMN_WEATHERNAME);
            int temperatureValue=cursor.getColumnIndex(COLUMN_TEMPERATUREVALUE);
            int minTemperature=cursor.getColumnIndex(COLUMN_MINTEMPERATURE);
            int maxTemperature=cursor.getColumnIndex(COLUMN_MAXTEMPERATURE);
            int humidityValue=cursor.getColumnIndex(COLUMN_HUMIDITYVALUE);
            int windDirection=cursor.getColumnIndex(COLUMN_WINDDIRECTION);
            int windGrade=cursor.getColumnIndex(COLUMN_WINDGRADE);
            int week=cursor.getColumnIndex(COLUMN_WEEK);
            int icon=cursor.getColumnIndex(COLUMN_ICON);
            // Starts with the row moveToFirst already selected, then walks forward in ascending
            // date order.
            do
            {
                final WeatherForeInfo weatherForeInfo=new WeatherForeInfo();
                weatherForeInfo.F_DivisionWeatherForeID=cursor.getString(divisionWeatherForeID);
                weatherForeInfo.F_DivisionCode=cursor.getString(F_DivisionCode);
                weatherForeInfo.F_PublishDate=FeatureFunction.DatetoStr(cursor.getString(publishDate));
                weatherForeInfo.F_WeatherName=cursor.getString(weatherName);
                weatherForeInfo.F_TemperatureValue=cursor.getString(temperatureValue);
                weatherForeInfo.F_MinTemperature=cursor.getString(minTemperature);
                weatherForeInfo.F_MaxTemperature=cursor.getString(maxTemperature);
                weatherForeInfo.F_HumidityValue=cursor.getString(humidityValue);
                weatherForeInfo.F_WindDirection=cursor.getString(windDirection);
                weatherForeInfo.F_WindGrade=cursor.getString(windGrade);
                weatherForeInfo.F_Week=cursor.getString(week);
                weatherForeInfo.F_WeatherIcon=cursor.getString(icon);
                lists.add(weatherForeInfo);
            }
            while(cursor.moveToNext());
            return lists;
        }
        catch(Exception e)
        {
            // Errors are printed and the partial list returned, so the caller cannot tell a
            // failure from a shorter result.
            e.printStackTrace();
            return lists;
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
            }
        }
    }

}
