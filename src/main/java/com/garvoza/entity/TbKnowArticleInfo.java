package com.garvoza.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:TbKnowArticleInfo.java 
 * Function:环境知识文章信息-实体类
 */  
public class TbKnowArticleInfo {
	/**
	 * F_KnowArticleID: 环境知识文章表ID
	 */
	public String F_KnowArticleID;
	/**
	 * F_Title: 标题
	 */
	public String F_Title;
	/**
	 * F_KnowClassCode: 文章分类编码
	 */
	public String F_KnowClassCode;
	/** 
	 * F_WebUri : 文章网络地址
	 */
	public String F_WebUri;
	/**
	 * F_PublishDate:发布时间
	 */
	public String F_PublishDate;
	/**
	 * F_DownCount:下载次数
	 */
	public int F_DownCount=0;
	/**
	 * F_HitCount:点击量
	 */
	public int F_HitCount=0; 
	/**
	 * F_LocalStorePath:客户端存储文章路径
	 */
	public String F_LocalStorePath="";
	/**
	 * F_Source:文章来源
	 */
	public String F_Source = "";
	/**
	 * F_ArticleSummary:文章摘要
	 */
	public String F_ArticleSummary;
	/**
	 * F_ArticleIcon:文章图标名称
	 */
	public String F_ArticleIcon;
	/**
	 * F_LevelOrder:级别序号(显示序号)
	 */
	public int F_LevelOrder;
	/**
	 * F_IsInitialData:是否是初始化数据：0：否
	 */
	public int F_IsInitialData=0;
	
	/**
	 * knowArticleFileList:知识附件表
	 */
	public List<TbKnowArticleFile> knowArticleFileList = new ArrayList<TbKnowArticleFile>();
}
