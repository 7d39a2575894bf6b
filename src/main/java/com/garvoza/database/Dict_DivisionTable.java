/*
 * Keeps administrative division records in a local SQLite table keyed by division code. insert
 * upserts each division: it queries by code, then updates or inserts. delete removes one code,
 * queryDivisionName looks up a single name, and query returns all rows. Every method uses the one
 * SQLiteDatabase passed to the constructor and closes its own cursors in finally blocks.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.Division;

import java.util.ArrayList;
import java.util.List;

public class Dict_DivisionTable {
	public static final String TABLE_NAME = "Tb_Dict_Division";
	public static final String COLUMN_DIVISIONCODE = "F_DivisionCode";
	public static final String COLUMN_DIVISIONNAME = "F_DivisionName";
	public static final String COLUMN_COLUMN_PARENTNODECODE = "F_ParentNodeCode";
	public static final String COLUMN_LEVELORDER = "F_LevelOrder";
	public static final String COLUMN_NODECODE = "F_NodeCode";
	
	private SQLiteDatabase mDBStore;
	
	public Dict_DivisionTable(SQLiteDatabase db) {
		mDBStore = db;
	}
	
	public void insert(List<Division> divisionInfo) {
		List<Division> mNewList = new ArrayList<Division>();
		// The loop works on a copy of the caller's list.
		mNewList.addAll(divisionInfo);
		Cursor c = null;
		for(Division division : mNewList) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_DIVISIONCODE, division.F_DivisionCode);
			values.put(COLUMN_COLUMN_PARENTNODECODE, division.F_ParentNodeCode);
			values.put(COLUMN_DIVISIONNAME, division.F_DivisionName);
			values.put(COLUMN_LEVELORDER, division.F_LevelOrder);
			values.put(COLUMN_NODECODE, division.F_NodeCode);
			try {
				c = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME +
						" WHERE " + COLUMN_DIVISIONCODE + "=?",
						new String[]{String.valueOf(division.F_DivisionCode)});
			    // If the division code already exists, its row is updated; otherwise a new row is
			    // inserted. Only SQLiteConstraintException is caught, and it is printed so the
			    // loop continues with the next division.
			    if((c != null) && (c.getCount() != 0)) {
			    	mDBStore.update(TABLE_NAME, values, 
			    			COLUMN_DIVISIONCODE + "=?", new String[]{division.F_DivisionCode});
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
	
	public void delete(String divisionCode) {
		// Deletes all rows with this division code. No match changes nothing.
		mDBStore.delete(TABLE_NAME, COLUMN_DIVISIONCODE + "=?", new String[]{String.valueOf(divisionCode)});
	}
	
	/**
	 * The result depends on the lookup. A matching row gives its name. No matching row gives "",
	 * and the finally block still closes the cursor on that early return. A null cursor or an
	 * exception gives null. For example, an unknown code returns "".
	 */
	public String queryDivisionName(String code) {
		Cursor c = null;
		String divisionNmae = null;
		try {
			String selectSql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_DIVISIONCODE
					+ "=?";
			c = mDBStore.rawQuery(selectSql, new String[]{String.valueOf(code)});
			if(c != null)
				if(c.moveToFirst()) {
					int DivisionName = c.getColumnIndex(COLUMN_DIVISIONNAME);
					divisionNmae = c.getString(DivisionName);
				}else {
					return "";
				}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			if(c != null)
				c.close();
		}
		return divisionNmae;
	}
	
	public List<Division> query() {
		List<Division> divisionInfo = new ArrayList<Division>();
		Cursor c = null;
		try {
			String selectSql = "SELECT * FROM " + TABLE_NAME;
			c = mDBStore.rawQuery(selectSql, null);
			if(c != null)
				if(c.moveToFirst()) {
					Division division;
					int DivisionCode = c.getColumnIndex(COLUMN_DIVISIONCODE);
					int DivisionName = c.getColumnIndex(COLUMN_DIVISIONNAME);
					// The parent node code column constant is read here just as insert writes it,
					// so the two stay paired.
					int ParentNodeCode = c.getColumnIndex(COLUMN_COLUMN_PARENTNODECODE);
					int LevelOrder = c.getColumnIndex(COLUMN_LEVELORDER);
					int NodeCode = c.getColumnIndex(COLUMN_NODECODE);
					do {
						division = new Division();
						division.F_DivisionCode = c.getString(DivisionCode);
						division.F_DivisionName = c.getString(DivisionName);
						division.F_ParentNodeCode = c.getString(ParentNodeCode);
						division.F_LevelOrder = c.getString(LevelOrder);
						division.F_NodeCode = c.getString(NodeCode);
						divisionInfo.add(division);
					}while(c.moveToNext());
				}
		}catch(Exception e) {
			// Errors are printed, and the divisions collected before the failure are still
			// returned.
			e.printStackTrace();
		}finally {
			if(c != null)
				c.close();
		}
		return divisionInfo;
	}
}
