/*
 * Parses a SOAP weather search response into login credentials, a version state, configuration
 * key/value pairs, hourly weather records and forecast records, and builds a SOAP acknowledgement
 * envelope that lists the IDs of the records held. The SoapObject constructor runs the parser,
 * which also writes the update text, service URL and refresh interval into static CDCommon fields.
 * createOnLineSearchWeatherxml then reads the credentials and the ID field of four lists from a
 * parsed instance. The parser does not fill the two AQI lists, so their sections of the envelope
 * stay empty unless those lists are filled elsewhere.
 */
package com.garvoza.entity;

import android.util.Xml;

import com.garvoza.global.CDCommon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * 查询天气预报结果集
 * 
 */
public class OnLineSearchWeatherInfo {

	/**
	 * Start as "" and are replaced by the parsed values; the envelope builder writes them back in
	 * its soapHeader.
	 */
	public String safeUserName = "";
	public String safeUserPwd = "";
	public String verState = "";
	public List<AppConfigsInfo> appConfigsList = new ArrayList<AppConfigsInfo>();
	/**
	 * The parser never adds to these three lists; the builder serializes hourAQIList and
	 * dayAQIList, and does not write aqiForecastList at all.
	 */
	public List<HourAQIInfo> hourAQIList = new ArrayList<HourAQIInfo>();
	public List<DayAQIInfo> dayAQIList = new ArrayList<DayAQIInfo>();
	public List<AQIForecast> aqiForecastList = new ArrayList<AQIForecast>();
	public List<HourWeatherInfo> hourWeatherList = new ArrayList<HourWeatherInfo>(); //小时天气
	public List<WeatherForeInfo> weatherForeList = new ArrayList<WeatherForeInfo>(); //天气预报


	/**
	 * Leaves every string "" and every list empty, so passing it to the builder gives an envelope
	 * with empty credentials and empty sections.
	 */
	public OnLineSearchWeatherInfo() {
		super();
	}

	/**
	 * A null response returns at once in the parser, leaving the same defaults as the no-argument
	 * constructor.
	 */
	public OnLineSearchWeatherInfo(SoapObject soapObject) {
		parserOnLineSearchResult(soapObject);
	}
	
	private void parserOnLineSearchResult(SoapObject soapObject) {
		if (soapObject == null)
			return;
		
		// Every later read goes through this element, so the response must contain it as a nested
		// object.
		SoapObject subSoapObject = (SoapObject) soapObject.getProperty("OnLineSearchWeather2_5Result"); //得到契约中配置的名称
		
		//安全
		safeUserName = getProperty(subSoapObject, "ServiceSafeUserName");
		safeUserPwd = getProperty(subSoapObject, "ServiceSafeUserPwd");
		verState = getProperty(subSoapObject, "VerState");
		
		//更新说明(换行)
		String mUpdateExplain = getProperty(subSoapObject, "UpdateExplain");
		// An empty or missing explanation keeps whatever CDCommon.mUpdateExplain already holds.
		if (mUpdateExplain != null && !mUpdateExplain.equals("")) {
			// The text arrives with a backslash followed by n rather than a real line break; for
			// example "Fix A\nFix B" with those two characters becomes two lines.
			mUpdateExplain = mUpdateExplain.replace("\\n", "\n");
			CDCommon.mUpdateExplain = mUpdateExplain;
		}
		
		//配置信息
		SoapObject mAppConfigs = (SoapObject) subSoapObject.getProperty("AppConfigs");
		AppConfigsInfo appConfigsInfo;
		// Every pair is appended to appConfigsList, including the two keys that also set global
		// values. With a duplicate key, the later pair's value wins in CDCommon, while both pairs
		// stay in the list.
		for (int i=0; i < mAppConfigs.getPropertyCount(); i++) {
			SoapObject subAppConifg = (SoapObject) mAppConfigs.getProperty(i);
			appConfigsInfo = new AppConfigsInfo();
			appConfigsInfo.key = getProperty(subAppConifg, "Key");
			appConfigsInfo.value = getProperty(subAppConifg, "Value");
			// Key is never null because getProperty returns "" at worst, and the match ignores
			// case, so "appwebrooturi" also sets the URL.
			if (appConfigsInfo.key.equalsIgnoreCase("AppWebRootUri")) {
				CDCommon.mWebServiceURL = appConfigsInfo.value; //设置数据刷新地址
			} else if (appConfigsInfo.key.equalsIgnoreCase("OnlineRefrshSP")) {
				CDCommon.mWebServiceRefreshTime = appConfigsInfo.value; //设置数据刷新间隔
			}
			appConfigsList.add(appConfigsInfo);
		}
		
		//小时天气
		SoapObject mHourWeatherList = (SoapObject) subSoapObject.getProperty("PublishDivisionHourWeather2_0");
		// A field missing from a record becomes "" rather than failing. Any exception raised while
		// building one record is printed and only that record is skipped; the loop goes on with
		// the next child.
		for (int i=0; i < mHourWeatherList.getPropertyCount(); i++) {
			SoapObject subWeatherInfo = (SoapObject) mHourWeatherList.getProperty(i);
			try{
				HourWeatherInfo hourWeatherInfo = new HourWeatherInfo();
				hourWeatherInfo.F_DivisionHourWeatherID = getProperty(subWeatherInfo, "F_DivisionHourWeatherID"); //序号
				hourWeatherInfo.F_DivisionCode = getProperty(subWeatherInfo, "F_DivisionCode"); //区县代码
				hourWeatherInfo.F_PublishDate	= getProperty(subWeatherInfo, "F_PublishDate"); //发布日期
				hourWeatherInfo.F_PublishHour = getProperty(subWeatherInfo, "F_PublishHour"); //时段
				hourWeatherInfo.F_WeatherName = getProperty(subWeatherInfo, "F_WeatherName"); //天气现象
				hourWeatherInfo.F_TemperatureValue = getProperty(subWeatherInfo, "F_TemperatureValue"); //气温
				hourWeatherInfo.F_MinTemperature = getProperty(subWeatherInfo, "F_MinTemperature"); //最低气温
				hourWeatherInfo.F_MaxTemperature = getProperty(subWeatherInfo, "F_MaxTemperature"); //最高气温
				hourWeatherInfo.F_HumidityValue = getProperty(subWeatherInfo, "F_HumidityValue"); //湿度
				hourWeatherInfo.F_WindDirection = getProperty(subWeatherInfo, "F_WindDirection"); //风向
				hourWeatherInfo.F_WindGrade = getProperty(subWeatherInfo, "F_WindGrade"); //风向级别
				hourWeatherInfo.F_Week = getProperty(subWeatherInfo, "F_Week"); //星期
				hourWeatherInfo.F_WeatherIcon = getProperty(subWeatherInfo, "F_WeatherIcon"); //图标
				hourWeatherList.add(hourWeatherInfo);
			}catch (Exception ex){
				System.out.println("hourweather解析= "+ ex.toString());
			}
		}
		
		//天气预报
		SoapObject mWeatherForeList = (SoapObject) subSoapObject.getProperty("PublishDivisionWeatherFore2_0");
		// Follows the same pattern as the hourly loop, but reads IsHaveData and no publish hour.
		for (int i=0; i < mWeatherForeList.getPropertyCount(); i++) {
			SoapObject subWeatherFore = (SoapObject) mWeatherForeList.getProperty(i);
			try{
				WeatherForeInfo weatherForeInfo = new WeatherForeInfo();
				weatherForeInfo.F_DivisionWeatherForeID = getProperty(subWeatherFore, "F_DivisionWeatherForeID"); //序列号
				weatherForeInfo.F_DivisionCode = getProperty(subWeatherFore, "F_DivisionCode"); //区县代码
				weatherForeInfo.F_PublishDate = getProperty(subWeatherFore, "F_PublishDate"); //发布日期
				weatherForeInfo.F_WeatherName = getProperty(subWeatherFore, "F_WeatherName"); //天气现象
				weatherForeInfo.F_TemperatureValue = getProperty(subWeatherFore, "F_TemperatureValue"); //气温
				weatherForeInfo.F_MinTemperature = getProperty(subWeatherFore, "F_MinTemperature"); //最低气温
				weatherForeInfo.F_MaxTemperature = getProperty(subWeatherFore, "F_MaxTemperature"); //最高气温
				weatherForeInfo.F_HumidityValue = getProperty(subWeatherFore, "F_HumidityValue"); //湿度
				weatherForeInfo.F_WindDirection =  getProperty(subWeatherFore, "F_WindDirection"); //风向
				weatherForeInfo.F_WindGrade = getProperty(subWeatherFore, "F_WindGrade"); //风向级别
				weatherForeInfo.IsHaveData = getProperty(subWeatherFore, "IsHaveData"); //是否有数据
				weatherForeInfo.F_Week = getProperty(subWeatherFore, "F_Week"); //星期
				weatherForeInfo.F_WeatherIcon = getProperty(subWeatherFore, "F_WeatherIcon"); //图标
				weatherForeList.add(weatherForeInfo);
			}catch (Exception ex){
				System.out.println("weatherFore解析= "+ ex.toString());
			}
		}
	}
	
	/**
	 * Returns the stream even when an exception stopped the writing part-way, so the caller may
	 * receive a partial document.
	 */
	public static ByteArrayOutputStream createOnLineSearchWeatherxml(OnLineSearchWeatherInfo onLineResult) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			// The encoding given here and to startDocument is the same, so the declaration matches
			// the bytes written; true marks the document standalone.
			serializer.setOutput(bao, "UTF-8");
			serializer.startDocument("UTF-8", true);
			
			//定义命名空间缩写
			serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
			serializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");
			serializer.startTag("", "soap:Envelope");
			serializer.startTag("", "soap:Body");
			serializer.startTag("", "OnLineUpdateData_Succeed2_0");
			// The xmlns attribute puts this element and all its unprefixed children into the
			// service's namespace.
			serializer.attribute("", "xmlns", "http://tempuri.org/"); //WebService的命名空间
			
			//安全
			serializer.startTag("", "soapHeader");
			serializer.startTag("", "UserName");
			serializer.text(onLineResult.safeUserName);
			serializer.endTag("", "UserName");
			serializer.startTag("", "PassWord");
			serializer.text(onLineResult.safeUserPwd);
			serializer.endTag("", "PassWord");
			serializer.endTag("", "soapHeader");
			
			//客户端信息
			serializer.startTag("", "ClientVersion");
			serializer.text(CDCommon.mAppVersion);
			serializer.endTag("", "ClientVersion");
			// Visit type and user ID are always sent as the constant "0".
			serializer.startTag("", "F_VistType");
			serializer.text("0");
			serializer.endTag("", "F_VistType");
			serializer.startTag("", "F_UserID");
			serializer.text("0");
			serializer.endTag("", "F_UserID");
			serializer.startTag("", "F_DeviceUnique");
			serializer.text(CDCommon.mDeviceGuid);
			serializer.endTag("", "F_DeviceUnique");
			
			//小时空气质量
			serializer.startTag("", "DataSucceedItem");
			serializer.startTag("", "PublishDivisionHourAQI2_0");
			for(int i = 0; i < onLineResult.hourAQIList.size(); i++){
				serializer.startTag("", "TbPublishDivisionHourAQISucceed2_0");
				serializer.startTag("", "F_DivisionHourAQIID");
				serializer.text(onLineResult.hourAQIList.get(i).F_DivisionHourAQIID);
				serializer.endTag("", "F_DivisionHourAQIID");
				serializer.endTag("", "TbPublishDivisionHourAQISucceed2_0");
			}
			serializer.endTag("", "PublishDivisionHourAQI2_0");
			
			//日空气质量
			serializer.startTag("", "PublishDivisionDayAQI2_0");
			for(int i = 0; i < onLineResult.dayAQIList.size(); i++){
				serializer.startTag("", "TbPublishDivisionDayAQISucceed2_0");
				serializer.startTag("", "F_DivisionDayAQIID");
				serializer.text(onLineResult.dayAQIList.get(i).F_DivisionDayAQIID);
				serializer.endTag("", "F_DivisionDayAQIID");
				serializer.endTag("", "TbPublishDivisionDayAQISucceed2_0");
			}
			serializer.endTag("", "PublishDivisionDayAQI2_0");
			
			//小时天气
			serializer.startTag("", "PublishDivisionHourWeather2_0");
			for(int i = 0; i < onLineResult.hourWeatherList.size(); i++){
				serializer.startTag("", "TbPublishDivisionHourWeatherSucceed2_0");
				serializer.startTag("", "F_DivisionHourWeatherID");
				serializer.text(onLineResult.hourWeatherList.get(i).F_DivisionHourWeatherID);
				serializer.endTag("", "F_DivisionHourWeatherID");
				serializer.endTag("", "TbPublishDivisionHourWeatherSucceed2_0");
			}
			serializer.endTag("", "PublishDivisionHourWeather2_0");
			
			//天气预报
			serializer.startTag("", "PublishDivisionWeatherFore2_0");
			for (int i=0; i< onLineResult.weatherForeList.size(); i++){
				serializer.startTag("", "TbPublishDivisionWeatherForeSucceed2_0");
				serializer.startTag("", "F_DivisionWeatherForeID");
				serializer.text(onLineResult.weatherForeList.get(i).F_DivisionWeatherForeID);
				serializer.endTag("", "F_DivisionWeatherForeID");
				serializer.endTag("", "TbPublishDivisionWeatherForeSucceed2_0");
			}
			serializer.endTag("", "PublishDivisionWeatherFore2_0");
			serializer.endTag("", "DataSucceedItem");
			
			// Tags close in reverse order of opening: method element, Body, then Envelope.
			serializer.endTag("", "OnLineUpdateData_Succeed2_0");
			serializer.endTag("", "soap:Body");
			serializer.endTag("", "soap:Envelope");
			serializer.endDocument();
			// Flushing pushes any buffered output into bao before the caller reads it.
			serializer.flush();
			// Closing a ByteArrayOutputStream has no effect on its contents, which stay readable
			// through toByteArray.
			bao.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bao;
	}
	
	/**
	 * Returns "" when the property is absent or null, so parsed fields are never null. Any
	 * non-null value is converted with toString.
	 */
	private String getProperty(SoapObject soapObject, String propertyName) {
		String result = "";
		if (soapObject.hasProperty(propertyName) && soapObject.getProperty(propertyName) != null)
			result = soapObject.getProperty(propertyName).toString();
		
		return result;
	}
}
