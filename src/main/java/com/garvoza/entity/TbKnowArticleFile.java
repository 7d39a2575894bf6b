package com.garvoza.entity;

/** 
 * ClassName:TbKnowArticleFile.java 
 * Function: 环境知识文章文件-实体类
 * 
 */  
public class TbKnowArticleFile {

	/**
	 * F_KnowArticleFileID: 环境知识文章文件表ID
	 */
	public String F_KnowArticleFileID;
	/**
	 * F_KnowArticleID: 环境知识文章ID
	 */
	public String F_KnowArticleID;
	/**
	 * F_FileName:文章文件名称
	 */
	public String F_FileName;
}
