/*
 * Stores and reads hourly division forecast rows in Tb_Publish_DivisionHourWeather through an
 * SQLiteDatabase handed in by the caller. insert maps each HourWeatherInfo field to a column,
 * looks up F_DivisionHourWeatherID, and then inserts or updates; query reverses the mapping for
 * the newest row of one division code. The publish date passes through FeatureFunction.strToDate
 * on the way in and FeatureFunction.DatetoStr on the way out, so the two must stay paired.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.HourWeatherInfo;
import com.garvoza.global.FeatureFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 超短期预报
 */
public class DivisionHourWeatherInfoTable
{
    /**Tb_Publish_DivisionHourWeather表名*/
    public static final String TABLE_NAME="Tb_Publish_DivisionHourWeather";

    //实体类HourWeatherInfo字段
    /*区域超短期预报*/
    public static final String COLUMN_DIVISIONHOURWEATHERID="F_DivisionHourWeatherID";
    /**
     * Column names key both the ContentValues in insert and getColumnIndex in query; the raw SQL
     * strings spell the table and some columns out literally, so renaming a constant does not
     * change those queries.
     */
    public static final String COLUMN_DIVISIONCODE="F_DivisionCode";
    public static final String COLUMN_PUBLISHDATE="F_PublishDate";
    public static final String COLUMN_PUBLISHHOUR="F_PublishHour";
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
     * Supplied by the constructor and used for every statement; this class never opens or closes
     * it.
     */
    private SQLiteDatabase mDBStore;

    public DivisionHourWeatherInfoTable(SQLiteDatabase sqlLiteDatabase)
    {
        this.mDBStore = sqlLiteDatabase;
    }

    /**
     * description:方法说明:添加超短期天气预报，已存在的记录则更新
     * @param listHourWeatherInfo
     */
    public void insert(List<HourWeatherInfo> listHourWeatherInfo)
    {
        // Iterates over a copy of the argument; a null list makes addAll throw
        // NullPointerException, and an empty list writes nothing.
        List<HourWeatherInfo> weatherList=new ArrayList<HourWeatherInfo>();
        weatherList.addAll(listHourWeatherInfo);
        Cursor cursor=null;
        for(final HourWeatherInfo hourweatherInfo:weatherList)
        {
            ContentValues values=new ContentValues();
            //DivisionHourWeatherID
            values.put(COLUMN_DIVISIONHOURWEATHERID, hourweatherInfo.F_DivisionHourWeatherID);
            values.put(COLUMN_DIVISIONCODE, hourweatherInfo.F_DivisionCode);
            values.put(COLUMN_PUBLISHDATE, FeatureFunction.strToDate(hourweatherInfo.F_PublishDate));
            //PublishHour
            values.put(COLUMN_PUBLISHHOUR, hourweatherInfo.F_PublishHour);
            //WeatherName
            values.put(COLUMN_WEATHERNAME, hourweatherInfo.F_WeatherName);
            values.put(COLUMN_TEMPERATUREVALUE, hourweatherInfo.F_TemperatureValue);
            values.put(COLUMN_MINTEMPERATURE, hourweatherInfo.F_MinTemperature);
            values.put(COLUMN_MAXTEMPERATURE, hourweatherInfo.F_MaxTemperature);
            values.put(COLUMN_HUMIDITYVALUE, hourweatherInfo.F_HumidityValue);
            values.put(COLUMN_WINDDIRECTION, hourweatherInfo.F_WindDirection);
            values.put(COLUMN_WINDGRADE, hourweatherInfo.F_WindGrade);
            values.put(COLUMN_WEEK, hourweatherInfo.F_Week);
            values.put(COLUMN_ICON, hourweatherInfo.F_WeatherIcon);
            try
            {
                // Existence is decided by a lookup on the ID before writing: no row leads to an
                // insert, and any row leads to an update of every row with that ID.
                cursor=this.mDBStore.rawQuery("SELECT * FROM Tb_Publish_DivisionHourWeather WHERE F_DivisionHourWeatherID=?",
                        new String[]{String.valueOf(hourweatherInfo.F_DivisionHourWeatherID)});
                if(cursor==null||cursor.getCount()==0)
                {
                    // insertOrThrow raises SQLiteConstraintException on a constraint violation,
                    // which the catch below logs before moving on to the next item.
                    this.mDBStore.insertOrThrow(TABLE_NAME, null, values);
                }
                else
                {
                    //存在【更新】
                    this.mDBStore.update(TABLE_NAME, values, COLUMN_DIVISIONHOURWEATHERID+"=?", new String[]{hourweatherInfo.F_DivisionHourWeatherID});
                }
            }
            catch (SQLiteConstraintException e)
            {
                // Only constraint errors are swallowed; any other exception leaves the loop, and
                // since no transaction is opened here, items already written stay in the table.
                e.printStackTrace();
            }
            finally
            {
                // The cursor is closed on every iteration, failed ones included, before the next
                // lookup reassigns the variable.
                if(cursor!=null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * description:按照DivisionHourWeatherID删除超短期预报
     * @param hourWeatherID
     */
    public void delete(String hourWeatherID)
    {
        // Removes every row whose ID equals hourWeatherID; an ID with no rows deletes nothing and
        // raises no error.
        this.mDBStore.delete(TABLE_NAME, COLUMN_DIVISIONHOURWEATHERID+"=?", new String[]{hourWeatherID});
    }

    /**
     * description:方法说明:查询指定区域最新发布的一条超短期预报
     * @param divisionCode
     * @return
     */
    public List<HourWeatherInfo> query(String divisionCode)
    {
        List<HourWeatherInfo> lists=new ArrayList<HourWeatherInfo>();
        Cursor cursor=null;
        try
        {
            // Sorting by F_PublishDate then F_PublishHour, both descending, with limit 0,1 (offset
            // 0, one row) picks the latest entry, so the list holds at most one element; the sort
            // compares stored values in whatever form strToDate wrote them.
            cursor=this.mDBStore.rawQuery("SELECT * FROM Tb_Publish_DivisionHourWeather where F_DivisionCode = ? order by F_PublishDate desc, F_PublishHour desc limit 0,1",
                    new String[]{String.valueOf(divisionCode)});
            // moveToFirst returns false for an empty result, so a division with no rows yields an
            // empty list rather than null.
            if((cursor==null)||(!cursor.moveToFirst()))
            {
                return lists;
            }
            // Indexes are looked up once outside the loop; a missing column gives -1, getString on
            // it throws, and the catch returns the list built so far.
            int divisionHourWeatherID=cursor.getColumnIndex(COLUMN_DIVISIONHOURWEATHERID);
            int F_DivisionCode=cursor.getColumnIndex(COLUMN_DIVISIONCODE);
            int publishDate=cursor.getColumnIndex(COLUMN_PUBLISHDATE);
            int publishHour=cursor.getColumnIndex(COLUMN_PUBLISHHOUR);
            int weatherName=cursor.getColumnIndex(COLUMN_WEATHERNAME);
            int temperatureValue=cursor.getColumnIndex(COLUMN_TEMPERATUREVALUE);
            int minTemperature=cursor.getColumnIndex(COLUMN_MINTEMPERATURE);
            int maxTemperature=cursor.getColumnIndex(COLUMN_MAXTEMPERATURE);
            int humidityValue=cursor.getColumnIndex(COLUMN_HUMIDITYVALUE);
            int windDirection=cursor.getColumnIndex(COLUMN_WINDDIRECTION);
            int windGrade=cursor.getColumnIndex(COLUMN_WINDGRADE);
            int week=cursor.getColumnIndex(COLUMN_WEEK);
            int icon=cursor.getColumnIndex(COLUMN_ICON);
            do
            {
                final HourWeatherInfo hourweatherInfo=new HourWeatherInfo();
                hourweatherInfo.F_DivisionHourWeatherID=cursor.getString(divisionHourWeatherID);
                hourweatherInfo.F_DivisionCode=cursor.getString(F_DivisionCode);
                hourweatherInfo.F_PublishDate=FeatureFunction.DatetoStr(cursor.getString(publishDate));
                hourweatherInfo.F_PublishHour=cursor.getString(publishHour);
                hourweatherInfo.F_WeatherName=cursor.getString(weatherName);
                hourweatherInfo.F_TemperatureValue=cursor.getString(temperatureValue);
                hourweatherInfo.F_MinTemperature=cursor.getString(minTemperature);
                hourweatherInfo.F_MaxTemperature=cursor.getString(maxTemperature);
                hourweatherInfo.F_HumidityValue=cursor.getString(humidityValue);
                hourweatherInfo.F_WindDirection=cursor.getString(windDirection);
                hourweatherInfo.F_WindGrade=cursor.getString(windGrade);
                hourweatherInfo.F_Week=cursor.getString(week);
                hourweatherInfo.F_WeatherIcon=cursor.getString(icon);
                lists.add(hourweatherInfo);
            }
            while(cursor.moveToNext());
            return lists;
        }
        catch(Exception e)
        {
            // Any failure is printed and answered with the partial or empty list, so this method
            // never returns null.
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
