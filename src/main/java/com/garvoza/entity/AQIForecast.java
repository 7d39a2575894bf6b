/*
 * Plain holder for one forecast record; all fields start as null.
 */
package com.garvoza.entity;

public class AQIForecast {

	public String F_AQIForecastID;
	
	public String F_Content;
	
	public String F_DataTime;
	
	public String F_PublishDate;

}
