/*
 * Parses a SOAP skin-update response into two lists, skin configurations and the files linked to
 * them, and builds the two SOAP requests around that exchange. The constructor fills skinConfigs
 * and skinFiles once from the response text; errors are printed, and the lists keep whatever was
 * read before the failure. createSkinRefreshxml builds the update request from a given search
 * result. createOnlineSkinSuccessXML takes an already parsed instance and sends each config ID
 * back. Both builders read the app version and device ID from CDCommon static fields and return an
 * in-memory stream holding the request document.
 */
package com.garvoza.entity;

import android.util.Log;
import android.util.Xml;

import com.garvoza.global.CDCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/** 
 * ClassName:SkinRefreshResultInfo.java 
 * Function:皮肤更新返回结果的实体类(服务器端主要将有更新皮肤实体类和皮肤对应的文件实体类进行封装返回)
 * 
 * 
 */
public class SkinRefreshResultInfo {
	//客户端请求服务端更新皮肤后，服务端返回有更新的皮肤配置信息类（包括图片url，如果有更新的皮肤时返回的）
	public List<SkinConfig> skinConfigs = new ArrayList<SkinConfig>();
	//客户端请求服务端更新皮肤后，服务端返回的皮肤对应的文件信息类
	public List<SkinFile> skinFiles = new ArrayList<SkinFile>();
	/**
	 * Parsing happens at construction. A null or empty string leaves both lists empty, and a
	 * malformed document never throws out of here, because parseSkinData catches every Exception.
	 */
	public SkinRefreshResultInfo(String xmlBuffer)
    {
		parseSkinData(xmlBuffer);
    }
	/**
	 * parseSkinData:解析服务端返回过来的xml文件
	 */
	private void parseSkinData(String xmlBuffer) {
		// 判断xmlBuffer是否为空，如果为空不做任何处理(该方法主要是解析从服务端返回的xml文件)
		if (xmlBuffer != null && xmlBuffer.length() > 0) 
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入；解析器不支持该特性时忽略
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				//把读进来的xml转为文档对象
				InputStream ios = new ByteArrayInputStream(xmlBuffer.getBytes());
				Document domDocument = builder.parse(ios);
				//逐层取出soap包体中的结果节点
				Element rootElement = domDocument.getDocumentElement();
				// The result node is reached by taking the first child three times below the root,
				// and each step casts to Element. A whitespace text node, a comment or a missing
				// child at any level raises ClassCastException or NullPointerException, which the
				// outer catch handles, and nothing is parsed.
				Element rootElement1 = (Element) rootElement.getFirstChild();
				Element rootElement2 = (Element) rootElement1.getFirstChild();
				Element rootElementNode = (Element) rootElement2.getFirstChild();
				// getElementsByTagName matches descendants at any depth, not only direct children.
				// An item inside nested SkinConfig2_0 elements would therefore be found once per
				// enclosing element and read more than once.
				NodeList skinConfigNodes = rootElementNode.getElementsByTagName("SkinConfig2_0");
				//开一个循环，把每一个SkinConfig2_0下的皮肤配置节点读入内存
				for (int i = 0; i < skinConfigNodes.getLength(); i++) {
					Element TbSkinInfo = (Element) skinConfigNodes.item(i);
					NodeList skinConfigItemNodes = TbSkinInfo .getElementsByTagName("TbPlatformSkinConfig2_0");

					for (int j = 0; j < skinConfigItemNodes.getLength(); j++) 
					{
						SkinConfig skinConfigInfo = new SkinConfig();
						Element skinConfigElement = (Element) skinConfigItemNodes.item(j);
						// The ID and name sit outside the inner try. A missing tag throws here and
						// aborts all remaining configs and every file; an empty element is read as "".
						skinConfigInfo.F_SkinConfigID = skinConfigElement.getElementsByTagName("F_SkinConfigID").item(0).getTextContent();
						skinConfigInfo.F_SkinName = skinConfigElement.getElementsByTagName("F_SkinName").item(0).getTextContent();

						try {
							// F_LevelOrder is parsed into a local and stored only after
							// F_DownCount also parses. Example: with F_LevelOrder 3 and an empty
							// F_DownCount, getFirstChild() returns null and the
							// NullPointerException is caught. Neither number is set, and neither
							// are the image, background or publish date fields.
							int order = Integer.parseInt(skinConfigElement.getElementsByTagName("F_LevelOrder").item(0).getFirstChild().getNodeValue());
							skinConfigInfo.F_DownCount = Integer.parseInt(skinConfigElement.getElementsByTagName("F_DownCount").item(0).getFirstChild().getNodeValue());
							skinConfigInfo.F_LevelOrder = order;
							skinConfigInfo.F_ImageWebUri = skinConfigElement.getElementsByTagName("F_ImageWebUri").item(0).getFirstChild().getNodeValue();
							skinConfigInfo.F_MainBKImage = skinConfigElement.getElementsByTagName("F_MainBKImage").item(0).getFirstChild().getNodeValue();
							skinConfigInfo.F_PublishDate = skinConfigElement.getElementsByTagName("F_PublishDate").item(0).getFirstChild().getNodeValue();

						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// The config is added even when the inner try failed, so it may carry only
						// its ID and name, with the other fields at their SkinConfig defaults.
						skinConfigs.add(skinConfigInfo);
					}
				}
				
				// Files are searched from the same result node, independently of the configs. This
				// loop runs only if the config loop ended without an exception escaping to the
				// outer catch.
				NodeList skinFileNodes = rootElementNode.getElementsByTagName("SkinFile2_0");
				
				for (int i = 0; i < skinFileNodes.getLength(); i++) 
				{
					Element TbSkinInfo = (Element) skinFileNodes.item(i);
					NodeList skinFileItemNodes = TbSkinInfo.getElementsByTagName("TbPlatformSkinFile2_0");
					for (int j = 0; j < skinFileItemNodes.getLength(); j++) 
					{
						SkinFile skinFile = new SkinFile();
						Element skinFileElement = (Element) skinFileItemNodes.item(j);
						// There is no per-item try here. One file with a missing tag stops the loop,
						// and earlier files stay in skinFiles; an empty element is read as "".
						skinFile.F_SkinFileID = skinFileElement.getElementsByTagName("F_SkinFileID").item(0).getTextContent();
						// This field links the file to a config by value only; nothing here checks
						// that the ID appears in skinConfigs.
						skinFile.F_SkinConfigID = skinFileElement.getElementsByTagName("F_SkinConfigID").item(0).getTextContent();
						skinFile.F_FileName = skinFileElement.getElementsByTagName("F_FileName").item(0).getTextContent();
						skinFiles.add(skinFile);
					}
				}
			} 
			catch (Exception e) {
				Log.w("WebService", "Pasre XML file exception");
				e.printStackTrace();
			}
		}
	}
	
	
	/** 
     * createSkinRefreshxml:请求更新皮肤创建的xml文件
     *
     * @param searchResult 
     * @return ByteArrayOutputStream 
     */  
	public static ByteArrayOutputStream createSkinRefreshxml(OnLineSearchResultInfo searchResult)
	{
		// The stream is returned even when searchResult is null, in which case it is empty.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		if (searchResult != null) 
		{
			XmlSerializer serializer = Xml.newSerializer();
			try {
				serializer.setOutput(outputStream, "UTF-8");
				// <?xml version="1.0" encoding="utf-8">
				serializer.startDocument("UTF-8", true);

				// <soap:Envelope>
				serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
				serializer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
				serializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");
				// The prefixed name is written literally with an empty namespace. The xmlns
				// declarations bound by the setPrefix calls are emitted on this start tag and hold
				// for its children.
				serializer.startTag("", "soap:Envelope");
				// <soap:Body>
				serializer.startTag("", "soap:Body");
				// <SkinRefrsh2_0>
				serializer.startTag("", "SkinRefrsh2_0");
				// A plain xmlns attribute makes this namespace the default for this element and
				// everything inside it.
				serializer.attribute("", "xmlns", "http://tempuri.org/");

				// <soapHeader>
				serializer.startTag("", "soapHeader");
				{
					serializer.startTag("", "UserName");
					// User name and password come from the passed search result.
					// createOnlineSkinSuccessXML instead reads them from CDCommon.
					serializer.text(searchResult.safeUserName);
					serializer.endTag("", "UserName");

					serializer.startTag("", "PassWord");
					serializer.text(searchResult.safeUserPwd);
					serializer.endTag("", "PassWord");
				}
				serializer.endTag("", "soapHeader");
				
				serializer.startTag("", "ClientVersion");
				// App version and device ID are read from CDCommon static fields at call time.
				serializer.text(CDCommon.mAppVersion);
				serializer.endTag("", "ClientVersion");
				serializer.startTag("", "F_DeviceUnique");
				serializer.text(CDCommon.mDeviceGuid);
				serializer.endTag("", "F_DeviceUnique");

				serializer.endTag("", "SkinRefrsh2_0");
				// </SkinRefrsh2_0>
				serializer.endTag("", "soap:Body");
				// </soap:Body>
				serializer.endTag("", "soap:Envelope");
				// </soap:Envelope>
				serializer.endDocument();

				serializer.flush();
				// Closing a ByteArrayOutputStream has no effect, so the caller can still read the
				// bytes with toByteArray().
				outputStream.close();

			} catch (IllegalArgumentException e) {
				// Serializer and I/O errors are only printed. The caller still gets the stream and
				// cannot tell a complete document from an interrupted one.
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return outputStream;
	}
	
	
	/** 
     * createOnlineSkinSuccessXML:请求更新皮肤成功后，创建的xml文件
     *
     * @param skinRefreshResultInfo 
     * @return ByteArrayOutputStream 
     */  
	public static ByteArrayOutputStream createOnlineSkinSuccessXML(SkinRefreshResultInfo skinRefreshResultInfo)
	{
		// There is no null check here. A null argument or a null CDCommon.getOnLineSearchResult()
		// raises NullPointerException, which none of the catches below handle.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// XmlSerializer 为系统自带xml创建文件方法
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "UTF-8");
			// <?xml version="1.0" encoding="utf-8">
			serializer.startDocument("UTF-8", true);
			// <soap:Envelope>
			serializer.setPrefix("xsi","http://www.w3.org/2001/XMLSchema-instance");
			serializer.setPrefix("xsd","http://www.w3.org/2001/XMLSchema");
			serializer.setPrefix("soap","http://schemas.xmlsoap.org/soap/envelope/");
			serializer.startTag("", "soap:Envelope");
			// <soap:Body>
			serializer.startTag("", "soap:Body");
			// <SkinRefrsh_Succeed2_0>
			serializer.startTag("", "SkinRefrsh_Succeed2_0");
			serializer.attribute("", "xmlns", "http://tempuri.org/");
			// <soapHeader>
			serializer.startTag("", "soapHeader");
			{
				serializer.startTag("", "UserName");
				serializer.text(CDCommon.getOnLineSearchResult().safeUserName);
				serializer.endTag("", "UserName");
				serializer.startTag("", "PassWord");
				serializer.text(CDCommon.getOnLineSearchResult().safeUserPwd);
				serializer.endTag("", "PassWord");
			}
			serializer.endTag("", "soapHeader");
			serializer.startTag("", "ClientVersion");
			serializer.text(CDCommon.mAppVersion);
			serializer.endTag("", "ClientVersion");
			serializer.startTag("", "F_VistType");
			// Visit type and user ID are fixed at "0" in this request.
			serializer.text("0");
			serializer.endTag("", "F_VistType");
			serializer.startTag("", "F_UserID");
			serializer.text("0");
			serializer.endTag("", "F_UserID");
			serializer.startTag("", "F_DeviceUnique");
			serializer.text(CDCommon.mDeviceGuid);
			serializer.endTag("", "F_DeviceUnique");
			// <DataSucceedItem>
			serializer.startTag("", "DataSucceedItem");
			// <SkinConfig>
			serializer.startTag("", "SkinConfig");
			// Each parsed config gets one TbPlatformSkinConfigSucceed carrying only its ID, in
			// list order. Configs A and B give two children, and an empty list leaves SkinConfig
			// empty. skinFiles is not reported.
			for (int i = 0; i < skinRefreshResultInfo.skinConfigs.size(); i++) 
			{
				serializer.startTag("", "TbPlatformSkinConfigSucceed");
				serializer.startTag("", "F_SkinConfigID");
				serializer.text(skinRefreshResultInfo.skinConfigs.get(i).F_SkinConfigID);
				serializer.endTag("", "F_SkinConfigID");
				serializer.endTag("", "TbPlatformSkinConfigSucceed");
			}
			serializer.endTag("", "SkinConfig");
			// </SkinConfig>
			serializer.endTag("", "DataSucceedItem");
			// </DataSucceedItem>
			serializer.endTag("", "SkinRefrsh_Succeed2_0");
			// </SkinRefrsh_Succeed2_0>
			serializer.endTag("", "soap:Body");
			// </soap:Body>
			serializer.endTag("", "soap:Envelope");
			// </soap:Envelope>
			serializer.endDocument();
			serializer.flush();
			outputStream.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return outputStream;
	}
}
