/*
 * Wraps a list of TbKnowArticleInfo rows in a field named after its element type.
 */
package com.garvoza.entity;

import java.util.ArrayList;
import java.util.List;

/*
 *  T_Know_ArticleInfo
 */

public class KnowArticleInfo {

	public List<TbKnowArticleInfo> TbKnowArticleInfo = new ArrayList<TbKnowArticleInfo>();
}
