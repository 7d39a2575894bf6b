/*
 * A serializable container that declares two inner classes: KePuItem, a named group of TypeItem
 * entries, and TypeItem, holding a title, content and icon file name. Because both are inner
 * classes and not static, each one needs an enclosing KePuData instance, as in data.new
 * TypeItem(...).
 */
package com.garvoza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KePuData implements Serializable{
	private static final long serialVersionUID = 1L;
	public class KePuItem implements Serializable{
		private static final long serialVersionUID =11646161656565L;
		public String typename;
		public List<TypeItem> typeList =new ArrayList<TypeItem>();
		public KePuItem( String name,List<TypeItem> types ){
			typename=name;
			// Stores the given list reference as is, replacing the default empty list; a null
			// types argument leaves typeList null.
			typeList=types;
		}
		public KePuItem(){
			
		}
		
	}
	
	public class TypeItem implements Serializable{
		private static final long serialVersionUID =1L;
		public String title, content, icon;
		public TypeItem(String title, String content, String iconName) {  
	        super();  
	        this.title = title;
	        this.content = content;
	        // Appends a fixed suffix to the name, so iconName "air" becomes "airIcon.png".
	        this.icon = iconName + "Icon.png";
	    } 
		public TypeItem(){
			
		}
		
	}
	
	
}
