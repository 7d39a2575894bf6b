/*
 * Plain holder for one monitoring station. Every field is a String that starts empty, coordinates
 * and order included, so none is null after construction.
 */
package com.garvoza.entity;

public class MonitorStation {
	public MonitorStation(){
		
	}

	public String F_MonitorStationID ="";//测站ID
	public String F_MonitorStationName ="";//测站名称
	public String F_MonitorDisplayName ="";//显示名称
	public String F_LevelOrder = "";//排序序号
	public String F_Longitude = "";//经度
	public String F_Latitude = "";//纬度
}
