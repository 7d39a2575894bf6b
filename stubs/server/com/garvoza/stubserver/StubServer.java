// Replacement of the app's SOAP web service (CDECIPService.asmx, namespace http://tempuri.org/),
// for tests and the start; not part of the app. Plain JDK (com.sun.net.httpserver). It answers
// every operation the app calls, computed from each request and its own data set (AirData,
// StubContent), with dates relative to its own clock, and serves the files it names under
// AppWeb/ with a Content-Length.
//
// Request parameters it reads (besides what the app's own request builders write):
//   searches (OnLineSearchAQI2_5, OnLineSearchMap2_5, OnLineSearchChart2_5, OnLineSearchWeather2_5)
//   and OnSystemNotification2_0: soapHeader{UserName,PassWord}, ClientVersion, F_DeviceUnique,
//   F_DataType ("0" city / "1" station), F_DivisionCode (division code for type 0, station id for
//   type 1), F_WeatherDivisionCode (+ F_VistDevice for the notification);
//   FeedBack_Submit2_0: soapHeader, ClientVersion, F_DeviceUnique, F_Content, F_Mobile -> "true"/"false".
// Credentials are not checked (the first request carries empty ones).
package com.garvoza.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {

	private static final String NS = "http://tempuri.org/";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final String SERVICE_PATH = "/CDECIPService.asmx";
	private static final String WEB_ROOT = "/AppWeb/";
	private static final String USER_NAME = "cdecip";
	private static final String USER_PWD = "cdecip2_5";
	/** 客户端刷新间隔（秒） */
	private static final String REFRESH_SECONDS = "600";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	private static final DateTimeFormatter ID_DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

	private HttpServer mServer;
	private int mPort;
	private volatile String mCurrentVersion;
	private volatile String mUpdateExplain;
	/** 科普和皮肤应答中留空的字段名 */
	private volatile Set<String> mEmptyFields = new HashSet<String>();

	/** 设备 -> 已确认收到的数据ID（实况、天气、科普文章、皮肤） */
	private final Map<String, Set<String>> mAcknowledged = new HashMap<String, Set<String>>();
	private final List<Map<String, String>> mFeedbacks = new ArrayList<Map<String, String>>();
	/** 记录ID -> 字段 */
	private final Map<String, Map<String, String>> mVisitRecords = new LinkedHashMap<String, Map<String, String>>();

	/** 当前版本 "1.0"（与应用 versionName "V1.0" 去掉首字母一致），即没有可用的升级 */
	public StubServer() {
		this("1.0", "1.全新界面\\n2.修正已知问题");
	}

	/** updateExplain 中的两个字符 \n 在客户端变成换行 */
	public StubServer(String currentVersion, String updateExplain) {
		mCurrentVersion = currentVersion;
		mUpdateExplain = updateExplain;
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("CDECIP stub service at " + server.getServiceUrl());
	}

	/** 在 127.0.0.1 上启动，port 为 0 时取空闲端口；返回实际端口。停止后可再次启动。 */
	public synchronized int start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext(SERVICE_PATH, this::handleSoap);
		mServer.createContext(WEB_ROOT, this::handleFile);
		mServer.start();
		mPort = mServer.getAddress().getPort();
		return mPort;
	}

	/** 停止服务（模拟服务器不可用） */
	public synchronized void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}

	public int getPort() {
		return mPort;
	}

	/** 供系统属性 cdecip.service.url 使用 */
	public String getServiceUrl() {
		return "http://127.0.0.1:" + mPort + SERVICE_PATH;
	}

	/** 应答中 AppConfigs 的 AppWebRootUri */
	public String getWebRootUri() {
		return "http://127.0.0.1:" + mPort + WEB_ROOT;
	}

	/** 客户端版本低于它时 VerState 为 "1" */
	public void setCurrentVersion(String currentVersion) {
		mCurrentVersion = currentVersion;
	}

	public void setUpdateExplain(String updateExplain) {
		mUpdateExplain = updateExplain;
	}

	/** 科普和皮肤应答中这些字段留空（写成 xsi:nil），如没有图标的分类的 F_KnowClassIcon */
	public void setEmptyFields(String... names) {
		mEmptyFields = new HashSet<String>(Arrays.asList(names));
	}

	/** 该设备已确认收到的ID：实况/日均/天气/预报ID、科普文章ID、皮肤ID */
	public synchronized Set<String> getAcknowledged(String deviceUnique) {
		Set<String> ids = mAcknowledged.get(deviceUnique);
		return ids == null ? new HashSet<String>() : new HashSet<String>(ids);
	}

	/** 收到的意见反馈，每条含 F_DeviceUnique, ClientVersion, F_Content, F_Mobile */
	public synchronized List<Map<String, String>> getFeedbacks() {
		return new ArrayList<Map<String, String>>(mFeedbacks);
	}

	/** 收到并接受的访问记录：F_VistContentRecordID -> 各字段 */
	public synchronized Map<String, Map<String, String>> getVisitRecords() {
		return new LinkedHashMap<String, Map<String, String>>(mVisitRecords);
	}

	private void handleSoap(HttpExchange exchange) throws IOException {
		String reply;
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			Node body = doc.getDocumentElement().getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
			Element request = firstElement(body);
			reply = answer(request.getLocalName(), request);
		} catch (Exception e) {
			status = 500;
			reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
					+ "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e)) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		}
		send(exchange, status, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private void handleFile(HttpExchange exchange) throws IOException {
		byte[] data = StubContent.file(exchange.getRequestURI().getPath().substring(WEB_ROOT.length()));
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String path = exchange.getRequestURI().getPath();
		String type = path.endsWith(".html") ? "text/html; charset=utf-8"
				: path.endsWith(".png") ? "image/png" : "image/jpeg";
		send(exchange, 200, type, data);
	}

	/** 固定长度应答（带 Content-Length，不分块） */
	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream os = exchange.getResponseBody();
		os.write(data);
		os.close();
	}

	private String answer(String op, Element request) {
		switch (op) {
		case "OnLineSearchAQI2_5":
		case "OnLineSearchMap2_5":
		case "OnLineSearchChart2_5":
		case "OnLineSearchWeather2_5":
			return envelope(op, search(op, request));
		case "OnSystemNotification2_0":
			return envelope(op, notification(request));
		case "OnLineUpdateData_Succeed2_0":
		case "KnowRefrshData_Succeed2_0":
		case "SkinRefrsh_Succeed2_0":
			acknowledge(request);
			return envelope(op, null);
		case "FeedBack_Submit2_0":
			return envelope(op, feedback(request));
		case "VistContentRecord_Submit2_0":
			return envelope(op, visitRecords(request));
		case "KnowRefrshData2_0":
			return envelope(op, knowRefresh(text(request, "F_DeviceUnique")));
		case "SkinRefrsh2_0":
			return envelope(op, skinRefresh(text(request, "F_DeviceUnique")));
		default:
			throw new IllegalArgumentException("unknown operation " + op);
		}
	}

	/** 应答信封，不含任何空白；result 为 null 时没有 <op>Result 元素 */
	private static String envelope(String op, String result) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body><").append(op)
				.append("Response xmlns=\"").append(NS).append("\">");
		if (result != null) {
			sb.append('<').append(op).append("Result>").append(result).append("</").append(op).append("Result>");
		}
		return sb.append("</").append(op).append("Response></soap:Body></soap:Envelope>").toString();
	}

	// ---------------------------------------------------------------- 实况、地图、趋势、天气

	private String search(String op, Element request) {
		String type = text(request, "F_DataType");
		int key = key(type, text(request, "F_DivisionCode"));
		String weatherCode = text(request, "F_WeatherDivisionCode");
		LocalDateTime now = LocalDateTime.now();
		LocalDate today = now.toLocalDate();
		Xml x = new Xml();
		x.leaf("ServiceSafeUserName", USER_NAME).leaf("ServiceSafeUserPwd", USER_PWD);
		boolean upgrade = lower(text(request, "ClientVersion"), mCurrentVersion);
		x.leaf("VerState", upgrade ? "1" : "0").leaf("UpdateExplain", upgrade ? mUpdateExplain : "");
		x.open("AppConfigs");
		x.open("AppConfig").leaf("Key", "AppWebRootUri").leaf("Value", getWebRootUri()).close("AppConfig");
		x.open("AppConfig").leaf("Key", "OnlineRefrshSP").leaf("Value", REFRESH_SECONDS).close("AppConfig");
		x.close("AppConfigs");
		if (op.equals("OnLineSearchWeather2_5")) {
			// 今天到当前小时的小时天气，今天起 7 天的预报
			x.open("PublishDivisionHourWeather2_0");
			for (int h = 0; h <= now.getHour(); h++) {
				hourWeather(x, weatherCode, today, h);
			}
			x.close("PublishDivisionHourWeather2_0");
			x.open("PublishDivisionWeatherFore2_0");
			for (int d = 0; d < 7; d++) {
				weatherForecast(x, weatherCode, today.plusDays(d));
			}
			x.close("PublishDivisionWeatherFore2_0");
			return x.toString();
		}
		x.open("PublishDivisionHourAQI2_0");
		if (op.equals("OnLineSearchMap2_5")) {
			// 地图：全市和所有监测点的最新小时
			for (int k = 0; k <= AirData.STATIONS; k++) {
				hourAQI(x, k, today, now.getHour());
			}
		} else if (key >= 0) {
			// 昨天 0 时到当前小时：今天的曲线和最近 24 小时
			for (LocalDateTime t = today.minusDays(1).atStartOfDay(); !t.isAfter(now); t = t.plusHours(1)) {
				hourAQI(x, key, t.toLocalDate(), t.getHour());
			}
		}
		x.close("PublishDivisionHourAQI2_0");
		if (op.equals("OnLineSearchMap2_5")) {
			return x.toString();
		}
		// 数据集中所有完整的天（昨天及之前 DAYS 天）的日均值
		x.open("PublishDivisionDayAQI2_0");
		for (int d = AirData.DAYS; d >= 1 && key >= 0; d--) {
			dayAQI(x, key, today.minusDays(d));
		}
		x.close("PublishDivisionDayAQI2_0");
		if (op.equals("OnLineSearchChart2_5")) {
			// 今天发布的明天全市空气质量预报
			LocalDate tomorrow = today.plusDays(1);
			x.open("PublishAQIForecast2_0").open("TbPublishAQIForecast2_0");
			x.leaf("F_AQIForecastID", "F" + tomorrow.format(ID_DATE)).leaf("F_DataTime", tomorrow.format(DATE))
					.leaf("F_PublishDate", today.format(DATE)).leaf("F_Content", AirData.forecastText(tomorrow));
			x.close("TbPublishAQIForecast2_0").close("PublishAQIForecast2_0");
		}
		return x.toString();
	}

	/** 0 为全市，1..8 为监测点，-1 为未知 */
	private static int key(String dataType, String code) {
		if (dataType.equals("0") && code.equals(AirData.CITY)) {
			return 0;
		}
		for (int s = 1; dataType.equals("1") && s <= AirData.STATIONS; s++) {
			if (code.equals(String.valueOf(s))) {
				return s;
			}
		}
		return -1;
	}

	private static String keyId(int key) {
		return key == 0 ? AirData.CITY : "S" + key;
	}

	private static void hourAQI(Xml x, int key, LocalDate date, int hour) {
		AirData.Reading r = AirData.hour(key, date, hour);
		x.open("TbPublishDivisionHourAQI2_0");
		x.leaf("F_DivisionHourAQIID", "H" + keyId(key) + "-" + date.format(ID_DATE) + "-" + hour);
		x.leaf("F_DataType", key == 0 ? "0" : "1").leaf("F_DivisionCode", key == 0 ? AirData.CITY : "")
				.leaf("F_MonitorStationID", key == 0 ? "" : String.valueOf(key));
		x.leaf("F_PublishDate", date.format(DATE)).leaf("F_PublishHour", hour).leaf("F_Week", AirData.week(date));
		readingFields(x, r);
		x.close("TbPublishDivisionHourAQI2_0");
	}

	private static void dayAQI(Xml x, int key, LocalDate date) {
		AirData.Reading r = AirData.day(key, date);
		x.open("TbPublishDivisionDayAQI2_0");
		x.leaf("F_DivisionDayAQIID", "D" + keyId(key) + "-" + date.format(ID_DATE));
		x.leaf("F_DataType", key == 0 ? "0" : "1").leaf("F_DivisionCode", key == 0 ? AirData.CITY : "")
				.leaf("F_MonitorStationID", key == 0 ? "" : String.valueOf(key));
		x.leaf("F_PublishDate", date.format(DATE));
		readingFields(x, r);
		x.close("TbPublishDivisionDayAQI2_0");
	}

	private static void readingFields(Xml x, AirData.Reading r) {
		x.leaf("F_AQIData", r.aqi).leaf("F_AQIGradeCode", r.grade()).leaf("F_FirstPollutantName", r.firstName())
				.leaf("F_FirstPollutantData", r.firstData()).leaf("F_PM25Cons", r.pm25Cons());
		String[] names = { "F_PM25IAQI", "F_PM10IAQI", "F_SO2IAQI", "F_NO2IAQI", "F_CO1IAQI", "F_O3IAQI" };
		for (int i = 0; i < names.length; i++) {
			x.leaf(names[i], r.iaqi[i]);
		}
	}

	private static void hourWeather(Xml x, String code, LocalDate date, int hour) {
		AirData.Weather w = AirData.weather(code, date);
		x.open("TbPublishDivisionHourWeather2_0");
		x.leaf("F_DivisionHourWeatherID", "W" + code + "-" + date.format(ID_DATE) + "-" + hour);
		x.leaf("F_DivisionCode", code).leaf("F_PublishDate", date.format(DATE)).leaf("F_PublishHour", hour);
		x.leaf("F_TemperatureValue", w.temperature(hour));
		weatherFields(x, w, date);
		x.close("TbPublishDivisionHourWeather2_0");
	}

	private static void weatherForecast(Xml x, String code, LocalDate date) {
		AirData.Weather w = AirData.weather(code, date);
		x.open("TbPublishDivisionWeatherFore2_0");
		x.leaf("F_DivisionWeatherForeID", "WF" + code + "-" + date.format(ID_DATE));
		x.leaf("F_DivisionCode", code).leaf("F_PublishDate", date.format(DATE));
		x.leaf("F_TemperatureValue", Math.round(w.mean)).leaf("IsHaveData", "1");
		weatherFields(x, w, date);
		x.close("TbPublishDivisionWeatherFore2_0");
	}

	private static void weatherFields(Xml x, AirData.Weather w, LocalDate date) {
		x.leaf("F_WeatherName", w.name).leaf("F_MinTemperature", w.min()).leaf("F_MaxTemperature", w.max())
				.leaf("F_HumidityValue", w.humidity).leaf("F_WindDirection", w.wind).leaf("F_WindGrade", w.windGrade)
				.leaf("F_Week", AirData.week(date)).leaf("F_WeatherIcon", w.icon);
	}

	/** 当前小时的空气质量和天气；数据类型与代码对不上时没有公告（应答中无结果） */
	private String notification(Element request) {
		String type = text(request, "F_DataType");
		String code = text(request, "F_DivisionCode");
		String weatherCode = text(request, "F_WeatherDivisionCode");
		int key = key(type, code);
		if (key < 0) {
			return null;
		}
		LocalDateTime now = LocalDateTime.now();
		LocalDate today = now.toLocalDate();
		AirData.Reading r = AirData.hour(key, today, now.getHour());
		AirData.Weather w = AirData.weather(weatherCode, today);
		Xml x = new Xml();
		x.leaf("F_DataType", type).leaf("F_MonitorStationID", key == 0 ? "" : code)
				.leaf("F_WeatherDivisionCode", weatherCode);
		x.leaf("F_PublishDate", today.format(DATE)).leaf("F_PublishHour", now.getHour())
				.leaf("F_Week", AirData.week(today));
		x.leaf("F_AQIData", r.aqi).leaf("F_AQIGradeCode", r.grade()).leaf("F_FirstPollutantName", r.firstName())
				.leaf("F_FirstPollutantData", r.firstData());
		x.leaf("F_WeatherName", w.name).leaf("F_TemperatureValue", w.temperature(now.getHour()))
				.leaf("F_MinTemperature", w.min()).leaf("F_MaxTemperature", w.max()).leaf("F_WeatherIcon", w.icon);
		return x.toString();
	}

	// ---------------------------------------------------------------- 确认、反馈、访问记录

	/** DataSucceedItem 下每个叶子元素的文本都是一个已收到的ID */
	private synchronized void acknowledge(Element request) {
		String device = text(request, "F_DeviceUnique");
		Set<String> ids = mAcknowledged.get(device);
		if (ids == null) {
			ids = new HashSet<String>();
			mAcknowledged.put(device, ids);
		}
		NodeList items = request.getElementsByTagNameNS("*", "DataSucceedItem");
		for (int i = 0; i < items.getLength(); i++) {
			NodeList all = ((Element) items.item(i)).getElementsByTagNameNS("*", "*");
			for (int j = 0; j < all.getLength(); j++) {
				Element e = (Element) all.item(j);
				if (firstElement(e) == null && !e.getTextContent().isEmpty()) {
					ids.add(e.getTextContent());
				}
			}
		}
	}

	/** 内容不为空即接收 */
	private synchronized String feedback(Element request) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String name : new String[] { "F_DeviceUnique", "ClientVersion", "F_Content", "F_Mobile" }) {
			fields.put(name, text(request, name));
		}
		mFeedbacks.add(fields);
		return String.valueOf(!fields.get("F_Content").trim().isEmpty());
	}

	/** 接收有ID的记录，返回接收的ID */
	private synchronized String visitRecords(Element request) {
		Xml x = new Xml();
		NodeList records = request.getElementsByTagNameNS("*", "TbUserVistContentRecord");
		for (int i = 0; i < records.getLength(); i++) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (Element e = firstElement(records.item(i)); e != null; e = nextElement(e)) {
				fields.put(e.getLocalName(), e.getTextContent());
			}
			String id = fields.get("F_VistContentRecordID");
			if (id != null && !id.isEmpty()) {
				mVisitRecords.put(id, fields);
				x.leaf("string", id);
			}
		}
		return x.toString();
	}

	// ---------------------------------------------------------------- 科普、皮肤

	/** 全部分类，以及该设备尚未确认的文章和它们的文件 */
	private String knowRefresh(String device) {
		Set<String> acknowledged = getAcknowledged(device);
		LocalDate today = LocalDate.now();
		Xml x = new Xml(mEmptyFields);
		x.open("KnowClass");
		for (String[] c : StubContent.CLASSES) {
			x.open("TbKnowClass2_0").leaf("F_KnowClassCode", c[0]).leaf("F_KnowClassName", c[1])
					.leaf("F_ParentCode", "0").leaf("F_KnowClassIcon", c[2]).leaf("F_LevelOrder", c[0])
					.close("TbKnowClass2_0");
		}
		x.close("KnowClass");
		x.open("KnowArticleInfo");
		for (int i = 0; i < StubContent.ARTICLES.length; i++) {
			String[] a = StubContent.ARTICLES[i];
			if (acknowledged.contains(a[0])) {
				continue;
			}
			x.open("TbKnowArticleInfo2_0").leaf("F_KnowArticleID", a[0]).leaf("F_KnowClassCode", a[1])
					.leaf("F_LevelOrder", i + 1).leaf("F_Title", a[2]).leaf("F_ArticleSummary", a[3])
					.leaf("F_ArticleIcon", StubContent.ARTICLE_ICON).leaf("F_WebUri", StubContent.articleWebUri(a[0]))
					.leaf("F_PublishDate", today.minusDays(3 * i).format(DATE)).leaf("F_DownCount", 20 + 7 * i)
					.leaf("F_HitCount", 100 + 31 * i).leaf("F_Source", "空气质量科普")
					.close("TbKnowArticleInfo2_0");
		}
		x.close("KnowArticleInfo");
		x.open("KnowArticleFile");
		for (String[] a : StubContent.ARTICLES) {
			if (acknowledged.contains(a[0])) {
				continue;
			}
			x.open("TbKnowArticleFile2_0").leaf("F_KnowArticleFileID", a[0] + "-1").leaf("F_KnowArticleID", a[0])
					.leaf("F_FileName", StubContent.ARTICLE_HTML).close("TbKnowArticleFile2_0");
			x.open("TbKnowArticleFile2_0").leaf("F_KnowArticleFileID", a[0] + "-2").leaf("F_KnowArticleID", a[0])
					.leaf("F_FileName", StubContent.ARTICLE_ICON).close("TbKnowArticleFile2_0");
		}
		x.close("KnowArticleFile");
		return x.toString();
	}

	/** 该设备尚未确认的皮肤和它们的文件 */
	private String skinRefresh(String device) {
		Set<String> acknowledged = getAcknowledged(device);
		LocalDate today = LocalDate.now();
		Xml x = new Xml(mEmptyFields);
		x.open("SkinConfig2_0");
		for (int i = 0; i < StubContent.SKINS.length; i++) {
			String id = (String) StubContent.SKINS[i][0];
			if (acknowledged.contains(id)) {
				continue;
			}
			x.open("TbPlatformSkinConfig2_0").leaf("F_SkinConfigID", id).leaf("F_SkinName", StubContent.SKINS[i][1])
					.leaf("F_LevelOrder", i + 1).leaf("F_DownCount", 50 + 13 * i)
					.leaf("F_ImageWebUri", StubContent.skinWebUri(id)).leaf("F_MainBKImage", StubContent.SKIN_IMAGE)
					.leaf("F_PublishDate", today.minusDays(10 * i).format(DATE)).close("TbPlatformSkinConfig2_0");
		}
		x.close("SkinConfig2_0");
		x.open("SkinFile2_0");
		for (Object[] skin : StubContent.SKINS) {
			if (!acknowledged.contains(skin[0])) {
				x.open("TbPlatformSkinFile2_0").leaf("F_SkinFileID", skin[0] + "-1").leaf("F_SkinConfigID", skin[0])
						.leaf("F_FileName", StubContent.SKIN_IMAGE).close("TbPlatformSkinFile2_0");
			}
		}
		x.close("SkinFile2_0");
		return x.toString();
	}

	// ---------------------------------------------------------------- 工具

	/** 按数字逐段比较版本号，如 "1.0" < "1.1" */
	static boolean lower(String client, String current) {
		String[] a = client.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private static int number(String s) {
		String digits = s.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** 请求中第一个同名元素的文本，没有时为 "" */
	private static String text(Element request, String name) {
		Node node = request.getElementsByTagNameNS("*", name).item(0);
		return node == null ? "" : node.getTextContent();
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 不带空白的 XML 片段；空值写成 xsi:nil */
	private static final class Xml {
		private final StringBuilder mSb = new StringBuilder();
		/** 这些元素不论给的值，都写成空值 */
		private final Set<String> mEmpty;

		Xml() {
			this(new HashSet<String>());
		}

		Xml(Set<String> empty) {
			mEmpty = empty;
		}

		Xml open(String name) {
			mSb.append('<').append(name).append('>');
			return this;
		}

		Xml close(String name) {
			mSb.append("</").append(name).append('>');
			return this;
		}

		Xml leaf(String name, Object value) {
			String text = mEmpty.contains(name) ? "" : String.valueOf(value);
			if (text.isEmpty()) {
				mSb.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else {
				mSb.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
			}
			return this;
		}

		@Override
		public String toString() {
			return mSb.toString();
		}
	}
}
