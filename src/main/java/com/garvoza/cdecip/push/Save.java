/*
 * Stores the date and hour of the last bulletin PushService showed in the private "push"
 * preferences; both getters return 0 until something has been saved.
 */
package com.garvoza.cdecip.push;

import android.content.Context;
import android.content.SharedPreferences;

public class Save {
	public static void saveData(Context context,long date,long hour){
		SharedPreferences sPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putLong("date", date);
		editor.putLong("hour", hour);
		// commit writes synchronously, so the next comparison in PushService reads the new values.
		editor.commit();
		
		
	}
	public static long getDate(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		
		return sPreferences.getLong("date", 0);
	}
	public static long getHour(Context context){
		SharedPreferences sPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		return sPreferences.getLong("hour", 0);
	}

}
