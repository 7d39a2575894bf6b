/*
 * Reads a SOAP response from an online chart search into account credentials, an update flag, app
 * settings, and lists of hourly AQI, daily AQI and AQI forecast records. While reading, it also
 * copies some values into shared static fields on CDCommon. The static builder then takes a parsed
 * instance and writes a SOAP envelope that echoes the credentials and lists each received record
 * by its ID. The parser does not fill the two weather lists, so unless a caller adds entries to
 * them, their sections in the envelope come out empty.
 */
package com.garvoza.entity;

import android.util.Xml;

import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlSerializer;

public class OnLineSearchChartInfo {
	public String safeUserName = "";			//用户名
	public String safeUserPwd = "";	 			//密码
	public String verState = "";				//软件是否有更新
	/**
	 * Each parsed list keeps the response's item order and starts empty, so a response with no
	 * items leaves an empty list, never null.
	 */
	public List<AppConfigsInfo> appConfigsList = new ArrayList<AppConfigsInfo>();
	public List<HourAQIInfo> hourAQIList = new ArrayList<HourAQIInfo>();
	public List<DayAQIInfo> dayAQIList = new ArrayList<DayAQIInfo>();
	public List<AQIForecast> aqiForecastList = new ArrayList<AQIForecast>();
	
	/**
	 * The parser never adds to this list or to weatherForeList; only code that sets them directly
	 * gives the builder's weather sections any content.
	 */
	public List<HourWeatherInfo> hourWeatherList = new ArrayList<HourWeatherInfo>();
	public List<WeatherForeInfo> weatherForeList = new ArrayList<WeatherForeInfo>();
	
	public OnLineSearchChartInfo(){
		
	}
	
	/**
	 * A null response returns before any parsing, leaving every string as "" and every list empty.
	 */
	public OnLineSearchChartInfo(SoapObject object){
		parserOnLineSearchChart(object);
	}
	
	/**
	 * Sections are read in a fixed order: credentials, update text, app configs, hourly AQI, daily
	 * AQI, then forecast. Only failures inside one hourly, daily or forecast record are caught. A
	 * failure in the result lookup, a section lookup or a config entry propagates out of the
	 * constructor.
	 */
	private void parserOnLineSearchChart(SoapObject pSoapObject) {
		if(pSoapObject == null){
			return;
		}
			FeatureFunction.put(pSoapObject.toString(),"111chart");
		SoapObject soapSearchResult = (SoapObject)pSoapObject.getProperty("OnLineSearchChart2_5Result");	
		safeUserName = getProperty(soapSearchResult, "ServiceSafeUserName");
		safeUserPwd = getProperty(soapSearchResult, "ServiceSafeUserPwd");
		verState = getProperty(soapSearchResult, "VerState");
		
		String updateExplain = getProperty(soapSearchResult, "UpdateExplain");
		// Only a non-empty explanation replaces the shared value, so an empty field keeps the one
		// stored earlier. The replace turns the two-character text backslash-n into a real line
		// break, so "a\nb" as sent becomes two lines.
		if(updateExplain != null && !(updateExplain.equals(""))){
			CDCommon.mUpdateExplain = updateExplain.replace("\\n", "\n");
		}
	
		
		SoapObject appConfigsObj = (SoapObject)soapSearchResult.getProperty("AppConfigs");
		int appConfigsSize = appConfigsObj.getPropertyCount();
		for(int i = 0; i < appConfigsSize;++i){
			SoapObject tempAppConfigsObj = (SoapObject)appConfigsObj.getProperty(i);
			AppConfigsInfo appConfigs = new AppConfigsInfo();
			appConfigs.key = getProperty(tempAppConfigsObj, "Key");
			appConfigs.value = getProperty(tempAppConfigsObj, "Value");
			
			// Keys are compared ignoring case, so "appwebrooturi" also matches. If a key repeats,
			// the last entry wins. Every entry, matched or not, is still added to appConfigsList.
			if(appConfigs.key.equalsIgnoreCase("AppWebRootUri")){	
				CDCommon.mWebServiceURL = appConfigs.value;		
			}else if(appConfigs.key.equalsIgnoreCase("OnlineRefrshSP")){
				CDCommon.mWebServiceRefreshTime = appConfigs.value;
			}
			appConfigsList.add(appConfigs); 
		}
		
		SoapObject hourObj = (SoapObject)soapSearchResult.getProperty("PublishDivisionHourAQI2_0");	
		int hourAQISize = hourObj.getPropertyCount();	
		for(int i = 0; i < hourAQISize; ++i){
			SoapObject subSoapPublishAQI = (SoapObject)hourObj.getProperty(i);
			// An exception while reading any field skips only this record and the loop goes on.
			// The list can therefore hold fewer items than the section's property count. The cast
			// of the item on the line above is outside the try.
			try{
				HourAQIInfo hourAqi = new HourAQIInfo();
				hourAqi.F_DivisionHourAQIID = getProperty(subSoapPublishAQI, "F_DivisionHourAQIID");
				hourAqi.F_DataType = getProperty(subSoapPublishAQI, "F_DataType");
				hourAqi.F_DivisionCode = getProperty(subSoapPublishAQI, "F_DivisionCode");
				hourAqi.F_MonitorStationID = getProperty(subSoapPublishAQI, "F_MonitorStationID");
				hourAqi.F_PublishDate = getProperty(subSoapPublishAQI, "F_PublishDate");
				hourAqi.F_PublishHour = getProperty(subSoapPublishAQI, "F_PublishHour");
				hourAqi.F_Week = getProperty(subSoapPublishAQI, "F_Week");
				hourAqi.F_ChineseCalendar = getProperty(subSoapPublishAQI, "F_ChineseCalendar");
				hourAqi.F_AQIData = getProperty(subSoapPublishAQI, "F_AQIData");
				hourAqi.F_AQIGradeCode = getProperty(subSoapPublishAQI, "F_AQIGradeCode");
				hourAqi.F_FirstPollutantName = getProperty(subSoapPublishAQI, "F_FirstPollutantName");
				hourAqi.F_FirstPollutantData = getProperty(subSoapPublishAQI, "F_FirstPollutantData");
				hourAqi.F_PM25Cons = getProperty(subSoapPublishAQI, "F_PM25Cons");
				// The two IAQI fields without the F_ prefix are still read from the F_-prefixed
				// response keys.
				hourAqi.PM25IAQI = getProperty(subSoapPublishAQI, "F_PM25IAQI");
				hourAqi.PM10IAQI = getProperty(subSoapPublishAQI, "F_PM10IAQI");
				hourAqi.F_SO2IAQI = getProperty(subSoapPublishAQI, "F_SO2IAQI");
				hourAqi.F_NO2IAQI = getProperty(subSoapPublishAQI, "F_NO2IAQI");
				hourAqi.F_CO1IAQI = getProperty(subSoapPublishAQI, "F_CO1IAQI");
				hourAqi.F_O3IAQI = getProperty(subSoapPublishAQI, "F_O3IAQI");
				hourAQIList.add(hourAqi);	
			}catch(Exception e){
				System.out.println("hourAqi解析= "+e.toString());
			}	
		}
		
		
		SoapObject dayObj = (SoapObject)soapSearchResult.getProperty("PublishDivisionDayAQI2_0");	
		int dayAQISize = dayObj.getPropertyCount();	
		for(int i = 0; i < dayAQISize; ++i){
			SoapObject subsoapPublishHourCons = (SoapObject)dayObj.getProperty(i);
			// The record is created before the try but added only after every field is read, so a
			// record that fails partway is dropped, not kept half-filled.
			DayAQIInfo dayAqi = new DayAQIInfo();
			try{
				dayAqi.F_DivisionDayAQIID = getProperty(subsoapPublishHourCons, "F_DivisionDayAQIID");
				dayAqi.F_DivisionCode = getProperty(subsoapPublishHourCons, "F_DivisionCode");
				dayAqi.F_PublishDate = getProperty(subsoapPublishHourCons, "F_PublishDate");
				dayAqi.F_AQIData = getProperty(subsoapPublishHourCons, "F_AQIData");
				dayAqi.F_AQIGradeCode = getProperty(subsoapPublishHourCons, "F_AQIGradeCode");
				dayAqi.F_FirstPollutantName = getProperty(subsoapPublishHourCons, "F_FirstPollutantName");
				dayAqi.F_FirstPollutantData = getProperty(subsoapPublishHourCons, "F_FirstPollutantData");
				dayAqi.F_PM25Cons = getProperty(subsoapPublishHourCons, "F_PM25Cons");
				dayAqi.PM10IAQI = getProperty(subsoapPublishHourCons, "F_PM10IAQI");
				dayAqi.F_MonitorStationID = getProperty(subsoapPublishHourCons, "F_MonitorStationID");
				dayAqi.F_DataType = getProperty(subsoapPublishHourCons, "F_DataType");
				dayAqi.PM25IAQI = getProperty(subsoapPublishHourCons, "F_PM25IAQI");
				dayAqi.F_SO2IAQI = getProperty(subsoapPublishHourCons, "F_SO2IAQI");
				System.out.println("dayAqiInfo.F_SO2IAQI= "+dayAqi.PM25IAQI);
				dayAqi.F_NO2IAQI = getProperty(subsoapPublishHourCons, "F_NO2IAQI");
				dayAqi.F_CO1IAQI = getProperty(subsoapPublishHourCons, "F_CO1IAQI");
				dayAqi.F_O3IAQI = getProperty(subsoapPublishHourCons, "F_O3IAQI");
				dayAQIList.add(dayAqi);
			}catch(Exception e){
				System.out.println("dayAqi解析error== "+e.toString());
			}
		}
		
	
		SoapObject forecastObj = (SoapObject)soapSearchResult.getProperty("PublishAQIForecast2_0");	
		int dayAQIForecastSize = forecastObj.getPropertyCount();	
		for(int i = 0; i < dayAQIForecastSize; ++i){
			SoapObject subsoapPublishAQIForecastCons = (SoapObject)forecastObj.getProperty(i);
			AQIForecast aqiForecast = new AQIForecast();
			try{
				aqiForecast.F_AQIForecastID = getProperty(subsoapPublishAQIForecastCons, "F_AQIForecastID");
				aqiForecast.F_DataTime = getProperty(subsoapPublishAQIForecastCons, "F_DataTime");
				aqiForecast.F_PublishDate = getProperty(subsoapPublishAQIForecastCons, "F_PublishDate");
				aqiForecast.F_Content = getProperty(subsoapPublishAQIForecastCons, "F_Content");
				aqiForecastList.add(aqiForecast);	
			}catch(Exception e){
				System.out.println("dayAqi解析error== "+e.toString());
			}
		}	
	}
	
	
	/**
	 * Each record ID is written from the list at the moment of the call, so the instance should
	 * already be parsed or filled. The stream comes back even if serialization throws, and then it
	 * may hold only a partial document.
	 */
	public static ByteArrayOutputStream createOnLineSearchChartxml(OnLineSearchChartInfo pSearchResult){ 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(baos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			String prefix_xsi = "http://www.w3.org/2001/XMLSchema-instance";
			String prefix_xsd = "http://www.w3.org/2001/XMLSchema";
			String prefix_soap = "http://schemas.xmlsoap.org/soap/envelope/";
		
			// The prefixes are declared on the serializer, but the tags below are written with
			// literal "soap:" names and an empty namespace. The prefix text therefore comes from
			// the tag names themselves.
			serializer.setPrefix("xsi", prefix_xsi);
			serializer.setPrefix("xsd", prefix_xsd);
			serializer.setPrefix("soap", prefix_soap);
	
			
			serializer.startTag("", "soap:Envelope");
				serializer.startTag("", "soap:Body");
					serializer.startTag("", "OnLineUpdateData_Succeed2_0");
					// Writing xmlns as a plain attribute makes the operation element and its
					// children fall under that default namespace in the output.
					serializer.attribute("", "xmlns", "http://tempuri.org/");
						// The user name and password are the ones parsed from the response, so an
						// unparsed instance sends empty elements.
						serializer.startTag("", "soapHeader");
							serializer.startTag("", "UserName");
							serializer.text(pSearchResult.safeUserName);
							serializer.endTag("", "UserName");
							serializer.startTag("", "PassWord");
							serializer.text(pSearchResult.safeUserPwd);
							serializer.endTag("", "PassWord");
						serializer.endTag("", "soapHeader");				 
						serializer.startTag("", "ClientVersion");
						serializer.text(CDCommon.mAppVersion);
						serializer.endTag("", "ClientVersion");	
						
						// The visit type and user ID are always sent as the fixed text "0".
						serializer.startTag("", "F_VistType");
						serializer.text("0");
						serializer.endTag("", "F_VistType");	
						
						serializer.startTag("", "F_UserID");
						serializer.text("0");
						serializer.endTag("", "F_UserID");	
							
						serializer.startTag("", "F_DeviceUnique");
						serializer.text(CDCommon.mDeviceGuid);
						serializer.endTag("", "F_DeviceUnique");	
						
						
						// Each of the four groups wraps one item per list entry, and each item
						// carries only that record's ID. For two hourly records, two items appear
						// under the hourly group. An empty list still writes its open and close
						// group tags.
						serializer.startTag("", "DataSucceedItem");
						    serializer.startTag("", "PublishDivisionHourAQI2_0");
									for(int i = 0; i< pSearchResult.hourAQIList.size() ; i++){
										serializer.startTag("", "TbPublishDivisionHourAQISucceed2_0");
										serializer.startTag("", "F_DivisionHourAQIID");
										serializer.text(pSearchResult.hourAQIList.get(i).F_DivisionHourAQIID);
										serializer.endTag("", "F_DivisionHourAQIID");	
										serializer.endTag("", "TbPublishDivisionHourAQISucceed2_0");	
									}
							serializer.endTag("", "PublishDivisionHourAQI2_0");	
						serializer.startTag("", "PublishDivisionDayAQI2_0");
							for(int i = 0; i< pSearchResult.dayAQIList.size() ; i++){	
								serializer.startTag("", "TbPublishDivisionDayAQISucceed2_0");
									serializer.startTag("", "F_DivisionDayAQIID");
									serializer.text(pSearchResult.dayAQIList.get(i).F_DivisionDayAQIID);
									serializer.endTag("", "F_DivisionDayAQIID");	
								serializer.endTag("", "TbPublishDivisionDayAQISucceed2_0");
							}
						serializer.endTag("", "PublishDivisionDayAQI2_0");	
						serializer.startTag("", "PublishDivisionHourWeather2_0");
							for(int i = 0; i< pSearchResult.hourWeatherList.size() ; i++){
								serializer.startTag("", "TbPublishDivisionHourWeatherSucceed2_0");
								serializer.startTag("", "F_DivisionHourWeatherID");
								serializer.text(pSearchResult.hourWeatherList.get(i).F_DivisionHourWeatherID);
								serializer.endTag("", "F_DivisionHourWeatherID");	
								serializer.endTag("", "TbPublishDivisionHourWeatherSucceed2_0");
							}
						serializer.endTag("", "PublishDivisionHourWeather2_0");	
						serializer.startTag("", "PublishDivisionWeatherFore2_0");
							for(int i = 0; i< pSearchResult.weatherForeList.size() ; i++){
								serializer.startTag("", "TbPublishDivisionWeatherForeSucceed2_0");
								serializer.startTag("", "F_DivisionWeatherForeID");
								serializer.text(pSearchResult.weatherForeList.get(i).F_DivisionWeatherForeID);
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
			// Closing a ByteArrayOutputStream has no effect, so the caller can still read the
			// bytes from the returned stream.
			baos.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos;
	}
	
	/**
	 * Returns "" when the key is absent or its value is null; otherwise it returns the value's
	 * toString. For example, a response without "VerState" leaves verState as "", so parsed string
	 * fields are never null.
	 */
	private String getProperty(SoapObject pSoapObject, String key) {
		String result = "";
		if (pSoapObject.hasProperty(key) && pSoapObject.getProperty(key) != null) {
			result = pSoapObject.getProperty(key).toString();
		}
		return result;
	}


	
}
