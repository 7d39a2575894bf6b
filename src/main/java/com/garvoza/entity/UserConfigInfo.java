/*
 * Holds one user configuration entry as four public strings, all null until assigned.
 */
package com.garvoza.entity;

/** 
 * ClassName:UserConfigInfo.java 
 * Function:用户配置信息的实体类(配置键、名称、值及备注)
 * 
 *
 */  
public class UserConfigInfo {
	public String F_ConfigKey;
	public String F_ConfigName;
	public String F_ConfigValue;
	public String F_Notes;
	
}
