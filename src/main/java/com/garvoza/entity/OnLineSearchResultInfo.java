/*
 * Parses a SOAP AQI-search response into this holder and serialises an acknowledgement request
 * from it. The parser reads the OnLineSearchAQI2_5Result child, stores the credentials and version
 * state, and copies update text and two config values into static CDCommon fields. It then fills
 * appConfigsList, hourAQIList and dayAQIList in that order. createOnLineSearchxml writes the
 * stored credentials back in a soapHeader and lists only the record IDs of the hour, day,
 * hour-weather and weather-forecast lists. The parser leaves the last two empty, so their wrappers
 * carry no children unless a caller fills them.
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

public class OnLineSearchResultInfo {
	/**
	 * Read from the response and echoed by createOnLineSearchxml as UserName and PassWord inside
	 * soapHeader.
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
	 * Empty strings and empty lists stand in for missing data, so a holder that was never parsed
	 * still serialises to a complete, if empty, envelope.
	 */
	public OnLineSearchResultInfo(){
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
	 * The default constructor runs first, so a null soapObj, which the parser returns on at once,
	 * still leaves every list non-null.
	 */
	public OnLineSearchResultInfo(SoapObject soapObj){
		this();
		parserOnLineSearchResult(soapObj);
	}
	
	private void parserOnLineSearchResult(SoapObject soapObj){
		
		if(soapObj == null){
			return;
		}
		// No catch surrounds this cast or the config loop, so a missing or wrongly typed node here
		// ends parsing. The exception goes to the constructor's caller, and records from later
		// sections are never read.
		SoapObject soapSearchResult = (SoapObject) soapObj.getProperty("OnLineSearchAQI2_5Result");
		safeUserName = getProperty(soapSearchResult, "ServiceSafeUserName");
		safeUserPwd = getProperty(soapSearchResult, "ServiceSafeUserPwd");
		verState = getProperty(soapSearchResult, "VerState");

		// CDCommon.mUpdateExplain changes only for a non-empty value. Each literal backslash-n
		// pair becomes a line break, so "x\ny" as received shows as two lines.
		String strExplain = getProperty(soapSearchResult, "UpdateExplain");
		if (strExplain != null && !strExplain.equals("")) {
			CDCommon.mUpdateExplain = strExplain.replace("\\n", "\n");
		}
		// Every entry is appended to appConfigsList. The key test ignores case, and with a
		// repeated key the static CDCommon field ends with the last value seen.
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
		
		// Each record is filled inside its own try, so a bad field skips only that record. The
		// cast of the child itself is outside the try.
		SoapObject soapPublishAQI = (SoapObject) soapSearchResult.getProperty("PublishDivisionHourAQI2_0");
		for (int i = 0; i < soapPublishAQI.getPropertyCount(); i++) {
			SoapObject soapSub = (SoapObject) soapPublishAQI.getProperty(i);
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
				// The keys F_PM25IAQI and F_PM10IAQI go into fields named without the F_ prefix.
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
		
		// The day section is read only after the hour section, so an uncaught failure in the hour
		// casts means no day records are read. The record count is printed to standard output
		// before the loop.
		SoapObject soapPublishHourCons = (SoapObject) soapSearchResult.getProperty("PublishDivisionDayAQI2_0");
		System.out.println("soapPublishHourCons.getPropertyCount()="+soapPublishHourCons.getPropertyCount());
		for (int i = 0; i < soapPublishHourCons.getPropertyCount(); i++) {
			SoapObject  subsoapPublishHourCons = (SoapObject) soapPublishHourCons.getProperty(i);
			
			// A new DayAQIInfo is created before the try, but it is added to dayAQIList only when
			// every read succeeds.
			DayAQIInfo dayAQIInfo = new DayAQIInfo();
			
			try {
				dayAQIInfo.F_DivisionDayAQIID = getProperty(subsoapPublishHourCons, "F_DivisionDayAQIID");		
				dayAQIInfo.F_DivisionCode = getProperty(subsoapPublishHourCons, "F_DivisionCode");	
				dayAQIInfo.F_PublishDate = getProperty(subsoapPublishHourCons, "F_PublishDate");					

				dayAQIInfo.F_AQIData = getProperty(subsoapPublishHourCons, "F_AQIData");	
				dayAQIInfo.F_AQIGradeCode = getProperty(subsoapPublishHourCons, "F_AQIGradeCode");	
				dayAQIInfo.F_FirstPollutantName = getProperty(subsoapPublishHourCons, "F_FirstPollutantName");	
				dayAQIInfo.F_FirstPollutantData = getProperty(subsoapPublishHourCons, "F_FirstPollutantData");	
				dayAQIInfo.F_PM25Cons = getProperty(subsoapPublishHourCons, "F_PM25Cons");
				// The keys F_PM10IAQI and F_PM25IAQI again map to fields without the F_ prefix.
				dayAQIInfo.PM10IAQI = getProperty(subsoapPublishHourCons, "F_PM10IAQI");
				dayAQIInfo.F_MonitorStationID = getProperty(subsoapPublishHourCons, "F_MonitorStationID");
				dayAQIInfo.F_DataType = getProperty(subsoapPublishHourCons, "F_DataType");
				
				dayAQIInfo.PM25IAQI = getProperty(subsoapPublishHourCons, "F_PM25IAQI");
				dayAQIInfo.F_SO2IAQI = getProperty(subsoapPublishHourCons, "F_SO2IAQI");
				System.out.println("dev---dayAqiInfo.F_SO2IAQI= " + dayAQIInfo.PM25IAQI);
				dayAQIInfo.F_NO2IAQI = getProperty(subsoapPublishHourCons, "F_NO2IAQI");
				dayAQIInfo.F_CO1IAQI = getProperty(subsoapPublishHourCons, "F_CO1IAQI");
				dayAQIInfo.F_O3IAQI = getProperty(subsoapPublishHourCons, "F_O3IAQI");
				dayAQIList.add(dayAQIInfo);
			} catch (Exception e) {
				System.out.println("dayAqi解析error== " + e.toString());
			}
		}
	}
	/**
	 * Errors from the serializer or stream are printed and swallowed, and the stream is returned
	 * anyway, so a caller may get partial XML.
	 */
	public static ByteArrayOutputStream createOnLineSearchxml(OnLineSearchResultInfo onLineSearchResultInfo){

		ByteArrayOutputStream datastream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(datastream, "UTF-8"); 
			serializer.startDocument("UTF-8", true);
			
			// Each prefix is bound for the next start tag, so these namespace declarations are
			// emitted on the Envelope element; they must stay before it.
			serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
			serializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");

			serializer.startTag("", "soap:Envelope");
			serializer.startTag("", "soap:Body");
			serializer.startTag("", "OnLineUpdateData_Succeed2_0");

			// Must follow the start tag directly, because XmlPull rejects attributes once a child
			// tag or text has been written.
			serializer.attribute("", "xmlns", "http://tempuri.org/");
			
			serializer.startTag("", "soapHeader");
			serializer.startTag("", "UserName");
			serializer.text(onLineSearchResultInfo.safeUserName);
			serializer.endTag("", "UserName");
			serializer.startTag("", "PassWord");
			serializer.text(onLineSearchResultInfo.safeUserPwd);
			serializer.endTag("", "PassWord");			
			serializer.endTag("", "soapHeader");
			
			// F_VistType and F_UserID are fixed at "0", while the version and device values come
			// from static CDCommon fields.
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
			
			// One element per entry in list order, echoing only F_DivisionHourAQIID. An empty list
			// gives an empty wrapper element.
			for(int i = 0;  i < onLineSearchResultInfo.hourAQIList.size(); i++){
				serializer.startTag("", "TbPublishDivisionHourAQISucceed2_0");
				serializer.startTag("", "F_DivisionHourAQIID");
				serializer.text(onLineSearchResultInfo.hourAQIList.get(i).F_DivisionHourAQIID);
				serializer.endTag("", "F_DivisionHourAQIID");
				serializer.endTag("", "TbPublishDivisionHourAQISucceed2_0");
			}			
			
			serializer.endTag("", "PublishDivisionHourAQI2_0");
			
			serializer.startTag("", "PublishDivisionDayAQI2_0");
			
			// The day IDs echoed here are the ones the parser added, so a skipped day record is
			// not acknowledged.
			for(int i = 0;  i < onLineSearchResultInfo.dayAQIList.size(); i++){
				serializer.startTag("", "TbPublishDivisionDayAQISucceed2_0");
				serializer.startTag("", "F_DivisionDayAQIID");
				serializer.text(onLineSearchResultInfo.dayAQIList.get(i).F_DivisionDayAQIID);
				serializer.endTag("", "F_DivisionDayAQIID");
				serializer.endTag("", "TbPublishDivisionDayAQISucceed2_0");
			}			
			
			serializer.endTag("", "PublishDivisionDayAQI2_0");
			
			serializer.startTag("", "PublishDivisionHourWeather2_0");
			
			for(int i = 0;  i < onLineSearchResultInfo.hourWeatherList.size(); i++){
				serializer.startTag("", "TbPublishDivisionHourWeatherSucceed2_0");
				serializer.startTag("", "F_DivisionHourWeatherID");
				serializer.text(onLineSearchResultInfo.hourWeatherList.get(i).F_DivisionHourWeatherID);
				serializer.endTag("", "F_DivisionHourWeatherID");
				serializer.endTag("", "TbPublishDivisionHourWeatherSucceed2_0");
			}			
			serializer.endTag("", "PublishDivisionHourWeather2_0");
			
			serializer.startTag("", "PublishDivisionWeatherFore2_0");
			
			for(int i = 0;  i < onLineSearchResultInfo.weatherForeList.size(); i++){
				serializer.startTag("", "TbPublishDivisionWeatherForeSucceed2_0");
				serializer.startTag("", "F_DivisionWeatherForeID");
				serializer.text(onLineSearchResultInfo.weatherForeList.get(i).F_DivisionWeatherForeID);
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
			// Closing a ByteArrayOutputStream does not clear its buffer, so the returned stream's
			// bytes remain readable.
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
	 * Yields "" for an absent or null property, which lets the key comparisons above run without
	 * null checks. Other values are converted with toString.
	 */
	private String getProperty(SoapObject obj, String item) {
		String tmp = "";
		if (obj.hasProperty(item) && obj.getProperty(item) != null) {
			tmp = obj.getProperty(item).toString();
		}
		return tmp;
	}
	
	
}
