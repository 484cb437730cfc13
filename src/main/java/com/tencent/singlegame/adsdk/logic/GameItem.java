/*
 * A plain data holder for one game in a list of promoted games; its fields start as empty strings,
 * so the no-argument constructor leaves none of them null.
 */
package com.tencent.singlegame.adsdk.logic;

/**
 * 更多游戏列表中的一个游戏
 */
public class GameItem {
	public String sGameName = "";
	public String sGameImg = "";
	public String sGameTitle = "";
	public String sGameDesc = "";
	public String sGameDownloadUrl = "";
	public String sPackageName = "";
	public String sAppId = "";

	public GameItem() {
	}

	/**
	 * sGameDownloadUrl is not set here and keeps its empty default.
	 */
	public GameItem(String gameName, String gameImg, String gameTitle, String gameDesc, String packageName, String appId) {
		sGameName = gameName;
		sGameImg = gameImg;
		sGameTitle = gameTitle;
		sGameDesc = gameDesc;
		sPackageName = packageName;
		sAppId = appId;
	}
}
