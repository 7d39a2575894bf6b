// Replacement for ksoap2 (not on Maven Central): a small SOAP 1.1 envelope that writes a request
// SoapObject with XmlSerializer and reads the reply body into SoapObjects with XmlPullParser.
// Only what WebServiceUtil calls. Written for this project, not the library's code.
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** 应答 Body 下的第一个元素（如 OnLineSearchAQI2_5Response） */
	public Object bodyIn;
	/** 请求 Body 下的元素 */
	public Object bodyOut;

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * 写出 soap:Envelope/soap:Body/操作元素。操作元素声明默认命名空间，所有子元素都在该命名空间下；
	 * null 值写成 xsi:nil="true"。
	 */
	public void write(XmlSerializer writer) throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		writer.setPrefix("soap", ENV);
		writer.setPrefix("xsi", XSI);
		writer.setPrefix("xsd", XSD);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		writer.setPrefix("", body.mNamespace);
		writer.startTag(body.mNamespace, body.mName);
		writeProperties(writer, body.mNamespace, body);
		writer.endTag(body.mNamespace, body.mName);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	private void writeProperties(XmlSerializer writer, String namespace, SoapObject obj) throws IOException {
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			String name = obj.mPropertyNames.get(i);
			Object value = obj.mPropertyValues.get(i);
			// No xsi:type attribute is written on any element; ksoap2 itself adds one per value
			// unless implicitTypes is set.
			writer.startTag(namespace, name);
			if (value == null) {
				writer.attribute(XSI, "nil", "true");
			} else if (value instanceof SoapObject) {
				writeProperties(writer, namespace, (SoapObject) value);
			} else {
				writer.text(value.toString());
			}
			writer.endTag(namespace, name);
		}
	}

	/**
	 * 读应答：parser 需已开启 FEATURE_PROCESS_NAMESPACES 并设置好输入。
	 * bodyIn 为 Body 下第一个元素对应的 SoapObject。
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, null);
		bodyIn = readElement(parser);
	}

	/**
	 * 从当前开始标签读到对应的结束标签：有子元素为 SoapObject，只有文本为 String，
	 * 空元素为空的 SoapObject（打印为 anyType{}），xsi:nil 为 null。
	 */
	private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		SoapObject obj = new SoapObject(parser.getNamespace(), "anyType");
		StringBuilder text = new StringBuilder();
		boolean complex = false;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				complex = true;
				String name = parser.getName();
				obj.addProperty(name, readElement(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (nil) {
			return null;
		}
		if (complex || text.length() == 0) {
			return obj;
		}
		// A text-only element comes back as a plain String here, where ksoap2 gives a
		// SoapPrimitive holding that text.
		return text.toString();
	}
}
