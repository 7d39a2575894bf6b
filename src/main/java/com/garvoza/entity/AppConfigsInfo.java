/*
 * Key and value start empty, so neither is null unless assigned.
 */
package com.garvoza.entity;

/**
 * 应用配置内容
 */
public class AppConfigsInfo {
	public String key = "";
	public String value = "";
}
