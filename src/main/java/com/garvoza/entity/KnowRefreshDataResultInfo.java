/*
 * Turns a SOAP response holding knowledge classes, articles and file entries into three public
 * lists, and builds two SOAP envelopes with Android's XmlSerializer. One envelope carries the
 * credentials, client version and device ID. The other acknowledges the article IDs of a parsed
 * result. The constructor fills the lists by walking the DOM, and callers read them afterwards.
 * The acknowledgment builder takes the whole object but reads only its article list. Both builders
 * write into an in-memory buffer that they return to the caller.
 */
package com.garvoza.entity;

import android.util.Log;
import android.util.Xml;

import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class KnowRefreshDataResultInfo {

	/**
	 * Filled only by the constructor's parse, which first reassigns each list to a new empty list,
	 * so the null initializers never remain after construction.
	 */
	public List<TbKnowArticleFile> knowArticleFile = null;
	
	public List<TbKnowArticleInfo> knowArticleInfo = null;
	
	public List<KnowArticleClass> knowArticleClasseList = null;
	
	/**
	 * The lists exist before parsing, so they are empty rather than null when the input is null,
	 * empty or unparsable. A failure midway keeps the records added before it.
	 */
	public KnowRefreshDataResultInfo(String xmlBuffer) {
		knowArticleInfo = new ArrayList<TbKnowArticleInfo>();
		knowArticleFile = new ArrayList<TbKnowArticleFile>();
		knowArticleClasseList = new ArrayList<KnowArticleClass>();
		
		parseKnowData(xmlBuffer);
	}
	
	/**
	 * Expects Envelope, then Body, then a response element, then a result element, and collects
	 * every KnowClass, KnowArticleInfo and KnowArticleFile under the result in document order. For
	 * each record it walks the direct children only to see which fields are present, then reads
	 * each present field from the first descendant with that name.
	 */
	private void parseKnowData(String xmlBuffer) {
		// Null or empty input skips the whole parse, leaving all three lists empty.
		if (xmlBuffer != null && xmlBuffer.length() > 0) {
			FeatureFunction.put(xmlBuffer, "kepu");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				//禁止DOCTYPE,防止外部实体注入
				try {
					// If the parser rejects this feature, the catch swallows the error and parsing
					// goes on without the restriction.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					//解析器不支持该特性
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				// getBytes uses the platform default charset, so non-ASCII text survives only when
				// that charset matches the encoding the XML declares.
				InputStream ios = new ByteArrayInputStream(xmlBuffer.getBytes());
				
				Document doc = builder.parse(ios);
				Element root = doc.getDocumentElement();
				
				//直接获取到Soap:Body节点
				Element bodyElement = (Element) root.getFirstChild();
				
				// Each step takes the first child node and casts it. A whitespace text node
				// between tags would make the cast throw, and the outer catch would end the parse
				// with every list still empty.
				Element rootElement = (Element) bodyElement.getFirstChild();
				// The result element is the search root for all three sections below.
				rootElement = (Element) rootElement.getFirstChild();
				
				//解析KnowClass
				NodeList KnowArticleClassNodes = rootElement.getElementsByTagName("KnowClass");
				// getElementsByTagName searches all descendants, not only direct children, and
				// returns matches in document order.
				for (int i = 0; i < KnowArticleClassNodes.getLength(); i++) {
					Element knowClassElement = (Element) KnowArticleClassNodes.item(i);
					NodeList TbKnowArticleClassNodes = knowClassElement.getElementsByTagName("TbKnowClass2_0");
					for (int j = 0; j < TbKnowArticleClassNodes.getLength(); j++) {
						Element TbKnowArticleClassitem = (Element) TbKnowArticleClassNodes	.item(j);
						KnowArticleClass tbKnowArticleClass = new KnowArticleClass();
						Node childNode = TbKnowArticleClassitem.getFirstChild();
						// This loop only detects which fields exist, because each value is fetched
						// again through item(0). If a tag repeats within one record, its first
						// occurrence is read each time, and a field absent from the record keeps
						// its initial value.
						while(childNode != null) {
							if(childNode.getNodeName().equals("F_KnowClassCode")) {
								// An empty element has no child node. getTextContent reads it as
								// "" (the fields' default), so an empty field does not end the parse.
								tbKnowArticleClass.F_KnowClassCode = TbKnowArticleClassitem.getElementsByTagName("F_KnowClassCode").item(0).getTextContent();
							}
							if(childNode.getNodeName().equals("F_KnowClassName")) {
								tbKnowArticleClass.F_KnowClassName = TbKnowArticleClassitem.getElementsByTagName("F_KnowClassName").item(0).getTextContent();
							}
							if(childNode.getNodeName().equals("F_ParentCode")) {
								tbKnowArticleClass.F_ParentCode = TbKnowArticleClassitem.getElementsByTagName("F_ParentCode").item(0).getTextContent();
							}
							if(childNode.getNodeName().equals("F_KnowClassIcon")){
								tbKnowArticleClass.F_KnowClassIcon = TbKnowArticleClassitem.getElementsByTagName("F_KnowClassIcon").item(0).getTextContent();
							}
							
							if(childNode.getNodeName().equals("F_LevelOrder")){
								int F_LevelOrder = 0;
								try{
									// An empty element has no first child, so the null dereference
									// lands in this catch, and text such as "3a" throws
									// NumberFormatException. Both cases store 0. For example,
									// <F_LevelOrder>12</F_LevelOrder> stores 12.
									F_LevelOrder=Integer.parseInt(TbKnowArticleClassitem.getElementsByTagName("F_LevelOrder").item(0).getFirstChild().getNodeValue());
								}catch(Exception ex){
									ex.printStackTrace();
								}
								tbKnowArticleClass.F_LevelOrder = F_LevelOrder;
							}
							
							
							childNode = childNode.getNextSibling();
						}
						
						// Added even when some fields were absent, so the list gets one entry per
						// TbKnowClass2_0 element.
						knowArticleClasseList.add(tbKnowArticleClass);
						
					}
				}
				
				
				//解析科普信息
				NodeList KnowArticleInfoNodes = rootElement.getElementsByTagName("KnowArticleInfo");
				for (int i = 0; i < KnowArticleInfoNodes.getLength(); i++) {
					Element TbKnowArticleInfoElement = (Element) KnowArticleInfoNodes.item(i);
					NodeList TbKnowArticleInfoNodes = TbKnowArticleInfoElement.getElementsByTagName("TbKnowArticleInfo2_0");
					for (int j = 0; j < TbKnowArticleInfoNodes.getLength(); j++) {
						Element TbKnowArticleInfoitem = (Element) TbKnowArticleInfoNodes.item(j);
						TbKnowArticleInfo tbKnowArticleInfo = new TbKnowArticleInfo();
						Node childNode = TbKnowArticleInfoitem.getFirstChild();
						
						while(childNode != null) {
							// The try sits inside the sibling loop, so a failing field is logged
							// and skipped while the record's remaining fields are still read. An
							// empty element has a null first child and fails this way, leaving
							// that field unchanged.
							try{
								if(childNode.getNodeName().equals("F_KnowArticleID")) {
									tbKnowArticleInfo.F_KnowArticleID = TbKnowArticleInfoitem.getElementsByTagName("F_KnowArticleID").item(0).getFirstChild().getNodeValue();
								}
								if(childNode.getNodeName().equals("F_KnowClassCode")) {
									tbKnowArticleInfo.F_KnowClassCode = TbKnowArticleInfoitem.getElementsByTagName("F_KnowClassCode").item(0).getFirstChild().getNodeValue();
								}
								
								if(childNode.getNodeName().equals("F_LevelOrder")) {
									// Unlike the class loop, a bad value here leaves the field as
									// it was instead of writing 0.
									int F_LevelOrder=Integer.parseInt(TbKnowArticleInfoitem.getElementsByTagName("F_LevelOrder").item(0).getFirstChild().getNodeValue());
									tbKnowArticleInfo.F_LevelOrder = F_LevelOrder;
								}
								
								if(childNode.getNodeName().equals("F_Title")) {
									tbKnowArticleInfo.F_Title = TbKnowArticleInfoitem.getElementsByTagName("F_Title").item(0).getFirstChild().getNodeValue();
								}
								if(childNode.getNodeName().equals("F_ArticleSummary")) {
									tbKnowArticleInfo.F_ArticleSummary = TbKnowArticleInfoitem.getElementsByTagName("F_ArticleSummary").item(0).getFirstChild().getNodeValue();
								}
								if(childNode.getNodeName().equals("F_ArticleIcon")){
									tbKnowArticleInfo.F_ArticleIcon = TbKnowArticleInfoitem.getElementsByTagName("F_ArticleIcon").item(0).getFirstChild().getNodeValue();
								}
								if(childNode.getNodeName().equals("F_WebUri")){
									tbKnowArticleInfo.F_WebUri = TbKnowArticleInfoitem.getElementsByTagName("F_WebUri").item(0).getFirstChild().getNodeValue();
								}
								if(childNode.getNodeName().equals("F_PublishDate")){
									tbKnowArticleInfo.F_PublishDate = TbKnowArticleInfoitem.getElementsByTagName("F_PublishDate").item(0).getFirstChild().getNodeValue();
								}
								
								
								if(childNode.getNodeName().equals("F_DownCount")){
									String F_DownCountstr = TbKnowArticleInfoitem.getElementsByTagName("F_DownCount").item(0).getFirstChild().getNodeValue();
									// An element with no text never reaches this check, because
									// its null first child already sent control to the catch. A
									// value of "7" stores 7.
									if(!F_DownCountstr.equals("")){
										tbKnowArticleInfo.F_DownCount = Integer.parseInt(F_DownCountstr);
									}
								}
								if(childNode.getNodeName().equals("F_HitCount")){
									String F_HitCountstr = TbKnowArticleInfoitem.getElementsByTagName("F_HitCount").item(0).getFirstChild().getNodeValue();
									if(!F_HitCountstr.equals("")){
										tbKnowArticleInfo.F_HitCount = Integer.parseInt(F_HitCountstr);
									}
								}
								
								if(childNode.getNodeName().equals("F_LocalStorePath")){
									tbKnowArticleInfo.F_LocalStorePath = TbKnowArticleInfoitem.getElementsByTagName("F_LocalStorePath").item(0).getFirstChild().getNodeValue();
								}
								if(childNode.getNodeName().equals("F_Source")){
									tbKnowArticleInfo.F_Source = TbKnowArticleInfoitem.getElementsByTagName("F_Source").item(0).getFirstChild().getNodeValue();
								}
							}catch(Exception ex){
								System.out.println("know解析异常="+ex.toString());
							}
							childNode = childNode.getNextSibling();
						}
						
						
						// Partial records are kept, so the list gets one entry per
						// TbKnowArticleInfo2_0 element.
						knowArticleInfo.add(tbKnowArticleInfo);
					}
				}
				
				//解析科普资料
				NodeList KnowArticleFileNodes = rootElement.getElementsByTagName("KnowArticleFile");
				for (int i = 0; i < KnowArticleFileNodes.getLength(); i++) {
					Element TbArticleFileInfo = (Element) KnowArticleFileNodes.item(i);
					NodeList TbKnowArticleFileNodes = TbArticleFileInfo.getElementsByTagName("TbKnowArticleFile2_0");
					for (int j = 0; j < TbKnowArticleFileNodes.getLength(); j++) {
						Element TbKnowArticleFileitem = (Element) TbKnowArticleFileNodes.item(j);
						TbKnowArticleFile tbKnowArticleFile = new TbKnowArticleFile();
						// Unlike the article loop, this loop has no per-field catch. An empty field
						// is read as "" by getTextContent, so it does not end the parse.
						Node childNode = TbKnowArticleFileitem.getFirstChild();
						
						while(childNode != null) {
							if(childNode.getNodeName().equals("F_KnowArticleFileID")) {
								tbKnowArticleFile.F_KnowArticleFileID = TbKnowArticleFileitem.getElementsByTagName("F_KnowArticleFileID").item(0).getTextContent();
							}
							if(childNode.getNodeName().equals("F_KnowArticleID")) {
								tbKnowArticleFile.F_KnowArticleID = TbKnowArticleFileitem.getElementsByTagName("F_KnowArticleID").item(0).getTextContent();
							}
							if(childNode.getNodeName().equals("F_FileName")) {
								tbKnowArticleFile.F_FileName = TbKnowArticleFileitem.getElementsByTagName("F_FileName").item(0).getTextContent();
							}
							
							childNode = childNode.getNextSibling();
						}
						
						knowArticleFile.add(tbKnowArticleFile);
						// Prints the running count after every add, for example 1, 2, 3 for three
						// file entries.
						System.out.println("knowArticleFile= "+knowArticleFile.size());
					}
				}
				
				
			} catch (Exception ex) {
				// Any exception not handled per field ends every remaining section here. Records
				// added before it stay in the lists.
				Log.w("WebService", "Pasre XML file exception");
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Takes the user name and password from the argument and the client version and device ID from
	 * CDCommon. The caller reads the serialized bytes from the returned buffer.
	 */
	public static ByteArrayOutputStream createKnowRefreshDataxml(OnLineSearchResultInfo onLineSearchtotalResult){
		ByteArrayOutputStream xmlBuffer = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(xmlBuffer, "UTF-8");
			serializer.startDocument("UTF-8", true);
			// setPrefix takes effect on the next start tag, so these three declarations are
			// written on Envelope. The tag names below carry literal "soap:" prefixes with an
			// empty namespace.
			serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
			serializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");
			serializer.startTag("", "soap:Envelope");
			serializer.startTag("", "soap:Body");
			serializer.startTag("", "KnowRefrshData2_0");
			// Written as a plain attribute, so it sets the default namespace for this element and
			// the elements inside it.
			serializer.attribute("","xmlns","http://tempuri.org/");
			serializer.startTag("", "soapHeader");
			serializer.startTag("", "UserName");
			serializer.text(onLineSearchtotalResult.safeUserName);
			serializer.endTag("", "UserName");
			serializer.startTag("", "PassWord");
			serializer.text(onLineSearchtotalResult.safeUserPwd);
			serializer.endTag("", "PassWord");
			serializer.endTag("", "soapHeader");
			serializer.startTag("", "ClientVersion");
			serializer.text(CDCommon.mAppVersion);
			serializer.endTag("", "ClientVersion");
			serializer.startTag("", "F_DeviceUnique");
			serializer.text(CDCommon.mDeviceGuid);
			serializer.endTag("", "F_DeviceUnique");
			serializer.endTag("", "KnowRefrshData2_0");
			serializer.endTag("", "soap:Body");
			serializer.endTag("", "soap:Envelope");
			serializer.endDocument();
			serializer.flush();
			// Closing a ByteArrayOutputStream has no effect, so the returned buffer stays
			// readable.
			xmlBuffer.close();
		} catch (IllegalArgumentException e) {
			// Errors are only printed, and the buffer is returned anyway, possibly holding a
			// partial document.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlBuffer;
		
	}
	
	
	/**
	 * Takes the credentials from CDCommon's current search result rather than from a parameter.
	 * F_VistType and F_UserID are always "0", KnowClass is written empty, and no file section is
	 * written.
	 */
	public static ByteArrayOutputStream createOnlineKnowDataSuccessXML(KnowRefreshDataResultInfo  knowData){
		ByteArrayOutputStream xmlBuffer = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		try {			
			serializer.setOutput(xmlBuffer, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			serializer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
			serializer.setPrefix("soap", "http://schemas.xmlsoap.org/soap/envelope/");
			
			serializer.startTag("", "soap:Envelope");
			serializer.startTag("", "soap:Body");
			serializer.startTag("", "KnowRefrshData_Succeed2_0");
			serializer.attribute("","xmlns","http://tempuri.org/");
			serializer.startTag("", "soapHeader");
			serializer.startTag("", "UserName");
			serializer.text(CDCommon.getOnLineSearchResult().safeUserName);
			serializer.endTag("", "UserName");
			serializer.startTag("", "PassWord");
			serializer.text(CDCommon.getOnLineSearchResult().safeUserPwd);
			serializer.endTag("", "PassWord");
			serializer.endTag("", "soapHeader");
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

		   
			// Closes after KnowArticleInfo and before the operation element, keeping every start
			// and end tag balanced for endDocument.
			serializer.startTag("", "DataSucceedItem"); 
			serializer.startTag("", "KnowClass"); 
			serializer.endTag("", "KnowClass"); 
			serializer.startTag("", "KnowArticleInfo"); 
			// One entry per parsed article with an ID, in parse order. An article whose ID
			// element was empty or missing has none to acknowledge.
			for(int i=0;i < knowData.knowArticleInfo.size();i++){
				// Example: three parsed articles with IDs "a", "b" and null yield two entries, for
				// "a" and then "b".
				if(knowData.knowArticleInfo.get(i).F_KnowArticleID == null) continue;
				serializer.startTag("", "TbKnowArticleInfoSucceed2_0"); 
				serializer.startTag("", "F_KnowArticleID"); 
				serializer.text(knowData.knowArticleInfo.get(i).F_KnowArticleID); 
				serializer.  endTag("", "F_KnowArticleID"); 
				serializer.endTag("", "TbKnowArticleInfoSucceed2_0"); 
			}
			serializer.endTag("", "KnowArticleInfo"); 
			serializer.endTag("", "DataSucceedItem"); 
		  
		   
		   
			
			serializer.endTag("", "KnowRefrshData_Succeed2_0");
			serializer.endTag("", "soap:Body");
			serializer.endTag("", "soap:Envelope");
			serializer.endDocument();
			serializer.flush();
			// As in the request builder, close leaves the bytes readable, and any caught error
			// still returns the buffer.
			xmlBuffer.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return xmlBuffer;
	}
	
}
