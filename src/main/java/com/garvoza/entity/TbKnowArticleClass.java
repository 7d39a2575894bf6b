package com.garvoza.entity;

/** 
 * ClassName:TbKnowArticleClass.java 
 * Function:环境文章分类表的实体类
 * 
 */  
public class TbKnowArticleClass {
	
	/**
	 * F_KnowClassCode:文章分类编码(ID)
	 */
	public String F_KnowClassCode ;
	/**
	 * F_KnowClassName:文章分类名称
	 */
	public String F_KnowClassName ;
	/**
	 * F_KnowClassIcon:文章分类图标
	 */
	public String F_KnowClassIcon;
	/**
	 * F_ParentCode:父节点编码
	 */
	public String F_ParentCode ;
	/**
	 * F_LevelOrder: 级别序号(显示序号)
	 */
	public int F_LevelOrder;
}
