package com.garvoza.entity;

/**
 * Describes one file of a skin. F_SkinConfigID carries the same key that SkinConfig holds.
 */
public class SkinFile {
	
	public String F_SkinFileID; //序号ID
	public String F_SkinConfigID; //皮肤ID
	public String F_FileName; //文件名

}
