/*
 * A plain record for one help entry; HelpContentTable.query returns a list of these.
 */
package com.garvoza.entity;

public class HelpContent {

	public String F_HelpContentID;
	public String F_HelpTitle;
	public String F_HelpContent;
	public int F_HelpLevelOrder;
	
}
