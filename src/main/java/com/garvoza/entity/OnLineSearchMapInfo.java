/*
 * Turns a SOAP map-search response into this holder, and turns the holder back into a SOAP
 * acknowledgement request. Parsing starts at the OnLineSearchMap2_5Result child. It copies the
 * credentials and the version state, pushes update text and two config values into static CDCommon
 * fields, and fills appConfigsList and hourAQIList. createOnLineSearchMapxml later reads the same
 * object and echoes the credentials plus only the ID of each stored record. The parser fills no
 * other record list, so those sections are written empty unless a caller adds to them.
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

public class OnLineSearchMapInfo {
	/**
	 * Read from the response and written back by createOnLineSearchMapxml as UserName and PassWord
	 * inside soapHeader.
	 */
	public String safeUserName;
	public String safeUserPwd;
	public String verState;
	public List<AppConfigsInfo> appConfigsList;
	public List<HourAQIInfo> hourAQIList;
	public List<DayAQIInfo> dayAQIList;
	public List<AQIForecast> aqiForecastList;
	public List<HourWeatherInfo> hourWeatherList;
	public List<WeatherForeInfo> weatherForeList;
	
	/**
	 * Strings start empty rather than null and lists start empty, so a holder that was never
	 * parsed can still be serialised.
	 */
	public OnLineSearchMapInfo(){
		safeUserName = "";
		safeUserPwd = "";
		verState = "";
		appConfigsList = new ArrayList<AppConfigsInfo>();
		hourAQIList = new ArrayList<HourAQIInfo>();
		dayAQIList = new ArrayList<DayAQIInfo>();
		aqiForecastList = new ArrayList<AQIForecast>();
		hourWeatherList = new ArrayList<HourWeatherInfo>();
		weatherForeList = new ArrayList<WeatherForeInfo>();
	}
	
	/**
	 * Runs the default constructor first, so a null soapObj, which the parser ignores, leaves that
	 * empty state in place.
	 */
	public OnLineSearchMapInfo(SoapObject soapObj){
		this();
		parserOnLineSearchMap(soapObj);
	}
	
	private void parserOnLineSearchMap(SoapObject soapObj){
		
		if(soapObj == null){
			return;
		}
		// The cast has no surrounding catch, so a missing or wrongly typed result ends parsing and
		// the exception reaches the constructor's caller.
		SoapObject soapSearchResult = (SoapObject) soapObj.getProperty("OnLineSearchMap2_5Result");
		safeUserName = getProperty(soapSearchResult, "ServiceSafeUserName");
		safeUserPwd = getProperty(soapSearchResult, "ServiceSafeUserPwd");
		verState = getProperty(soapSearchResult, "VerState");

		// The static text is replaced only when the value is non-empty, so a blank value keeps the
		// earlier text. The two characters backslash and n become a real line break, so "a\nb" as
		// sent becomes two lines.
		String strExplain = getProperty(soapSearchResult, "UpdateExplain");
		if (strExplain != null && !strExplain.equals("")) {
			CDCommon.mUpdateExplain = strExplain.replace("\\n", "\n");
		}
		// Every entry is kept in appConfigsList. Keys are compared ignoring case, so
		// "appwebrooturi" also sets CDCommon.mWebServiceURL. If a key repeats, the last value
		// stays in the static field.
		SoapObject soapAppConfigs = (SoapObject) soapSearchResult.getProperty("AppConfigs");
		for (int i = 0; i < soapAppConfigs.getPropertyCount(); i++) {
			SoapObject soapConifg = (SoapObject) soapAppConfigs.getProperty(i);

			AppConfigsInfo appConfigsInfo = new AppConfigsInfo();
			appConfigsInfo.key = getProperty(soapConifg, "Key");
			appConfigsInfo.value = getProperty(soapConifg, "Value");
			if (appConfigsInfo.key.equalsIgnoreCase("AppWebRootUri")) {
				CDCommon.mWebServiceURL = appConfigsInfo.value;
			}
			if (appConfigsInfo.key.equalsIgnoreCase("OnlineRefrshSP")) {
				CDCommon.mWebServiceRefreshTime = appConfigsInfo.value;
			}
			appConfigsList.add(appConfigsInfo);
		}
		
		SoapObject soapPublishAQI = (SoapObject) soapSearchResult.getProperty("PublishDivisionHourAQI2_0");
		for (int i = 0; i < soapPublishAQI.getPropertyCount(); i++) {
			SoapObject soapSub = (SoapObject) soapPublishAQI.getProperty(i);
			// A failure while filling one record drops only that record and the loop continues.
			// The cast of each child sits outside this try.
			try {
				HourAQIInfo hourAQIInfo = new HourAQIInfo();
				hourAQIInfo.F_DivisionHourAQIID = getProperty(soapSub, "F_DivisionHourAQIID");
				hourAQIInfo.F_DataType = getProperty(soapSub, "F_DataType");
				hourAQIInfo.F_DivisionCode = getProperty(soapSub, "F_DivisionCode");
				hourAQIInfo.F_MonitorStationID = getProperty(soapSub, "F_MonitorStationID");
				hourAQIInfo.F_PublishDate = getProperty(soapSub, "F_PublishDate");
				hourAQIInfo.F_PublishHour = getProperty(soapSub, "F_PublishHour");
				hourAQIInfo.F_Week = getProperty(soapSub, "F_Week");
				hourAQIInfo.F_ChineseCalendar = getProperty(soapSub, "F_ChineseCalendar");
				hourAQIInfo.F_AQIData = getProperty(soapSub, "F_AQIData");
				hourAQIInfo.F_AQIGradeCode = getProperty(soapSub, "F_AQIGradeCode");
				hourAQIInfo.F_FirstPollutantName = getProperty(soapSub, "F_FirstPollutantName");
				hourAQIInfo.F_FirstPollutantData = getProperty(soapSub, "F_FirstPollutantData");
				hourAQIInfo.F_PM25Cons = getProperty(soapSub, "F_PM25Cons");			
				// The response keys F_PM25IAQI and F_PM10IAQI are stored in fields without the F_
				// prefix.
				hourAQIInfo.PM25IAQI = getProperty(soapSub, "F_PM25IAQI");
				hourAQIInfo.PM10IAQI = getProperty(soapSub, "F_PM10IAQI");
				hourAQIInfo.F_SO2IAQI = getProperty(soapSub, "F_SO2IAQI");
				hourAQIInfo.F_NO2IAQI = getProperty(soapSub, "F_NO2IAQI");
				hourAQIInfo.F_CO1IAQI = getProperty(soapSub, "F_CO1IAQI");
				hourAQIInfo.F_O3IAQI = getProperty(soapSub, "F_O3IAQI");
				hourAQIList.add(hourAQIInfo);
			} catch (Exception e) {
				System.out.println("hourAqi解析= " + e.toString());
			}
		}		
	}
	/**
	 * On an argument, state or I/O error the trace is printed and the stream is still returned,
	 * holding whatever was written so far.
	 */
	public static ByteArrayOutputStream createOnLineSearchMapxml(OnLineSearchMapInfo mapInfo){

		ByteArrayOutputStream datastream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(datastream, "UTF-8"); 
			serializer.startDocument("UTF-8", true);
			
			// setPrefix binds each prefix for the next start tag, so these declarations land on
			// the Envelope element.
			serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
			serializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");

			serializer.startTag("", "soap:Envelope");
			serializer.startTag("", "soap:Body");
			serializer.startTag("", "OnLineUpdateData_Succeed2_0");

			// XmlPull accepts attributes only directly after a start tag, so this must stay before
			// soapHeader is opened.
			serializer.attribute("", "xmlns", "http://tempuri.org/");
			
			serializer.startTag("", "soapHeader");
			serializer.startTag("", "UserName");
			serializer.text(mapInfo.safeUserName);
			serializer.endTag("", "UserName");
			serializer.startTag("", "PassWord");
			serializer.text(mapInfo.safeUserPwd);
			serializer.endTag("", "PassWord");			
			serializer.endTag("", "soapHeader");
			
			// ClientVersion and F_DeviceUnique come from static CDCommon fields, while F_VistType
			// and F_UserID are always "0".
			serializer.startTag("", "ClientVersion");
			serializer.text(CDCommon.mAppVersion);
			serializer.endTag("", "ClientVersion");
			serializer.startTag("", "F_VistType");
			serializer.text("0");
			serializer.endTag("", "F_VistType");
			serializer.startTag("", "F_UserID");
			serializer.text("0");
			serializer.endTag("", "F_UserID");
			serializer.startTag("", "F_DeviceUnique");
			serializer.text(CDCommon.mDeviceGuid);
			serializer.endTag("", "F_DeviceUnique");
			
			serializer.startTag("", "DataSucceedItem");
			
			serializer.startTag("", "PublishDivisionHourAQI2_0");
			
			// Writes one element per list entry, in list order, carrying only the record ID.
			for(int i = 0;  i < mapInfo.hourAQIList.size(); i++){
				serializer.startTag("", "TbPublishDivisionHourAQISucceed2_0");
				serializer.startTag("", "F_DivisionHourAQIID");
				serializer.text(mapInfo.hourAQIList.get(i).F_DivisionHourAQIID);
				serializer.endTag("", "F_DivisionHourAQIID");
				serializer.endTag("", "TbPublishDivisionHourAQISucceed2_0");
			}			
			
			serializer.endTag("", "PublishDivisionHourAQI2_0");
			
			serializer.startTag("", "PublishDivisionDayAQI2_0");
			
			for(int i = 0;  i < mapInfo.dayAQIList.size(); i++){
				serializer.startTag("", "TbPublishDivisionDayAQISucceed2_0");
				serializer.startTag("", "F_DivisionDayAQIID");
				serializer.text(mapInfo.dayAQIList.get(i).F_DivisionDayAQIID);
				serializer.endTag("", "F_DivisionDayAQIID");
				serializer.endTag("", "TbPublishDivisionDayAQISucceed2_0");
			}			
			
			serializer.endTag("", "PublishDivisionDayAQI2_0");
			
			serializer.startTag("", "PublishDivisionHourWeather2_0");
			
			for(int i = 0;  i < mapInfo.hourWeatherList.size(); i++){
				serializer.startTag("", "TbPublishDivisionHourWeatherSucceed2_0");
				serializer.startTag("", "F_DivisionHourWeatherID");
				serializer.text(mapInfo.hourWeatherList.get(i).F_DivisionHourWeatherID);
				serializer.endTag("", "F_DivisionHourWeatherID");
				serializer.endTag("", "TbPublishDivisionHourWeatherSucceed2_0");
			}			
			serializer.endTag("", "PublishDivisionHourWeather2_0");
			
			serializer.startTag("", "PublishDivisionWeatherFore2_0");
			
			for(int i = 0;  i < mapInfo.weatherForeList.size(); i++){
				serializer.startTag("", "TbPublishDivisionWeatherForeSucceed2_0");
				serializer.startTag("", "F_DivisionWeatherForeID");
				serializer.text(mapInfo.weatherForeList.get(i).F_DivisionWeatherForeID);
				serializer.endTag("", "F_DivisionWeatherForeID");
				serializer.endTag("", "TbPublishDivisionWeatherForeSucceed2_0");
			}			
			serializer.endTag("", "PublishDivisionWeatherFore2_0");
			
			serializer.endTag("", "DataSucceedItem");			
			
			serializer.endTag("", "OnLineUpdateData_Succeed2_0");
			serializer.endTag("", "soap:Body");
			serializer.endTag("", "soap:Envelope");
			serializer.endDocument();
			serializer.flush();
			datastream.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return datastream;
	}
	
	/**
	 * Returns "" when the property is absent or null, so results can be compared without a null
	 * check. Any other value is converted with toString.
	 */
	private String getProperty(SoapObject obj, String item) {
		String tmp = "";
		if (obj.hasProperty(item) && obj.getProperty(item) != null) {
			tmp = obj.getProperty(item).toString();
		}
		return tmp;
	}
	
	
}
