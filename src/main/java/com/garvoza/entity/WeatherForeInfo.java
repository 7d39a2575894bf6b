/*
 * Holds one weather forecast entry as public string fields, each starting as an empty string, so a
 * field that was never filled reads as "" rather than null.
 */
package com.garvoza.entity;

/** 
 * ClassName:WeatherForeInfo.java 
 * Function:实体类主要保存天气预报
 * 
 */  
public class WeatherForeInfo {

	public String F_DivisionWeatherForeID = "";
	public String F_DivisionCode = "";
	public String F_PublishDate = "";
	public String F_WeatherName = "";
	public String F_TemperatureValue = "";
	public String F_MinTemperature = "";
	public String F_MaxTemperature = "";
	public String F_HumidityValue = "";
	public String F_WindDirection = "";
	public String F_WindGrade = "";
	public String IsHaveData = "";
	// F_WeatherIcon:天气图标的名称
	public String F_WeatherIcon = "";
	// F_Week:周
	public String F_Week = "";

}
