package org.cocos2dx.ext;

import com.tencent.tersafe2.TP2Sdk;

//--------------------------------------------
// 模块描述: TP2Sdk 登录信息上报接口
//---------------------------------------------
public class JavaForMTP 
{
	//---------------------------------------------------------
	// 功能描述：游客登陆
	// 参数：   1) openid   : 玩家帐号id ，是字符型
	//        2) rolecid  : 玩家角色id, 拉去玩的游戏角色id ,是字符型
	//---------------------------------------------------------
	public static void onVisitorLoginMTP(final String openid, final String rolecid) 
	{
		int accountType = ENTRYID.ENTRY_ID_OTHERS;	// 游客登陆 传入 99
		TP2Sdk.onUserLogin(accountType, 0, openid, rolecid);	// 上传登陆信息
	}
	//---------------------------------------------------------
	// 功能描述：QQ登陆
	// 参数：   1) openid   : 玩家帐号id ，是字符型
	//        2) rolecid  : 玩家角色id, 拉去玩的游戏角色id ,是字符型
	//---------------------------------------------------------
	public static void onQQLoginMTP(final String openid,final String rolecid) 
	{
		int accountType = ENTRYID.ENTRY_ID_QZONE;	// QQ登陆 传入 1
		TP2Sdk.onUserLogin(accountType, 0, openid, rolecid);	// 上传登陆信息
	}
	//---------------------------------------------------------
	// 功能描述：微信登陆
	// 参数：   1) openid   : 玩家帐号id ，是字符型
	//        2) rolecid  : 玩家角色id, 拉去玩的游戏角色id ,是字符型
	//---------------------------------------------------------
	public static void onWXLoginMTP(final String openid,final String rolecid) 
	{
		int accountType = ENTRYID.ENTRY_ID_MM;	// 微信登陆 传入 2
		TP2Sdk.onUserLogin(accountType, 0, openid, rolecid);	// 上传登陆信息
	}
}
