/*
 * Wraps every call the app makes to its SOAP web service, turning each into one HTTP POST and each
 * failure into a CDECIPException. Requests come from two sources: searchRequest and sendFeedBack
 * build a SoapObject that call serializes into an envelope, while the other operations post XML
 * bytes produced by entity classes. post sends the bytes with a SOAPAction header built from the
 * operation name and returns the raw reply; parse turns a reply into the SOAP body object. The
 * public methods hand either that object or the raw reply text to an entity constructor, and they
 * catch every exception and pass it through error, so callers see one exception type carrying a
 * string resource ID.
 */
package com.garvoza.net;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;
import android.widget.Toast;

import com.garvoza.cdecip.R;
import com.garvoza.entity.KnowRefreshDataResultInfo;
import com.garvoza.entity.OnLineSearchChartInfo;
import com.garvoza.entity.OnLineSearchMapInfo;
import com.garvoza.entity.OnLineSearchResultInfo;
import com.garvoza.entity.OnLineSearchWeatherInfo;
import com.garvoza.entity.OnSystemNotificationResultInfo;
import com.garvoza.entity.SkinRefreshResultInfo;
import com.garvoza.entity.VistContentRecordInfo;
import com.garvoza.global.CDCommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 连接 web 服务的工具类。
 *
 * 服务地址取系统属性 cdecip.service.url，缺省 http://127.0.0.1:8080/CDECIPService.asmx；
 * 命名空间 http://tempuri.org/，SOAPAction 为 "http://tempuri.org/<操作名>"。
 *
 * 由本类用 SoapObject 组装的请求（其余请求由实体类的 create*xml 生成）：
 * - OnLineSearchAQI2_5 / OnLineSearchMap2_5 / OnLineSearchChart2_5 / OnLineSearchWeather2_5:
 *   soapHeader{UserName, PassWord}（取自 CDCommon.getOnLineSearchResult()）, ClientVersion,
 *   F_DeviceUnique, F_DataType（"0" 行政区 / "1" 监测点）, F_DivisionCode（数据类型 0 为行政区代码，
 *   1 为监测点ID）, F_WeatherDivisionCode
 * - OnSystemNotification2_0: 同上，另加 F_VistDevice（调用方传入的整数，1 = Android）
 * - FeedBack_Submit2_0: soapHeader, ClientVersion, F_DeviceUnique, F_Content, F_Mobile；
 *   结果 FeedBack_Submit2_0Result 为 "true" / "false"
 * VistContentRecord_Submit2_0 的结果 VistContentRecord_Submit2_0Result 是服务器接收的记录ID列表
 * （每个ID一个子元素）。
 *
 * 所有失败都转为 CDECIPException，状态码为字符串资源ID：超时 R.string.timeout，
 * 连不上主机及其他 IO 错误 R.string.error_host，其余（HTTP 错误、XML 错误、解析异常）R.string.network_error。
 */
public class WebServiceUtil {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String DEFAULT_URL = "http://127.0.0.1:8080/CDECIPService.asmx";
	/**
	 * Ten seconds to connect and twenty to read; either expiry surfaces as SocketTimeoutException
	 * and is reported with R.string.timeout.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	public WebServiceUtil() {
	}

	/** 实时空气质量（首页） */
	public OnLineSearchResultInfo onLineSearch(Context context, String appVersion, String deviceGuid,
			int dataType, String code, String weatherDivisionCode) throws CDECIPException {
		// The four search methods differ only in operation name and result class; each result
		// class is given the response object returned by call.
		try {
			return new OnLineSearchResultInfo(call(searchRequest("OnLineSearchAQI2_5", appVersion,
					deviceGuid, dataType, code, weatherDivisionCode)));
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 地图页 */
	public OnLineSearchMapInfo onLineSearchMap(Context context, String appVersion, String deviceGuid,
			int dataType, String code, String weatherDivisionCode) throws CDECIPException {
		try {
			return new OnLineSearchMapInfo(call(searchRequest("OnLineSearchMap2_5", appVersion,
					deviceGuid, dataType, code, weatherDivisionCode)));
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 趋势图页 */
	public OnLineSearchChartInfo onLineSearchChart(Context context, String appVersion, String deviceGuid,
			int dataType, String code, String weatherDivisionCode) throws CDECIPException {
		try {
			return new OnLineSearchChartInfo(call(searchRequest("OnLineSearchChart2_5", appVersion,
					deviceGuid, dataType, code, weatherDivisionCode)));
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 天气页 */
	public OnLineSearchWeatherInfo onLineSearchWeather(Context context, String appVersion, String deviceGuid,
			int dataType, String code, String weatherDivisionCode) throws CDECIPException {
		try {
			return new OnLineSearchWeatherInfo(call(searchRequest("OnLineSearchWeather2_5", appVersion,
					deviceGuid, dataType, code, weatherDivisionCode)));
		} catch (Exception e) {
			throw error(e);
		}
	}

	/**
	 * 消息推送。应答中没有公告（无结果或结果中没有发布日期）时返回 null。
	 */
	public OnSystemNotificationResultInfo OnSystemNotification(String appVersion, String deviceGuid,
			int dataType, String code, String weatherDivisionCode, int vistDevice) throws CDECIPException {
		try {
			// The notification request is the shared search request plus one extra field.
			SoapObject request = searchRequest("OnSystemNotification2_0", appVersion, deviceGuid,
					dataType, code, weatherDivisionCode);
			// Like dataType, the integer is sent as its decimal text, so 1 becomes "1".
			request.addProperty("F_VistDevice", String.valueOf(vistDevice));
			SoapObject response = call(request);
			String resultName = "OnSystemNotification2_0Result";
			// hasProperty is checked first because ksoap2's getProperty throws for an unknown
			// name, which the catch below would report as an error instead of as "no notice".
			Object result = response.hasProperty(resultName) ? response.getProperty(resultName) : null;
			// A result that is a plain value rather than a nested object, or a nested object
			// without F_PublishDate, counts as no notice; only otherwise is the whole response
			// passed to the entity.
			if (!(result instanceof SoapObject) || !((SoapObject) result).hasProperty("F_PublishDate")) {
				return null;
			}
			return new OnSystemNotificationResultInfo(response);
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 告知服务器数据已更新成功，应答内容不用 */
	public void onLineUpdateDataSucceed(ByteArrayOutputStream data) throws CDECIPException {
		try {
			// Only the status matters here: post throws for anything but 200, and the reply bytes
			// are discarded.
			post("OnLineUpdateData_Succeed2_0", data.toByteArray());
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 上传访问记录，返回服务器已接收的记录ID */
	public List<String> getVisitRecordID(List<VistContentRecordInfo> records) throws CDECIPException {
		try {
			byte[] reply = post("VistContentRecord_Submit2_0",
					VistContentRecordInfo.createVisitContentxml(records).toByteArray());
			// The result element holds one child per accepted record, so a reply with two children
			// yields two IDs, in reply order.
			SoapObject result = (SoapObject) parse(reply).getProperty("VistContentRecord_Submit2_0Result");
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				ids.add(result.getProperty(i).toString());
			}
			return ids;
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 意见反馈，返回服务器是否接收 */
	public boolean sendFeedBack(String content, String mobile) throws CDECIPException {
		try {
			SoapObject request = new SoapObject(NAMESPACE, "FeedBack_Submit2_0");
			request.addProperty("soapHeader", soapHeader());
			request.addProperty("ClientVersion", CDCommon.mAppVersion);
			request.addProperty("F_DeviceUnique", CDCommon.mDeviceGuid);
			request.addProperty("F_Content", content);
			request.addProperty("F_Mobile", mobile);
			// Any text other than "true", in any letter case, gives false.
			return "true".equalsIgnoreCase(call(request).getProperty("FeedBack_Submit2_0Result").toString());
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 科普知识更新：原始应答交给 KnowRefreshDataResultInfo 解析 */
	public KnowRefreshDataResultInfo getKnowRefrshDataResult() throws CDECIPException {
		try {
			// The request body is built from the last search result, and the reply is passed on as
			// UTF-8 text rather than parsed here, so the entity parses the XML itself.
			byte[] reply = post("KnowRefrshData2_0", KnowRefreshDataResultInfo
					.createKnowRefreshDataxml(CDCommon.getOnLineSearchResult()).toByteArray());
			return new KnowRefreshDataResultInfo(new String(reply, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 科普知识下载成功确认 */
	public void getOnlineKnowDataSuccess(KnowRefreshDataResultInfo knowData) throws CDECIPException {
		try {
			post("KnowRefrshData_Succeed2_0",
					KnowRefreshDataResultInfo.createOnlineKnowDataSuccessXML(knowData).toByteArray());
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 皮肤更新：原始应答交给 SkinRefreshResultInfo 解析 */
	public SkinRefreshResultInfo getOnlineSkinConfigs() throws CDECIPException {
		try {
			// Same flow as the knowledge update: request built from the last search result, raw
			// reply text handed to the entity.
			byte[] reply = post("SkinRefrsh2_0", SkinRefreshResultInfo
					.createSkinRefreshxml(CDCommon.getOnLineSearchResult()).toByteArray());
			return new SkinRefreshResultInfo(new String(reply, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw error(e);
		}
	}

	/** 皮肤更新成功确认 */
	public void getOnlineSkinSuccess(SkinRefreshResultInfo skinData) throws CDECIPException {
		try {
			post("SkinRefrsh_Succeed2_0", SkinRefreshResultInfo.createOnlineSkinSuccessXML(skinData).toByteArray());
		} catch (Exception e) {
			throw error(e);
		}
	}

	/**
	 * 升级：把安装包地址交给系统（浏览器/下载管理）打开，不在界面线程访问网络。
	 */
	public void upgradeApp(Context context, String apkUrl) {
		// The APK address is opened by whatever app handles it; the new-task flag lets this run
		// with a non-Activity context, and a device with no such app gets a short toast instead of
		// an uncaught exception.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.upgradfail, Toast.LENGTH_SHORT).show();
		}
	}

	private SoapObject searchRequest(String op, String appVersion, String deviceGuid, int dataType,
			String code, String weatherDivisionCode) {
		// Properties are added in a fixed order after the header, and all values are sent as
		// strings.
		SoapObject request = new SoapObject(NAMESPACE, op);
		request.addProperty("soapHeader", soapHeader());
		request.addProperty("ClientVersion", appVersion);
		request.addProperty("F_DeviceUnique", deviceGuid);
		request.addProperty("F_DataType", String.valueOf(dataType));
		request.addProperty("F_DivisionCode", code);
		request.addProperty("F_WeatherDivisionCode", weatherDivisionCode);
		return request;
	}

	/** 安全验证头：上次实时查询返回的用户名和密码（首次为空） */
	private SoapObject soapHeader() {
		// Reads CDCommon.getOnLineSearchResult() each time a request is built, so credentials from
		// a newer search result apply to every later request.
		OnLineSearchResultInfo searchResult = CDCommon.getOnLineSearchResult();
		SoapObject header = new SoapObject(NAMESPACE, "soapHeader");
		header.addProperty("UserName", searchResult.safeUserName);
		header.addProperty("PassWord", searchResult.safeUserPwd);
		return header;
	}

	/** 发送 SoapObject 请求，返回应答 Body 下的 <操作名>Response */
	private SoapObject call(SoapObject request) throws IOException, XmlPullParserException, CDECIPException {
		// Serializing into a byte buffer sends SoapObject requests through the same post, with its
		// timeouts and status check, as the prebuilt XML requests.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();
		envelope.setOutputSoapObject(request);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		// The declaration names UTF-8, matching the charset given to the serializer and the
		// Content-Type set in post.
		serializer.startDocument("UTF-8", true);
		envelope.write(serializer);
		serializer.endDocument();
		// flush pushes the serializer's buffered output into out before its bytes are taken.
		serializer.flush();
		// request.getName() is the operation name, which post uses for the SOAPAction header.
		return parse(post(request.getName(), out.toByteArray()));
	}

	private SoapObject parse(byte[] reply) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		// Namespace processing is enabled because the envelope parser matches the SOAP elements by
		// namespace as well as by name.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(reply), "UTF-8");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();
		envelope.parse(parser);
		// bodyIn is the first element inside the SOAP Body, the operation's Response object; a
		// body that is not a SoapObject makes the cast throw, which error reports as
		// R.string.network_error.
		return (SoapObject) envelope.bodyIn;
	}

	/** POST 一个 SOAP 请求（text/xml, UTF-8），返回应答的字节 */
	private byte[] post(String op, byte[] body) throws IOException, CDECIPException {
		// The address is read on every post, so changing the system property redirects the next
		// request at once; AppTestSupport.serve sets it to a local stub server.
		String url = System.getProperty("cdecip.service.url", DEFAULT_URL);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Fixed-length mode sends a Content-Length equal to the body size and streams the body
			// without buffering it again.
			conn.setFixedLengthStreamingMode(body.length);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The value is the namespace followed by the operation name, wrapped in double quotes.
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + op + "\"");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int status = conn.getResponseCode();
			// Any status other than 200, redirects included, is reported before the body is read;
			// this exception later passes through error unchanged because it is already a
			// CDECIPException.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new CDECIPException(op + ": HTTP " + status, R.string.network_error);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copying stops when read returns -1 at end of stream; the whole reply is held in
			// memory.
			while ((len = is.read(buffer)) > 0) {
				reply.write(buffer, 0, len);
			}
			is.close();
			return reply.toByteArray();
		} finally {
			// disconnect runs on success and failure alike, after the reply has been copied in
			// full.
			conn.disconnect();
		}
	}

	/** 把失败转为带字符串资源ID的 CDECIPException */
	private static CDECIPException error(Exception e) {
		// Exceptions that already carry a resource ID, such as the HTTP status error from post,
		// keep their code.
		if (e instanceof CDECIPException) {
			return (CDECIPException) e;
		}
		int statusCode;
		// SocketTimeoutException is an IOException, so it must be tested first or every timeout
		// would be reported as a host error.
		if (e instanceof SocketTimeoutException) {
			statusCode = R.string.timeout;
		} else if (e instanceof IOException) {
			statusCode = R.string.error_host;
		} else {
			// Anything else, such as XmlPullParserException, ClassCastException or a failure
			// inside an entity constructor, gets the generic network error.
			statusCode = R.string.network_error;
		}
		return new CDECIPException(e.toString(), e, statusCode);
	}
}
