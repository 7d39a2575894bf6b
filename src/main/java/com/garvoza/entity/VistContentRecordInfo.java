/*
 * Holds one usage record (visit type, user, time, content, source and device details) and turns a
 * list of these into a SOAP submit request. createVisitContentxml writes a soapHeader with the
 * user name and password from CDCommon.getOnLineSearchResult(). It then writes one
 * TbUserVistContentRecord per list entry holding all thirteen fields, and returns an in-memory
 * stream with the document. Every field except F_DeviceWidth and F_DeviceHeight starts as null.
 */
package com.garvoza.entity;

import android.util.Xml;

import com.garvoza.global.CDCommon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/** 
 * ClassName:VistContentRecordInfo.java 
 * Function:常用查询工况表实体
 * 
 */  
public class VistContentRecordInfo {
	/**
	 * F_VistContentRecordID:常用查询工况表ID
	 */
	public String F_VistContentRecordID;
	/**
	 * F_VistType:访问类型：1：环境问答；2：本地天气；3：空气预警；
	 */
	public String F_VistType;
	/**
	 * F_UserID:用户ID
	 */
	public String F_UserID;
	/**
	 * F_VistTime:访问时间
	 */
	public String F_VistTime;
	/**
	 * F_VistDefineCode:用于常用查询和后台导航部分统计
	 */
	public String F_VistDefineCode;
	/**
	 * F_VistContent:访问内容：空气预警记录当前污染等级。
	 */
	public String F_VistContent;
	/** 
	 * F_VistSource:访问来源类型：1：自动定位；2：人工手动
	 */
	public String F_VistSource;
	/**
	 * F_VistDevice:访问设备类型：1：Android；2：iPhone；3：WinMobile；4：PC
	 */
	public String F_VistDevice;
	/**
	 * F_DeviceUnique:设备唯一识别码
	 */
	public String F_DeviceUnique;
	/**
	 * F_DeviceWidth:设备屏幕宽
	 */
	public String F_DeviceWidth=""; 
	/**
	 * F_DeviceHeight:设备屏幕高
	 */
	public String F_DeviceHeight="";
	/**
	 * F_OSVersion:设备操作系统版本和厂商名称
	 */
	public String F_OSVersion;
	/**
	 * F_AppVersion:终端App版本
	 */
	public String F_AppVersion;
	
	
	
	/** 
     * createVisitContentxml:封装后台查询用户记录创建上传服务器的xml文件
     *
     * @param VistContentRecordList 查询用户记录实例对象
     * @return ByteArrayOutputStream 
     */  
	public static ByteArrayOutputStream createVisitContentxml(List<VistContentRecordInfo> VistContentRecordList)
	{
		// The stream is returned in every case. Serializer and I/O errors are only printed, so a
		// failure leaves whatever bytes were written, possibly none, with no signal to the caller.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try 
		{
			serializer.setOutput(outputStream, "UTF-8");
			// <?xml version="1.0" encoding="utf-8">
			serializer.startDocument("UTF-8", true);
			// <soap:Envelope>
			serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
			serializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");
			// The prefixed name is written literally. The xmlns declarations from the setPrefix
			// calls above are emitted on this start tag and hold for its children.
			serializer.startTag("", "soap:Envelope");
			// <soap:Body>
			serializer.startTag("", "soap:Body");
			// <VistContentRecord_Submit2_0>
			serializer.startTag("", "VistContentRecord_Submit2_0");
			serializer.attribute("", "xmlns", "http://tempuri.org/");
			// <soapHeader>
			serializer.startTag("", "soapHeader");
			{
				serializer.startTag("", "UserName");
				// The user name and password are read from shared state in CDCommon, which is
				// fetched twice. A null search result there throws NullPointerException, which is
				// not among the caught types and reaches the caller.
				serializer.text(CDCommon.getOnLineSearchResult().safeUserName);
				serializer.endTag("", "UserName");
				serializer.startTag("", "PassWord");
				serializer.text(CDCommon.getOnLineSearchResult().safeUserPwd);
				serializer.endTag("", "PassWord");
				
			}
			serializer.endTag("", "soapHeader");
			// <RecordList>
			serializer.startTag("", "RecordList");
			// A null list throws an uncaught NullPointerException here, and an empty list yields
			// an empty RecordList element. A list of two records produces two
			// TbUserVistContentRecord elements in list order.
			for (int i = 0; i < VistContentRecordList.size(); i++) 
			{
				// <TbUserVistContentRecord>
				serializer.startTag("", "TbUserVistContentRecord");
				// <F_VistContentRecordID>
				serializer.startTag("", "F_VistContentRecordID");
				// Each child tag copies one field as it stands. Tag order follows the field
				// declarations, from F_VistContentRecordID to F_AppVersion.
				serializer.text(VistContentRecordList.get(i).F_VistContentRecordID);
				serializer.endTag("", "F_VistContentRecordID");
				// <F_VistType>
				serializer.startTag("", "F_VistType");
				serializer.text(VistContentRecordList.get(i).F_VistType);
				serializer.endTag("", "F_VistType");
				// <F_UserID>
				serializer.startTag("", "F_UserID");
				serializer.text(VistContentRecordList.get(i).F_UserID);
				serializer.endTag("", "F_UserID");
				// <F_VistTime>
				serializer.startTag("", "F_VistTime");
				serializer.text(VistContentRecordList.get(i).F_VistTime);
				serializer.endTag("", "F_VistTime");
				
				// <F_VistDefineCode>
				serializer.startTag("", "F_VistDefineCode");
				serializer.text(VistContentRecordList.get(i).F_VistDefineCode);
				serializer.endTag("", "F_VistDefineCode");
				
				
				serializer.startTag("", "F_VistContent");
				serializer.text(VistContentRecordList.get(i).F_VistContent);
				serializer.endTag("", "F_VistContent");
				// <F_VistSource>
				serializer.startTag("", "F_VistSource");
				serializer.text(VistContentRecordList.get(i).F_VistSource);
				serializer.endTag("", "F_VistSource");
				// <F_VistDevice>
				serializer.startTag("", "F_VistDevice");
				serializer.text(VistContentRecordList.get(i).F_VistDevice);
				serializer .endTag("", "F_VistDevice");
				// <F_DeviceUnique>
				serializer .startTag("", "F_DeviceUnique");
				serializer.text(VistContentRecordList.get(i).F_DeviceUnique);
				serializer.endTag("", "F_DeviceUnique");
				// <F_DeviceWidth>
				serializer.startTag("", "F_DeviceWidth");
				// Width and height default to empty strings, so a record that never set them still
				// writes them as empty elements.
				serializer.text(VistContentRecordList.get(i).F_DeviceWidth);
				serializer.endTag("", "F_DeviceWidth");
				// <F_DeviceHeight>
				serializer.startTag("", "F_DeviceHeight");
				serializer.text(VistContentRecordList.get(i).F_DeviceHeight);
				serializer.endTag("", "F_DeviceHeight");
				
				// <F_OSVersion>
				serializer.startTag("", "F_OSVersion");
				serializer.text(VistContentRecordList.get(i).F_OSVersion);
				serializer.endTag("", "F_OSVersion");

				// <F_AppVersion>
				serializer.startTag("", "F_AppVersion");
				serializer.text(VistContentRecordList.get(i).F_AppVersion);
				serializer.endTag("", "F_AppVersion");

				serializer.endTag("", "TbUserVistContentRecord");
				// </TbUserVistContentRecord>
			}
			serializer.endTag("", "RecordList");
			// </RecordList>

			serializer.endTag("", "VistContentRecord_Submit2_0");
			// </VistContentRecord_Submit2_0>
			serializer.endTag("", "soap:Body");
			// </soap:Body>
			serializer.endTag("", "soap:Envelope");
			// </soap:Envelope>
			serializer.endDocument();

			serializer.flush();
			// Closing has no effect on a ByteArrayOutputStream; the caller reads the bytes
			// afterwards with toByteArray().
			outputStream.close();

			
		} 
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		catch (IllegalStateException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return outputStream;
	}
	
	
}
