/*
 * Keeps the AQI grade dictionary in a local SQLite table. insert upserts grades by grade code,
 * delete removes one code, and query returns every stored grade. For each grade, insert runs a
 * lookup before choosing between update and insert, and it closes that lookup's cursor before
 * moving on. query reads every column back with getString into the entity's fields.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.DictAQIInfo;

import java.util.ArrayList;
import java.util.List;

public class DictAQIInfoTable {
	public static final String TABLE_NAME = "Tb_Dict_AQI";
	public static final String COLUMN_AQIGRADECODE = "F_AQIGradeCode";
	public static final String COLUMN_AQIGRADENAME = "F_AQIGradeName";
	public static final String COLUMN_AQISTDNAME = "F_AQIStdName";
	public static final String COLUMN_LEVELORDER = "F_LevelOrder";
	public static final String COLUMN_GRADECOLOR = "F_GradeColor";
	public static final String COLUMN_HEALTHAFFECT = "F_HealthAffect";
	public static final String COLUMN_SUGGESTMEASURE = "F_SuggestMeasure";
	
	private SQLiteDatabase mDBStore;
	
	public DictAQIInfoTable(SQLiteDatabase db) {
		mDBStore = db;
	}
	
	public void insert(List<DictAQIInfo> dictaqiInfo) {
		// The loop walks a copy of the given list, not the list itself.
		List<DictAQIInfo> mNewList = new ArrayList<DictAQIInfo>();
		mNewList.addAll(dictaqiInfo);
		Cursor c = null;
		for(DictAQIInfo grade : mNewList) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_AQIGRADECODE, grade.F_AQIGradeCode);
			values.put(COLUMN_AQIGRADENAME, grade.F_AQIGradeName);
			values.put(COLUMN_AQISTDNAME, grade.F_AQIStdName);
			values.put(COLUMN_LEVELORDER, grade.F_LevelOrder);
			values.put(COLUMN_GRADECOLOR, grade.F_GradeColor);
			values.put(COLUMN_HEALTHAFFECT, grade.F_HealthAffect);
			values.put(COLUMN_SUGGESTMEASURE,grade.F_SuggestMeasure);
			try {
				c = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME +
						" WHERE " + COLUMN_AQIGRADECODE + "=?",
						new String[]{String.valueOf(grade.F_AQIGradeCode)});
			    // When a row with the same grade code exists it is updated. Otherwise
			    // insertOrThrow adds the grade, and a constraint violation there is only printed,
			    // so the remaining grades are still written. Exceptions of other types are not
			    // caught here and end the loop.
			    if((c != null) && (c.getCount() != 0)) {
			    	mDBStore.update(TABLE_NAME, values, 
			    			COLUMN_AQIGRADECODE + "=?", new String[]{grade.F_AQIGradeCode});
			    }else {
			    	mDBStore.insertOrThrow(TABLE_NAME, null, values);	
			    }
			} catch(SQLiteConstraintException e) {
				e.printStackTrace();
			}finally {
				if(c != null)
					c.close();
			}
		}
	}
	
	public void delete(String gradeCode) {
		// Removes every row whose grade code equals the argument. If nothing matches, the table is
		// left unchanged.
		mDBStore.delete(TABLE_NAME, COLUMN_AQIGRADECODE + "=?", new String[]{String.valueOf(gradeCode)});
	}
	
	public List<DictAQIInfo> query() {
		List<DictAQIInfo> dictAQIInfo = new ArrayList<DictAQIInfo>();
		Cursor c = null;
		try {
			// There is no ORDER BY, so grades come back in whatever order SQLite returns them.
			String selectSql = "SELECT * FROM " + TABLE_NAME;
			c = mDBStore.rawQuery(selectSql, null);
			if(c != null)
				if(c.moveToFirst()) {
					DictAQIInfo aqi;
					// Column indexes are looked up once, before the row loop, and reused for every
					// row.
					int AQIGradeCode = c.getColumnIndex(COLUMN_AQIGRADECODE);
					int AQIGradeName = c.getColumnIndex(COLUMN_AQIGRADENAME);
					int AQIStdName = c.getColumnIndex(COLUMN_AQISTDNAME);
					int LevelOrder = c.getColumnIndex(COLUMN_LEVELORDER);
					int GradeColor = c.getColumnIndex(COLUMN_GRADECOLOR);
					int HealthAffect = c.getColumnIndex(COLUMN_HEALTHAFFECT);
					int SuggestMeasure = c.getColumnIndex(COLUMN_SUGGESTMEASURE);
					do {
						aqi = new DictAQIInfo();
						aqi.F_AQIGradeCode = c.getString(AQIGradeCode);
						aqi.F_AQIGradeName = c.getString(AQIGradeName);
						aqi.F_AQIStdName = c.getString(AQIStdName);
						aqi.F_LevelOrder = c.getString(LevelOrder);
						aqi.F_GradeColor = c.getString(GradeColor);
						aqi.F_HealthAffect = c.getString(HealthAffect);
						aqi.F_SuggestMeasure = c.getString(SuggestMeasure);
						dictAQIInfo.add(aqi);
					}while(c.moveToNext());
				}
		}catch(Exception e) {
			// On any error the method prints it and returns the grades read so far, which may be
			// an empty list.
			e.printStackTrace();
		}finally {
			if(c != null)
				c.close();
		}
		return dictAQIInfo;
	}
}
