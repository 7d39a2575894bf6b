package com.garvoza.entity;

/** 
 * ClassName:SystemNotification.java 
 * Function:在线查询的天气差值信息，通知信息的实体类
 * 
 */  
public class SystemNotification {
	/**
	 * F_DataType:数据类型：1：差值
	 */
	public String F_DataType = "";
	/**
	 * F_MonitorStationID:监控站点ID
	 */
	public String F_MonitorStationID = "";
	/**
	 * F_WeatherDivisionCode:天气划分编码，目前为地市编码
	 */
	public String F_WeatherDivisionCode = "";
	/**
	 * F_PublishDate:发布日期
	 */
	public String F_PublishDate = "";
	/**
	 * F_PublishHour:发布时间(小时)
	 */
	public String F_PublishHour = "";
	/**
	 * F_Week:周
	 */
	public String F_Week = "";
	/**
	 * F_AQIData:AQI数值
	 */
	public String F_AQIData = "";
	/**
	 * F_AQIGradeCode:AQI污染编码
	 */
	public String F_AQIGradeCode = "";
	/**
	 * F_FirstPollutantName:AQI首要污染物名称
	 */
	public String F_FirstPollutantName = "";
	/**
	 * F_FirstPollutantData:首要污染物数值
	 */
	public String F_FirstPollutantData = "";
	/**
	 * F_WeatherName:天气名称
	 */
	public String F_WeatherName = "";
	/**
	 * F_TemperatureValue:小时实测温度值
	 */
	public String F_TemperatureValue = "";
	/**
	 * F_MinTemperature:天气的最低温度值
	 */
	public String F_MinTemperature = "";
	/**
	 * F_MaxTemperature:天气的最高温度值
	 */
	public String F_MaxTemperature = "";
	/**
	 * F_WeatherIcon:天气图标的名称
	 */
	public String F_WeatherIcon = "";

}
