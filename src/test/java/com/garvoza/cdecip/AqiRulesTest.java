/*
 * Checks how AQI rows written through EcipData.saveData come back from the app's queries: the
 * newest hour, the previous day's average, multi-row lists, and the split between city-wide rows
 * (type 0) and station rows (type 1). Each save call writes one hour or day row through a
 * one-element list, and the helpers newest and dayBefore run a view query and return its first
 * row. setUp sets the monitoring station to "1", so type 1 queries read station 1.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertEquals;

import com.garvoza.entity.DayAQIInfo;
import com.garvoza.entity.HourAQIInfo;
import com.garvoza.global.CDCommon;
import com.garvoza.global.EcipData;
import com.garvoza.global.FeatureFunction;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 经 saveData 存入，再按应用的查询取回：哪一小时最新、前一天的日均值、站点行与全市行不相混 */
@RunWith(RobolectricTestRunner.class)
public class AqiRulesTest {
	private final EcipData mData = new EcipData();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		CDCommon.mMonitorStationID = "1";
	}

	/** station 为 null 是全市行（类型 0），否则是站点行（类型 1，区划代码为空，同服务器）；hour 为 null 是日均行 */
	private void save(String station, String date, String hour, String aqi) {
		String type = station == null ? "0" : "1";
		String code = station == null ? CDCommon.mDivisionCode : "";
		String sid = station == null ? "" : station;
		// The ID joins type, station, date and hour, so saving the same place and time again
		// reuses the ID, which the first test relies on to replace a row.
		String id = type + sid + date + hour;
		if (hour == null) {
			DayAQIInfo d = new DayAQIInfo();
			d.F_DataType = type;
			d.F_DivisionCode = code;
			d.F_MonitorStationID = sid;
			d.F_DivisionDayAQIID = id;
			d.F_PublishDate = date;
			d.F_AQIData = aqi;
			mData.setDayAQIInfo(Arrays.asList(d));
			mData.saveData(RuntimeEnvironment.getApplication(), EcipData.DAYAQIINFO);
			return;
		}
		HourAQIInfo h = new HourAQIInfo();
		h.F_DataType = type;
		h.F_DivisionCode = code;
		h.F_MonitorStationID = sid;
		h.F_DivisionHourAQIID = id;
		h.F_PublishDate = date;
		h.F_PublishHour = hour;
		h.F_AQIData = aqi;
		// The grade code is set by hand; the first test expects grade "2" to read back with
		// F_AQIStdName "良".
		h.F_AQIGradeCode = "2";
		mData.setHourAQIInfo(Arrays.asList(h));
		mData.saveData(RuntimeEnvironment.getApplication(), EcipData.HOURAQIINFO);
	}

	private HourAQIInfo newest(String type) {
		mData.getAQIView(RuntimeEnvironment.getApplication(), type);
		// Exactly one row is expected, so this query must return only the newest hour for the
		// type.
		assertEquals(1, mData.mHourAQIList.size());
		return mData.mHourAQIList.get(0);
	}

	private String dayBefore(String type, String hourDate) {
		mData.getDayAQIView(RuntimeEnvironment.getApplication(), type, hourDate);
		return mData.mDayAQIList.get(0).F_AQIData;
	}

	@Test
	public void newestHourSortsHoursAsNumbersAfterTheDateAndResavingUpdates() {
		// Hour "10" must beat "9" on the same day, which holds only when hours compare as numbers,
		// since text order would put "9" first; the earlier day's hour "23" must lose despite
		// being larger.
		save(null, "2024/03/01", "23", "80");
		save(null, "2024/03/02", "9", "90");
		save(null, "2024/03/02", "10", "100");
		assertEquals("10", newest("0").F_PublishHour);
		assertEquals("良", newest("0").F_AQIStdName);

		// Re-saving the same date and hour with a new value replaces the row, so four saves with
		// three distinct hours leave three rows.
		save(null, "2024/03/02", "10", "101");
		assertEquals("101", newest("0").F_AQIData);
		// The 24-hour list comes back newest first, giving the order 10, 9, 23.
		mData.get24HourData(RuntimeEnvironment.getApplication(), "0");
		assertEquals(3, mData.mHourAQIList.size());
		assertEquals("9", mData.mHourAQIList.get(1).F_PublishHour);
		assertEquals("23", mData.mHourAQIList.get(2).F_PublishHour);
	}

	@Test
	public void dailyAverageIsTheDayBeforeTheNewestHourAcrossMonthEnd() {
		// The newest hour falls on the first day of a month and the day before is the leap day
		// closing February, so "day before" has to be a calendar step, not the day number minus
		// one.
		save(null, "2024/03/01", "0", "50");
		save(null, "2024/02/28", null, "60");
		save(null, "2024/02/29", null, "70");
		save(null, "2024/03/01", null, "80");
		String date = newest("0").F_PublishDate;
		assertEquals("70", dayBefore("0", date));
		// The daily row's date comes back converted through FeatureFunction.strToDate, not as the
		// stored text.
		assertEquals(FeatureFunction.strToDate("2024/02/29"), mData.mDayAQIList.get(0).F_PublishDate);
		// Asking for "2" days returns the two days before the newest hour's date, oldest first,
		// leaving out that date's own row (80).
		mData.getNumDayData(RuntimeEnvironment.getApplication(), "0", date, "2");
		assertEquals(2, mData.mDayAQIList.size());
		assertEquals("60", mData.mDayAQIList.get(0).F_AQIData);
		assertEquals("70", mData.mDayAQIList.get(1).F_AQIData);
	}

	@Test
	public void stationRowsAndCityRowsDoNotMix() {
		save(null, "2024/03/02", "10", "100");
		// Station 1 shares the city row's hour, so a query that mixed types could return 40
		// instead of 100.
		save("1", "2024/03/02", "10", "40");
		// Station 2's later hour must not become the newest row for the city or for station 1.
		save("2", "2024/03/02", "11", "45");
		save(null, "2024/03/01", null, "80");
		save("1", "2024/03/01", null, "30");
		String date = newest("0").F_PublishDate;
		assertEquals("100", newest("0").F_AQIData);
		assertEquals("40", newest("1").F_AQIData);
		mData.getMapAQIData(RuntimeEnvironment.getApplication(), "2");
		assertEquals("45", mData.mHourAQIList.get(0).F_AQIData);
		// Both daily rows share a date, so dayBefore must also filter by type: 80 for the city, 30
		// for station 1.
		assertEquals("80", dayBefore("0", date));
		assertEquals("30", dayBefore("1", date));
	}
}
