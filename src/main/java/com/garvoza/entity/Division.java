/*
 * Division node with code, name and parent code; all fields default to "".
 */
package com.garvoza.entity;

/**
 * 城市行政区划
 */
public class Division {
	public String F_DivisionCode = "";
	public String F_DivisionName = "";
	public String F_ParentNodeCode = "";
	public String F_NodeCode = "";
	public String F_LevelOrder = "";
}
