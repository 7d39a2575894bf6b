/*
 * Reads every help entry from Tb_Help_Content through a caller-supplied database handle and
 * returns them as HelpContent objects ordered by F_LevelOrder; it has no write methods.
 */
package com.garvoza.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvoza.entity.HelpContent;

import java.util.ArrayList;
import java.util.List;

public class HelpContentTable
{
    /**Tb_Help_Content表名*/
    public static final String TABLE_NAME="Tb_Help_Content";

    //实体类HelpContent字段
    public static final String COLUMN_HELPCONTENTID="F_HelpContentID";
    public static final String COLUMN_HELPTITLE="F_HelpTitle";
    public static final String COLUMN_CONTENT="F_Content";
    public static final String COLUMN_LEVELORDER="F_LevelOrder";

    /**
     * Provided by the constructor; this class only reads through it and never closes it.
     */
    private SQLiteDatabase mDBStore;

    public HelpContentTable(SQLiteDatabase sqlLiteDatabase)
    {
        this.mDBStore = sqlLiteDatabase;
    }

    /**
     * description:查询全部帮助内容，按F_LevelOrder升序
     * @return
     */
    public List<HelpContent> query()
    {
        List<HelpContent> lists=new ArrayList<HelpContent>();
        Cursor cursor=null;
        try
        {
            // No arguments are bound, so null is passed as selectionArgs; ascending F_LevelOrder
            // sets the order of the returned list.
            cursor=this.mDBStore.rawQuery("SELECT * FROM Tb_Help_Content order by F_LevelOrder asc", null);
            if((cursor==null)||(!cursor.moveToFirst()))
            {
                return lists;
            }
            int int_HelpContentID=cursor.getColumnIndex(COLUMN_HELPCONTENTID);
            int int_HelpTitle=cursor.getColumnIndex(COLUMN_HELPTITLE);
            int int_Content=cursor.getColumnIndex(COLUMN_CONTENT);
            // F_LevelOrder is read with getInt, and the F_Content column fills the F_HelpContent
            // field, so column and field names differ here.
            int int_LevelOrder=cursor.getColumnIndex(COLUMN_LEVELORDER);
            do
            {
                final HelpContent helpContent=new HelpContent();
                helpContent.F_HelpContentID=cursor.getString(int_HelpContentID);
                helpContent.F_HelpTitle=cursor.getString(int_HelpTitle);
                helpContent.F_HelpContent=cursor.getString(int_Content);
                helpContent.F_HelpLevelOrder=cursor.getInt(int_LevelOrder);
                lists.add(helpContent);
            }
            while(cursor.moveToNext());
            return lists;
        }
        catch(Exception e)
        {
            // Failures are printed and the list gathered so far is returned; an empty table also
            // yields an empty list.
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
