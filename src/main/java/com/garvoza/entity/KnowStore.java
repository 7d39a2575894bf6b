/*
 * Holds one article ID in a public field, with an empty constructor.
 */
package com.garvoza.entity;

public class KnowStore {
	public KnowStore(){
		
	}
	public String F_KnowArticleID;//参考文献ID
}
