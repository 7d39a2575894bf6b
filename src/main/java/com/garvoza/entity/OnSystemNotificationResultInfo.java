/*
 * Turns a notification SOAP response into the single SystemNotification held in
 * systemNotification, copying fifteen fields as strings. The SoapObject constructor parses at
 * once. The no-argument constructor and a null response both leave the notification as freshly
 * constructed.
 */
package com.garvoza.entity;

import org.ksoap2.serialization.SoapObject;

/**
 * 刷新消息推送结果集
 * 
 */
public class OnSystemNotificationResultInfo {

	/**
	 * Created with the object, so it is never null, even when parsing is skipped.
	 */
	public SystemNotification systemNotification = new SystemNotification();

	public OnSystemNotificationResultInfo() {
		super();
	}

	public OnSystemNotificationResultInfo(SoapObject soapObject) {
		parserOnSystemNotificationResultInfo(soapObject);
	}
	
	private void parserOnSystemNotificationResultInfo(SoapObject soapObject) {
		if (soapObject == null)
			return;
		
		// The element name must match the service's result name. Without that element
		// subSoapObject stays null, and getProperty gives "" for every field.
		SoapObject subSoapObject = null;
		if (soapObject.hasProperty("OnSystemNotification2_0Result"))
			subSoapObject = (SoapObject) soapObject.getProperty("OnSystemNotification2_0Result"); //得到契约中配置的名称
		
		//消息推送
		systemNotification.F_DataType = getProperty(subSoapObject, "F_DataType"); //数据类型
		systemNotification.F_MonitorStationID = getProperty(subSoapObject, "F_MonitorStationID"); //监测点代码
		systemNotification.F_WeatherDivisionCode = getProperty(subSoapObject, "F_WeatherDivisionCode"); //行政区代码
		systemNotification.F_PublishDate = getProperty(subSoapObject, "F_PublishDate"); //发布日期
		systemNotification.F_PublishHour = getProperty(subSoapObject, "F_PublishHour"); //发布时间
		systemNotification.F_Week = getProperty(subSoapObject, "F_Week"); //星期
		systemNotification.F_AQIData = getProperty(subSoapObject, "F_AQIData"); //空气质量指数
		systemNotification.F_AQIGradeCode = getProperty(subSoapObject, "F_AQIGradeCode"); //空气质量指数等级
		systemNotification.F_FirstPollutantName = getProperty(subSoapObject, "F_FirstPollutantName"); //首要污染物名称
		systemNotification.F_FirstPollutantData = getProperty(subSoapObject, "F_FirstPollutantData"); //首要污染物指数
		systemNotification.F_WeatherName = getProperty(subSoapObject, "F_WeatherName"); //天气现象
		systemNotification.F_TemperatureValue = getProperty(subSoapObject, "F_TemperatureValue"); //气温
		systemNotification.F_MinTemperature = getProperty(subSoapObject, "F_MinTemperature"); //最低气温
		systemNotification.F_MaxTemperature = getProperty(subSoapObject, "F_MaxTemperature"); //最高气温
		systemNotification.F_WeatherIcon = getProperty(subSoapObject, "F_WeatherIcon"); //图标
	}
	
	/**
	 * Catches any exception, including the NullPointerException from calling hasProperty on a null
	 * subSoapObject, and returns "". With the result element missing, this prints one message for
	 * each of the fifteen fields.
	 */
	private String getProperty(SoapObject soapObject, String propertyName) {
		String result = "";
		try{
			if (soapObject.hasProperty(propertyName) && soapObject.getProperty(propertyName) != null)
				result = soapObject.getProperty(propertyName).toString();
		}catch (Exception ex){
			System.out.println("消息解析错误= " + ex.toString());
		}
		return result;
	}
}
