/*
 * Stores visit-content records in the SQLite table Tb_User_VistContentRecord, using a database
 * handle the caller passes in. insert writes one VistContentRecordInfo by record ID, updating the
 * row when that ID exists and adding it otherwise. delete removes rows by ID. query reads every
 * row back into new objects, taking every column as a string. The class never opens or closes the
 * database, so the caller must keep the handle open while these methods run.
 */
package com.garvoza.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.VistContentRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class VistContentRecordInfoTable
{
	public static final String TABLE_NAME 					= "Tb_User_VistContentRecord";
	
	public static final String COLUMN_VISTCONTENTRECORDID 	= "F_VistContentRecordID";
	public static final String COLUMN_VISTTYPEE 				= "F_VistType";
	public static final String COLUMN_USERID 				= "F_UserID";
	public static final String COLUMN_VISTTIME 					= "F_VistTime";
	public static final String COLUMN_VISTDEFINECODE		= "F_VistDefineCode";
	public static final String COLUMN_VISTCONTENT 			= "F_VistContent";
	public static final String COLUMN_VISTSOURCE 			= "F_VistSource";
	public static final String COLUMN_VISTDEVICE 			= "F_VistDevice";
	
	public static final String COLUMN_DEVICEUNIQUE 			= "F_DeviceUnique";
	public static final String COLUMN_DEVICEWIDTH = "F_DeviceWidth";
	public static final String COLUMN_DEVICEHEIGHT = "F_DeviceHeight";
	public static final String COLUMN_OSVERSION = "F_OSVersion";
	public static final String COLUMN_APPVERSION = "F_AppVersion";
	

	/**
	 * Shared by all three methods and set only by the constructor; this class never closes it.
	 */
	private SQLiteDatabase mDBStore = null;

	public VistContentRecordInfoTable(SQLiteDatabase sqlLiteDatabase)
	{
		mDBStore = sqlLiteDatabase;
	}

	/**
	 * Builds the same ContentValues for both branches, so an update overwrites every column,
	 * including ones the object holds as null.
	 */
	public void insert(VistContentRecordInfo user)
	{
		Cursor cursor = null;
		ContentValues val = new ContentValues();
		val.put(COLUMN_VISTCONTENTRECORDID, user.F_VistContentRecordID);
		val.put(COLUMN_VISTTYPEE, user.F_VistType);
		val.put(COLUMN_USERID, user.F_UserID);
		val.put(COLUMN_VISTTIME, user.F_VistTime);
		val.put(COLUMN_VISTDEFINECODE, user.F_VistDefineCode);
		val.put(COLUMN_VISTCONTENT, user.F_VistContent);
		val.put(COLUMN_VISTSOURCE, user.F_VistSource);
		val.put(COLUMN_VISTDEVICE, user.F_VistDevice);

		val.put(COLUMN_DEVICEUNIQUE, user.F_DeviceUnique);
		val.put(COLUMN_DEVICEWIDTH, user.F_DeviceWidth);
		val.put(COLUMN_DEVICEHEIGHT, user.F_DeviceHeight);
		val.put(COLUMN_OSVERSION, user.F_OSVersion);
		val.put(COLUMN_APPVERSION, user.F_AppVersion);

		try
		{
			// update the existing record with this ID, otherwise insert a new one
			cursor = mDBStore.rawQuery(
					"SELECT * FROM " + TABLE_NAME + " WHERE "
							+ COLUMN_VISTCONTENTRECORDID + "=?", new String[] {String.valueOf(user.F_VistContentRecordID)});
			// A null cursor or zero rows means no row has this ID yet, so a new row is added;
			// otherwise the existing row is updated in place.
			if (cursor == null || cursor.getCount() == 0)
			{
				// insertOrThrow raises SQLiteConstraintException on a constraint violation, unlike
				// insert, which returns -1; the catch below then only prints it, so the caller
				// gets no failure signal.
				mDBStore.insertOrThrow(TABLE_NAME, null, val);
			}
			else
			{
				mDBStore.update(TABLE_NAME, val , COLUMN_VISTCONTENTRECORDID + "=?",new String[] {user.F_VistContentRecordID});
			}
		}

		catch (SQLiteConstraintException exception)
		{
			exception.printStackTrace();

		}
		finally
		{
			// Closes the lookup cursor on every path, including when the insert throws.
			if (cursor != null) cursor.close();
		}

	}

	public void delete(String id)
	{
		// Deletes every row whose ID matches; no match is not an error. A null id becomes the text
		// "null" through String.valueOf.
		mDBStore.delete(TABLE_NAME, COLUMN_VISTCONTENTRECORDID + "=?",
		        new String[] {String.valueOf(id)});
	}
	
	public List<VistContentRecordInfo> query()
	{
		List<VistContentRecordInfo> list = new ArrayList<VistContentRecordInfo>();
		Cursor cursor = null;
		try
		{
			cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME  , null);
			if (cursor != null)
			{
				// On an empty table moveToFirst fails, so an empty list is returned; the finally
				// block still closes the cursor.
				if (!cursor.moveToFirst()) return list;
				// Column positions are found once, before the loop, because they are the same for
				// every row.
				int indexID = cursor.getColumnIndex(COLUMN_VISTCONTENTRECORDID);
				int indexType = cursor.getColumnIndex(COLUMN_VISTTYPEE);
				int indexUserID = cursor.getColumnIndex(COLUMN_USERID);
				int indexTime = cursor.getColumnIndex(COLUMN_VISTTIME);
				int indexCode = cursor.getColumnIndex(COLUMN_VISTDEFINECODE);
				int indexContent = cursor.getColumnIndex(COLUMN_VISTCONTENT);
				int indexVistSource = cursor.getColumnIndex(COLUMN_VISTSOURCE);
				int indexVistDevice = cursor.getColumnIndex(COLUMN_VISTDEVICE);
				
				int indexDeviceUnique = cursor.getColumnIndex(COLUMN_DEVICEUNIQUE);	
				int indexDeviceWidth = cursor.getColumnIndex(COLUMN_DEVICEWIDTH);	
				int indexDeviceHeight = cursor.getColumnIndex(COLUMN_DEVICEHEIGHT);
				int indexOSVersion = cursor.getColumnIndex(COLUMN_OSVERSION);
				int indexAppVersion = cursor.getColumnIndex(COLUMN_APPVERSION);
				
				VistContentRecordInfo user = null;
				// A do-while loop is used because moveToFirst has already put the cursor on the
				// first row.
				do
				{
					user = new VistContentRecordInfo();
					user.F_VistContentRecordID = cursor.getString(indexID);
					user.F_VistType = cursor.getString(indexType);
					user.F_UserID = cursor.getString(indexUserID);
					user.F_VistTime = cursor.getString(indexTime);
					user.F_VistDefineCode = cursor.getString(indexCode);
					user.F_VistContent = cursor.getString(indexContent);
					user.F_VistSource = cursor.getString(indexVistSource);
					user.F_VistDevice = cursor.getString(indexVistDevice);
					user.F_DeviceUnique = cursor.getString(indexDeviceUnique);
					user.F_DeviceWidth = cursor.getString(indexDeviceWidth);
					user.F_DeviceHeight = cursor.getString(indexDeviceHeight);
					user.F_OSVersion = cursor.getString(indexOSVersion);
					user.F_AppVersion = cursor.getString(indexAppVersion);
					list.add(user);
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			// Any exception stops reading, and the list is returned holding only the rows read
			// before it.
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null) cursor.close();
		}

		return list;
	}
}
