-- 本地数据库: 表结构、视图和初始数据, 由 DataBaseHelper.onCreate 执行
-- 写法: 语句可跨行, 以 ";" 结尾; "--" 开头为注释。
-- INSERT 语句只含 "?" 占位符, 其后每行一条记录, 各值以 "|" 分隔, 按顺序绑定; 空行结束。

-- 用户配置
CREATE TABLE Tb_User_ConfigInfo (F_ConfigKey TEXT PRIMARY KEY, F_ConfigName TEXT, F_ConfigValue TEXT, F_Notes TEXT);
-- 字典
CREATE TABLE Tb_Dict_AQI (F_AQIGradeCode TEXT PRIMARY KEY, F_AQIGradeName TEXT, F_AQIStdName TEXT, F_LevelOrder INTEGER, F_GradeColor TEXT, F_HealthAffect TEXT, F_SuggestMeasure TEXT);
CREATE TABLE Tb_Dict_Division (F_DivisionCode TEXT PRIMARY KEY, F_DivisionName TEXT, F_ParentNodeCode TEXT, F_LevelOrder INTEGER, F_NodeCode TEXT);
CREATE TABLE Tb_Dict_MonitorStation (F_MonitorStationID TEXT PRIMARY KEY, F_MonitorStationName TEXT, F_MonitorDisplayName TEXT, F_LevelOrder INTEGER, F_Longitude TEXT, F_Latitude TEXT);
-- 发布数据 (日期为毫秒数; 小时为整数, 排序才对)
CREATE TABLE Tb_Publish_DivisionHourAQI (F_DivisionHourAQIID TEXT, F_DivisionCode TEXT, F_PublishDate INTEGER, F_PublishHour INTEGER, F_Week TEXT, F_ChineseCalendar TEXT, F_AQIData TEXT, F_AQIGradeCode TEXT, F_FirstPollutantName TEXT, F_FirstPollutantData TEXT, F_PM25Cons TEXT, F_MonitorStationID TEXT, F_DataType TEXT, F_PM25IAQI TEXT, F_PM10IAQI TEXT, F_SO2IAQI TEXT, F_NO2IAQI TEXT, F_CO1IAQI TEXT, F_O3IAQI TEXT);
CREATE TABLE Tb_Publish_DivisionDayAQI (F_DivisionDayAQIID TEXT, F_DivisionCode TEXT, F_PublishDate INTEGER, F_Week TEXT, F_ChineseCalendar TEXT, F_AQIData TEXT, F_AQIGradeCode TEXT, F_FirstPollutantName TEXT, F_FirstPollutantData TEXT, F_PM25Cons TEXT, F_MonitorStationID TEXT, F_DataType TEXT, F_PM25IAQI TEXT, F_PM10IAQI TEXT, F_SO2IAQI TEXT, F_NO2IAQI TEXT, F_CO1IAQI TEXT, F_O3IAQI TEXT);
CREATE TABLE Tb_Publish_AQIForecast (F_AQIForecastID TEXT PRIMARY KEY, F_DataTime TEXT, F_PublishDate INTEGER, F_Content TEXT);
CREATE TABLE Tb_Publish_DivisionHourWeather (F_DivisionHourWeatherID TEXT PRIMARY KEY, F_DivisionCode TEXT, F_PublishDate INTEGER, F_PublishHour INTEGER, F_WeatherName TEXT, F_TemperatureValue TEXT, F_MinTemperature TEXT, F_MaxTemperature TEXT, F_HumidityValue TEXT, F_WindDirection TEXT, F_WindGrade TEXT, F_Week TEXT, F_WeatherIcon TEXT);
CREATE TABLE Tb_Publish_DivisionWeatherFore (F_DivisionWeatherForeID TEXT PRIMARY KEY, F_DivisionCode TEXT, F_PublishDate INTEGER, F_WeatherName TEXT, F_TemperatureValue TEXT, F_MinTemperature TEXT, F_MaxTemperature TEXT, F_HumidityValue TEXT, F_WindDirection TEXT, F_WindGrade TEXT, F_Week TEXT, F_WeatherIcon TEXT);
-- 帮助、科普知识
CREATE TABLE Tb_Help_Content (F_HelpContentID TEXT PRIMARY KEY, F_HelpTitle TEXT, F_Content TEXT, F_LevelOrder INTEGER);
CREATE TABLE Tb_Know_Class (F_KnowClassCode TEXT PRIMARY KEY, F_KnowClassName TEXT, F_ParentCode TEXT, F_LevelOrder INTEGER, F_KnowClassIcon TEXT);
CREATE TABLE Tb_Know_ArticleInfo (F_KnowArticleID TEXT PRIMARY KEY, F_KnowClassCode TEXT, F_LevelOrder INTEGER, F_Title TEXT, F_ArticleSummary TEXT, F_ArticleIcon TEXT, F_WebUri TEXT, F_PublishDate INTEGER, F_DownCount INTEGER, F_HitCount INTEGER, F_LocalStorePath TEXT, F_IsInitialData INTEGER, F_Source TEXT);
CREATE TABLE Tb_Know_ArticleFile (F_KnowArticleFileID TEXT PRIMARY KEY, F_KnowArticleID TEXT, F_FileName TEXT);
CREATE TABLE Tb_Know_MyStore (F_KnowArticleID TEXT PRIMARY KEY);
-- 皮肤
CREATE TABLE Tb_Platform_SkinConfig (F_SkinConfigID TEXT PRIMARY KEY, F_SkinName TEXT, F_ImageWebUri TEXT, F_WelcomeBKImage TEXT, F_MainBKImage TEXT, F_LevelOrder INTEGER, F_PublishDate TEXT, F_PublishExplain TEXT, F_DownCount INTEGER, F_LocalStorePath TEXT, F_IsDownload INTEGER, F_IsInitialData INTEGER);
CREATE TABLE Tb_Platform_SkinFile (F_SkinFileID TEXT PRIMARY KEY, F_SkinConfigID TEXT, F_FileName TEXT);
-- 访问记录
CREATE TABLE Tb_User_VistContentRecord (F_VistContentRecordID TEXT PRIMARY KEY, F_VistType TEXT, F_UserID TEXT, F_VistTime TEXT, F_VistDefineCode TEXT, F_VistContent TEXT, F_VistSource TEXT, F_VistDevice TEXT, F_DeviceUnique TEXT, F_DeviceWidth TEXT, F_DeviceHeight TEXT, F_OSVersion TEXT, F_AppVersion TEXT);

-- 视图: AQI 数据带上等级信息 (无等级的行也保留)
CREATE VIEW View_Publish_DivisionHourAQI AS SELECT h.*, d.F_AQIStdName AS F_AQIStdName, d.F_GradeColor AS F_GradeColor, d.F_HealthAffect AS F_HealthAffect, d.F_SuggestMeasure AS F_SuggestMeasure
	FROM Tb_Publish_DivisionHourAQI h LEFT JOIN Tb_Dict_AQI d ON h.F_AQIGradeCode = d.F_AQIGradeCode;
CREATE VIEW View_Publish_DivisionDayAQI AS SELECT t.*, d.F_AQIStdName AS F_AQIStdName, d.F_GradeColor AS F_GradeColor
	FROM Tb_Publish_DivisionDayAQI t LEFT JOIN Tb_Dict_AQI d ON t.F_AQIGradeCode = d.F_AQIGradeCode;
-- 视图: 我的收藏
CREATE VIEW View_Know_MyStore AS SELECT a.* FROM Tb_Know_ArticleInfo a JOIN Tb_Know_MyStore s ON a.F_KnowArticleID = s.F_KnowArticleID;

-- 用户配置初始值 (键见 CDCommon)
INSERT INTO Tb_User_ConfigInfo (F_ConfigKey, F_ConfigName, F_ConfigValue) VALUES (?, ?, ?);
5C13CA93F45E42EA91A553D8558DCD2A|欢迎页背景|
525862C38C9746419C8F363A1D23B4C1|主页背景|skin/default/MainBKImage.jpg
6A1FE8BE5BAC462FAED345F66575D6EC|设备标识|
016F4A61386F4392A20524A9931F0897|天气区域|510100000
6330010F6A9A4B20895915DFF50F651F|历史天数|10
157ADD6269B940F8BBFD408187623083|分享内容|推荐一款查看成都实时空气质量和天气的应用，快来试试吧！
260FFAE0A8FF40A69482648A39F69336|数据类型|0
A74B24EA2C3448A090B9E1A9227ACA55|区域或站点|510100000
DBC5F6D8F1A241B0AF16DDEEB30E938E|刷新间隔|600
38B3B322E6FB407BA06B10CA8AAC8970|背景亮度|
C74EA13C98DA4DC68A8B27DDE54E20C2|皮肤初始|1

-- 空气质量指数等级 (HJ 633-2012)
INSERT INTO Tb_Dict_AQI (F_AQIGradeCode, F_AQIGradeName, F_AQIStdName, F_LevelOrder, F_GradeColor, F_HealthAffect, F_SuggestMeasure) VALUES (?, ?, ?, ?, ?, ?, ?);
1|一级|优|1|#00E400|空气质量令人满意，基本无空气污染。|各类人群可正常活动。
2|二级|良|2|#FFFF00|空气质量可接受，但某些污染物可能对极少数异常敏感人群健康有较弱影响。|极少数异常敏感人群应减少户外活动。
3|三级|轻度污染|3|#FF7E00|易感人群症状有轻度加剧，健康人群出现刺激症状。|儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼。
4|四级|中度污染|4|#FF0000|进一步加剧易感人群症状，可能对健康人群心脏、呼吸系统有影响。|儿童、老年人及心脏病、呼吸系统疾病患者避免长时间、高强度的户外锻炼，一般人群适量减少户外运动。
5|五级|重度污染|5|#99004C|心脏病和肺病患者症状显著加剧，运动耐受力降低，健康人群普遍出现症状。|儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动。
6|六级|严重污染|6|#7E0023|健康人群运动耐受力降低，有明显强烈症状，提前出现某些疾病。|儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外活动。

-- 行政区划 (顺序即天气页选择顺序)
INSERT INTO Tb_Dict_Division (F_DivisionCode, F_DivisionName, F_ParentNodeCode, F_LevelOrder, F_NodeCode) VALUES (?, ?, ?, ?, ?);
510100000|成都市|510000000|1|510100000
510104000|锦江区|510100000|2|510104000
510105000|青羊区|510100000|3|510105000
510106000|金牛区|510100000|4|510106000
510107000|武侯区|510100000|5|510107000
510108000|成华区|510100000|6|510108000
510112000|龙泉驿区|510100000|7|510112000
510113000|青白江区|510100000|8|510113000
510114000|新都区|510100000|9|510114000
510115000|温江区|510100000|10|510115000
510181000|都江堰市|510100000|11|510181000

-- 监测站点 (编号 1..N 连续, 与服务器一致; 经度、纬度)
INSERT INTO Tb_Dict_MonitorStation (F_MonitorStationID, F_MonitorStationName, F_MonitorDisplayName, F_LevelOrder, F_Longitude, F_Latitude) VALUES (?, ?, ?, ?, ?, ?);
1|金泉两河|金泉两河|1|103.9719|30.7197
2|十里店|十里店|2|104.1297|30.6869
3|三瓦窑|三瓦窑|3|104.0833|30.5667
4|沙河铺|沙河铺|4|104.1008|30.6303
5|梁家巷|梁家巷|5|104.0703|30.6894
6|草堂寺|草堂寺|6|104.0342|30.6603
7|人民公园|人民公园|7|104.0578|30.6572
8|灵岩寺|灵岩寺|8|103.6178|31.0089

-- 帮助
INSERT INTO Tb_Help_Content (F_HelpContentID, F_HelpTitle, F_Content, F_LevelOrder) VALUES (?, ?, ?, ?);
1|实时|实时页显示全市平均或所选监测站点最新一小时的空气质量指数、等级、首要污染物和各项污染物分指数，以及前一日的日均值。点击标题栏的地名可切换全市或监测站点，点击刷新按钮获取最新数据。|1
2|天气|天气页显示所选区县的当前天气和未来几天的天气预报。点击标题栏的地名可切换区县。|2
3|趋势|趋势页分为今日、历史和预报三部分：今日显示当前空气质量，历史可查看最近24小时或最近10天的变化曲线，预报显示未来的空气质量预报。|3
4|地图|地图页在地图上标出各监测站点，点击站点标记可查看该站点最新的空气质量。|4
5|更多|在更多页可以阅读空气质量科普知识、检查更新、提交意见反馈、分享本应用、查看帮助和关于信息。阅读科普文章时可以收藏，收藏的文章在科普知识页的最后一格中查看。|5

-- 科普知识分类 (图标在 assets/know/)
INSERT INTO Tb_Know_Class (F_KnowClassCode, F_KnowClassName, F_ParentCode, F_LevelOrder, F_KnowClassIcon) VALUES (?, ?, ?, ?, ?);
1|大气污染知识|0|1|1.png
2|健康防护|0|2|2.png
3|空气质量标准|0|3|3.png
4|污染来源与防治|0|4|4.png
5|绿色生活|0|5|5.png

-- 初始皮肤 (assets/skin/default/)
INSERT INTO Tb_Platform_SkinConfig (F_SkinConfigID, F_SkinName, F_ImageWebUri, F_WelcomeBKImage, F_MainBKImage, F_LevelOrder, F_PublishDate, F_PublishExplain, F_DownCount, F_LocalStorePath, F_IsDownload, F_IsInitialData) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);
0|默认|||MainBKImage.jpg|0||默认皮肤|0|skin/default/|1|1
