/*
 * Holds one knowledge-article category with its parent code, order and icon, plus an article list
 * that starts empty.
 */
package com.garvoza.entity;

import java.util.ArrayList;
import java.util.List;

public class KnowArticleClass {
	public String F_KnowClassCode = "";
	public String F_KnowClassName = "";
	public String F_ParentCode = "";
	public int F_LevelOrder = 0;
	public String F_KnowClassIcon = "";
	
	public List<TbKnowArticleInfo> knowArticleInfoList = new ArrayList<TbKnowArticleInfo>();
}
