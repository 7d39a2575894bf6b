// Part of the replacement of the app's SOAP web service (see StubServer): the service's own data
// set. Hourly pollutant concentrations per monitoring station, deterministic pseudo-random but
// plausible for Chengdu, turned into IAQI/AQI by the national standard HJ 633-2012, the city's
// values computed from its stations, daily values from the hours, and weather per weather
// division code.
package com.garvoza.stubserver;

import java.time.LocalDate;
import java.util.SplittableRandom;

final class AirData {

	/** 成都市行政区代码（类型 0 的数据） */
	static final String CITY = "510100000";
	/** 监测点ID "1".."8" */
	static final int STATIONS = 8;
	/** 数据集从今天往前的完整天数（小时数据从那天 0 时到当前小时） */
	static final int DAYS = 13;

	/** 污染物顺序：PM2.5, PM10, SO2, NO2, CO, O3（与 IAQI 字段顺序一致） */
	static final String[] POLLUTANTS = { "PM2.5", "PM10", "SO2", "NO2", "CO", "O3" };
	static final String[] GRADE_NAMES = { "优", "良", "轻度污染", "中度污染", "重度污染", "严重污染" };
	static final String[] WEEKS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	private static final double[] IAQI_LEVELS = { 0, 50, 100, 150, 200, 300, 400, 500 };
	// 小时值用的浓度限值：PM 用 24 小时平均限值，其余用 1 小时平均限值（CO 为 mg/m3）
	private static final double[][] HOUR_LIMITS = {
			{ 0, 35, 75, 115, 150, 250, 350, 500 },
			{ 0, 50, 150, 250, 350, 420, 500, 600 },
			{ 0, 150, 500, 650, 800 },
			{ 0, 100, 200, 700, 1200, 2340, 3090, 3840 },
			{ 0, 5, 10, 35, 60, 90, 120, 150 },
			{ 0, 160, 200, 300, 400, 800, 1000, 1200 } };
	// 日均值用的浓度限值：24 小时平均，O3 为日最大 8 小时滑动平均
	private static final double[][] DAY_LIMITS = {
			{ 0, 35, 75, 115, 150, 250, 350, 500 },
			{ 0, 50, 150, 250, 350, 420, 500, 600 },
			{ 0, 50, 150, 475, 800, 1600, 2100, 2620 },
			{ 0, 40, 80, 180, 280, 565, 750, 940 },
			{ 0, 2, 4, 14, 24, 36, 48, 60 },
			{ 0, 100, 160, 215, 265, 800 } };

	/** 各监测点相对全市的颗粒物水平，灵岩寺（都江堰山区）最低 */
	private static final double[] STATION_FACTOR = { 1.05, 1.0, 0.95, 1.1, 1.05, 0.9, 1.0, 0.65 };
	/** 各月午后臭氧的增幅 (μg/m3) */
	private static final double[] OZONE = { 40, 55, 80, 110, 150, 170, 170, 160, 120, 80, 50, 40 };
	/** 成都各月平均气温 (°C) */
	private static final double[] MONTH_TEMP = { 5.6, 7.6, 12.1, 17.0, 21.1, 23.7, 25.6, 25.1, 21.4, 16.8, 11.9, 7.3 };

	static final String[][] WEATHER_KINDS = { { "晴", "qing.png" }, { "多云", "duoyun.png" }, { "阴", "yin.png" },
			{ "阵雨", "zhenyu.png" }, { "小雨", "xiaoyu.png" }, { "中雨", "zhongyu.png" }, { "大雨", "dayu.png" },
			{ "雾", "wu.png" } };
	private static final double[] WEATHER_ODDS = { 0.15, 0.40, 0.62, 0.72, 0.85, 0.91, 0.94, 1.0 };
	private static final String[] WINDS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	private AirData() {
	}

	/** 一个小时或一天的空气质量 */
	static final class Reading {
		final double[] cons;
		final int[] iaqi = new int[6];
		final int aqi;

		Reading(double[] cons, double[][] limits) {
			this.cons = cons;
			int max = 0;
			for (int i = 0; i < 6; i++) {
				iaqi[i] = iaqi(cons[i], limits[i]);
				max = Math.max(max, iaqi[i]);
			}
			aqi = max;
		}

		String grade() {
			return String.valueOf(gradeOf(aqi));
		}

		/** AQI 大于 50 时 IAQI 最大的污染物，否则无首要污染物 */
		int first() {
			if (aqi <= 50) {
				return -1;
			}
			// When two pollutants tie for the top IAQI, only the first in POLLUTANTS order is
			// named; HJ 633-2012 names every pollutant with that IAQI as primary.
			for (int i = 0; i < 6; i++) {
				if (iaqi[i] == aqi) {
					return i;
				}
			}
			return -1;
		}

		String firstName() {
			return first() < 0 ? "" : POLLUTANTS[first()];
		}

		String firstData() {
			return first() < 0 ? "" : String.valueOf(iaqi[first()]);
		}

		String pm25Cons() {
			return String.valueOf(Math.round(cons[0]));
		}
	}

	/** 一天的天气（某个天气区划） */
	static final class Weather {
		String name;
		String icon;
		double mean;
		double amplitude;
		int humidity;
		String wind;
		int windGrade;

		int min() {
			return (int) Math.round(mean - amplitude);
		}

		int max() {
			return (int) Math.round(mean + amplitude);
		}

		/** 15 时最高，3 时最低 */
		int temperature(int hour) {
			return (int) Math.round(mean + amplitude * Math.sin(2 * Math.PI * (hour - 9) / 24));
		}
	}

	static int gradeOf(int aqi) {
		int[] tops = { 50, 100, 150, 200, 300 };
		for (int i = 0; i < tops.length; i++) {
			if (aqi <= tops[i]) {
				return i + 1;
			}
		}
		return 6;
	}

	/** 分段线性插值，向上取整 */
	static int iaqi(double c, double[] limits) {
		for (int i = 1; i < limits.length; i++) {
			if (c <= limits[i]) {
				double v = (IAQI_LEVELS[i] - IAQI_LEVELS[i - 1]) / (limits[i] - limits[i - 1]) * (c - limits[i - 1])
						+ IAQI_LEVELS[i - 1];
				return (int) Math.ceil(v - 1e-9);
			}
		}
		// Past a row's last limit, the IAQI stays at that row's top level. This is 500 for most
		// rows, but 200 for the hourly SO2 row and 300 for the daily O3 row. HJ 633-2012 instead
		// switches to the 24-hour SO2 or the 1-hour O3 value there.
		return (int) IAQI_LEVELS[limits.length - 1];
	}

	static String week(LocalDate date) {
		return WEEKS[date.getDayOfWeek().getValue() - 1];
	}

	/** key 0 为全市，1..8 为监测点 */
	static Reading hour(int key, LocalDate date, int hour) {
		return new Reading(key == 0 ? cityHour(date, hour) : stationHour(key, date, hour), HOUR_LIMITS);
	}

	/** 日均值：由当天 24 个小时浓度求平均，O3 取日最大 8 小时滑动平均 */
	static Reading day(int key, LocalDate date) {
		double[][] hours = new double[24][];
		for (int h = 0; h < 24; h++) {
			hours[h] = key == 0 ? cityHour(date, h) : stationHour(key, date, h);
		}
		double[] cons = new double[6];
		for (int i = 0; i < 5; i++) {
			double sum = 0;
			for (int h = 0; h < 24; h++) {
				sum += hours[h][i];
			}
			cons[i] = i == 4 ? round1(sum / 24) : Math.round(sum / 24);
		}
		double o3 = 0;
		for (int end = 7; end < 24; end++) {
			double sum = 0;
			for (int h = end - 7; h <= end; h++) {
				sum += hours[h][5];
			}
			o3 = Math.max(o3, sum / 8);
		}
		cons[5] = Math.round(o3);
		return new Reading(cons, DAY_LIMITS);
	}

	/** 全市小时浓度：各监测点的平均 */
	static double[] cityHour(LocalDate date, int hour) {
		double[] cons = new double[6];
		for (int s = 1; s <= STATIONS; s++) {
			double[] c = stationHour(s, date, hour);
			for (int i = 0; i < 6; i++) {
				cons[i] += c[i] / STATIONS;
			}
		}
		for (int i = 0; i < 6; i++) {
			cons[i] = i == 4 ? round1(cons[i]) : Math.round(cons[i]);
		}
		return cons;
	}

	/** 监测点小时浓度 (μg/m3，CO 为 mg/m3) */
	static double[] stationHour(int station, LocalDate date, int hour) {
		SplittableRandom r = random(2, station, date.toEpochDay() * 24 + hour);
		double level = (dayLevel(date) + (dayLevel(date.plusDays(1)) - dayLevel(date)) * hour / 24.0)
				* STATION_FACTOR[station - 1];
		// 颗粒物夜间偏高，NO2 早晚高峰，O3 午后最高
		double pm25 = level * (1 + 0.2 * Math.cos(2 * Math.PI * (hour - 1) / 24)) * (0.85 + 0.3 * r.nextDouble());
		double pm10 = pm25 * (1.4 + 0.4 * r.nextDouble());
		double so2 = 5 + 12 * r.nextDouble();
		double rush = Math.exp(-(hour - 8) * (hour - 8) / 4.0) + Math.exp(-(hour - 19) * (hour - 19) / 4.0);
		double no2 = 20 + 30 * rush + 15 * r.nextDouble();
		double co = 0.4 + level / 100 + 0.3 * r.nextDouble();
		double sun = Math.max(0, Math.sin(Math.PI * (hour - 7) / 12));
		double o3 = 15 + OZONE[date.getMonthValue() - 1] * sun + 15 * r.nextDouble();
		return new double[] { Math.round(pm25), Math.round(pm10), Math.round(so2), Math.round(no2), round1(co),
				Math.round(o3) };
	}

	/** 当天全市 PM2.5 的基础水平，冬季高、夏季低 */
	private static double dayLevel(LocalDate date) {
		int m = date.getMonthValue();
		double season = (m <= 2 || m >= 11) ? 1.5 : (m >= 5 && m <= 9) ? 0.75 : 1.0;
		return season * (30 + 70 * random(1, 0, date.toEpochDay()).nextDouble());
	}

	/** 天气区划 code 某天的天气 */
	static Weather weather(String code, LocalDate date) {
		SplittableRandom r = random(3, code.hashCode(), date.toEpochDay());
		Weather w = new Weather();
		double pick = r.nextDouble();
		int kind = 0;
		while (pick > WEATHER_ODDS[kind]) {
			kind++;
		}
		w.name = WEATHER_KINDS[kind][0];
		w.icon = WEATHER_KINDS[kind][1];
		boolean rain = kind >= 3 && kind <= 6;
		w.mean = MONTH_TEMP[date.getMonthValue() - 1] + 4 * (r.nextDouble() - 0.5) + (Math.floorMod(code.hashCode(), 5) - 2) * 0.3
				- (rain ? 1.5 : 0);
		w.amplitude = (rain ? 2 : 3) + 2 * r.nextDouble();
		w.humidity = rain ? 80 + r.nextInt(16) : 55 + r.nextInt(31);
		w.wind = WINDS[r.nextInt(WINDS.length)];
		w.windGrade = 1 + r.nextInt(3);
		return w;
	}

	/** 某天全市空气质量预报文字，由当天的小时数据得出 */
	static String forecastText(LocalDate date) {
		int min = Integer.MAX_VALUE;
		Reading worst = null;
		for (int h = 0; h < 24; h++) {
			Reading r = hour(0, date, h);
			min = Math.min(min, r.aqi);
			if (worst == null || r.aqi > worst.aqi) {
				worst = r;
			}
		}
		String low = GRADE_NAMES[gradeOf(min) - 1];
		String high = GRADE_NAMES[gradeOf(worst.aqi) - 1];
		StringBuilder sb = new StringBuilder("预计").append(date.getMonthValue()).append("月").append(date.getDayOfMonth())
				.append("日成都市空气质量为").append(low);
		if (!low.equals(high)) {
			sb.append("至").append(high);
		}
		sb.append("，AQI ").append(min).append("～").append(worst.aqi);
		if (worst.first() >= 0) {
			sb.append("，首要污染物为").append(worst.firstName());
		}
		return sb.append("。").toString();
	}

	private static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	private static SplittableRandom random(long kind, long a, long b) {
		return new SplittableRandom(kind * 0x9E3779B97F4A7C15L + a * 1000003L + b);
	}
}
