package com.garvoza.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one skin. skinList holds its files.
 */
public class SkinConfig {
	
	public String F_SkinConfigID; //序号
	public String F_SkinName; //皮肤名称
	public String F_PublishDate; //发布日期
	public String F_PublishExplain; //发布备注说明
	public String F_WelcomeBKImage; //欢迎页背景图
	public String F_MainBKImage; //公用背景图
	public String F_ImageWebUri; //远程访问地址
	public String F_LocalStorePath; //本地存储目录名称
	public int F_LevelOrder; //版本顺序号
	public int F_IsInitialData = 0; //是否为初始化数据
	public int F_DownCount; //下载次数
	public int F_IsDownload; //是否已下载

	public List<SkinFile> skinList = new ArrayList<SkinFile>();

}
