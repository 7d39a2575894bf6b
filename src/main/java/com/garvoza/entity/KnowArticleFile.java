/*
 * Wraps a list of TbKnowArticleFile rows in a field named after its element type.
 */
package com.garvoza.entity;

import java.util.ArrayList;
import java.util.List;

/*
 *  T_Know_ArticleFile
 */

public class KnowArticleFile {
	public List<TbKnowArticleFile> TbKnowArticleFile = new ArrayList<TbKnowArticleFile>();
}
