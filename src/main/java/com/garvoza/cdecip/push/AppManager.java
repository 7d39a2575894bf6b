/*
 * Application subclass whose static field holds an Activity reference.
 */
package com.garvoza.cdecip.push;

import android.app.Activity;
import android.app.Application;

public class AppManager extends Application{
	public static Activity context;

}
