/*
 * Holds one AQI reading for a division or a monitoring station, with pollutant sub-indices and
 * grade details, as returned by the DivisionHourAQIInfoTable queries in EcipData. Every string
 * field starts non-null.
 */
package com.garvoza.entity;

/*
 * 区域AQI信息表里实时查询和小时数据查询的实体
 */
public class HourAQIInfo {
	public String F_DivisionHourAQIID = "";
	public String F_DivisionCode = "";
	public String F_PublishDate = "";
	public String F_PublishHour = "";
	public String F_Week = "";
	public String F_ChineseCalendar ="";
	public String F_AQIData ="";
	public String F_AQIGradeCode = "";
	public String F_FirstPollutantName ="";
	public String F_FirstPollutantData="";
	public String F_PM25Cons = "";
	public String F_MonitorStationID="";
	
	public String F_DataType="";
	public String PM25IAQI="";
	public String PM10IAQI = "";
	public String F_SO2IAQI="";
	public String F_NO2IAQI = "";
	public String F_CO1IAQI = "";
	public String F_O3IAQI = "";
	
	
	//由dict_aqiinfo表查询的
	public String F_AQIStdName = "";
	/**
	 * Defaults to white rather than empty, so a color string exists before any grade data is set.
	 */
	public String F_GradeColor = "#ffffff";
	public String F_HealthAffect = "";
	public String F_SuggestMeasure = "";
	
	
	
	
}
